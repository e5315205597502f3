/*
 * Lets the user ask for a balance refund. getData loads the wallet amounts and the list of refund
 * reasons, then shows them as radio buttons. Checking a button stores its reason text, and a
 * free-text field adds to it, capped at 100 characters. Submitting needs a selected reason. On
 * success the activity returns to MyBalanceActivity and broadcasts MESSAGE_WHAT_BALANCE_REFUND on
 * EventBus.
 */
package com.evraria.salon.user.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.model.ApplyRefundModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 余额退款申请
 */
public class BalanceRefundActivity extends BaseActivityV2 implements View.OnClickListener {

    /**
     * Used as `what` both in the stack-back message to MyBalanceActivity and in the EventBus
     * broadcast after a successful refund.
     */
    public static final String MESSAGE_WHAT_BALANCE_REFUND = "messAge_whAt_Balance_Refund";

    @InjectView(R.id.et_balance_refund_reason)
    private EditText et_balance_refund_reason;
    @InjectView(R.id.al_reason)
    private RadioGroup al_reason;
    @InjectView(R.id.tv_refund_commit)
    private TextView tv_refund_commit;
    @InjectView(R.id.tv_balance_available)
    private TextView tv_balance_available;
    @InjectView(R.id.tv_balance_total)
    private TextView tv_balance_total;
    @InjectView(R.id.tv_balance_give)
    private TextView tv_balance_give;
    @InjectView(R.id.tv_refund_prompt)
    private TextView tv_refund_prompt;

    /**
     * Set by getData. The radio listener and refundCommit read it, and both are reachable only
     * after setView has added the reason buttons.
     */
    private ApplyRefundModel applyRefundModel;
    /**
     * Stays empty until a reason is checked, and an empty value blocks submission in onClick.
     */
    private String refundReason = "";
    private static final int MAX_LENGTH = 100;
    /**
     * Written by onTextChanged and read by afterTextChanged during the same edit.
     */
    private int now_length;
    /**
     * Never reset, so the over-limit toast appears at most once per activity instance.
     */
    private boolean isToastTextChangedShow;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.balance_refund_activity);
    }

    @Override
    public void setupView() {
        super.setupView();

        et_balance_refund_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                now_length = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than 100 characters is cut back to the first 100. For example,
                // pasting up to 120 deletes characters 100 to 120. The delete fires the watcher
                // again with length 100, which then does nothing.
                if (now_length > MAX_LENGTH) {
                    if (!isToastTextChangedShow) {
                        ToastUtils.toast("最多可输入100个字！");
                        isToastTextChangedShow = true;
                    }
                    s.delete(MAX_LENGTH, now_length);
                }
            }
        });

        al_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the index in the reasons list, because initRadioButton gives each
                // button its list index as its id.
                refundReason = applyRefundModel.getRefundReason().get(checkedId).getContent();
            }
        });
        getData();
    }

    /**
     * Each button's view id is its position in the reasons list (0 to n-1). The reason listener
     * relies on this to map a checked id back to a reason.
     */
    private RadioButton initRadioButton(String reason, int id) {
        RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.refund_reason_item, null, false);
        rb.setText(reason);
        rb.setId(id);
        return rb;
    }

    private void addRadioButton() {
        for (int i = 0; i < applyRefundModel.getRefundReason().size(); i++) {
            al_reason.addView(initRadioButton(applyRefundModel.getRefundReason().get(i).getContent(), i));
        }
    }

    /**
     * The available balance and the prompt both show the corpus amount. The total shows the gross
     * amount, and the gift line shows the gift amount.
     */
    private void setView() {
        tv_balance_available.setText("您的可退余额：¥" + DSUtils.formatPrice(applyRefundModel.getMyWallet().getCorpusAmount()));
        tv_balance_total.setText("账户总余额：¥" + DSUtils.formatPrice(applyRefundModel.getMyWallet().getGrossAmount()));
        tv_balance_give.setText("含赠送金额：¥" + DSUtils.formatPrice(applyRefundModel.getMyWallet().getGiftAmount()));
        tv_refund_prompt.setText("提交后" + DSUtils.formatPrice(applyRefundModel.getMyWallet().getCorpusAmount()) + "元将退回支付渠道");
        addRadioButton();
    }

    private void getData() {
        SalonLoading.getInstance().getApplyRefundData(this, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isFromCache) {
                // Only a 200 response builds the view. Otherwise the body is parsed just to toast
                // its message, and no reason buttons are added, so no reason can be chosen.
                if (statusCode == 200) {
                    applyRefundModel = ModelParser.parseModel(result, ApplyRefundModel.class);
                    setView();
                } else {
                    applyRefundModel = ModelParser.parseModel(result, ApplyRefundModel.class);
                    if (!CheckUtil.isEmpty(applyRefundModel) && !CheckUtil.isEmpty(applyRefundModel.getMsg())) {
                        ToastUtils.toast(applyRefundModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Sends the wallet id, gross amount and wallet version from the model loaded in getData.
     */
    private void refundCommit() {
        String walletId = applyRefundModel.getMyWallet().getWalletId();
        double grossAmount = applyRefundModel.getMyWallet().getGrossAmount();
        String walletVersion = applyRefundModel.getMyWallet().getWalletVersion();
        // The selected reason text is followed directly by the free text, e.g. "A" and "B" give
        // "AB".
        String reason = refundReason + et_balance_refund_reason.getText().toString();

        SalonLoading.getInstance().refundCommit(this, true, walletId, grossAmount, walletVersion, reason
                , new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception exception, int statusCode, String result, boolean isFromCache) {
                        ApplyRefundModel refundCommitModel = ModelParser.parseModel(result, ApplyRefundModel.class);
                        // On 200 the activity goes back to MyBalanceActivity with a stack message
                        // and also posts a broadcast for other subscribers. The server message is
                        // toasted on both paths.
                        if (statusCode == 200) {
                            StackBackMessage message = StackBackMessage.obtain();
                            message.what = MESSAGE_WHAT_BALANCE_REFUND;
                            backTo(MyBalanceActivity.class, message);
                            BroadcastMessage refundBroadcastMessage = BroadcastMessage.obtain();
                            refundBroadcastMessage.what = MESSAGE_WHAT_BALANCE_REFUND;
                            EventBus.getDefault().post(refundBroadcastMessage);
                        }
                        ToastUtils.toast(refundCommitModel.getMsg());
                    }
                });
    }

    @Override
    @OnClick({R.id.tv_refund_commit})
    public void onClick(View v) {
        // Only the selected reason is required; the free-text field may stay empty.
        if (CheckUtil.isEmpty(refundReason)) {
            ToastUtils.toast("请选择退款原因。");
            return;
        }
        refundCommit();
    }
}
