/*
 * Renders one coupon row: its name, a total line combining discount or price with quantity,
 * colours from the model, a hint link and a table of rule lines. The @InjectView fields are bound
 * in onFinishInflate, so setData can only run after inflation. setData stores the model in a field
 * that the inner RulesAdapter reads on every call, so the table always reflects the latest model.
 * The owner sets the hint's click behaviour through the two setters.
 */
package com.evraria.salon.coupon.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.TableView;

public class CouponListItemView extends LinearLayout {

    @InjectView(R.id.top_layer)
    View topLayer;
    @InjectView(R.id.name)
    TextView nameTextView;
    @InjectView(R.id.total)
    TextView totalTextView;
    @InjectView(R.id.used_img)
    ImageView usedImgView;
    @InjectView(R.id.hint)
    TextView hintTextView;
    @InjectView(R.id.rules)
    TableView rulesTableView;

    public CouponListItemView(Context context) {
        super(context);
    }

    public CouponListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The annotated view fields stay unassigned until this call binds them from the inflated
        // layout.
        InjectUtils.inject(this);
    }

    CouponModel couponModel;

    public void setData(CouponModel couponModel) {
        // A null model becomes an empty one, so the row renders blank values and RulesAdapter
        // still has a model to read.
        if (couponModel == null) couponModel = new CouponModel();
        this.couponModel = couponModel;
        nameTextView.setText(couponModel.name);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Type 3 shows the discount followed by the 折 suffix; otherwise a price appears only when
        // it is positive, so a zero-price coupon shows no amount.
        if(couponModel.type == 3) {
            stringBuilder.append(couponModel.discount).append("折");
        }else if(couponModel.price > 0) {
            stringBuilder.append("￥");
            SpannableString priceStr = new SpannableString(DSUtils.formatPrice(couponModel.price));
            // The 22sp size is converted to pixels and spans only the formatted number, so the ￥
            // sign keeps the view's default size.
            priceStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(), 22)), 0, priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append(priceStr);
        }
        if(couponModel.quantity > 1) {
            // The x separator is added only when a discount or price precedes it. With price 0 and
            // quantity 2 the text is just 2张; with a positive price and quantity 3 it is ￥, the
            // price, then x3张.
            if(stringBuilder.length() > 0) stringBuilder.append("x");
            SpannableString quantityStr = new SpannableString(couponModel.quantity+"张");
            quantityStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(), 22)), 0, quantityStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append(quantityStr);
        }
        totalTextView.setText(stringBuilder);
        topLayer.setBackgroundColor(ColorUtils.parseColor(couponModel.couponColor));
        hintTextView.setText(couponModel.linkTitle);
        hintTextView.setTextColor(ColorUtils.parseColor(couponModel.linkColor));
        // The used stamp appears only for status 3 and is hidden for every other status.
        usedImgView.setVisibility(couponModel.status != 3 ? GONE : VISIBLE);
        // A fresh adapter on each bind makes the table re-read the model just stored.
        rulesTableView.setAdapter(new RulesAdapter());
    }

    public void setHintTextViewOnClick(OnClickListener listener) {
        hintTextView.setOnClickListener(listener);
    }

    public void setHintTextViewClickable(boolean clickable) {
        hintTextView.setClickable(clickable);
    }

    public class RulesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per rule plus one for the expiry line when endTime is non-empty; two rules
            // with an end time give 3 rows.
            int count = Collection2Utils.length(couponModel.couponRules());
            if (!TextUtils.isEmpty(couponModel.endTime)) count++;
            return count;
        }

        @Override
        public String getItem(int i) {
            // the expiry line, when present, comes before the rules
            if (!TextUtils.isEmpty(couponModel.endTime)) i--;
            // With an end time, position 0 becomes -1 and returns the expiry line, while position
            // 1 maps to rule 0. Without one, positions map straight onto the rules.
            if (i < 0) {
                return "有效期至 " + couponModel.endTime;
            } else
                return couponModel.couponRules()[i];
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewGroup parent = viewGroup;
            // A new row view is inflated on every call; the recycled view passed in is ignored.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_rule_view, parent, false);
            ViewUtils.setTextView(view, R.id.text, getItem(i));
            return view;
        }
    }
}
