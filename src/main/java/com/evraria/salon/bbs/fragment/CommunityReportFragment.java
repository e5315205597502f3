/*
 * Shows a list of report reasons fetched from the BBS server, with a free-text box below it, and
 * submits the chosen reason and the text as a report on the item named by the arguments.
 * handleArgs supplies the report source and target id, and setupView builds the list and its
 * footer. The adapter fetches the reasons and marks the tapped row, and the action-bar submit
 * button sends everything through reportData. The reason field is filled only while the adapter
 * draws the selected row, so submitting depends on that row having been rendered.
 */
package com.evraria.salon.bbs.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.ReportModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;

/**
 * 举报页面
 */
public class CommunityReportFragment extends BaseFragmentV2 {

    @InjectView(R.id.report_list)
    ListView reportList;

    /**
     * Holds the last row view the adapter bound; every getItemView call overwrites it.
     */
    BasicItem basicItem;

    String source;//举报来源
    String sourceContent;//举报目标id
    /**
     * Text of the selected reason, written by getItemView when it draws the row at isSelect and
     * sent as "reason" on submit.
     */
    String reason;

    /**
     * Free-text field in the list footer, capped at 200 characters in setupView and sent as
     * "reasonExtend".
     */
    EditText reportAdd;

    ReportAdapter reportAdapter;

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onPullToRefresh() {
        // The null check covers a refresh that fires before setupView has created the adapter.
        if (reportAdapter != null)
            reportAdapter.pullToRefresh();
    }


    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.community_report_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("举报");
        actionBar.addAction("提交", "communityReport", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtils.hideKeyboard(view);
                reportData();
            }
        });
    }

    @Override
    public boolean canBack() {
        AndroidUtils.hideKeyboard(reportAdd);
        // Only sources "1" and "3" log a cancel event; any other source, including null, just goes
        // back.
        if ("1".equals(source)) {
            GAStatistics.event(getContext(), "PostDetailMoreItemsComplaintCancel");
        } else if ("3".equals(source)) {
            GAStatistics.event(getContext(), "PostDetailCommentAreaMenuComplaintCancel");
        }
        return super.canBack();
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        source = getStringParam("report_source");    //举报来源
        sourceContent = getStringParam("report_sourcecontent");//举报来源id
    }

    /**
     * Index of the selected list row; it starts at 0, so the first reason stays chosen until the
     * user taps another row.
     */
    int isSelect = 0;

    @Override
    public void setupView() {
        View view = View.inflate(getActivity(), R.layout.report_detail_fragment, null);
        reportAdd = (EditText) view.findViewById(R.id.report_add);
        DSUtils.editTextLimit(reportAdd, 200);
        // The footer is added before setAdapter, which older ListView versions require for header
        // and footer views.
        reportList.addFooterView(view);
        reportList.setDivider(null);
        reportAdapter = new ReportAdapter();
        reportList.setAdapter(reportAdapter);
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redrawing makes getItemView move the indicator to this position and update
                // reason.
                isSelect = position;
                reportAdapter.notifyDataSetChanged();
            }
        });
        super.setupView();
    }


    class ReportAdapter extends BasicDSAdapter<ReportModel> {

        @Override
        public void loadNextData(int mIndex, String endIndex) {
            // The paging arguments are ignored, so every load requests the whole reason list.
            getReportData();
        }


        @Override
        public View getItemView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_reason_item, viewGroup, false);
            }
            basicItem = (BasicItem) view;
            ReportModel model = (ReportModel) getItem(i);
            basicItem.setTitle(model.reasonDesc);
            // Rows are recycled, so the GONE branch must hide an indicator left on a view that was
            // reused from a selected row.
            if (i == isSelect) {
                basicItem.getIndicator().setVisibility(View.VISIBLE);
                reason = model.reasonDesc;
            } else {
                basicItem.getIndicator().setVisibility(View.GONE);
            }
            return view;
        }

    }


    void getReportData() {
        SalonLoading.getInstance().getBBS(getActivity(), "/report/reasons", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String json, boolean isCache) {
                refreshComplete();
                BaseListModel model = ModelParser.parseListModel(json, ReportModel.class);
                // The body is parsed before the status check; on any status other than 200 the
                // adapter gets a null list with the true flag instead.
                if (status == 200) {
                    reportAdapter.appendList(model);
                } else {
                    reportAdapter.appendList(null, true);
                }
            }
        });
    }

    void reportData() {
        HashMap<String, String> map = new HashMap<>();
        // source and sourceContent come straight from the fragment arguments read in handleArgs.
        map.put("customerId", accountService().id());
        map.put("reason", reason);
        map.put("reasonExtend", reportAdd.getText().toString());
        map.put("source", source);
        map.put("sourceContent", sourceContent);

        SalonLoading.getInstance().getBBS(getActivity(), "/report/saveReport", map, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int status, String json, boolean isCache) {
                SimpleMessageModel model = ModelParser.parseModel(json, SimpleMessageModel.class);
                // On success the page closes, but the server's message is toasted whether or not
                // the report was accepted.
                if (status == 200) {
                    if (source.equals("2")) {
                        GAStatistics.event(getActivity(), "ImageViewComplaintCancel");
                    }
                    finish();
                }
                ToastUtils.toast(model.getMsg());
            }
        });
    }
}
