/*
 * Builds a complaint form about the HairdresserModel passed in the arguments: reasons fetched from
 * /api/im/reportReason, a heading above them and a free-text box below them. Tapping a reason
 * stores it in chooseModel, and the inner adapter reads that on every bind to show a single
 * indicator. The action bar's commit button posts the chosen key, the text and the id to
 * /api/im/report and closes the screen on success.
 */
package com.evraria.salon.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

public class IMReportListFragment extends BaseRecyclerViewFragment {

    private View footView;
    private EditText extraDesc;
    private IMReportListAdapter imReportListAdapter;
    private HairdresserModel hairdresserModel;

    private KeyValueModel chooseModel;


    @Override
    public void handleArgs() {
        super.handleArgs();

        // commitReportData dereferences this model, so the argument must be supplied.
        hairdresserModel = getSerializableParam("hairdressermodel", HairdresserModel.class);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        setHasActionBar(true);
        setTitle("投诉");

        actionBar.addAction("提交", "commit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitReportData();
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();

        recyclerView.setAdapter(imReportListAdapter = new IMReportListAdapter(getActivity()));

        TextView headText = new TextView(getActivity());
        headText.setText("选择投诉原因");
        // 15 dp of padding on the left and top and 5 dp below, converted to pixels; none on the
        // right.
        headText.setPadding(DisplayUtils.dip2px(getActivity(), 15), DisplayUtils.dip2px(getActivity(), 15), 0, DisplayUtils.dip2px(getActivity(), 5));
        imReportListAdapter.addHeaderView(headText);

        // Inflated against the RecyclerView but not attached, since the adapter places it as a
        // footer; the EditText is kept for commitReportData.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.im_report_foot_view, recyclerView, false);
        extraDesc = (EditText) footView.findViewById(R.id.extra_reason);
        imReportListAdapter.addFooterView(footView);


        imReportListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter baseRecyclerViewAdapter, View convertView, BaseViewHolder viewHolder, int position) {

                BaseModel model = baseRecyclerViewAdapter.getItem(position);

                if (model instanceof KeyValueModel) {
                    KeyValueModel keyValueModel = (KeyValueModel) model;

                    // Only KeyValueModel rows react. Tapping the reason already chosen does
                    // nothing, so a choice can change but never clear. The full redraw moves the
                    // indicator from the old row to the new one.
                    if (!keyValueModel.equals(chooseModel)) {
                        chooseModel = keyValueModel;
                        baseRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    private void getReportData() {

        // Reached through the adapter's loadNextData. On 200 the parsed reasons are appended;
        // otherwise the adapter gets a null list with true as its flag.
        SalonLoading.getInstance().get(getActivity(), "/api/im/reportReason", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {

                BaseListModel listModel = ModelParser.parseListModel(responseString, KeyValueModel.class);
                if (statusCode == 200) {
                    imReportListAdapter.appendList(listModel);
                } else {
                    imReportListAdapter.appendList(null, true);
                }
            }
        });
    }

    private void commitReportData() {

        String extraReason = extraDesc.getText().toString().trim();
        // With no text and no reason there is nothing to send, so the screen closes without a
        // request.
        if (TextUtils.isEmpty(extraReason) && chooseModel == null) {

            finish();
            return;
        }


        // Each field is added only when it has a value, so the body may carry any subset of to,
        // reason and desc.
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(hairdresserModel.id)) {
            jsonObject.addProperty("to", hairdresserModel.id);
        }

        if (chooseModel != null) {
            jsonObject.addProperty("reason", chooseModel.key);
        }

        if (!TextUtils.isEmpty(extraReason)) {
            jsonObject.addProperty("desc", extraReason);
        }

        SalonLoading.getInstance().post(getActivity(), "/api/im/report", jsonObject, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                SimpleModel simpleModel = ModelParser.parseModel(responseString, SimpleModel.class);
                // The server's message is toasted on success and failure alike; only a 200 closes
                // the screen.
                if (statusCode == 200) {
                    finish();
                }

                ToastUtils.toast(simpleModel.getMsg());
            }
        });
    }

    /**
     * Non-static, so binding can compare each row with the fragment's chooseModel.
     */
    public class IMReportListAdapter extends BaseRecyclerViewAdapter<KeyValueModel> {

        public IMReportListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.report_reason_item);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, int position, KeyValueModel model) {

            BasicItem convertView = (BasicItem) viewHolder.getConvertView();
            convertView.setTitle(model.value);

            if (model.equals(chooseModel)) {
                convertView.getIndicator().setVisibility(View.VISIBLE);
            } else {
                convertView.getIndicator().setVisibility(View.GONE);
            }
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            // Each load request refetches the whole reason list, ignoring both paging arguments.
            getReportData();
        }
    }
}
