/*
 * Shows a customer's account rows (masked phone number, Wx binding state, referral code) inside a
 * LinearLayout and forwards row taps to a CustomerAccountInfoListener. The constructors inflate
 * the layout and inject the annotated views. setData then fills the rows from a
 * CustomerDetailModel, or from values cached in AccountService when given null, and keeps that
 * model for later clicks. setData should run before the Wx or referral rows can be tapped, because
 * onClick reads the stored model for those two cases.
 */
package com.evraria.salon.mine.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.model.CustomerDetailModel;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.widget.BasicItem;

public class CustomerAccountInfoView extends LinearLayout implements View.OnClickListener {
    @InjectView(R.id.recommend_code_basicitem)
    BasicItem recommendCodeBasicItem;
    @InjectView(R.id.bound_wx_basicitem)
    BasicItem boundWxBasicItem;
    @InjectView(R.id.change_phone_number)
    BasicItem changePhoneBasicItem;
    /**
     * Receives row taps; while it is null, onClick ignores every tap.
     */
    CustomerAccountInfoListener customerAccountInfoListener;
    /**
     * Model last passed to or built by setData; onClick reads its wxBinding and isEditCode()
     * values.
     */
    CustomerDetailModel mCustomerDetailModel;

    public CustomerAccountInfoView(Context context) {
        this(context, null);
    }

    public CustomerAccountInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerAccountInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.customer_account_info_view, this);
        // Injection comes after inflate because the ids named in @InjectView and @OnClick refer to
        // children of the layout just added to this view.
        InjectUtils.inject(this);
    }

    public void setData(CustomerDetailModel customerDetailModel) {
        AccountService accountService = Salon.instance().accountService();
        // With no model supplied, a fresh one is filled from the values AccountService already
        // holds, falling back to false, an empty string and 0.
        if (null == customerDetailModel) {
            customerDetailModel = new CustomerDetailModel();
            customerDetailModel.mobile = accountService.mobile();
            customerDetailModel.wxBinding = accountService.getValue("wxBinding", false);
            customerDetailModel.referralCode = accountService.getValue("referralCode", "");
            customerDetailModel.editPromoteCode = accountService.getValue("editPromoteCode", 0);
        }
        this.mCustomerDetailModel = customerDetailModel;
        if (!TextUtils.isEmpty(mCustomerDetailModel.mobile)) { //处理手机号
            // Masks the middle four digits of an eleven-digit run, so 13812345678 becomes
            // 138****5678; a string with no such run is shown unchanged.
            this.changePhoneBasicItem.setSubTitle(mCustomerDetailModel.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        // Writes editPromoteCode back to AccountService so a later setData(null) rebuilds the
        // model with the same value.
        accountService.putValue("editPromoteCode", mCustomerDetailModel.editPromoteCode);

        setBoundWx(mCustomerDetailModel.wxBinding);
        setReferralCode(mCustomerDetailModel.referralCode, mCustomerDetailModel.isEditCode());
    }

    public void setBoundWx(boolean boundWx) {
        this.boundWxBasicItem.setSubTitle(boundWx ? "已绑定" : "未绑定");
    }

    public void setReferralCode(String referralCode, boolean isEditCode) {
        // The row is hidden only when editing is off and there is no code. For example, isEditCode
        // false with an empty code gives GONE, while a non-empty code stays visible even when
        // editing is off.
        if (!(isEditCode == true || !TextUtils.isEmpty(referralCode))) {
            recommendCodeBasicItem.setVisibility(GONE);
        } else {
            recommendCodeBasicItem.setVisibility(VISIBLE);
            // With a code, the subtitle is the code alone and the indicator is hidden; with none,
            // the subtitle is the add label and the indicator is shown.
            recommendCodeBasicItem.setSubTitle((TextUtils.isEmpty(referralCode)?"":referralCode) + (TextUtils.isEmpty(referralCode) ? "添加" : ""));
            recommendCodeBasicItem.getIndicator().setVisibility(TextUtils.isEmpty(referralCode) ? VISIBLE : GONE);
        }
    }

    public void setCustomerAccountInfoListener(CustomerAccountInfoListener customerAccountInfoListener) {
        this.customerAccountInfoListener = customerAccountInfoListener;
    }

    @OnClick({R.id.change_phone_number, R.id.pwd_basicitem, R.id.recommend_code_basicitem, R.id.bound_wx_basicitem, R.id.login_out})
    @Override
    public void onClick(View view) {
        if (null == customerAccountInfoListener) {
            return;
        }
        switch (view.getId()) {
            case R.id.change_phone_number:
                customerAccountInfoListener.changePhoneClick();
                break;
            case R.id.pwd_basicitem:
                customerAccountInfoListener.pwdClick();
                break;
            case R.id.bound_wx_basicitem:
                customerAccountInfoListener.wxBoundClick(mCustomerDetailModel.wxBinding);
                break;
            case R.id.recommend_code_basicitem:
                customerAccountInfoListener.recommendCodeClick(mCustomerDetailModel.isEditCode());
                break;
            case R.id.login_out:
                customerAccountInfoListener.loginOutClick();
                break;
        }
    }

    public interface CustomerAccountInfoListener {
        void changePhoneClick();

        void pwdClick();

        void wxBoundClick(boolean isBindWx);

        void recommendCodeClick(boolean isEditCode);

        void loginOutClick();
    }

}
