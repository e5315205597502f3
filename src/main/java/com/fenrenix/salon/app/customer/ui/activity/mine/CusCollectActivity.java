/*
 * Shows the customer's collected works in a paged list with pull-to-refresh and load-more. Both
 * onResume and pull-to-refresh reset page to 1, clear both lists and fetch the first page.
 * Load-more fetches the next page unless isEnd is set. The getData callback decides isEnd from the
 * size of the returned page and sends cached and network pages into separate lists. The adapter is
 * reset to whichever list matches the callback's isCache flag. A 401 status opens login and closes
 * this screen.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.activity.home.WorksDetailsActivity;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Cus_收藏
 *
 * @ClassName: CusCollectActivity
 */
public class CusCollectActivity extends BaseActivity implements View.OnClickListener {

    private XListView lv_cus_collect;
    /**
     * Accumulates network pages; the adapter is reset to the whole list after each non-cached
     * page, so later pages appear below earlier ones.
     */
    private List<ProductEntity> collect_list = new ArrayList<ProductEntity>();
    /**
     * Accumulates pages the callback marks as cached, kept apart from collect_list so cached and
     * network copies of the same page are not merged into one list.
     */
    private List<ProductEntity> cache_list = new ArrayList<ProductEntity>();
    private WorksAdapter worksAdapter;

    /**
     * 1-based page index, reset to 1 on resume and refresh and pre-incremented on load-more, so
     * the second load-more after a reset requests page 3.
     */
    private int page = 1;
    private int pagesize = 20; //一页的个数 isEnd 后 isEnd值变ture 就不能触发下一页
    /**
     * Becomes true when a page comes back shorter than pagesize or the request yields no usable
     * data; while true, load-more sends no request.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cus_collect);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTitle(R.string.act_cus_my_page_collect);
    }

    @Override
    protected void initWidget() {
        lv_cus_collect = (XListView) findViewById(R.id.lv_cus_collect);

        View v_header = View.inflate(this, R.layout.cuscollect_activity_header, null);
        // The header is scaled by the screen width factor before it is added, so its layout
        // matches the rest of the scaled UI.
        RelayoutViewTool.relayoutViewWithScale(v_header, Salon.screenWidthScale);
        lv_cus_collect.addHeaderView(v_header);

        // The footer stays hidden until a full page suggests more data may exist.
        lv_cus_collect.showOrHideFooter(false);

        worksAdapter = new WorksAdapter(CusCollectActivity.this, new WorksAdapter.WorksAdapterListener() {
            @Override
            public void clickHaridresser(ProductEntity entity) {
                Intent intent = new Intent(CusCollectActivity.this, WorksDetailsActivity.class);

                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
            }

            @Override
            public void clickImage(ProductEntity entity) {
                // Without a product id the details screen has nothing to load, so the click is
                // ignored.
                if (CheckUtil.isEmpty(entity) || CheckUtil.isEmpty(entity.id))
                    return;

                //跳转works_details
                Intent intent = new Intent(CusCollectActivity.this, WorksDetailsActivity.class);
                intent.putExtra("pass_data_product_id", entity.id);
                startActivity(intent);
            }
        });

        lv_cus_collect.setAdapter(worksAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume, including the return from the details screen,
        // replaces the list instead of appending duplicate pages.
        page = 1;
        collect_list.clear();
        cache_list.clear();
        getData(page, pagesize);
    }

    @Override
    protected void setWidgetState() {
        lv_cus_collect.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                collect_list.clear();
                cache_list.clear();
                page = 1;

                getData(page, pagesize);
            }
        });
        lv_cus_collect.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // At the end only the footer is hidden; no request is sent and page is not
                // advanced.
                if (isEnd)
                    lv_cus_collect.showOrHideFooter(false);
                else {
                    lv_cus_collect.showOrHideFooter(true);
                    getData(++page, pagesize);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 作品 收藏 数据加载
     *
     * @param page     第几页
     * @param pageSize 一页加载的数量
     */
    private void getData(int page, final int pageSize) {
        SalonLoading.getInstance().collect_cp(this, page, pageSize, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String jsonStr, boolean isCache) {
                // Stopping the refresh indicator first ends the pull animation whether or not the
                // response holds data.
                lv_cus_collect.stopRefresh();

                if (!CheckUtil.isEmpty(jsonStr) && CheckUtil.isEmpty(e)) {
                    List<ProductEntity> list_page = ProductEntity.getProductEntityList(jsonStr);
                    // A short page, e.g. 7 items with pageSize 20, marks the end; a last page of
                    // exactly 20 leaves isEnd false until the next request returns fewer.
                    if (list_page.size() < pageSize) {
                        isEnd = true;
                        lv_cus_collect.showOrHideFooter(false);
                    } else {
                        isEnd = false;
                        lv_cus_collect.showOrHideFooter(true);
                    }

                    // The isCache flag decides which accumulator receives the page and which one
                    // the adapter shows.
                    if (isCache) {
                        cache_list.addAll(list_page);
                        worksAdapter.resetData(cache_list);
                    } else {
                        collect_list.addAll(list_page);
                        worksAdapter.resetData(collect_list);
                    }
                } else {
                    isEnd = true;
                    lv_cus_collect.showOrHideFooter(false);
                }

                // The status check runs after the data branch in every case, so an auth failure
                // still leaves the list state updated before login opens and the screen finishes.
                if (statusCode == 401) {
                    //用户验证失败
                    IntentLogin();
                    finish();
                }
            }
        });
    }
}
