/*
 * Shows the detail of one feedback entry: the user's text and time, and the replier, reply text
 * and reply time. The entry id is read from the arguments in `handleArgs`. `setupView` then
 * requests `/api/feedback/detail` and fills the five injected text views from the parsed model,
 * but only on HTTP 200.
 */
package com.evraria.salon.bbs.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.AdviceDetailModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;
import java.util.Map;

public class AdviceDetailFragment extends BaseFragmentV2 {
    String id;

    @InjectView(R.id.content_text)
    TextView contentText;

    @InjectView(R.id.content_time)
    TextView contentTime;

    @InjectView(R.id.reply_user)
    TextView replyUser;

    @InjectView(R.id.reply_content)
    TextView replyContent;


    @InjectView(R.id.reply_time)
    TextView replyTime;

    @Override
    public void handleArgs() {
        super.handleArgs();
        // Read before `setupView` triggers the request; a null or empty id leads to a request with
        // no id parameter.
        id = getStringParam("id");
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("反馈详情");
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.advice_detail_fragment, container, false);
    }

    @Override
    public void setupView() {
        super.setupView();
        getDetailData();
    }

    /*
    * 获取详细数据
     */
    private void getDetailData() {
        Map<String, String> params = new HashMap<String, String>();
        if(!TextUtils.isEmpty(id)) params.put("id", id);

        SalonLoading.getInstance().get(getActivity(), "/api/feedback/detail", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String json, boolean isCache) {
                AdviceDetailModel adviceDetailModel = ModelParser.parseModel(json, AdviceDetailModel.class);
                // The model is parsed before the status check, but the views are filled only for
                // status 200; any other status leaves them blank.
                if(statusCode == 200) {
                    setDetailData(adviceDetailModel);
                }
            }
        });
    }

    /*
     * 设置详细数据
     */
      public void setDetailData(AdviceDetailModel adviceDetailModel) {
          contentText.setText(adviceDetailModel.content);
          contentTime.setText(adviceDetailModel.createTime);
          replyUser.setText(adviceDetailModel.replyUser);
          replyContent.setText(adviceDetailModel.reply);
          replyTime.setText(adviceDetailModel.replyTime);
      }
}
