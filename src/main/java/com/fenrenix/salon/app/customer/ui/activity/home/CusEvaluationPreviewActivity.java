/*
 * Full-screen pager that shows the pictures passed in the intent, opening at a given index and
 * showing position and total in the title. The IS_DELETE extra picks the mode. It sets the right
 * button's label and is passed on to CusEvaluationViewPagerAdapter, which loads pictures by URL in
 * mode 0 and as local paths otherwise. The adapter's DoCollectListener closes this screen when its
 * image touch handler finishes.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CusEvaluationPreviewActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout          act_picture_back;
    private Button                  act_picture_save;
    private TextView                act_picture_title;
    private ViewPager               act_picture_viewpager;

    /**
     * Mode from IS_DELETE, defaulting to 1: 1 labels the button delete, 0 labels it save, and 2
     * leaves it blank. Other values leave the label as the layout set it.
     */
    private int                     state;

    public CusEvaluationViewPagerAdapter viewPagerAdapter;

    private List<String>            urls             = new ArrayList<String>();                          // 大图片的集合

    /**
     * Index of the page shown; it comes from PICTURES_INTENT_INDEX at start and is updated on each
     * page change.
     */
    private int                     index            = 0;                                                // 传进来的位置
    public static final String      ISSUE_PICS       = "issue_pics";          // 对应的issuepics key值
    public static final String      PICTURESINTENT   = "pictures-intent";
    public static final String      PICTURES_INTENT_INDEX = "pictures-index";
    public static final int         RESULTCODE       = 3222;

    public final static String        IS_DELETE =  "is_delete" ;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pictrue2);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initHeader()
    {
        act_picture_back = (RelativeLayout) findViewById(R.id.act_picture_back);
        act_picture_save = (Button) findViewById(R.id.act_picture_save);
        act_picture_title = (TextView) findViewById(R.id.act_picture_title);

        act_picture_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        state = getIntent().getIntExtra(IS_DELETE, 1);
        index = getIntent().getIntExtra(PICTURES_INTENT_INDEX, 0);

        if(state == 1)
        {
            act_picture_save.setText("删除");
        }
        else if(state == 0)
        {
            act_picture_save.setText("保存");
        }
        else if(state == 2)
        {
            act_picture_save.setText("");
        }
    }

    @Override
    protected void initWidget()
    {
        act_picture_viewpager = (ViewPager) findViewById(R.id.act_picture_viewpager);
        // Replaces the empty default list with the intent's list, which is null when the extra is
        // missing.
        urls = getIntent().getStringArrayListExtra(PICTURESINTENT);
    }

    @Override
    protected void setWidgetState()
    {
        if(!CheckUtil.isEmpty(urls))
        {
            viewPagerAdapter = new CusEvaluationViewPagerAdapter(this, new CusEvaluationViewPagerAdapter.DoCollectListener()
            {

                @Override
                public void pass(int pass_way)
                {
                    // Any pass from the adapter closes the preview, whatever pass_way it carries.
                    finish();
                }

            });
            act_picture_viewpager.setAdapter(viewPagerAdapter);

            viewPagerAdapter.resetData(urls,state);

            // Jumps to the tapped picture only after the data is set, since the pager has no pages
            // before that.
            act_picture_viewpager.setCurrentItem(index);

            // The title is one-based: index 2 of 5 pictures shows 3/5.
            act_picture_title.setText(index + 1 + "/" + urls.size());
        }

        act_picture_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageSelected(int arg0)
            {
                // 记录当前页的位置并更新标题
                index = arg0;
                act_picture_title.setText(index + 1 + "/" + urls.size());
            }

        });

    }

    @Override
    public void onClick(View v)
    {

    }

   

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity, and the key is still passed on to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the media scanner to index the file at fName by broadcasting its file URI.
     */
    public void fileScan(String fName)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(fName);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        this.sendBroadcast(intent);
    }

}
