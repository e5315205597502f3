/*
 * Fills a hairdresser detail screen from one HairdresserDetailModel and turns taps on it into
 * navigation, analytics events and listener calls. After inflation, onFinishInflate runs
 * InjectUtils.inject so the annotated view fields are filled. setData must come after that: it
 * stores the model, then fills the header, booking lines, tags, services, promos, coupons, deal
 * groups, consultations, shop block and evaluation tags in that order. The promo, coupon and deal
 * steps share the hasPromo flag, which setData reads afterwards to show or hide one divider. Row
 * listeners and onClick read the stored model when tapped, and several cast the view's Context to
 * NGCActivity or Activity, so the view must sit in such an activity.
 */
package com.evraria.salon.hairdresser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.base.ui.BaseWebActivity;
import com.evraria.salon.consulation.fragment.ConsultListFragment;
import com.evraria.salon.consulation.fragment.ConsultQuestionFragment;
import com.evraria.salon.coupon.HairCouponListFragment;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.EvaluationTagModel;
import com.evraria.salon.model.HairdresserDetailModel;
import com.evraria.salon.model.HairdresserTagModel;
import com.evraria.salon.model.PromoModel;
import com.evraria.salon.order.activity.CustomerToShopLineMapActivity;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.TextViewUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.ColorBorderTextView;
import com.evraria.salonlibrary.widget.EasyDialog;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A LinearLayout whose children come from an inflated layout. The fields below are looked up by
 * id, and the class is its own click listener for the ids named on onClick.
 */
public class HairdresserDetailInfoView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.head_icon)
    ImageView headIconImageView;

    @InjectView(R.id.hairdresser_name)
    TextView hairNameTextView;

    @InjectView(R.id.hairdresser_type_name)
    TextView hairdresserTypeName;

    @InjectView(R.id.work_year)
    TextView workYearTextView;

    @InjectView(R.id.total_order_num)
    TextView totalOrderTextView;

    @InjectView(R.id.month_order_num)
    TextView monthOrderTextView;

    @InjectView(R.id.today_booking)
    TextView todayTextView;

    @InjectView(R.id.tomorrow_booking)
    TextView tomorrowTextView;

    @InjectView(R.id.hairdresser_intro)
    TextView introTextView;

    @InjectView(R.id.look_info)
    Button lookInfoButton;

    @InjectView(R.id.hair_tag_layer)
    LinearLayout hairTagLinearLayout;

    @InjectView(R.id.service_divider)
    View serviceDividerLayout;

    @InjectView(R.id.service_layer)
    LinearLayout serviceLinearLayout;

    @InjectView(R.id.promo_tip)
    TextView promoTipTextView;

    @InjectView(R.id.promo_layer)
    LinearLayout promoLinearLayout;

    @InjectView(R.id.coupon_tip)
    TextView couponTipTextView;

    @InjectView(R.id.coupon_info)
    TextView couponTextView;

    @InjectView(R.id.coupon_layer)
    LinearLayout couponLinearLayout;

    @InjectView(R.id.promo_divider)
    View promoDividerLayout;

    @InjectView(R.id.tag_flow)
    TagFlowLayout tagFlowLayout;

    @InjectView(R.id.deal_tip)
    TextView dealTipTextView;

    @InjectView(R.id.deal_layer)
    LinearLayout dealGroupLinearLayout;

    @InjectView(R.id.consult_layer)
    LinearLayout consultLinearLayout;

    @InjectView(R.id.all_consult)
    TextView allConsultTextView;

    @InjectView(R.id.shop_name)
    TextView shopNameTextView;

    @InjectView(R.id.shop_area)
    TextView shopAreaTextView;

    @InjectView(R.id.shop_address)
    TextView shopAddressTextView;

    @InjectView(R.id.cert_divider)
    View certDividerView;

    @InjectView(R.id.cert_url)
    View certUrlView;

    /**
     * setData sets this back to false before the promo step. setPromos, setCoupons or
     * setDealGroupMenus set it to true when they show their section, so it is true when at least
     * one of those three sections is visible.
     */
    boolean hasPromo;

    /**
     * Replaced on every setData call and never left null there. The listeners read this field when
     * tapped rather than keeping their own reference, so they always see the latest model.
     */
    HairdresserDetailModel detailModel;
    /**
     * Optional, and every call site checks it for null. With no listener, the promo, deal and
     * "all" taps do nothing beyond any analytics event they send.
     */
    OnItemClickListener onItemClickListener;

    public HairdresserDetailInfoView(Context context) {
        super(context);
    }

    public HairdresserDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate so the child views exist when the annotated fields are
        // looked up. setData reads those fields, so it depends on this having run.
        InjectUtils.inject(this);
    }

    /**
     * May be set before or after setData, since the row and button handlers read this field only
     * when tapped.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public void setData(HairdresserDetailModel detailModel) {
        // A null model is swapped for a fresh default one, so every later step can read model
        // fields without a null check on the model itself.
        this.detailModel = detailModel == null ? new HairdresserDetailModel() : detailModel;

        // The preview listener is only attached when there is an icon URL. With an empty URL the
        // placeholder image is set and the listener is removed.
        if (!TextUtils.isEmpty(this.detailModel.icon)) {

            DSImageLoader.displayImage(headIconImageView, this.detailModel.icon, R.drawable.ic_hair_detail_head_icon);

            headIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GAStatistics.event(getContext(), "HdDetailProfilePicClick");
                    Bundle args = new Bundle();
                    ArrayList<String> list = new ArrayList<>();
                    HairdresserDetailModel model = HairdresserDetailInfoView.this.detailModel;
                    // The preview gets a one-item list holding bigIcon, or icon when bigIcon is
                    // empty, and opens at index 0.
                    list.add(TextUtils.isEmpty(model.bigIcon) ? model.icon : model.bigIcon);
                    args.putStringArrayList("image_urls", list);
                    args.putInt("selected_index", 0);

                    ((NGCActivity) getContext()).startFragment(ShowPhotoImageFragment.class, args);
                }
            });

        } else {
            headIconImageView.setImageResource(R.drawable.ic_hair_list_empty);
            headIconImageView.setOnClickListener(null);
        }

        hairNameTextView.setText(this.detailModel.name);
        // The title view is hidden when the title is empty and shown otherwise. Its text is set in
        // both cases.
        hairdresserTypeName.setVisibility(TextUtils.isEmpty(this.detailModel.title) ? View.GONE : View.VISIBLE);
        hairdresserTypeName.setText(this.detailModel.title);
        // Concatenating with "" passes a String. TextView.setText(int) would treat a bare int as a
        // string resource id.
        workYearTextView.setText("" + this.detailModel.workYears);
        totalOrderTextView.setText("" + this.detailModel.orderNum);
        monthOrderTextView.setText("" + this.detailModel.monthOrderCount);

        // The booking text is only set when the list has entries. Otherwise the view's text is
        // cleared.
        if (!Collection2Utils.isEmpty(this.detailModel.todayOrder())) {
            // Example: if todayOrder() has two entries, the text is "今日  " followed by the
            // entries, joined with the two-space separator given to Collection2Utils.toStr.
            todayTextView.setText("今日  " + Collection2Utils.toStr(this.detailModel.todayOrder(), "  "));
        } else {
            todayTextView.setText("");
        }

        if (!Collection2Utils.isEmpty(this.detailModel.tomorrowOrder())) {
            tomorrowTextView.setText("明日  " + Collection2Utils.toStr(this.detailModel.tomorrowOrder(), "  "));
        } else {
            tomorrowTextView.setText("");
        }

        introTextView.setText(this.detailModel.intro);  //如果  有他的故事 就显示 查看TA的故事  没有 显示查看简介
        if(this.detailModel.isWrapping()){ // 显示查看TA的故事
            lookInfoButton.setText("查看Ta的故事");
        } else {
            lookInfoButton.setText("查看简介");
        }

        // Each section step below either hides its section or clears its old rows before adding
        // new ones, so calling setData again does not stack visible rows.
        setTags();

        setServices();

        hasPromo = false;
        setPromos();

        setCoupons();

        setDealGroupMenus();

        // Must run after setPromos, setCoupons and setDealGroupMenus, since only those set
        // hasPromo. It is set back to false just before setPromos.
        promoDividerLayout.setVisibility(hasPromo ? View.VISIBLE : View.GONE);

        setConsult();

        // The shop block reads getShop() directly, and the certificate row is shown only when
        // certUrl is non-empty. onClick opens that same URL for the cert_url id.
        shopNameTextView.setText(this.detailModel.getShop().brandName);
        shopAreaTextView.setText(this.detailModel.getShop().business);
        shopAddressTextView.setText(this.detailModel.getShop().shopAddress);
        if (TextUtils.isEmpty(this.detailModel.getShop().certUrl)) {
            certDividerView.setVisibility(View.GONE);
            certUrlView.setVisibility(View.GONE);
        } else {
            certDividerView.setVisibility(View.VISIBLE);
            certUrlView.setVisibility(View.VISIBLE);
        }
        // A new EvaTagAdapter built from evaluationTags() is set on every call, replacing the
        // previous one.
        tagFlowLayout.setAdapter(new EvaTagAdapter(this.detailModel.evaluationTags()));
    }

    /**
     * Clears the tag row and hides it when getTagInfos() is empty. Otherwise it adds one inflated
     * view per tag, left to right, and shows the row.
     */
    private void setTags() {
        hairTagLinearLayout.removeAllViews();
        if (Collection2Utils.isEmpty(detailModel.getTagInfos())) {
            hairTagLinearLayout.setVisibility(View.GONE);
            return;
        }

        for (HairdresserTagModel tag : detailModel.getTagInfos()) {
            // Inflating with the parent but attachToRoot false resolves the layout against the row
            // without adding the view. The view is added below with its own params.
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.hair_detail_tag_view, hairTagLinearLayout, false);
            ImageView iconView = (ImageView) tagView.findViewById(R.id.icon);
            TextView textView = (TextView) tagView.findViewById(R.id.text);

            DSImageLoader.displayImage(iconView, tag.iconUrl, R.drawable.show_small_image_for_default);
            textView.setText(tag.tagContent);
            // The model is kept on the view so the shared listener can read the tapped tag back
            // from v.getTag().
            tagView.setTag(tag);

            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HairdresserTagModel tag = (HairdresserTagModel) v.getTag();
                    // Shows descContent in a popup anchored to the tapped view, then sends the
                    // same text as the analytics event name.
                    EasyDialog.showDownArrow(getContext(), v, tag.descContent, 3);
                    GAStatistics.event(getContext(), tag.descContent);
                }
            });
            tagView.setMinimumWidth(DisplayUtils.dip2px(getContext(), 50));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every tag after the first gets a 30dp left gap and the first sits flush. For
            // example, three tags get gaps of 0, 30 and 30 dp.
            if (hairTagLinearLayout.getChildCount() > 0) {
                layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 30);
            }
            hairTagLinearLayout.addView(tagView, layoutParams);
        }
        hairTagLinearLayout.setVisibility(View.VISIBLE);
    }

    private void setServices() {
        int itemHeight = DisplayUtils.dip2px(getContext(), 20);

        // With no service menus, the divider and list are hidden and any old rows are left in
        // place unseen.
        if (Collection2Utils.isEmpty(detailModel.getServiceMenus())) {
            serviceDividerLayout.setVisibility(View.GONE);
            serviceLinearLayout.setVisibility(View.GONE);
            return;
        }

        serviceDividerLayout.setVisibility(View.VISIBLE);
        // Removes every child except the last, which comes from the inflated layout and stays at
        // the end. For example, 3 old rows plus that child give removeViews(0, 3), leaving 1
        // child.
        int childCount = serviceLinearLayout.getChildCount();
        if (childCount > 1) {
            serviceLinearLayout.removeViews(0, childCount - 1);
        }

        BasicItem serviceView;
        for (HairdresserDetailModel.ServiceMenuModel menu : detailModel.getServiceMenus()) {
            serviceView = (BasicItem) LayoutInflater.from(getContext())
                    .inflate(R.layout.hair_detail_service_item_view, serviceLinearLayout, false);

            // The 20dp itemHeight is used for both icon dimensions.
            serviceView.setIconSize(itemHeight, itemHeight);
            DSImageLoader.displayImage(serviceView.getIcon(), menu.itemImg, R.drawable.show_small_image_for_default);
            serviceView.setTitle(menu.name);
            serviceView.setSubTitle(menu.priceRange);

            // A tag label is added only when the menu has tag text. Its color falls back to
            // "#ff4c4a" when tagColor is empty.
            if (!TextUtils.isEmpty(menu.tag)) {
                ColorBorderTextView borderTextView = getServiceTagView(TextUtils.isEmpty(menu.tagColor) ? "#ff4c4a" : menu.tagColor);
                borderTextView.setText(menu.tag);
                serviceView.addAttrView(borderTextView);
            }

            // Inserting at childCount - 1 places each row just before the kept last child, so rows
            // keep list order. With only that child present, the first row goes to index 0, the
            // second to index 1, and the kept child ends at index 2.
            childCount = serviceLinearLayout.getChildCount();
            serviceLinearLayout.addView(serviceView, childCount - 1);
        }

        serviceLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a bordered label whose border and text use the same color string, at 12sp, with 2dp
     * padding on the left and right and none on the top and bottom.
     */
    private ColorBorderTextView getServiceTagView(String color) {
        ColorBorderTextView tag = new ColorBorderTextView(getContext());
        tag.setBorderColor(color);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tag.setTextColor(color);
        tag.setPadding(DisplayUtils.dip2px(getContext(), 2), 0, DisplayUtils.dip2px(getContext(), 2), 0);
        return tag;
    }

    /**
     * Hides the tip and list when promoList() is empty. Otherwise it rebuilds the list, shows both
     * and sets hasPromo.
     */
    private void setPromos() {
        if (Collection2Utils.isEmpty(detailModel.promoList())) {
            promoTipTextView.setVisibility(View.GONE);
            promoLinearLayout.setVisibility(View.GONE);
            return;
        }

        int topMargin = DisplayUtils.dip2px(getContext(), 6);
        // One options object is built per call and shared by all promo icons. It carries the three
        // drawable ids given here.
        DisplayImageOptions displayImageOptions = DSImageLoader.createOptions(R.drawable.show_small_image_for_default, R.drawable.ic_hair_detail_promo_tip,
                R.drawable.ic_hair_detail_promo_tip);

        // Every child is removed here, unlike the service and deal lists, which keep their last
        // child. So this list holds only promo rows.
        promoLinearLayout.removeAllViews();
        for (PromoModel promo : detailModel.promoList()) {
            View promoView = LayoutInflater.from(getContext())
                    .inflate(R.layout.hairdresser_detail_promo_item_view, promoLinearLayout, false);

            ImageView iconView = (ImageView) promoView.findViewById(R.id.icon);
            DSImageLoader.displayImage(iconView, promo.itemImg, displayImageOptions);

            ViewUtils.setTextView(promoView, R.id.name, promo.name);
            ViewUtils.setTextView(promoView, R.id.price, DSUtils.formatRMBPrice(promo.price));
            // The original price is formatted once, and the span covers its whole length, from 0
            // to originTxt.length().
            final String originTxt = DSUtils.formatRMBPrice(promo.originPrice);
            ViewUtils.setTextView(promoView, R.id.origin_price, TextViewUtils.getDeleteLineSpan(getContext(), originTxt, 0, originTxt.length()));

            // Because the row was inflated with the list as parent, its params are the list's own
            // MarginLayoutParams. The top margin can therefore be set on them before addView.
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) promoView.getLayoutParams();
            // Only rows after the first get the 6dp top gap, since the list was emptied above.
            if (promoLinearLayout.getChildCount() > 0) {
                marginLayoutParams.topMargin = topMargin;
            }
            promoView.setTag(promo);
            promoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GAStatistics.event(getContext(), "HdDetailServiceOffClick");
                    // The promo is read back from the row's tag. The callback also receives the
                    // whole detail model.
                    PromoModel promo = (PromoModel) v.getTag();
                    if (onItemClickListener != null) {
                        onItemClickListener.onPromoItemClick(HairdresserDetailInfoView.this, promo, detailModel);
                    }
                }
            });

            promoLinearLayout.addView(promoView, marginLayoutParams);
        }

        promoTipTextView.setVisibility(View.VISIBLE);
        promoLinearLayout.setVisibility(View.VISIBLE);
        hasPromo = true;
    }

    /**
     * Shows one line of text rather than one row per coupon. Titles are joined with "；", so "A"
     * and "B" become "A；B", and a single coupon has no separator.
     */
    private void setCoupons() {
        if (Collection2Utils.isEmpty(detailModel.topCoupons())) {
            couponTipTextView.setVisibility(View.GONE);
            couponLinearLayout.setVisibility(View.GONE);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (HairdresserDetailModel.CouponTagModel coupon : detailModel.topCoupons()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("；");
            }
            stringBuilder.append(coupon.title);
        }

        couponTextView.setText(stringBuilder);

        couponTipTextView.setVisibility(View.VISIBLE);
        couponLinearLayout.setVisibility(View.VISIBLE);
        hasPromo = true;
    }

    /**
     * Follows the service pattern of keeping the last child and inserting before it, but builds
     * price rows from the promo item layout.
     */
    private void setDealGroupMenus() {
        if (Collection2Utils.isEmpty(detailModel.dealGroupMenuList())) {
            dealTipTextView.setVisibility(View.GONE);
            dealGroupLinearLayout.setVisibility(View.GONE);
            return;
        }

        int topMargin = DisplayUtils.dip2px(getContext(), 6);
        // Deal icons get their own options object built with ic_hair_detail_deal, instead of the
        // promo tip drawable.
        DisplayImageOptions displayImageOptions = DSImageLoader.createOptions(R.drawable.show_small_image_for_default, R.drawable.ic_hair_detail_deal,
                R.drawable.ic_hair_detail_deal);

        int childCount = dealGroupLinearLayout.getChildCount();
        if (childCount > 1) {
            dealGroupLinearLayout.removeViews(0, childCount - 1);
        }

        for (HairdresserDetailModel.DealGroupMenuModel dealGroupMenuModel : detailModel.dealGroupMenuList()) {
            View dealView = LayoutInflater.from(getContext())
                    .inflate(R.layout.hairdresser_detail_promo_item_view, dealGroupLinearLayout, false);

            ImageView iconView = (ImageView) dealView.findViewById(R.id.icon);
            DSImageLoader.displayImage(iconView, dealGroupMenuModel.iconUrl, displayImageOptions);

            ViewUtils.setTextView(dealView, R.id.name, dealGroupMenuModel.title);
            ViewUtils.setTextView(dealView, R.id.price, DSUtils.formatRMBPrice(dealGroupMenuModel.price));
            final String originTxt = DSUtils.formatRMBPrice(dealGroupMenuModel.originPrice);
            ViewUtils.setTextView(dealView, R.id.origin_price, TextViewUtils.getDeleteLineSpan(getContext(), originTxt, 0, originTxt.length()));

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dealView.getLayoutParams();
            // Because one child is always kept, childCount > 1 means a deal row has already been
            // added. The first row sees 1 and gets no margin; later rows see 2 or more and get
            // 6dp.
            if (dealGroupLinearLayout.getChildCount() > 1) {
                marginLayoutParams.topMargin = topMargin;
            }

            dealView.setTag(dealGroupMenuModel);
            dealView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HairdresserDetailModel.DealGroupMenuModel model = (HairdresserDetailModel.DealGroupMenuModel) v.getTag();
                    if (onItemClickListener != null) {
                        onItemClickListener.onDealGroupItemClick(HairdresserDetailInfoView.this, model, detailModel);
                    }
                }
            });

            childCount = dealGroupLinearLayout.getChildCount();
            // Each row is inserted before the kept last child with its margin params, so rows stay
            // in list order above that child.
            dealGroupLinearLayout.addView(dealView, childCount - 1, marginLayoutParams);
        }

        dealTipTextView.setVisibility(View.VISIBLE);
        dealGroupLinearLayout.setVisibility(View.VISIBLE);
        hasPromo = true;
    }

    /**
     * Old rows are cleared before the empty check, so an empty list leaves only the kept last
     * child.
     */
    private void setConsult() {
        int childCount = consultLinearLayout.getChildCount();
        if (childCount > 1) {
            consultLinearLayout.removeViews(0, childCount - 1);
        }

        // With no consultations the label becomes "我要提问" and the method returns before any rows
        // are added.
        if (Collection2Utils.isEmpty(detailModel.consultationList())) {
            allConsultTextView.setText("我要提问");
            return;
        } else {
            // The count in the label comes from consultationTotal, not from the size of
            // consultationList().
            allConsultTextView.setText("全部咨询(" + detailModel.consultationTotal + ")");
        }

        int topMargin = DisplayUtils.dip2px(getContext(), 10);

        ViewGroup.MarginLayoutParams layoutParams;
        for (String name : detailModel.consultationList()) {
            View consultView = LayoutInflater.from(getContext())
                    .inflate(R.layout.hairdresser_detail_consult_item_view, consultLinearLayout, false);

            ViewUtils.setTextView(consultView, R.id.text, name);
            layoutParams = (ViewGroup.MarginLayoutParams) consultView.getLayoutParams();
            // Unlike the promo and deal rows, every consultation row gets the 10dp top gap,
            // including the first.
            layoutParams.topMargin = topMargin;
            childCount = consultLinearLayout.getChildCount();
            consultLinearLayout.addView(consultView, childCount - 1, layoutParams);
        }
    }

    /**
     * The two "all" callbacks fire from onClick. The two item callbacks fire from rows built in
     * setPromos and setDealGroupMenus. Each passes the model stored at the time of the tap.
     */
    public interface OnItemClickListener {
        void onAllServiceClick(HairdresserDetailInfoView detailView, HairdresserDetailModel detailModel);

        void onAllDealGroupClick(HairdresserDetailInfoView detailView, HairdresserDetailModel detailModel);

        void onPromoItemClick(HairdresserDetailInfoView detailView, PromoModel promo, HairdresserDetailModel detailModel);

        void onDealGroupItemClick(HairdresserDetailInfoView detailView, HairdresserDetailModel.DealGroupMenuModel dealGroupMenu, HairdresserDetailModel detailModel);
    }

    /**
     * This method branches on the ids listed here. Each branch sends its analytics event, if it
     * has one, and then navigates or calls the listener.
     */
    @OnClick({R.id.look_info, R.id.all_service, R.id.btn_call, R.id.btn_look_map, R.id.all_deal_group, R.id.all_consult, R.id.coupon_layer, R.id.cert_url})
    @Override
    public void onClick(View v) {
        // Opens wrapUrl in the web activity. The title is chosen by isWrapping(), the same way
        // setData chooses the button label, and the share object is passed along.
        if (v.getId() == R.id.look_info) {
            //查看美发师详情
            dot("美发师详情", "故事-简介", "HdDetailViewStoryClick");
            Intent intent = new Intent(getContext(), BaseWebActivity.class);
            intent.putExtra("url", detailModel.wrapUrl);

            if(detailModel.isWrapping()){
                intent.putExtra("title", "查看Ta的故事");
            } else {
                intent.putExtra("title", "查看简介");
            }
            intent.putExtra("shareobj", detailModel.getShareObj());
            getContext().startActivity(intent);

        } else if (v.getId() == R.id.all_service) {
            dot("美发师详情", "全部项目", "HdDetailViewAllServiceItemClick");
            if (onItemClickListener != null) {
                onItemClickListener.onAllServiceClick(HairdresserDetailInfoView.this, detailModel);
            }
        } else if(v.getId() == R.id.coupon_layer) {
            dot("美发师详情", "领券", "HdDetailViewStoryClick");
            // Claiming coupons needs a logged-in account. Without one, the login fragment opens
            // and this method returns without opening the coupon list.
            if (!Salon.instance().accountService().isLogined()) {
                ((NGCActivity)getContext()).startFragment(FastLoginFragment.class, null);
                return;
            }
            Bundle bundle = new Bundle();
            // The coupon list receives the hairdresser id and name as strings.
            bundle.putString("hairdressid", detailModel.id);
            bundle.putString("hairdressername", detailModel.name);
            ((NGCActivity) getContext()).startFragment(HairCouponListFragment.class,bundle);
        } else if (v.getId() == R.id.btn_look_map) {
            dot("美发师详情", "地图", "HdDetailViewMapClick");
            Intent intent = new Intent(getContext(), CustomerToShopLineMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shopmodel", detailModel.getShop());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.btn_call) {
            dot("美发师详情", "地图", "HdDetailContactClick");
            // Shows a menu whose only item is the shop's phone number. Choosing index 0, that
            // item, starts the call.
            AlertMenuDialog.showMenu((Activity) getContext(), new String[]{detailModel.getShop().servicePhoneNbr}, new AlertMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItem(AlertMenuDialog menuDialog, int id) {
                    if (id == 0) {
                        DSUtils.doCall(getContext(), detailModel.getShop().servicePhoneNbr);
                    }
                }
            });
        } else if (v.getId() == R.id.all_deal_group) {
            if (onItemClickListener != null) {
                onItemClickListener.onAllDealGroupClick(HairdresserDetailInfoView.this, detailModel);
            }
        } else if (v.getId() == R.id.all_consult) {
            Bundle bundle = new Bundle();
            // Both consultation screens receive the whole detail model as a Serializable.
            bundle.putSerializable("hairdressermodel", detailModel);

            // The empty case matches the "我要提问" label set in setConsult and needs login before the
            // question screen opens. Otherwise the consultation list opens without a login check.
            if (Collection2Utils.isEmpty(detailModel.consultationList())) {
                if (!Salon.instance().accountService().isLogined()) {
                    ((NGCActivity) getContext()).startFragment(FastLoginFragment.class, null);
                    return;
                }

                GAStatistics.event(getContext(), "HdDetailConsultationClick", "我要提问");
                ((NGCActivity) getContext()).startFragment(ConsultQuestionFragment.class, bundle);

            } else {
                GAStatistics.event(getContext(), "HdDetailConsultationClick", "查看咨询");
                ((NGCActivity) getContext()).startFragment(ConsultListFragment.class, bundle);
            }

        } else if (v.getId() == R.id.cert_url) {
            //打开企业营业执照
            Intent intent = new Intent(getContext(), BaseWebActivity.class);
            // Opens certUrl with no title extra. The cert row is visible only when setData found
            // certUrl non-empty.
            intent.putExtra("url", detailModel.getShop().certUrl);
            getContext().startActivity(intent);
        }
    }

    //自定义打点
    public void dot(String key, String value, String eventName) {
        // Sends one event with a single-entry map, from key to value. For example, {"美发师详情": "地图"}
        // under the given event name.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        GAStatistics.event(getContext(), eventName, map);
    }

    /**
     * An inner class, so it builds each tag with the enclosing view's context and resources.
     */
    public class EvaTagAdapter extends TagAdapter<EvaluationTagModel> {
        public EvaTagAdapter(List<EvaluationTagModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, EvaluationTagModel tag) {
            // Each evaluation tag becomes a bordered label reading "#" plus its name, so a name
            // "X" shows "#X". It uses white 12sp text and a 5dp right margin, and no border color
            // is set here.
            TextView textView = new ColorBorderTextView(getContext());
            textView.setText("#" + tag.name);
            textView.setTextColor(getResources().getColor(R.color.text_color_white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 5);
            textView.setLayoutParams(layoutParams);
            return textView;
        }
    }
}
