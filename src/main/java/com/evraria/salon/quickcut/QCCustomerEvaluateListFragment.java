/*
 * Screen that lists customer evaluations for one shop, with a score header and tabs that filter by
 * level and by whether a review has pictures. The adapter drives paging through loadNextData. When
 * clearData is set, that call also fetches the header scores, and it always fetches the next page
 * with the current level and picture flag. Pull-to-refresh sets clearData. Tab and picture changes
 * only clear the adapter, so the header is not fetched again for them. On level "0", once the list
 * has ended and the scores carry auto-evaluation text, the adapter adds one footer row that shows
 * that text.
 */
package com.evraria.salon.quickcut;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.EvaluateModel;
import com.evraria.salon.model.EvaluateScoreModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.quickcut.view.QCCustomerEvaluateFixView;
import com.evraria.salon.quickcut.view.QCCustomerEvaluateHeadView;
import com.evraria.salon.quickcut.view.QCCustomerEvaluateItemView;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;
import com.evraria.salonlibrary.widget.scrollablelayout.ScrollableHelper;
import com.evraria.salonlibrary.widget.scrollablelayout.ScrollableLayout;

import java.util.HashMap;
import java.util.Map;

public class QCCustomerEvaluateListFragment extends BaseFragmentV2 {

    @InjectView(R.id.root_layout)
    ScrollableLayout scrollableLayout;
    /**
     * Last vertical offset reported by the scrollable layout; pull-to-refresh is allowed only
     * while this is at or above zero.
     */
    private int positionY;

    @InjectView(R.id.evaluate_head)
    private QCCustomerEvaluateHeadView qcCustomerEvaluateHeadView;

    @InjectView(R.id.evaluate_fix)
    private QCCustomerEvaluateFixView qcCustomerEvaluateFixView;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    private QCEvaluateListAdapter qcEvaluateListAdapter;
    private EvaluateScoreModel evaluateScoreModel;

    private String shopId;
    private String evaluateLevel;

    /**
     * Starts true so the first page load also fetches the header; loadNextData resets it.
     */
    private boolean clearData = true;

    @Override
    public void handleArgs() {
        super.handleArgs();
        shopId = getStringParam("shopid");
        this.evaluateLevel = getStringParam("level");
        // A missing level defaults to "0", the only level that can show the footer row.
        if (TextUtils.isEmpty(evaluateLevel)) {
            this.evaluateLevel = "0";
        }
    }

    @Override
    protected boolean canRefresh() {
        // The null check blocks a refresh before setupView has created the adapter.
        return positionY <= 0 && qcEvaluateListAdapter != null;
    }

    @Override
    protected void onPullToRefresh() {
        // Set before refreshing so the reload also fetches the header scores again.
        clearData = true;
        qcEvaluateListAdapter.pullToRefresh();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("顾客评价");
    }

    @Override
    public void setupView() {
        super.setupView();

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(LinearLayoutManager.VERTICAL);
        // This divider is registered against the evaluation row layout id, which
        // getRealItemViewType returns as the view type, so the footer layout is not tied to it.
        dividerItemDecoration.registerTypeDividers(new DividerItemDecoration.DividerCreator() {

            @Override
            public Drawable create(RecyclerView parent, int itemPosition) {
                return getContext().getResources().getDrawable(R.drawable.horizontal_gray_line);
            }
        }, R.layout.qc_customer_evaluate_item_view);
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.recyclerView.setAdapter(qcEvaluateListAdapter = new QCEvaluateListAdapter(getActivity()));

        // Passing the RecyclerView as the inner scroll target lets the outer layout hand scrolling
        // between the header and the list.
        scrollableLayout.getHelper().setCurrentScrollableContainer( new ScrollableHelper.ScrollableContainer(){

            @Override
            public View getScrollableView() {
                return recyclerView;
            }
        });

        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                positionY = currentY;
            }
        });

        qcCustomerEvaluateFixView.setOnEvaluateTabChangeListener(new QCCustomerEvaluateFixView.OnEvaluateTabChangeListener() {

            @Override
            public void evaluateTabClick(String filterType) {
                // Tapping the tab that is already active does nothing and keeps the loaded list.
                if (filterType.equals(evaluateLevel)) {
                    return;
                }

                evaluateLevel = filterType;
                qcEvaluateListAdapter.clear();
            }

            @Override
            public void evaluatePicBtnClick() {
                // The button's checked state is read when the next list request is built, in
                // getEvaluateListData.
                qcEvaluateListAdapter.clear();
            }
        });
    }

    private void getEvaluateHeadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);

        SalonLoading.getInstance().get(getActivity(), "/api/quickcut/evaluation/compositeStar", params, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int statusCode, String body, boolean isCacheData) {
                // The adapter is refreshed whatever the status, because the footer row depends on
                // this score model; the header views are filled only on a 200 response.
                evaluateScoreModel = ModelParser.parseModel(body, EvaluateScoreModel.class);
                qcEvaluateListAdapter.notifyDataSetChanged();
                if (statusCode == 200) {
                    qcCustomerEvaluateHeadView.setData(evaluateScoreModel);
                    qcCustomerEvaluateFixView.setFixTabBarData(evaluateScoreModel, evaluateLevel);
                }
            }
        });
    }

    private void getEvaluateListData(final int nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nextIndex", "" + nextIndex);
        params.put("prevEndIndex", prevEndIndex);
        params.put("shopId", shopId);
        params.put("level", TextUtils.isEmpty(evaluateLevel) ? "0" : evaluateLevel);
        // "1" asks for reviews with pictures only, read from the button's state at the time of the
        // request.
        params.put("imgDisplayOnly", qcCustomerEvaluateFixView.getCheckPicBtn().isChecked() ? "1" : "0");

        SalonLoading.getInstance().get(getActivity(), "/api/quickcut/evaluation/list", params, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int statusCode, String body, boolean isCacheData) {
                // Ends the pull-to-refresh indicator on every response, successful or not.
                refreshComplete();

                BaseListModel<EvaluateModel> listModel = ModelParser.parseListModel(body, EvaluateModel.class);
                if (statusCode == 200) {
                    qcEvaluateListAdapter.appendList(listModel);
                } else {
                    qcEvaluateListAdapter.appendList(null, true);
                }
            }
        });
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.qc_customer_evaluate_list_fragment;
    }

    public class QCEvaluateListAdapter extends BaseRecyclerViewAdapter<EvaluateModel> {

        public QCEvaluateListAdapter(Context context) {
            super(context);
        }

        /**
         * One extra row is counted for the footer. For example, 10 loaded reviews at the end of
         * the list, on level "0", with non-empty auto-evaluation text give a count of 11.
         */
        @Override
        public int getRealItemCount() {
            int size = super.getRealItemCount();
            if (evaluateScoreModel != null && !TextUtils.isEmpty(evaluateScoreModel.autoEva) && isEnd && "0".equals(evaluateLevel)) {
                size += 1;
            }
            return size;
        }

        @Override
        public EvaluateModel getItem(int position) {
            // The footer row is always the last position, and it has no model, so null is
            // returned; in the 11-row example that is position 10.
            if (evaluateScoreModel != null && !TextUtils.isEmpty(evaluateScoreModel.autoEva) && isEnd && "0".equals(evaluateLevel)) {
                if (position == getRealItemCount() - 1) {
                    return null;
                }
            }
            return super.getItem(position);
        }

        @Override
        public int getRealItemViewType(int position) {
            if (evaluateScoreModel != null && !TextUtils.isEmpty(evaluateScoreModel.autoEva) && isEnd && "0".equals(evaluateLevel)) {
                if (position == getRealItemCount() - 1) {
                    // View types are layout ids, so the footer and the review rows inflate
                    // different layouts.
                    return R.layout.customer_evaluate_foot_view;
                }
            }
            return R.layout.qc_customer_evaluate_item_view;
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // The view type is the layout id itself and goes straight to createViewHolder.
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, viewType);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, int position, EvaluateModel itemData) {
            // Rows are told apart by their view class. Any other view is treated as the footer
            // TextView, whose itemData is null, so it shows the score model's text instead.
            if (viewHolder.getConvertView() instanceof QCCustomerEvaluateItemView) {
                ((QCCustomerEvaluateItemView) viewHolder.getConvertView()).setData(itemData);
            } else {
                ((TextView) viewHolder.getConvertView()).setText(evaluateScoreModel.autoEva);
            }
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {

            // The flag is cleared at once, so only the first page after a refresh or the first
            // load also requests the header.
            if (clearData) {
                clearData = false;
                getEvaluateHeadData();
            }

            getEvaluateListData(nextIndex, prevEndIndex);
        }
    }
}
