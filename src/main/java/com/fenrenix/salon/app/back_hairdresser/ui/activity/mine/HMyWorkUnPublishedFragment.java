/*
 * Shows a paged list of the hairdresser's works, fetched from `get_page_list` with a publish value
 * of 0. Every way of reloading follows the same pattern: first load, pull-to-refresh, and
 * `onResume` when the static `isSuccess` flag is set each clear both lists, reset `page` to 1 and
 * call `getData`, while load-more advances `page`. Results go into either the cache list or the
 * live list, and the adapter is reset with that list and `type`. A tap routes on `auditStatus`:
 * status 2 fetches the full work and opens `PublishPageActivity`, and status 1 opens
 * `WorksDetailsActivity2` by id.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.content.Intent;
import android.view.View;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.ProductEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.adapter.HMyWordAdapter;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品夹（未发布）
 */
public class HMyWorkUnPublishedFragment extends BaseFragment {

    private HMyWordAdapter adapter;
    /**
     * Passed with every list handed to the adapter.
     */
    private static final int type = 1;
    private XListView fra_hmy_work_list;
    ProductEntity entity;

    /**
     * Static, so it is shared by all instances; setting it true from elsewhere makes the next
     * `onResume` reload from page 1 and clear the flag.
     */
    public static boolean isSuccess = false;//为true时返回页面重新加载数据
    int page = 1;
    int size = 20;
    /**
     * Set once a page returns fewer than `size` items; load-more then only hides the footer.
     */
    boolean isEnd = false;

    private List<ProductEntity> worksEntities = new ArrayList<ProductEntity>();
    /**
     * Pages delivered with `isCache` true accumulate here and pages without it accumulate in
     * `worksEntities`, so the two never mix.
     */
    private List<ProductEntity> worksEntityCache = new ArrayList<ProductEntity>();

    public static HMyWorkUnPublishedFragment getInStance() {
        return new HMyWorkUnPublishedFragment();
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.fra_hmy_work, null);
    }

    @Override
    public void initWidget(View container) {
        fra_hmy_work_list = (XListView) container.findViewById(R.id.fra_hmy_work_list);
        adapter = new HMyWordAdapter(getActivity(), new HMyWordAdapter.HWyWorkListener() {
            @Override
            public void clickImage(ProductEntity worksEntity) {
                if (!CheckUtil.isEmpty(worksEntity)) {
                    if (!CheckUtil.isEmpty(worksEntity.auditStatus) && worksEntity.auditStatus == 2) {
                        if (!CheckUtil.isEmpty(worksEntity.id)) {
                            // For status 2 the list item is not passed on directly; the full
                            // entity is fetched first and sent as the "key_pass_id" extra.
                            SalonLoading.getInstance().productDetails_cp(getActivity(), true, worksEntity.id, new SalonRequest.SalonRequestCallback() {
                                @Override
                                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                                    // Cleared first so a failed or empty response cannot open the
                                    // editor with an entity from an earlier tap.
                                    entity = null;
                                    if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                                        Lg.d("tg", "===WorksDetailsActivity.result====>" + result);
                                        entity = ProductEntity.getProductEntity(result);
                                    }
                                    if (!CheckUtil.isEmpty(entity)) {
                                        Intent intent = new Intent(getActivity(), PublishPageActivity.class);
                                        intent.putExtra("key_del_show", true);
                                        intent.putExtra("key_pass_id", entity);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else if (!CheckUtil.isEmpty(worksEntity.auditStatus) && worksEntity.auditStatus == 1) {
                        if (!CheckUtil.isEmpty(worksEntity.id)) {
                            Intent intent = new Intent(getActivity(), WorksDetailsActivity2.class);
                            intent.putExtra("pass_data_product_id", worksEntity.id);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void clickCollection(ProductEntity worksEntity) {

            }
        });
        fra_hmy_work_list.setAdapter(adapter);
    }

    @Override
    public void addListener() {
        // The footer stays hidden until a full page shows there may be more.
        fra_hmy_work_list.showOrHideFooter(false);
        fra_hmy_work_list.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                worksEntities.clear();
                worksEntityCache.clear();
                page = 1;
                getData(page);
            }
        });
        fra_hmy_work_list.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isEnd) {
                    fra_hmy_work_list.showOrHideFooter(false);
                } else {
                    fra_hmy_work_list.showOrHideFooter(true);
                    // `page` is advanced before the request; `getData` rolls it back if the
                    // request fails.
                    ++page;
                    getData(page);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSuccess) {
            // The flag is consumed here so a later resume does not reload again.
            isSuccess = false;
            worksEntities.clear();
            worksEntityCache.clear();
            page = 1;
            getData(page);
        }
    }


    @Override
    public void initData() {
        worksEntities.clear();
        worksEntityCache.clear();
        page = 1;
        getData(page);
    }

    private void getData(final int _page) {
        // Any refresh indicator is stopped as soon as a request is issued, not when its response
        // arrives.
        fra_hmy_work_list.stopRefresh();
        int publish = 0;
        SalonLoading.getInstance().get_page_list(getActivity(), publish, _page, size, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("get_page_list_unpublish:", result + "--->e" + e);
                if (CheckUtil.isEmpty(e)) {
                    if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                        List<ProductEntity> productEntityList = ProductEntity.getProductEntityList(result);
                        // With `size` 20, a page of 13 items sets `isEnd` and hides the footer. A
                        // page of exactly 20 keeps the footer, and if the following page is empty
                        // it then sets `isEnd`.
                        if (productEntityList.size() < size) {
                            isEnd = true;
                            fra_hmy_work_list.showOrHideFooter(false);
                        } else {
                            isEnd = false;
                            fra_hmy_work_list.showOrHideFooter(true);
                        }
                        if (isCache) {
                            worksEntityCache.addAll(productEntityList);
                            adapter.resetData(worksEntityCache, type);
                        } else {
                            worksEntities.addAll(productEntityList);
                            adapter.resetData(worksEntities, type);
                        }

                    } else {
                        // An empty result counts as the end of the list.
                        isEnd = true;
                        fra_hmy_work_list.showOrHideFooter(false);
                    }
                } else if (_page > 1 && _page == page) {
                    page--;
                }
                // A 401 comes with an exception from the OkHttp client.
                if (code == 401) {
                    IntentLogin();
                }
            }
        });
    }

    private void IntentLogin() {
        Intent intent = new Intent(context, HairLoginActivity.class);
        startActivity(intent);
    }

}
