/*
 * Shows the user's avatar, nickname and masked mobile number above three tiles (coupon, order,
 * document) with count badges, plus a QR scan button. initData fills the header from the account
 * service alone. setDate fills the header and the badges from a CustomerDetailModel. setViewGone
 * resets everything to the logged-out look. A red point marks an incomplete profile and can also
 * be set directly through refushRedPoint. While logged out, taps on the header or tiles open the
 * fast-login fragment; otherwise each opens its own fragment in the hosting NGCActivity.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.base.ui.QRScanActivity;
import com.evraria.salon.booking.fragment.BookingTicketsFragment;
import com.evraria.salon.coupon.MyCouponAndDealCouponTabFragment;
import com.evraria.salon.mine.fragment.CustomerInfoFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.CustomerDetailModel;
import com.evraria.salon.order.fragment.OrderAndDealOrderTabFragment;
import com.evraria.salon.util.CustomerInfoUtil;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.ui.NGCActivity;

public class CenterCustomerInfoView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout myCoupon, myOrder, myDocument;
    private LinearLayout customerLoginLayout;
    private TextView couponCount, orderCount, documentCount;
    private ImageView customerIcon;
    /**
     * RedPoint is driven only through its visibility: GONE for a complete profile, VISIBLE
     * otherwise.
     */
    private TextView customerNickName, customerMobile, RedPoint;

    public CenterCustomerInfoView(Context context) {
        this(context, null);
    }

    public CenterCustomerInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterCustomerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must precede initView so the lookups find the inflated children.
        inflateLayout(context);
        initView();
    }


    public void inflateLayout(Context context) {
        inflate(context, R.layout.center_customer_info_view, this);
    }


    public void initView() {

        customerLoginLayout = (LinearLayout) findViewById(R.id.customer_login_layout);
        customerIcon = (ImageView) findViewById(R.id.customer_icon);
        customerNickName = (TextView) findViewById(R.id.customer_nick_name);
        customerMobile = (TextView) findViewById(R.id.customer_mobile);

        myCoupon = (RelativeLayout) findViewById(R.id.my_coupon);
        couponCount = (TextView) findViewById(R.id.coupon_count);
        myOrder = (RelativeLayout) findViewById(R.id.my_order);
        orderCount = (TextView) findViewById(R.id.order_count);
        myDocument = (RelativeLayout) findViewById(R.id.my_document);
        documentCount = (TextView) findViewById(R.id.document_count);
        RedPoint = (TextView) findViewById(R.id.red_point);

        customerLoginLayout.setOnClickListener(this);
        myCoupon.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        myDocument.setOnClickListener(this);
        // The QR button is not kept in a field; onClick recognises it by its id.
        findViewById(R.id.qr).setOnClickListener(this);

    }


    /**
     * Reads only the account service, so the header can show before any CustomerDetailModel
     * arrives; the three count badges are left untouched.
     */
    public void initData() {
        DSImageLoader.displayImage(customerIcon, DSImageLoader.getImageUrlById(Salon.instance().accountService().icon()), R.drawable.icon_default_head_img);
        String nickName = Salon.instance().accountService().bbsNickName();
        // A null or empty nickname is replaced by a fixed placeholder text.
        customerNickName.setText(TextUtils.isEmpty(nickName) ? "您暂未设置昵称" : nickName);
        customerMobile.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(Salon.instance().accountService().mobile())) {
            // The pattern keeps the first three and last four digits of an eleven-digit run and
            // masks the middle four, so 12345678901 becomes 123****8901. A number with no such run
            // is shown unchanged, and an empty one leaves the old text in place.
            customerMobile.setText(Salon.instance().accountService().mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        RedPoint.setVisibility(CustomerInfoUtil.isCompleteInfo(Salon.instance().accountService()) ? GONE : VISIBLE);
    }

    /**
     * A null model becomes a default CustomerDetailModel, so every field below is still applied.
     */
    public void setDate(CustomerDetailModel model) {
        if (model == null) {
            model = new CustomerDetailModel();
        }
        setCustomerIcon(model.iconUrl);
        customerNickName.setText(!TextUtils.isEmpty(model.nickName) ? model.nickName : "您暂未设置昵称");
        customerMobile.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(model.mobile)) {
            customerMobile.setText(model.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        RedPoint.setVisibility(model.isCompleteInfo() ? GONE : VISIBLE);
        // Each badge shows only for a count of one or more, e.g. 3 unused coupons shows 3; zero or
        // a negative count hides it.
        if (model.unusedCouponNum >= 1) {
            couponCount.setVisibility(VISIBLE);
            couponCount.setText(model.unusedCouponNum + "");
        } else {
            couponCount.setVisibility(GONE);
        }
        if (model.notPayOrderNum >= 1) {
            orderCount.setVisibility(VISIBLE);
            orderCount.setText(model.notPayOrderNum + "");
        } else {
            orderCount.setVisibility(GONE);
        }

        if (model.effectiveCardNum >= 1) {
            documentCount.setVisibility(VISIBLE);
            documentCount.setText(model.effectiveCardNum + "");
        } else {
            documentCount.setVisibility(GONE);
        }

    }

    public void setCustomerIcon(String url) {
        DSImageLoader.displayImage(customerIcon, DSImageLoader.getImageUrlById(url), R.drawable.icon_default_head_img);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE and applies it unchanged.
     */
    public void refushRedPoint(int refushRedPoint) {
        RedPoint.setVisibility(refushRedPoint);
    }

    /**
     * Logged-out look: default avatar, a fixed prompt in place of the nickname, and mobile, badges
     * and red point hidden.
     */
    public void setViewGone() {
        customerIcon.setImageResource(R.drawable.icon_default_head_img);
        customerNickName.setText("点击登录");
        customerMobile.setVisibility(GONE);
        couponCount.setVisibility(GONE);
        orderCount.setVisibility(GONE);
        documentCount.setVisibility(GONE);
        RedPoint.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The scanner opens regardless of login; the qr id is in neither the login check nor the
        // switch, so nothing else follows.
        if (v.getId() == R.id.qr) {
            getContext().startActivity(new Intent(getContext(), QRScanActivity.class));
        }
        if (!Salon.instance().accountService().isLogined() && (v.getId() == R.id.customer_login_layout || v.getId() == R.id.my_coupon || v.getId() == R.id.my_order || v.getId() == R.id.my_document)) {
            ((NGCActivity) getContext()).startFragment(FastLoginFragment.class, null);
            return;
        }
        switch (v.getId()) {
            case R.id.customer_login_layout:
                ((NGCActivity) getContext()).startFragment(CustomerInfoFragment.class, null);
                break;
            case R.id.my_coupon:
                GAStatistics.event(getContext(), "MyPageCouponClick");
                ((NGCActivity) getContext()).startFragment(MyCouponAndDealCouponTabFragment.class, null);
                break;
            case R.id.my_order:
                GAStatistics.event(getContext(), "MyPageOrderListClick");
                ((NGCActivity) getContext()).startFragment(OrderAndDealOrderTabFragment.class, null);
                break;
            case R.id.my_document:
                GAStatistics.event(getContext(), "MyPageCertificateClick");
                ((NGCActivity) getContext()).startFragment(BookingTicketsFragment.class, null);
                break;
        }
    }
}
