/*
 * Shows a paged list of invoiceable orders for one category, chosen by type(), and lets the user
 * pick some or all of them before going on to fill in invoice details. The adapter asks for each
 * page through loadNextData, and getInvoiceData adds the page to both the adapter and invoiceList,
 * so invoiceList holds every loaded order. Taps on a row or on select-all change
 * chooseInvoiceList. notifyDataSetChanged then rebinds each row's check mark from that list, and
 * refreshTotal recomputes the sum, the count, the select-all state and the next button. Pull to
 * refresh empties both lists, and the next button hands type() and the picks to
 * InvoiceWriteInfoFragment.
 */
package com.evraria.salon.invoice.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.invoice.view.InvoiceContentItemView;
import com.evraria.salon.model.InvoiceModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.LinkClickSpanTextView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美发项目选择
 */
public class InvoiceHairProjectListFragment extends BaseFragmentV2 {


    @InjectView(R.id.all_choose)
    TextView allChooseTextView;
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.money_count)
    LinkClickSpanTextView moneyCount;
    @InjectView(R.id.order_count)
    TextView orderCount;
    @InjectView(R.id.next_btn)
    Button nextBtn;

    /**
     * Created in setupView and null until then, which is what canRefresh checks.
     */
    InvoiceAdapter invoiceAdapter;

    /**
     * Orders the user has picked. Row check marks, the total and the next button all derive from
     * it, and membership follows InvoiceModel equality through remove and contains.
     */
    List<InvoiceModel> chooseInvoiceList = new ArrayList<>();

    /**
     * Every order loaded so far across pages, appended in getInvoiceData. Select-all copies it,
     * and refreshTotal compares its size with the number of picks.
     */
    List<InvoiceModel> invoiceList = new ArrayList<>();

    /**
     * Category code that is sent with the query, selects the title and is forwarded to the next
     * screen; subclasses override it.
     */
    public int type() {
        return 1;
    }

    @Override
    protected boolean canRefresh() {
        // Refresh is refused until setupView has created the adapter, because onPullToRefresh
        // calls into it.
        return invoiceAdapter != null;
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        // Restarts paging, then empties the loaded and picked orders so earlier pages and picks
        // are not kept. refreshTotal then shows a sum of 0 and a count of 0, clears select-all and
        // disables next.
        invoiceAdapter.pullToRefresh();
        invoiceList.clear();
        chooseInvoiceList.clear();
        refreshTotal();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        // Types 1, 3 and 2 each get their own title; any other value sets no title.
        if (type() == 1) {
            setTitle("美发项目");
        } else if (type() == 3) {
            setTitle("美容美发产品");
        } else if (type() == 2) {
            setTitle("其它服务项目");
        }
        actionBar.addAction("联系客服", "service", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu has a single entry, so index 0 is the call entry and dials
                // cityService().phone(); cancel does nothing.
                AlertMenuDialog.showMenu(getActivity(), "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog menu, int index) {
                        if (index == 0) {
                            DSUtils.doCall(getActivity(), cityService().phone());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(1);
        // Rows of view type 0 get a separator drawable loaded from resources.
        dividerItemDecoration.registerTypeDivider(0, new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int position) {
                return getContext().getResources().getDrawable(R.drawable.horizontal_10dp_man_bg_line);
            }
        });
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(invoiceAdapter = new InvoiceAdapter(getActivity()));
        moneyCount.setLinkClickTextColor(getResources().getColor(R.color.text_color_red)).build();
        // Stays disabled until refreshTotal sees at least one picked order.
        nextBtn.setEnabled(false);
        invoiceAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter adapter, View convertView, BaseViewHolder holder, int position) {
                BaseModel model = adapter.getItem(position);
                if (model instanceof InvoiceModel) {
                    InvoiceModel invoiceModel = (InvoiceModel) model;
                    // remove returns true when the order was already picked, which unpicks it;
                    // otherwise the order is added, so each tap toggles it.
                    if (!chooseInvoiceList.remove(invoiceModel)) {
                        chooseInvoiceList.add(invoiceModel);
                    }
                    // Rebinding every row refreshes each check mark from chooseInvoiceList.
                    invoiceAdapter.notifyDataSetChanged();
                    refreshTotal();
                }
            }
        });

        allChooseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state flips before the empty check, so with nothing loaded only the
                // view state changes and the picks are left as they are.
                allChooseTextView.setSelected(!allChooseTextView.isSelected());
                if (Collection2Utils.isEmpty(invoiceList)) {
                    return;
                }
                // Clearing first makes both directions exact: selecting replaces the picks with
                // every loaded order without duplicates, and unselecting leaves none.
                chooseInvoiceList.clear();
                if (allChooseTextView.isSelected()) {
                    chooseInvoiceList.addAll(invoiceList);
                }
                invoiceAdapter.notifyDataSetChanged();
                refreshTotal();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", type());
                // Passes the live list; the cast to Serializable holds because it is an ArrayList.
                bundle.putSerializable("chooseinvoicemodel", (Serializable) chooseInvoiceList);
                startFragment(InvoiceWriteInfoFragment.class, bundle);
            }
        });
    }

    public void refreshTotal() {
        // Sums realPayAmount over the picks. For example, picks of 30.0 and 45.5 give 75.5, which
        // is formatted into the money text.
        double totalAmount = 0;
        for (InvoiceModel invoiceModel : chooseInvoiceList) {
            totalAmount += invoiceModel.realPayAmount;
        }
        // Select-all shows as on only when orders are loaded and the pick count equals the loaded
        // count, e.g. 3 of 3. With 0 loaded it is off; only sizes are compared.
        allChooseTextView.setSelected(invoiceList.size() == 0 ? false : chooseInvoiceList.size() == invoiceList.size());
        nextBtn.setEnabled(chooseInvoiceList.size() > 0);
        moneyCount.setFormat("共%s元", DSUtils.formatPrice(totalAmount)).build();
        orderCount.setText(chooseInvoiceList.size() + "个订单");
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.invoice_hair_project_fragment;
    }

    /**
     * Binds loaded orders to rows and feeds page requests into getInvoiceData.
     */
    class InvoiceAdapter extends BaseRecyclerViewAdapter<InvoiceModel> {

        public InvoiceAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.invoice_content_item_view);
        }


        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, InvoiceModel invoiceModel) {
            // The cast requires the root of the row layout to be an InvoiceContentItemView.
            final InvoiceContentItemView invoiceContentItemView = (InvoiceContentItemView) holder.getConvertView();
            invoiceContentItemView.setData(invoiceModel);
            // The check mark comes from the shared picks, so the rebind after each change keeps
            // every mark current.
            invoiceContentItemView.setItemChecked(chooseInvoiceList.contains(invoiceModel));
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            getInvoiceData(nextIndex, prevEndIndex);
        }

        @Override
        protected View getEmptyView(ViewGroup parent, String emptyMessage) {
            // Uses the shared empty layout with this screen's message and order icon.
            View emptyRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view, parent, false);
            ViewUtils.setTextView(emptyRoot, R.id.text, emptyMessage);
            ViewUtils.setImageView(emptyRoot, R.id.icon, getActivity().getResources().getDrawable(R.drawable.icon_order_empty));
            return emptyRoot;
        }

        @Override
        protected String emptyMessage() {
            return "您目前没有可开票项目哦～";
        }
    }


    /**
     * Fetches one page of orders for type(), passing on the adapter's paging cursors unchanged.
     */
    private void getInvoiceData(int nextIndex, String preveEndIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", nextIndex + "");
        params.put("prevEndIndex", preveEndIndex);
        params.put("type", type() + "");
        SalonLoading.getInstance().get(getActivity(), "/api/invoice/queryInvoiceOrder", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int statusCode, String jsonResult, boolean isLoadFromCache) {
                // Ends the refresh indicator on every reply, including failed ones.
                refreshComplete();
                BaseListModel baseListModel = ModelParser.parseListModel(jsonResult, InvoiceModel.class);
                if (statusCode == 200) {
                    // Only a 200 reply adds the page, and it goes to both the adapter and
                    // invoiceList so select-all and the size comparison stay in step.
                    invoiceAdapter.appendList(baseListModel);
                    invoiceList.addAll(baseListModel.getList());
                } else {
                    // For any other status the adapter appends nothing, with the flag set to true.
                    invoiceAdapter.appendList(null, true);
                }
            }
        });
    }
}
