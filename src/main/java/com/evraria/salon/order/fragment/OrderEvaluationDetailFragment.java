/*
 * Shows the evaluation of one order as a list with at most one row, loaded from
 * "/api/evaluation/detail" by order id. handleArgs takes the order from the arguments, and the
 * adapter's loadNextData fetches the detail. The parsed response is kept in evaluateMode, which
 * decides whether the action bar offers the edit action; invalidateActionBar rebuilds the bar
 * after each successful load. The edit action opens an evaluate screen for a result, and a
 * matching OK result reloads the list and broadcasts an order-status change.
 */
package com.evraria.salon.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;
import com.evraria.salon.model.EvaluateModel;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.quickcut.QCOrderEvaluateFragment;
import com.evraria.salon.widget.EvaluateItemView;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderEvaluationDetailFragment extends BaseFragmentV2 {

    EvaluationDetailAdapter evaluationDetailAdapter;
    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    OrderModel orderModel;
    /**
     * Set to a fresh code each time the edit action opens an evaluate screen; onActivityResult
     * reacts only to this code.
     */
    public int requesCode;

    @InjectView(R.id.evaluate_notice)
    private TextView evlauateNoticeView;

    @Override
    public void handleArgs() {
        orderModel = getSerializableParam("ordermodel", OrderModel.class);
        String orderId = getStringParam("id");
        // A non-empty "id" argument replaces the id of the serialized order, which is the only
        // value the request sends.
        if (!TextUtils.isEmpty(orderId))
            orderModel.id = orderId;

    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("评价详情");

        // evaluateMode is null until the first response, so the edit action appears only after a
        // load that set edit to true.
        if (evaluateMode != null && evaluateMode.edit)
            actionBar.addAction("修改", "change", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderentity", orderModel);
                    // bizType 6 is evaluated through the quick-cut screen
                    if (orderModel.bizType == 6)
                        startFragmentForResult(QCOrderEvaluateFragment.class, bundle, requesCode = UniqueIdGenerator.getRequestCode());
                    else
                        startFragmentForResult(OrderEvaluateFragment.class, bundle, requesCode = UniqueIdGenerator.getRequestCode());


                }
            });
    }

    @Override
    public void setupView() {
        super.setupView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Kept in a field because loading, refresh and appending all go through this adapter.
        recyclerView.setAdapter(evaluationDetailAdapter = new EvaluationDetailAdapter(getActivity()));
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.order_evaluation_detail_fragment;
    }

    class EvaluationDetailAdapter extends BaseRecyclerViewAdapter<EvaluateModel> {

        public EvaluationDetailAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getEmptyView(ViewGroup viewGroup, String s) {
            return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_evaluation_detail_empty_view, viewGroup, false);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup viewgroup, int i) {
            return BaseViewHolder.createViewHolder(viewgroup.getContext(), viewgroup, R.layout.evaluate_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder baseviewholder, int i, EvaluateModel model) {
            // The cast requires the root of evaluate_item_view to be an EvaluateItemView.
            EvaluateItemView evaluateItemView = (EvaluateItemView) baseviewholder.getConvertView();
            evaluateItemView.setData(model);
            evaluateItemView.setEvaluateListener(new EvaluateItemView.EvaluateListener() {
                @Override
                public void imageListener(EvaluateModel model, int selectedIndex) {
                    // Tapping an image opens the photo viewer with all of the evaluation's image
                    // URLs and the tapped index.
                    Bundle args = new Bundle();
                    args.putStringArrayList("image_urls", model.getImgs());
                    args.putInt("selected_index", selectedIndex);
                    ((NGCActivity) getContext()).startFragment(ShowPhotoImageFragment.class, args);
                }
            });
        }

        @Override
        public void loadNextData(int pageIndex, String lastId) {
            // Page index and last id are ignored; every load fetches the whole evaluation again.
            getOrderDetailData();
        }
    }

    /**
     * Last parsed response; its edit flag controls the action bar.
     */
    EvaluateModel evaluateMode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Both RESULT_OK and the code from the edit action are needed before reloading.
            if (requestCode == requesCode) {
                // Reloads the evaluation and tells other screens that order statuses changed.
                evaluationDetailAdapter.pullToRefresh();
                sendBroadcastMessage("order_status_changed_all");
            }
        }
    }

    public void getOrderDetailData() {


        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/evaluation/detail", params, false, false,
                new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String dataString, boolean isFromCache) {
                        // Called before any status check, so the refresh indicator stops whatever
                        // the response.
                        refreshComplete();
                        evaluateMode = ModelParser.parseModel(dataString, EvaluateModel.class);

                        // On any other status the list is not changed and the action bar is not
                        // rebuilt.
                        if (statusCode == 200) {
                            List<EvaluateModel> evaluateList = new ArrayList<>();
                            // A non-empty id means an evaluation exists: it becomes the only row,
                            // the order is marked evaluated (status 1), and the notice shows only
                            // when non-empty. An empty id lists nothing and sets edit to true so
                            // the edit action appears.
                            if (!TextUtils.isEmpty(evaluateMode.id)) {
                                evaluateList.add(evaluateMode);
                                orderModel.evaluationStatus = 1;
                                evlauateNoticeView.setVisibility(TextUtils.isEmpty(evaluateMode.notice) ? View.GONE : View.VISIBLE);
                                evlauateNoticeView.setText(evaluateMode.notice);
                            } else {
                                evaluateMode.edit = true;
                            }
                            invalidateActionBar();
                            evaluationDetailAdapter.appendList(evaluateList);
                        }
                    }
                });
    }
}
