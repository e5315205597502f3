/*
 * Shows the line items of one invoice, page by page. handleArgs has to run before any load: it
 * takes the invoice detail model from the arguments and, when an id argument is present, writes
 * that id into the model's invoiceId. Each page request sends that invoiceId with the paging
 * cursors. The parsed items are appended to the adapter, which asks for the next page through
 * loadNextData.
 */
package com.evraria.salon.invoice.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.invoice.view.InvoiceProjectDetailItemView;
import com.evraria.salon.model.InvoiceDetailModel;
import com.evraria.salon.model.InvoiceProjectDetailModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class InvoiceProjectDetailListFragment extends BaseRecyclerViewFragment {

    /**
     * Source of invoiceId for every request; set in handleArgs.
     */
    InvoiceDetailModel invoiceDetailModel;
    InvoiceProjectDetailAdapter invoiceProjectDetailAdapter;

    @Override
    public void handleArgs() {
        super.handleArgs();
        invoiceDetailModel = getSerializableParam("invoicedetailmodel", InvoiceDetailModel.class);
        // A non-empty id argument takes precedence over the model's own invoiceId, and the model
        // argument must be present for this write to succeed.
        String invoiceId = getStringParam("id");
        if (!TextUtils.isEmpty(invoiceId)) {
            invoiceDetailModel.invoiceId = invoiceId;
        }
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        setTitle("发票项目信息");
    }

    @Override
    public void setupView() {
        super.setupView();
        recyclerView.setAdapter(invoiceProjectDetailAdapter = new InvoiceProjectDetailAdapter(getActivity()));
    }

    /**
     * Sends invoiceId plus the two paging cursors. A 200 reply appends the parsed page, and any
     * other status appends nothing with the flag set to true.
     */
    void getProjectDetailData(int nextIndex, String preveEndIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("invoiceId", invoiceDetailModel.invoiceId);
        params.put("nextIndex", nextIndex + "");
        params.put("prevEndIndex", preveEndIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/invoice/invoiceItems", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String jsonResult, boolean isLoadFromCache) {
                BaseListModel baseListModel = ModelParser.parseListModel(jsonResult, InvoiceProjectDetailModel.class);
                if (statusCode == 200) {
                    invoiceProjectDetailAdapter.appendList(baseListModel);
                } else {
                    invoiceProjectDetailAdapter.appendList(null, true);
                }
            }
        });
    }

    class InvoiceProjectDetailAdapter extends BaseRecyclerViewAdapter<InvoiceProjectDetailModel> {

        public InvoiceProjectDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.invoice_project_detail_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final InvoiceProjectDetailModel invoiceProjectDetailModel) {
            // The cast requires the root of the row layout to be an InvoiceProjectDetailItemView.
            // Rows only display data and have no click handling.
            final InvoiceProjectDetailItemView projectDetailItemView = (InvoiceProjectDetailItemView) holder.getConvertView();
            projectDetailItemView.setData(invoiceProjectDetailModel);
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            getProjectDetailData(nextIndex, prevEndIndex);
        }
    }
}
