/*
 * Shows one consultation: a header with the question, the list of replies, and a footer with the
 * rejection reason when the consultation is rejected. The model comes from the "consulationmodel"
 * argument, and a separate "id" argument can override its id. setupView creates the adapter and
 * inflates the header and footer, but it does not attach them. Pull-to-refresh and the adapter's
 * load-next both call getConsultDetail, which fills the header, the list and the footer from
 * /api/consulation/detail. A tap on a reply's useful control, after a login check, goes through
 * changeUsefulData. That method changes the local count only after the server confirms.
 */
package com.evraria.salon.consulation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.consulation.view.ConsultDetailHeadView;
import com.evraria.salon.consulation.view.MyQuestionDetailItemView;
import com.evraria.salon.model.ConsulationModel;
import com.evraria.salon.model.ConsultionReplyModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ConsultDetailListFragment extends BaseRecyclerViewFragment {

    /**
     * Its id is the only parameter of each detail request.
     */
    ConsulationModel consulationModel;
    private ConsultDetailAdapter consultDetailAdapter;
    private ConsultDetailHeadView consultDetailHeadView;
    /**
     * Inflated once and then attached or removed as the adapter footer, depending on the rejection
     * state of each response.
     */
    View rejectFooterView;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("咨询详情");
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        consulationModel = getSerializableParam("consulationmodel", ConsulationModel.class);
        // A non-empty "id" argument replaces the id inside the passed model, so the screen can be
        // opened by id alone; an empty or absent id leaves the model's id unchanged.
        String id = getStringParam("id");
        if (!TextUtils.isEmpty(id)) {
            consulationModel.id = id;
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        consultDetailAdapter = new ConsultDetailAdapter(getActivity());

        // Inflated against recyclerView with attachToRoot false, so it gets RecyclerView layout
        // params but is added only later as an adapter header.
        consultDetailHeadView = (ConsultDetailHeadView) LayoutInflater.from(getContext()).inflate(R.layout.consult_detail_head_view, recyclerView, false);
        rejectFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.consult_detail_foot_view, recyclerView, false);
        // The header is not added here; the first successful detail response adds it.
        recyclerView.setAdapter(consultDetailAdapter);
    }


    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onPullToRefresh() {
        getConsultDetail();
    }

    public void getConsultDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", consulationModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/consulation/detail", params, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception error, int statusCode, String result, boolean fromCache) {
                // Called before the status check, so the refresh indicator stops on failed
                // responses too.
                refreshComplete();
                // Parsed before the status is checked, but the result is used only on a 200
                // response.
                ConsultionReplyModel listModel = ModelParser.parseModel(result, ConsultionReplyModel.class);
                if (statusCode == 200) {
                    consultDetailHeadView.setData(listModel);
                    // The hasHeaderView check keeps repeated refreshes from stacking copies of the
                    // header.
                    if(!consultDetailAdapter.hasHeaderView(consultDetailHeadView)) consultDetailAdapter.addHeaderView(consultDetailHeadView);

                    //回答列表
                    consultDetailAdapter.appendList(listModel.getReplyList());
                    //回答不通过的字段
                    TextView tvReject = (TextView) rejectFooterView.findViewById(R.id.reason_text);
                    // The reason text is set on every response, even when the footer is not shown.
                    tvReject.setText(listModel.rejectReason);
                    // A rejected consultation adds the footer once. Otherwise the footer is
                    // removed, so a later refresh that is no longer rejected hides a footer shown
                    // before.
                    if (listModel.isRejected()) {
                        if (!consultDetailAdapter.hasFooterView(rejectFooterView)) {
                            consultDetailAdapter.addFooterView(rejectFooterView);
                        }
                    } else {
                        consultDetailAdapter.removeFooterView(rejectFooterView);
                    }
                }

            }
        });
    }


    /**
     * Toggles a reply's useful mark. The current state picks the endpoint and the analytics label:
     * useful true calls /unuseful and logs "有用取消", false calls /useful and logs "有用". The event is
     * logged before the request, so it is recorded even if the request fails.
     */
    public void changeUsefulData(final MyQuestionDetailItemView itemView, final ConsultionReplyModel model) {
        String httpUrl = "/api/consulation/useful";
        String usefulGA = "有用";
        if (model.useful) {
            httpUrl =  "/api/consulation/unuseful";
            usefulGA = "有用取消";
        }
        GAStatistics.event(getActivity(),"ConsultationDetailUsefulIconClick", usefulGA);
        Map<String, String> maps = new HashMap<>();
        maps.put("id", model.id);
        SalonLoading.getInstance().get(getActivity(), httpUrl, maps, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String result, boolean fromCache) {
                SimpleModel simpleModel = ModelParser.parseModel(result, SimpleModel.class);
                // The change is applied only on HTTP 200 with a true "data" field, with false
                // passed as the fallback. Example: with useful false and a count of 3, a confirmed
                // /useful call sets the count to 4 and useful to true; the next confirmed tap,
                // through /unuseful, restores 3.
                if (statusCode == 200 && simpleModel.getOriginalValue("data", false).booleanValue()) {
                    if (model.useful) {
                        model.usefulCount -= 1;
                    } else {
                        model.usefulCount += 1;
                    }
                    model.useful = !model.useful;
                    // The model is the object the adapter holds, so the row refreshed here and any
                    // later rebind both show the new state.
                    itemView.updateUseful();
                }
            }
        });
    }


    /**
     * Binds each reply row. It wires the useful control to changeUsefulData and the image grid to
     * the image pager.
     */
    public class ConsultDetailAdapter extends BaseRecyclerViewAdapter<ConsultionReplyModel> {
        public ConsultDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
            return BaseViewHolder.createViewHolder(ConsultDetailListFragment.this.getActivity(), viewGroup, R.layout.my_question_detail_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, int position, final ConsultionReplyModel model) {
            // The cast relies on my_question_detail_item_view having a MyQuestionDetailItemView as
            // its root.
            final MyQuestionDetailItemView itemView = (MyQuestionDetailItemView) viewHolder.getConvertView();
            itemView.setData(model);

            itemView.setUsefulOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkLogin(true) gates the toggle, so logged-out taps never reach the
                    // server.
                    if (checkLogin(true)) {
                        changeUsefulData(itemView, model);
                    }
                }
            });

            itemView.setOnImageClick(new CustomGridView.OnItemClickListener() {
                @Override
                public void onItemClick(CustomGridView parent, View view, int pos, long id) {
                    Bundle bundle = new Bundle();
                    GAStatistics.event(ConsultDetailListFragment.this.getActivity(),"ConsultationDetailPicClick");
                    bundle.putInt("selected_index", pos);
                    // The pager gets this reply's image list and opens at the tapped grid
                    // position.
                    bundle.putStringArrayList("image_urls", model.getImgs());
                    ((NGCActivity) ConsultDetailListFragment.this.getContext()).startFragment(ImageViewPagerFragment.class, bundle);
                }
            });

        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            // The detail request takes no paging parameters, so nextIndex and prevEndIndex go
            // unused and the same full request is sent again.
            getConsultDetail();
        }

        @Override
        protected View getEmptyView(ViewGroup parent, String errorMessage) {
            // Restyles the base empty view: text1 gets the weak text colour at 14sp, the view gets
            // a white background, 20dp of top padding and 100dp of bottom padding.
            View view = super.getEmptyView(parent, errorMessage);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setTextColor(getResources().getColor(R.color.text_color_weak));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
            view.setBackgroundColor(getResources().getColor(R.color.text_color_white));
            view.setPadding(0, DisplayUtils.dip2px(ConsultDetailListFragment.this.getActivity(),20),0,DisplayUtils.dip2px(ConsultDetailListFragment.this.getActivity(),100));
            return view;
        }

        @Override
        protected String emptyMessage() {
            // Shown in the empty view when the reply list is empty.
            return "暂无回答";
        }

    }


}
