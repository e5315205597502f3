/*
 * Binds one hairdresser to a list row: icon, badges, name, notice, rating, review and order
 * counts, tags, coupon text, shop brand and distance. setData replaces a null model with an empty
 * one and fills each child. Most optional fields are hidden when empty. The icon is reloaded only
 * when its URL changes, which keeps recycled rows from flickering. setTags rebuilds the tag strip
 * from the same model, so it depends on setData having set the field first.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.util.DistanceUtil;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.DisplayUtils;

public class HairdresserListItemView extends LinearLayout {

    @InjectView(R.id.hairdresser_icon)
    ImageView hairIconImageView;
    @InjectView(R.id.booking_text)
    TextView bookingInfoTextView;
    @InjectView(R.id.shop_type_name)
    TextView shopTypeNameTextView;
    @InjectView(R.id.hairdresser_name)
    TextView hairdressNameTextView;
    @InjectView(R.id.notice)
    TextView noticeTextView;
    @InjectView(R.id.hot)
    LottieAnimationView isHotView;
    @InjectView(R.id.haidresser_star)
    RatingBar hairdresserStarBar;
    @InjectView(R.id.evaluation_count)
    TextView evaCountTextView;
    @InjectView(R.id.month_order_num)
    TextView monthOrderTextView;
    @InjectView(R.id.layer2)
    LinearLayout tagsLinearLayout;
    @InjectView(R.id.layer3)
    LinearLayout couponLinearLayout;
    @InjectView(R.id.coupon_infos)
    TextView couponInfosTextView;
    @InjectView(R.id.shop_brand_name)
    TextView shopBrandTextView;
    @InjectView(R.id.shop_area_name)
    TextView shopAreaTextView;
    @InjectView(R.id.shop_distance)
    TextView shopDistanceTextView;

    /**
     * data
     */
    HairdresserModel hairdresserModel;

    public HairdresserListItemView(Context context) {
        super(context);
    }

    public HairdresserListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    public void setData(HairdresserModel hairdresserModel) {
        // Later lines read fields of the model directly, so a null argument becomes an empty
        // model.
        if (hairdresserModel == null) hairdresserModel = new HairdresserModel();
        this.hairdresserModel = hairdresserModel;

        // The tag holds the icon URL whose load last completed, and is cleared when another load
        // starts. A reload is requested only when the URL differs, so rebinding the same
        // hairdresser keeps the image. The tag is set only on completion, so a load still in
        // progress gets requested again.
        String tag = (String) hairIconImageView.getTag();
        if (TextUtils.isEmpty(tag) || !tag.equals(this.hairdresserModel.icon)) {
            final String icon = this.hairdresserModel.icon;
            hairIconImageView.setTag(null);
            DSImageLoader.displayImage(hairIconImageView, icon, DSImageLoader.createOptions(
                    R.drawable.ic_hair_list_default, R.drawable.ic_hair_list_empty, R.drawable.ic_hair_list_default)
                    , new DSImageLoader.DSImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The tag gets the URL this load was requested for.
                            hairIconImageView.setTag(icon);
                        }
                    });
        }

        // The booking text shows only when isLastBooking() is true.
        bookingInfoTextView.setVisibility(this.hairdresserModel.isLastBooking() ? VISIBLE : GONE);

        if(TextUtils.isEmpty(this.hairdresserModel.title)) {
            shopTypeNameTextView.setVisibility(GONE);
        } else {
            shopTypeNameTextView.setText(this.hairdresserModel.title);
            shopTypeNameTextView.setVisibility(VISIBLE);
            // The badge background comes from titleColor, with "ff4c4a" passed to
            // ColorUtils.parseColor as the fallback.
            shopTypeNameTextView.setBackgroundColor(ColorUtils.parseColor(this.hairdresserModel.titleColor, "ff4c4a"));
        }

        hairdressNameTextView.setText(this.hairdresserModel.name);

        if(!TextUtils.isEmpty(this.hairdresserModel.notice)) {
            noticeTextView.setText(this.hairdresserModel.notice);
            noticeTextView.setVisibility(VISIBLE);
        } else noticeTextView.setVisibility(GONE);

        // This reads the parameter rather than the field, but the two are the same object because
        // the parameter was already replaced when null.
        isHotView.setVisibility(hairdresserModel.isHot() ? VISIBLE : GONE);

        hairdresserStarBar.setRating(this.hairdresserModel.star);

        // A count of 0 or less hides the label; 12 shows "(12)".
        if(this.hairdresserModel.evaluationCount > 0) {
            evaCountTextView.setText("(" + this.hairdresserModel.evaluationCount + ")");
            evaCountTextView.setVisibility(VISIBLE);
        } else {
            evaCountTextView.setVisibility(GONE);
        }

        // A count of 30 shows "月接单30"; 0 or less hides it.
        if(this.hairdresserModel.monthOrderCount > 0) {
            monthOrderTextView.setText("月接单" + this.hairdresserModel.monthOrderCount);
            monthOrderTextView.setVisibility(VISIBLE);
        } else monthOrderTextView.setVisibility(GONE);

        // setTags reads the field, so it must come after the assignment above.
        setTags();

        if(TextUtils.isEmpty(this.hairdresserModel.couponinfos)) {
            // INVISIBLE keeps the coupon row's space in the layout, unlike the GONE used for the
            // other optional fields.
            couponLinearLayout.setVisibility(INVISIBLE);
        } else {
            couponLinearLayout.setVisibility(VISIBLE);
            couponInfosTextView.setText(this.hairdresserModel.couponinfos);
        }

        shopBrandTextView.setText(this.hairdresserModel.getShop().business);
        // The area label is hidden for every row, whatever the model holds.
        shopAreaTextView.setVisibility(GONE);
        // Longitude is passed before latitude.
        shopDistanceTextView.setText(DistanceUtil.getDistance(this.hairdresserModel.getShop().lng, this.hairdresserModel.getShop().lat));
    }

    /**
     * Builds one small single-line TextView per tag, with its icon on the left. Every tag after
     * the first gets a 5dp left margin. With no tags the strip becomes INVISIBLE and keeps its old
     * children, which are hidden.
     */
    private void setTags() {
        if(Collection2Utils.isEmpty(hairdresserModel.tags())) {
            tagsLinearLayout.setVisibility(INVISIBLE);
        } else {
            // Rows are reused, so the previous row's tag views are removed first; without this,
            // tags from earlier binds would pile up.
            tagsLinearLayout.removeAllViews();
            for(HairdresserModel.TagModel model : hairdresserModel.tags()) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                textView.setTextColor(getResources().getColor(R.color.text_color_weak));
                textView.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 3f));
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);

                textView.setText(model.name);
                textView.setCompoundDrawablesWithIntrinsicBounds(getTagIconResId(model.type), 0, 0,0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The child count is 0 for the first tag, so only tags after it get the gap.
                if(tagsLinearLayout.getChildCount() > 0) {
                    params.leftMargin = DisplayUtils.dip2px(getContext(), 5f);
                }
                tagsLinearLayout.addView(textView, params);
            }

            tagsLinearLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Maps tag types 1 to 4 to their icons. Any other type returns 0, and
     * setCompoundDrawablesWithIntrinsicBounds treats 0 as no drawable, so such a tag shows text
     * only.
     */
    public int getTagIconResId(int type) {
        switch (type) {
            case 1:
                return R.drawable.ic_hairdresser_tag_xjc;
            //新人
            case 2:
                return R.drawable.ic_hairdresser_tag_new;
            //平衡
            case 3:
                return R.drawable.ic_hairdresser_tag_balance;
            //品质
            case 4:
                return R.drawable.ic_hairdresser_tag_pzjx;
        }

        return 0;
    }
}
