/*
 * Lists the user's past invoices page by page and opens the detail screen for a tapped record. The
 * adapter asks for each page through loadNextData. getInvoiceHistoryData then requests that page
 * from the history endpoint with the paging cursors and appends the parsed page back into the same
 * adapter. Pull to refresh restarts that paging, and an empty result shows its own icon and
 * message.
 */
package com.evraria.salon.invoice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.invoice.view.InvoiceHistoryItemView;
import com.evraria.salon.model.InvoiceHistoryModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class InvoiceHistoryListFragment extends BaseRecyclerViewFragment {

    /**
     * Created in setupView and null before that, which canRefresh checks so that a refresh cannot
     * reach a missing adapter.
     */
    InvoiceHistoryAdapter invoiceHistoryAdapter;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        setTitle("开票历史");
    }

    @Override
    protected boolean canRefresh() {
        return invoiceHistoryAdapter != null;
    }

    @Override
    protected void onPullToRefresh() {
        invoiceHistoryAdapter.pullToRefresh();
    }

    @Override
    public void setupView() {
        // The base setup runs before the adapter is attached to the inherited recyclerView.
        super.setupView();
        recyclerView.setAdapter(invoiceHistoryAdapter = new InvoiceHistoryAdapter(getActivity()));
    }


    /**
     * Sends only the two paging cursors, with no type. The callback ends the refresh indicator on
     * every reply. It appends the parsed page on a 200 reply, and otherwise appends nothing with
     * the flag set to true.
     */
    void getInvoiceHistoryData(int nextIndex, String preveEndIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", nextIndex + "");
        params.put("prevEndIndex", preveEndIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/invoice/history", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String jsonResult, boolean isLoadFromCache) {
                refreshComplete();
                BaseListModel baseListModel = ModelParser.parseListModel(jsonResult, InvoiceHistoryModel.class);
                if (statusCode == 200) {
                    invoiceHistoryAdapter.appendList(baseListModel);
                } else {
                    invoiceHistoryAdapter.appendList(null, true);
                }
            }
        });
    }

    /**
     * Binds history records to rows and feeds page requests into getInvoiceHistoryData.
     */
    class InvoiceHistoryAdapter extends BaseRecyclerViewAdapter<InvoiceHistoryModel> {

        public InvoiceHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.invoice_history_item_view);
        }


        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final InvoiceHistoryModel invoiceHistoryModel) {
            // The cast requires the root of the row layout to be an InvoiceHistoryItemView.
            final InvoiceHistoryItemView invoiceHistoryItemView = (InvoiceHistoryItemView) holder.getConvertView();
            invoiceHistoryItemView.setData(invoiceHistoryModel);

            // The listener is reset on every bind and captures this position's record, so a
            // recycled row opens the record it currently shows.
            invoiceHistoryItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail screen reads the record under this key.
                    bundle.putSerializable("invoicehistorymodel", invoiceHistoryModel);
                    startFragment(InvoiceDetailFragment.class, bundle);
                }
            });
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            getInvoiceHistoryData(nextIndex, prevEndIndex);
        }

        @Override
        protected View getEmptyView(ViewGroup parent, String emptyMessage) {
            View emptyRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view, parent, false);
            ViewUtils.setTextView(emptyRoot, R.id.text, emptyMessage);
            // Uses the same empty layout as the other invoice lists, with a history icon and
            // message.
            ViewUtils.setImageView(emptyRoot, R.id.icon, getActivity().getResources().getDrawable(R.drawable.icon_invoice_history_empty));
            return emptyRoot;
        }

        @Override
        protected String emptyMessage() {
            return "您目前没有开票历史哦～";
        }
    }
}
