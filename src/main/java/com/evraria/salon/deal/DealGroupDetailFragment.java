/*
 * Shows one deal group: it renders a DealGroupModel and an optional HairdresserModel taken from
 * the fragment arguments, then loads fresh detail from "/api/dealgroup/detail", replaces both
 * models and draws the screen again. The two models are shared state, and every render method
 * reads them. While the deal is in status 1 or 2, a countdown runs, and when it reaches zero the
 * detail is fetched again. Buying goes through pay(). If a hairdresser is needed and none is
 * chosen, pay() first opens a selection screen for a result, and onActivityResult stores the
 * choice and calls pay() again. Once ready, pay() requests a preorder and opens PayOrderActivity
 * with the returned trade number.
 */
package com.evraria.salon.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.deal.view.DealGroupShopItemView;
import com.evraria.salon.model.DealGroupModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.PayOrderActivity;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.SpannableStringUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.ColorBorderTextView;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.evraria.salonlibrary.widget.PriceTextView;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;
import com.evraria.salonlibrary.widget.span.RadiusBackForgeGroundSpan;

import java.util.HashMap;
import java.util.List;

public class DealGroupDetailFragment extends BaseFragmentV2 implements View.OnClickListener {
    @InjectView(R.id.top_ad)
    ImageView topAdImageView;
    @InjectView(R.id.typeTag)
    TextView typeTagTextView;
    @InjectView(R.id.title)
    TextView titleTextView;
    @InjectView(R.id.desc)
    TextView descTextView;
    @InjectView(R.id.tags)
    TagFlowLayout tagsFlowLayout;
    @InjectView(R.id.notice_layer)
    LinearLayout noticeLinearLayout;
    @InjectView(R.id.pay_price)
    PriceTextView payPriceTextView;
    @InjectView(R.id.stock)
    TextView stockTextView;
    @InjectView(R.id.pay_origin_price)
    PriceTextView payOriginPriceTextView;
    @InjectView(R.id.button)
    Button button;
    @InjectView(R.id.time)
    CountDownTextView timeTextView;
    @InjectView(R.id.deal_items)
    LinearLayout dealItemsLayout;
    @InjectView(R.id.total_price)
    PriceTextView totalPriceTextView;
    @InjectView(R.id.price)
    PriceTextView priceTextView;
    @InjectView(R.id.status)
    TextView statusTextView;
    @InjectView(R.id.count_down_layer)
    View countdownLayer;
    @InjectView(R.id.deal_info)
    TextView dealInfoTextView;

    @InjectView(R.id.all_shop)
    SuperTextView allShopTextView;
    @InjectView(R.id.recommend_shop)
    DealGroupShopItemView recommendShopView;
    @InjectView(R.id.select_hairdresser)
    SuperTextView selectHairView;

    /**
     * Starts as the serialized argument and is replaced as a whole by each successful detail
     * response. updateView and its helpers read it without null checks, so it must be set before
     * setupView runs.
     */
    DealGroupModel dealGroupModel;
    /**
     * Replaced by the detail response's hairdresser() and by a selection result. Its id is sent
     * with both requests when non-empty, and a non-empty name is what counts as "a hairdresser is
     * chosen".
     */
    HairdresserModel hairdresserModel;

    /**
     * Holds the request code of the latest selection launch. onActivityResult handles only a
     * result carrying this value.
     */
    int request_code_for_select;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("套餐详情");
    }

    /**
     * Id parameters, when given, override the id inside the serialized models. Setting an id
     * dereferences the model, so an id parameter needs the matching serialized model argument too.
     */
    @Override
    public void handleArgs() {
        super.handleArgs();
        dealGroupModel = getSerializableParam("dealgroupmodel",DealGroupModel.class);
        if(!TextUtils.isEmpty(getStringParam("dealgroupid"))){
            dealGroupModel.id = getStringParam("dealgroupid");
        }
        hairdresserModel = getSerializableParam("hairdressermodel",HairdresserModel.class);
        if(!TextUtils.isEmpty(getStringParam("hairdresserid"))){
            hairdresserModel.id = getStringParam("hairdresserid");
        }
    }

    @Override
    public View onSetView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(R.layout.deal_group_detail_fragment,container,false);
    }

    /**
     * Enables pull-to-refresh, which calls onPullToRefresh; getDetail's callback calls
     * refreshComplete to end it.
     */
    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onPullToRefresh() {
        getDetail();
    }

    @Override
    public void setupView() {
        super.setupView();

        // The countdown starts hidden and only updateView may show it. The first render uses the
        // argument data, so content appears before the network response; getDetail then redraws.
        countdownLayer.setVisibility(View.GONE);
        updateView();

        getDetail();
    }

    /**
     * Redraws the whole screen from dealGroupModel. It runs once with the argument data and again
     * after every successful detail fetch, so each step must tolerate repeated calls.
     */
    void updateView(){
        long targetTime;
        // Status 1 counts down to soldStartTime and status 2 to soldEndTime; any other status
        // hides the countdown. Milliseconds are truncated to whole seconds: 90500 ms gives 90 s,
        // while 800 ms gives 0 s, which hides the layer.
        if(dealGroupModel.dealStatus == 1){ // 预热
            targetTime = DateTimeUtils.str2long(dealGroupModel.soldStartTime,DateTimeUtils.FORMAT_YMDHMS) - DateTimeUtils.currentTimeMillis();
            long seconds = targetTime / 1000;
            if(seconds > 0)
            {
                // The listener resets the pattern on every tick, so the day-based format switches
                // to HH:mm:ss once less than a day remains. At remain == 0 the detail is reloaded
                // so the new status and button state are shown.
                timeTextView.setFormat("","%s")
                        .setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
                            @Override
                            public void onRun(long duration, long interval, long remain, boolean isCancel) {
                                timeTextView.setTimeFormatPattern(getCountDownDateTimeFormat(remain));
                                if(remain == 0){
                                    getDetail();
                                }
                            }
                        })
                        .setTimeFormatPattern(getCountDownDateTimeFormat(seconds))
                        .start(seconds);
                countdownLayer.setVisibility(View.VISIBLE);
                statusTextView.setText("距开抢");
            }
            else
            {
                countdownLayer.setVisibility(View.GONE);
            }
        }
        else if(dealGroupModel.dealStatus == 2){ // 热卖
            targetTime = DateTimeUtils.str2long(dealGroupModel.soldEndTime,DateTimeUtils.FORMAT_YMDHMS) - DateTimeUtils.currentTimeMillis();
            long seconds = targetTime / 1000;
            if(seconds > 0)
            {
                timeTextView.setFormat("","%s")
                        .setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
                            @Override
                            public void onRun(long duration, long interval, long remain, boolean isCancel) {
                                timeTextView.setTimeFormatPattern(getCountDownDateTimeFormat(remain));
                                if(remain == 0){
                                    getDetail();
                                }
                            }
                        })
                        .setTimeFormatPattern(getCountDownDateTimeFormat(seconds))
                        .start(seconds);
                countdownLayer.setVisibility(View.VISIBLE);
                statusTextView.setText("距结束");
            }
            else
            {
                countdownLayer.setVisibility(View.GONE);
            }
        }
        else{
            countdownLayer.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(dealGroupModel.imgUrl)){
            DSImageLoader.displayImage(topAdImageView,dealGroupModel.imgUrl,0);
        }
        if(!TextUtils.isEmpty(dealGroupModel.uTypeTag)){
            typeTagTextView.setText(dealGroupModel.uTypeTag);
            typeTagTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            typeTagTextView.setVisibility(View.GONE);
        }
        titleTextView.setText(dealGroupModel.name);
        descTextView.setText(dealGroupModel.dealGroupDesc);

        setTags();
        setSupportScope();
        setDealIntro();
        setNotices();

        payPriceTextView.setText(DSUtils.formatRMBPrice(dealGroupModel.price));
        // A negative stock clears the text; a stock of 5 shows the count 5 in parentheses.
        if(dealGroupModel.stock >= 0){
            stockTextView.setText("(" + "剩余" + dealGroupModel.stock + ")");
        }else{
            stockTextView.setText("");
        }
        // For statuses 3 and 4 the stock uses INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        stockTextView.setVisibility(
                (dealGroupModel.dealStatus != 3 && dealGroupModel.dealStatus != 4)
                        ? View.VISIBLE
                        : View.INVISIBLE);
        // The original price is drawn at 12dp in the weak text color with a strike line, beside
        // the pay price.
        payOriginPriceTextView.setTextAndPrice("%s",DSUtils.formatRMBPrice(dealGroupModel.originPrice))
                .setPriceSize(DisplayUtils.dip2px(getContext(),12))
                .setPriceColor(getResources().getColor(R.color.text_color_weak))
                .setStrikeLine(true)
                .build();
        // The button is enabled only for action type 2. pay() checks isEnabled again, so a call
        // from onActivityResult also respects this.
        button.setEnabled(dealGroupModel.actionBtn().actionType == 2);
        button.setText(dealGroupModel.actionBtn().actionName());
    }

    void setTags(){
        // Builds a new adapter from the current tags on each render, inflating one
        // ColorBorderTextView per tag.
        tagsFlowLayout.setAdapter(new TagAdapter<DealGroupModel.TagModel>(dealGroupModel.tags()) {
            @Override
            public View getView(FlowLayout parent, int position, DealGroupModel.TagModel tagModel) {
                ColorBorderTextView textView = (ColorBorderTextView)LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_group_detail_tag_view,parent,false);
                textView.setText(tagModel.tagName);
                return textView;
            }
        });
    }

    /**
     * Shop scope shows the recommended shop and, only when shopInfo is non-empty, the all-shop
     * row. Hairdresser scope shows only the selection row. If neither scope applies, no visibility
     * is changed here.
     */
    void setSupportScope(){
        if(dealGroupModel.isScopeForShop()){ // 门店
            allShopTextView.setVisibility(TextUtils.isEmpty(dealGroupModel.shopInfo) ? View.GONE : View.VISIBLE);
            recommendShopView.setVisibility(View.VISIBLE);
            selectHairView.setVisibility(View.GONE);

            allShopTextView.setLeftString(dealGroupModel.shopInfo);
            recommendShopView.setData(dealGroupModel.shop());
        }
        else if(dealGroupModel.isScopeForHair()){ // 美发
            allShopTextView.setVisibility(View.GONE);
            recommendShopView.setVisibility(View.GONE);
            selectHairView.setVisibility(View.VISIBLE);

            // A non-empty name means a hairdresser is chosen; pay() uses the same test to decide
            // whether to open the selection screen first.
            if(!TextUtils.isEmpty(hairdresserModel.name)){
                selectHairView.getLeftIconIV().setVisibility(View.VISIBLE);
                DSImageLoader.displayImage(selectHairView.getLeftIconIV(),hairdresserModel.icon,R.drawable.ic_hair_detail_head_icon);
                // Builds the top line from the name, two spaces and the title. It applies font
                // size 10 and a RadiusBackForgeGroundSpan with red and white colors and radius 3.
                SpannableStringBuilder spannableStringBuilder = SpannableStringUtils.create()
                        .append(hairdresserModel.name + "  ")
                        .append(hairdresserModel.title)
                        .setFontSize(10,true)
                        .setBackForgeGroundSpan(new RadiusBackForgeGroundSpan(
                                getContext().getResources().getColor(R.color.text_color_red),
                                getContext().getResources().getColor(R.color.text_color_white),3))
                        .build();
                selectHairView.setLeftTopString(spannableStringBuilder);
                // Reads getShop().name, so a chosen hairdresser is expected to carry a shop.
                selectHairView.setLeftBottomString(hairdresserModel.getShop().name);
                selectHairView.setRightString("去更换");
            }else{
                selectHairView.getLeftIconIV().setVisibility(View.GONE);
                selectHairView.setLeftTopString("查看可选门店并选择手艺人");
                selectHairView.setLeftBottomString("");
                selectHairView.setRightString("去选择");
            }

        }
    }

    void setDealIntro(){
        // Clears the old rows first because updateView calls this on every refresh; without it the
        // rows would pile up after each fetch.
        dealItemsLayout.removeAllViews();
        List<DealGroupModel.DealItemModel> list = dealGroupModel.intro().dealItems();
        for(DealGroupModel.DealItemModel model : list){
            View view = LayoutInflater.from(dealItemsLayout.getContext()).inflate(R.layout.deal_group_detail_item_view,dealItemsLayout,false);
            ViewUtils.setTextView(view,R.id.item_title,model.displayName);
            // The count is shown only for a positive quantity; otherwise item_count keeps its
            // visibility from the layout.
            if(model.quantity > 0){
                ViewUtils.setVisibility(view,R.id.item_count,View.VISIBLE);
                ViewUtils.setTextView(view,R.id.item_count,"x"+model.quantity);
            }
            ViewUtils.setTextView(view,R.id.item_price,model.priceCopyWrite);

            dealItemsLayout.addView(view);
        }
        // Shows the original price struck through beside the pay price, in the same style as the
        // price bar.
        totalPriceTextView.setTextAndPrice("%s", DSUtils.formatRMBPrice(dealGroupModel.originPrice))
                .setPriceSize(DisplayUtils.dip2px(getContext(),12))
                .setPriceColor(getResources().getColor(R.color.text_color_weak))
                .setStrikeLine(true)
                .build();

        priceTextView.setText(DSUtils.formatRMBPrice(dealGroupModel.price));

        // The free-text introduction is hidden when empty, so no blank block is left.
        if(TextUtils.isEmpty(dealGroupModel.intro().dealIntro)){
            dealInfoTextView.setVisibility(View.GONE);
        }
        else
        {
            dealInfoTextView.setText(dealGroupModel.intro().dealIntro);
            dealInfoTextView.setVisibility(View.VISIBLE);
        }
    }

    void setNotices(){
        // Cleared for the same reason as the deal items: this runs on every updateView.
        noticeLinearLayout.removeAllViews();
        List<DealGroupModel.NoticeModel> list = dealGroupModel.notices();
        for(DealGroupModel.NoticeModel model : list){
            View view = LayoutInflater.from(noticeLinearLayout.getContext()).inflate(R.layout.deal_group_notice_view,noticeLinearLayout,false);
            ViewUtils.setTextView(view,R.id.notice_title,model.noticeTitle);
            // Joins all lines of a notice with newlines into one text view.
            ViewUtils.setTextView(view,R.id.notice_content, Collection2Utils.toStr(model.contents(),"\n"));

            noticeLinearLayout.addView(view);
        }
    }


    @Override
    @OnClick({R.id.button,R.id.all_shop,R.id.select_hairdresser})
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            pay();
            GAStatistics.event(getContext(),"GoodybagDetailPageBuyClick");
        } else if(R.id.all_shop == v.getId()) {
            // Passes the shop info string, as shown in the row, to the shop list as its title,
            // together with the deal group id.
            DSFragmentLoaderActivity.startFragmentArgs(getContext(),DealGroupShopListFragment.class,
                    "title",allShopTextView.getLeftString(),
                    "dealgroupid",dealGroupModel.id);
        }else if(v.getId() == R.id.select_hairdresser){
            Bundle bundle = new Bundle();
            bundle.putString("dealgroupid",dealGroupModel.id);
            // A fresh code is taken for each launch, and onActivityResult matches results against
            // it.
            request_code_for_select = UniqueIdGenerator.getRequestCode();
            startFragmentForResult(DealGroupSelectShopListFragment.class,bundle,request_code_for_select);
        }
    }

    /**
     * Always sends dealGroupId and adds hairdresserId only when known. The callback calls
     * refreshComplete first so the refresh indicator stops on both outcomes. The response is
     * parsed before the status check so that an error status can show the server message.
     */
    void getDetail(){
        HashMap<String,String> params = new HashMap<>();
        params.put("dealGroupId",dealGroupModel.id);
        if(!TextUtils.isEmpty(hairdresserModel.id)){
            params.put("hairdresserId",hairdresserModel.id);
        }

        SalonLoading.getInstance()
                .get(getActivity(), "/api/dealgroup/detail", params, true, true, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String response, boolean onCache) {
                        refreshComplete();

                        DealGroupModel tempDealGroupModel = ModelParser.parseModel(response,DealGroupModel.class);
                        if (statusCode == 200) {
                            dealGroupModel = tempDealGroupModel;
                            // The hairdresser is taken from the response, so a selection made
                            // earlier is replaced by the server's value and later requests carry
                            // its id.
                            hairdresserModel = tempDealGroupModel.hairdresser();
                            updateView();
                        } else {
                            ToastUtils.toast(tempDealGroupModel.getMsg());
                        }
                    }
                });
    }

    /**
     * The checks run in order: disabled button, missing hairdresser for hairdresser scope, then
     * login. Each check that fails returns before the preorder request is sent.
     */
    void pay(){
        if(!button.isEnabled()){
            return;
        }

        if(dealGroupModel.isScopeForHair() && TextUtils.isEmpty(hairdresserModel.name)){
            // performClick routes through onClick to the selection branch, which opens the
            // selection screen for a result.
            selectHairView.performClick();
            return;
        }

        // checkLogin(true) returning false stops the purchase here, before the preorder request.
        if(!checkLogin(true)){
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("dealGroupId",dealGroupModel.id);
        if(!TextUtils.isEmpty(hairdresserModel.id)){
            params.put("hairdresserId",hairdresserModel.id);
        }

        SalonLoading.getInstance()
                .get(getActivity(), "/api/dealgroup/order/preorder", params, true, true, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String response, boolean onCache) {
                        SimpleMessageModel orderModel = ModelParser.parseModel(response, SimpleMessageModel.class);
                        if (statusCode == 200) {
                            // Opens payment with order type "5" and the tradeNo value from the
                            // response data, defaulting to an empty string.
                            Intent payIntent = new Intent(getContext(), PayOrderActivity.class);
                            payIntent.putExtra("ordertype","5");
                            payIntent.putExtra("tradeno",orderModel.getDataValue("tradeNo",""));
                            startActivity(payIntent);
                        } else {
                            ToastUtils.toast(orderModel.getMsg());
                        }

                    }
                });
    }

    /**
     * Results are ignored unless they are RESULT_OK, carry the latest selection request code and
     * have non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        if(requestCode == request_code_for_select){
            if(data == null){
                return;
            }

            HairdresserModel tempHairModel = (HairdresserModel) data.getSerializableExtra("hairdressermodel");
            if(tempHairModel != null){
                // The new choice is stored and the selection row redrawn, then pay() continues the
                // purchase without a second tap. If the returned model has an empty name, pay()
                // opens the selection screen again.
                hairdresserModel = tempHairModel;
                setSupportScope();
                pay();
            }
        }
    }

    /**
     * Picks the countdown pattern by remaining seconds: 3600 s is under 86400 and uses HH:mm:ss,
     * while 90000 s switches to the pattern that includes days.
     */
    private String getCountDownDateTimeFormat(long seconds){
        return seconds < 24*60*60 ? "HH:mm:ss" : "dd天HH:mm:ss";
    }
}
