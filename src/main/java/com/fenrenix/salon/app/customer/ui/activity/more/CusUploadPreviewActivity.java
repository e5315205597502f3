/*
 * Shows one or more images in a swipeable pager. initWidget builds the URL list from a list extra
 * and falls back to a single-URL extra. setWidgetState attaches the adapter only when that list
 * has entries, opens the pager at index and then tracks the selected page. The adapter's pass
 * callback closes the page.
 */
package com.fenrenix.salon.app.customer.ui.activity.more;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.ui.adapter.CusUploadPreviewAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class CusUploadPreviewActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout act_picture_back;
    private TextView act_picture_title;
    private ViewPager act_picture_viewpager;
    private Button act_picture_save;
    public static final int RESULTCODE = 3222;
    public static final String PICTURESINTENT = "pictures-intent";//上传图片数据
    public static final String PICTURES_INTENT_INDEX = "pictures-index";//  选择第几个图片
    public static final String ISSUE_PICS = "issue_pics";//查看图片
    /**
     * Handed unchanged to the adapter's resetData along with the URLs.
     */
    private int state;
    public final static String IS_DELETE = "is_delete";//是否删除

    private List<String> urls = new ArrayList<String>();
    /**
     * Current pager position, starting at 0; used for setCurrentItem and updated on every page
     * change.
     */
    private int index = 0;
    public CusUploadPreviewAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pictrue);
    }

    @Override
    protected void initHeader() {

    }

    @Override
    protected void initWidget() {
        act_picture_viewpager = (ViewPager) findViewById(R.id.act_picture_viewpager);
        // The default empty list is replaced by whatever the intent carries under PICTURESINTENT.
        urls = getIntent().getStringArrayListExtra(PICTURESINTENT);
        String img_url = getIntent().getStringExtra(ISSUE_PICS);

        // After this block, urls holds zero or one entry whenever CheckUtil found the list extra
        // empty.
        if (CheckUtil.isEmpty(urls)) {//没有图片列表时改用单张图片
            urls = new ArrayList<String>();
            if (!CheckUtil.isEmpty(img_url)) {//判断图片是否为null。为null表示不用传递图片给预览页面。
                urls.add(img_url);
            }
        }
    }

    @Override
    protected void setWidgetState() {
        // With no URLs the pager gets no adapter, but the page listener below is still registered.
        if (!CheckUtil.isEmpty(urls)) {
            viewPagerAdapter = new CusUploadPreviewAdapter(CusUploadPreviewActivity.this, new CusUploadPreviewAdapter.DoCollectListener() {
                @Override
                public void pass(int pass_way) {
                    // Any pass from the adapter ends the page, whatever pass_way it reports.
                    finish();
                }
            });
            act_picture_viewpager.setAdapter(viewPagerAdapter);
            viewPagerAdapter.resetData(urls, state);
            act_picture_viewpager.setCurrentItem(index);
        }

        act_picture_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                // 标题控件未初始化时不更新页码
                if (act_picture_title != null) {
                    // Shows a 1-based position over the total, e.g. position 2 of 5 images reads
                    // "3/5".
                    act_picture_title.setText((index + 1) + "/" + urls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
