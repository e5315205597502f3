/*
 * Binds one deal group onto a list row. setData stores the model, then uses its dealStatus to
 * choose which masks, status lines and text colors show, and fills the image, name, description,
 * prices and tags. getTxt and getStatusTxt read the stored field rather than a parameter, so they
 * only give the right text after setData has assigned it. The injected view fields that setData
 * writes to are bound in onFinishInflate, so the row must be inflated from XML before setData is
 * called.
 */
package com.evraria.salon.deal.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.DealGroupModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.PriceTextView;

import java.util.Date;

public class DealGroupListItemView extends RelativeLayout {
    @InjectView(R.id.label)
    TextView labelTextView;

    @InjectView(R.id.price)
    TextView priceTextView;

    @InjectView(R.id.originPrice)
    PriceTextView originPriceTextView;

    @InjectView(R.id.icon)
    ImageView iconImageView;

    @InjectView(R.id.desc)
    TextView descTextView;

    @InjectView(R.id.typeTag)
    TextView typeTagTextView;

    @InjectView(R.id.title)
    TextView titleTextView;

    @InjectView(R.id.mask_icon)
    ImageView maskImageView;

    @InjectView(R.id.content_mask)
    View contentMaskView;

    @InjectView(R.id.textView1)
    TextView textview1;

    @InjectView(R.id.textView2)
    TextView textview2;

    /**
     * Model from the last setData call, read by getTxt and getStatusTxt. It is never null after
     * setData, because a null argument is swapped for an empty DealGroupModel.
     */
    private DealGroupModel dealGroupModel;

    public DealGroupListItemView(Context context) {
        super(context);
    }

    public DealGroupListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealGroupListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection runs here because the child views exist only once inflation has finished, and
        // every setter in setData goes through these injected fields.
        InjectUtils.inject(this);
    }

    /**
     * 设置 1:即将开抢  3:已抢完  4:已结束
     */
    public void setData(DealGroupModel dealGroupModel) {
        // A null model becomes a fresh DealGroupModel, so the field reads below do not throw and
        // the row shows that model's default values.
        if (dealGroupModel == null) {
            dealGroupModel = new DealGroupModel();
        }
        this.dealGroupModel = dealGroupModel;

        DSImageLoader.displayImage(iconImageView, dealGroupModel.imgUrl, R.drawable.ic_image_place_holder_loading);
        // Status 2 hides the mask icon, and statuses 1 and 2 hide the content mask. So status 3
        // shows both masks, status 1 shows only the icon mask, and status 2 shows neither.
        maskImageView.setVisibility(dealGroupModel.dealStatus == 2 ? GONE : VISIBLE);
        contentMaskView.setVisibility(dealGroupModel.dealStatus == 1 || dealGroupModel.dealStatus == 2 ? GONE : VISIBLE);

        // getTxt reads this.dealGroupModel, which is why the assignment above must come first. For
        // status 2 it returns an empty string, and the view is hidden anyway.
        textview1.setText(getTxt());
        textview1.setVisibility(dealGroupModel.dealStatus == 2 ? GONE : VISIBLE);

        // Only the upcoming state (1) gets red text, which covers the label and its start time.
        // Every other status uses the weak color.
        if(dealGroupModel.dealStatus == 1){
            textview1.setTextColor(getResources().getColor(R.color.text_color_red));
        }else{
            textview1.setTextColor(getResources().getColor(R.color.text_color_weak));
        }

        labelTextView.setText(dealGroupModel.scopeTagName);
        labelTextView.setVisibility(TextUtils.isEmpty(dealGroupModel.scopeTagName) ? GONE : VISIBLE);

        titleTextView.setText(dealGroupModel.name);
        descTextView.setText(dealGroupModel.dealGroupDesc);

        priceTextView.setText(DSUtils.formatRMBPrice(dealGroupModel.price));
        // The original price is shown struck through, in the weak color, at 10dp converted to
        // pixels. setTextAndPrice starts a chain that build() ends.
        originPriceTextView.setTextAndPrice("%s", DSUtils.formatRMBPrice(dealGroupModel.originPrice))
                .setPriceColor(getResources().getColor(R.color.text_color_weak))
                .setPriceSize(DisplayUtils.dip2px(getContext(), 10))
                .setStrikeLine(true)
                .build();

        // Statuses 1 and 2 show the remaining stock in red. Statuses 3 and 4 show their fixed text
        // in the weak color, and any other value gives an empty string.
        textview2.setText(getStatusTxt());

        if(dealGroupModel.dealStatus == 1 || dealGroupModel.dealStatus == 2){
            textview2.setTextColor(getResources().getColor(R.color.text_color_red));
        }else {
            textview2.setTextColor(getResources().getColor(R.color.text_color_weak));
        }

        // The type tag shows only when it is non-empty. When it is hidden, its old text is left in
        // place but not visible.
        if (!TextUtils.isEmpty(dealGroupModel.uTypeTag)) {
            typeTagTextView.setText(dealGroupModel.uTypeTag);
            typeTagTextView.setVisibility(VISIBLE);
        } else {
            typeTagTextView.setVisibility(GONE);
        }
    }

    /**
     * Builds the secondary status line. For status 1 or 2 with a stock of 5, the result is "剩余5".
     * A negative stock leaves the string empty, so no count is shown. Statuses 3 and 4 give the
     * same texts as getTxt.
     */
    private String getStatusTxt(){
        StringBuilder strBuilder = new StringBuilder();
        if(dealGroupModel.dealStatus == 1 || dealGroupModel.dealStatus == 2){
            if(dealGroupModel.stock >= 0){
                strBuilder.append("剩余" + dealGroupModel.stock);
            }
        }else if(dealGroupModel.dealStatus == 3){
            strBuilder.append("已抢完");
        }else if(dealGroupModel.dealStatus == 4){
            strBuilder.append("已结束");
        }
        return strBuilder.toString();
    }

    /**
     * Builds the main status text. For status 1, the start time is appended after the label. If
     * soldStartTime is empty or does not parse with FORMAT_YMDHMS, only the label is returned. The
     * year is dropped from the start time when it falls in the current year.
     */
    private String getTxt(){
        StringBuilder strBuilder = new StringBuilder();
        if(dealGroupModel.dealStatus == 1){
            strBuilder.append("即将开抢");
            //取后台返回时间
            if(!TextUtils.isEmpty(dealGroupModel.soldStartTime)) {
                Date tmpStartDate = DateTimeUtils.str2Date(dealGroupModel.soldStartTime, DateTimeUtils.FORMAT_YMDHMS);
                if (null != tmpStartDate) {
                    boolean bCurrentYear = DateTimeUtils.isCurrentYear(dealGroupModel.soldStartTime, DateTimeUtils.FORMAT_YMDHMS);
                    String tmpStartTxt = DateTimeUtils.date2Str(tmpStartDate, bCurrentYear ? "MM月dd日 HH:mm:ss" : "yyyy年MM月dd日 HH:mm:ss");
                    // 日期与时间各占一行
                    String[] arr = tmpStartTxt.split("\\s+");
                    // Each whitespace-separated piece is prefixed with a newline. This puts the
                    // label, the date part and the time part on three separate lines.
                    for (String s : arr) {
                        strBuilder.append("\n");
                        strBuilder.append(s);
                    }
                }
            }
        }else if(dealGroupModel.dealStatus == 3){
            strBuilder.append("已抢完");
        }else if(dealGroupModel.dealStatus == 4){
            strBuilder.append("已结束");
        }
        return strBuilder.toString();
    }

}
