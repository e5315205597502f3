/*
 * Lists consultations for one hairdresser, optionally narrowed to one product, with paging,
 * pull-to-refresh and an ask button. handleArgs fills hairdresserModel and productV2Model from
 * serialized arguments, and plain id arguments may override their ids. ConsultAdapter asks for
 * each page through loadNextData. That calls loadConsultList, which sends both ids and the paging
 * cursor to /api/consulation/list and appends the parsed page. A CONSULT_LIST_CHANGED broadcast
 * refreshes the list the same way as a pull. Row taps, image taps and the ask button open the
 * detail, image pager and question screens. The analytics label depends on whether
 * HairdresserDetailFragment is the calling component.
 */
package com.evraria.salon.consulation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.consulation.view.ConsultListItemView;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.model.ConsulationModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.SpacesItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class ConsultListFragment extends BaseRecyclerViewFragment implements View.OnClickListener {

    /**
     * Its id is read for every list request.
     */
    HairdresserModel hairdresserModel;
    /**
     * Its id is optional: the list request sends productId only when the id is non-empty.
     */
    ProductV2Model productV2Model;

    /**
     * Broadcast key, compared with equals in onEvent, so senders must use this constant as is.
     */
    public final static String CONSULT_LIST_CHANGED = "consUlt_liSt_chaNGed";

    ConsultAdapter consultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("顾客咨询");
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        hairdresserModel = getSerializableParam("hairdressermodel", HairdresserModel.class);
        // Non-empty id arguments override the ids in the serialized models; the product is handled
        // the same way below.
        String hairdresserid = getStringParam("hairdresserid");
        if (!TextUtils.isEmpty(hairdresserid)) {
            hairdresserModel.id = hairdresserid;
        }

        productV2Model = getSerializableParam("productmodel", ProductV2Model.class);
        String productid = getStringParam("productid");
        if (!TextUtils.isEmpty(productid)) {
            productV2Model.id = productid;
        }
    }


    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.consult_list_fragment, container, false);
    }


    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onPullToRefresh() {
        // Refresh goes through the adapter; onEvent also reaches this point when the list-changed
        // broadcast arrives.
        consultAdapter.pullToRefresh();
    }


    @Override
    public void onEvent(BroadcastMessage event) {
        // Broadcasts with any other key are ignored.
        if (CONSULT_LIST_CHANGED.equals(event.what)) {
            onPullToRefresh();
        }
    }

    @Override
    public void setupView() {
        super.setupView();

        consultAdapter = new ConsultAdapter(getContext());

        consultAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter adapter, View view, BaseViewHolder viewHolder, int itemPosition) {

                // The label is "一般咨询" when opened from HairdresserDetailFragment and "作品咨询"
                // otherwise.
                if(isFromComponent(HairdresserDetailFragment.class)){
                    GAStatistics.event(getActivity(),"ConsultationListPageDetailClick","一般咨询");
                }else{
                    GAStatistics.event(getActivity(),"ConsultationListPageDetailClick","作品咨询");
                }

                ConsulationModel item = consultAdapter.getItem(itemPosition);
                Bundle bundle = new Bundle();
                bundle.putSerializable("consulationmodel", item);
                // The tapped model itself is passed under "consulationmodel", the key
                // ConsultDetailListFragment reads.
                startFragment(ConsultDetailListFragment.class, bundle);
            }
        });
        int horizontalPadding = DisplayUtils.dip2px(getContext(), 10);
        int verticalPadding = DisplayUtils.dip2px(getContext(), 5);
        // Items get 10dp horizontal and 5dp vertical spacing, passed in horizontal, vertical,
        // horizontal, vertical order.
        recyclerView.addItemDecoration(new SpacesItemDecoration(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding));
        recyclerView.setAdapter(consultAdapter);
    }

    @OnClick({R.id.ask})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ask) {

            // The same label choice as the row click: "一般咨询" from HairdresserDetailFragment,
            // "作品咨询" otherwise.
            if(isFromComponent(HairdresserDetailFragment.class)){
                GAStatistics.event(getActivity(),"ConsultationListPageAskClick","一般咨询");
            }else{
                GAStatistics.event(getActivity(),"ConsultationListPageAskClick","作品咨询");
            }
            //立即提问
            if (checkLogin(true)) {
                Bundle bundle = new Bundle();
                // Both models are forwarded, so the question screen receives the same hairdresser
                // and product this list shows.
                bundle.putSerializable("hairdressermodel", hairdresserModel);
                bundle.putSerializable("productmodel", productV2Model);
                startFragment(ConsultQuestionFragment.class, bundle);
            }
        }
    }

    void loadConsultList(int nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<String, String>();
        // The int is sent as text, for example 20 becomes "20". prevEndIndex is stored as given,
        // including null, which HashMap accepts.
        params.put("nextIndex", "" + nextIndex);
        params.put("prevEndIndex", prevEndIndex);
        params.put("hairdresserId", hairdresserModel.id);

        // When the product id is empty, the request carries only the hairdresser id.
        if (!TextUtils.isEmpty(productV2Model.id)) {
            params.put("productId", productV2Model.id);
        }

        SalonLoading.getInstance().get(getActivity(), "/api/consulation/list", params, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception error, int statusCode, String result, boolean fromCache) {
                // Called before the status check, so the refresh indicator stops whatever the
                // outcome.
                refreshComplete();
                // Parsed before the status is checked, but the result is appended only on a 200
                // response.
                BaseListModel listModel = ModelParser.parseListModel(result, ConsulationModel.class);
                if (statusCode == 200) {
                    consultAdapter.appendList(listModel);
                } else {
                    // On a non-200 status the parsed page is discarded, and the adapter gets null
                    // with true.
                    consultAdapter.appendList(null, true);
                }
            }
        });
    }

    class ConsultAdapter extends BaseRecyclerViewAdapter<ConsulationModel> {
        public ConsultAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
            return BaseViewHolder.createViewHolder(viewGroup.getContext(), viewGroup, R.layout.consult_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, final int position, ConsulationModel el) {
            ((ConsultListItemView) viewHolder.getConvertView()).setData(el);
            ((ConsultListItemView) viewHolder.getConvertView()).setOnImageClick(new CustomGridView.OnItemClickListener() {
                @Override
                public void onItemClick(CustomGridView parent, View view, int pos, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("selected_index", pos);
                    // The item is looked up at click time from the position captured at bind time.
                    bundle.putStringArrayList("image_urls", getItem(position).getImgs());
                    startFragment(ImageViewPagerFragment.class, bundle);
                }
            });
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            // Adapter paging goes straight to the list request and passes the cursor through
            // unchanged.
            loadConsultList(nextIndex, prevEndIndex);
        }


        @Override
        protected String emptyMessage() {
            // Shown in the empty view when the hairdresser has no matching consultations.
            return "暂无相关提问";
        }


    }
}
