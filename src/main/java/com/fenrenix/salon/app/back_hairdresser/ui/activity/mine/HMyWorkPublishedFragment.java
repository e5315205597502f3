/*
 * The fragment loads published works with get_page_list in pages of size and keeps two lists.
 * Replies flagged isCache collect in worksEntityCache and the others in worksEntities; the adapter
 * is reset with whichever list the latest reply fed. onResume and pull-to-refresh clear both lists
 * and start again at page 1, while load-more advances page unless isEnd is set. A tap on a work's
 * image loads its details and opens PublishPageActivity with the delete button shown.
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
 * 作品夹（已发布）
 */
public class HMyWorkPublishedFragment extends BaseFragment {

    private HMyWordAdapter adapter;
    private static final int type = 0;
    private XListView fra_hmy_work_list;

    /**
     * Public and static, so other screens can set it; this fragment only clears it in onResume.
     */
    public static boolean isSuccess = false;//发布作品后为true
    int page = 1;
    int size = 20;
    boolean isEnd = false;

    /**
     * Kept apart from worksEntityCache so that a cached reply and a fresh reply for the same page
     * don't both append to one list.
     */
    private List<ProductEntity> worksEntities = new ArrayList<ProductEntity>();
    private List<ProductEntity> worksEntityCache = new ArrayList<ProductEntity>();

    public static HMyWorkPublishedFragment getInStance() {
        return new HMyWorkPublishedFragment();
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
                // A published work opens on the publish page, where it is edited or deleted.
                if (!CheckUtil.isEmpty(worksEntity) && !CheckUtil.isEmpty(worksEntity.id)) {
                    SalonLoading.getInstance().productDetails_cp(getActivity(), true, worksEntity.id, new SalonRequest.SalonRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                            // The reply code is not checked here. A reply with an exception or
                            // with no text is dropped without a message.
                            if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                                Intent intent = new Intent(getActivity(), PublishPageActivity.class);
                                intent.putExtra(PublishPageActivity.KEY_DEL_SHOW, true);
                                // The work passed on is parsed from the details reply, not taken
                                // from the list row.
                                intent.putExtra(PublishPageActivity.KEY_PASS_ID, ProductEntity.getProductEntity(result));
                                startActivity(intent);
                            }
                        }
                    });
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
        // The footer stays hidden until a reply shows whether more pages exist.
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
                // Past the last page nothing is requested.
                if (isEnd) {
                    fra_hmy_work_list.showOrHideFooter(false);
                } else {
                    fra_hmy_work_list.showOrHideFooter(true);
                    ++page;
                    getData(page);
                }
            }
        });
    }

    /**
     * The list is loaded again on every resume, so a work published, edited or deleted on the
     * publish page shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        isSuccess = false;
        worksEntities.clear();
        worksEntityCache.clear();
        page = 1;
        getData(page);
    }

    @Override
    public void initData() {
    }

    private void getData(final int _page) {
        // The refresh indicator stops when the request is sent, not when the reply arrives.
        fra_hmy_work_list.stopRefresh();
        int publish = 1;
        SalonLoading.getInstance().get_page_list(getActivity(), publish, _page, size, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("get_page_list_publish:", result + "--->e" + e);
                if (CheckUtil.isEmpty(e)) {
                    if (!CheckUtil.isEmpty(result)) {
                        List<ProductEntity> productEntityList = ProductEntity.getProductEntityList(result);
                        // With size 20, a reply of 12 works ends the list and hides the footer.
                        // Exactly 20 keeps load-more open, and if the next page comes back empty
                        // it ends the list then.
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
                        // A reply with no text is treated as the end of the list.
                        isEnd = true;
                        fra_hmy_work_list.showOrHideFooter(false);
                    }
                } else if (_page > 1 && _page == page) {
                    page--;
                }
                // A 401 opens the hairdresser login screen whatever else the reply held.
                if (code == 401) {
                    startActivity(new Intent(context, HairLoginActivity.class));
                }
            }
        });
    }

}
