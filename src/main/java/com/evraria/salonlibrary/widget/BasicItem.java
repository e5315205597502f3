/*
 * Builds a list-row widget by inflating a row layout into itself, then filling an icon, title,
 * description area, subtitle, count and trailing indicator from XML attributes. The constructor
 * runs in a fixed order: inflate, read every styled attribute with its default, recycle the array,
 * locate the child views, then pass each value through the same public setters callers use later.
 * The image and count setters also switch visibility, so an absent icon, indicator or count
 * collapses with GONE. setClickable and clearAll act on several children at once.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evraria.salonlibrary.R;

/**
 * Subclasses may override inflateLayout and findViews to supply another layout; both run inside
 * this constructor, before any subclass field initializers, so such overrides cannot rely on the
 * subclass's own fields.
 */
public class BasicItem extends LinearLayout {
    /**
     * Filled by findViews; every setter dereferences these, so an overriding findViews must assign
     * each one.
     */
    protected ImageView iconImageView;
    protected TextView titleTextView;
    protected TextView descTextView;
    protected LinearLayout descContainer;
    protected TextView subTitleTextView;
    protected TextView countTextView;
    protected ImageView moreImageView;

    public BasicItem(Context context) {
        this(context, null);
    }

    public BasicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BasicItem);
        // 0 when the attribute is absent; setIcon then hides the icon.
        int icon = array.getResourceId(R.styleable.BasicItem_item_icon, 0);
        String title = array.getString(R.styleable.BasicItem_item_title);
        String titleHint = array.getString(R.styleable.BasicItem_item_titleHint);
        // Defaults are converted to pixels because getDimensionPixelSize returns pixels and the
        // size setters apply COMPLEX_UNIT_PX; e.g. 18sp at scaled density 3 becomes 54 px and is
        // set as 54 px, with no second scaling.
        int titleDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        int titleSize = array.getDimensionPixelSize(R.styleable.BasicItem_item_titleSize, titleDefaultSize);
        int titleColor = array.getColor(R.styleable.BasicItem_item_titleColor, 0xff323232);
        // Zero dip converts to 0 px, so without the attribute the title has no minimum width.
        int titleMinWidthDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        int titleMinWidth = array.getDimensionPixelSize(R.styleable.BasicItem_item_titleMinWidth, titleMinWidthDefaultSize);
        String desc = array.getString(R.styleable.BasicItem_item_desc);
        String descHint = array.getString(R.styleable.BasicItem_item_descHint);
        int descDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        int descSize = array.getDimensionPixelSize(R.styleable.BasicItem_item_descSize, descDefaultSize);
        int descColor = array.getColor(R.styleable.BasicItem_item_descColor, 0xff878787);
        String subTitle = array.getString(R.styleable.BasicItem_item_subTitle);
        String subTitleHint = array.getString(R.styleable.BasicItem_item_subTitleHint);
        int subTitleDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        int subTitleSize = array.getDimensionPixelSize(R.styleable.BasicItem_item_subTitleSize, subTitleDefaultSize);
        int subTitleColor = array.getColor(R.styleable.BasicItem_item_subTitleColor, 0xff878787);
        String count = array.getString(R.styleable.BasicItem_item_count);
        int countDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        int countSize = array.getDimensionPixelSize(R.styleable.BasicItem_item_countSize, countDefaultSize);
        int countColor = array.getColor(R.styleable.BasicItem_item_countColor, 0xff878787);
        int indicator = array.getResourceId(R.styleable.BasicItem_item_indicator, 0);

        // Every value has already been copied out; the array must not be read after this.
        array.recycle();

        // Must follow inflation and come before the setters below, which all dereference the child
        // views.
        findViews();

        setIcon(icon);
        setTitle(title);
        setTitleSize(titleSize);
        setTitleColor(titleColor);
        setTitleHint(titleHint);
        setTitleMinWidth(titleMinWidth);
        setDesc(desc);
        setDescSize(descSize);
        setDescColor(descColor);
        setDescHint(descHint);
        setSubTitle(subTitle);
        setSubTitleSize(subTitleSize);
        setSubTitleColor(subTitleColor);
        setSubTitleHint(subTitleHint);
        // A missing or empty count attribute leaves the count view hidden.
        setCount(count);
        setCountColor(countColor);
        setCountSize(countSize);
        setIndicator(indicator);
    }

    protected void findViews() {
        iconImageView = (ImageView) findViewById(R.id.s_icon);
        titleTextView = (TextView) findViewById(R.id.s_title);
        descTextView = (TextView) findViewById(R.id.s_desc);
        subTitleTextView = (TextView) findViewById(R.id.s_subtitle);
        countTextView = (TextView) findViewById(R.id.s_count);
        moreImageView = (ImageView) findViewById(R.id.s_more);
        descContainer = (LinearLayout) findViewById(R.id.desc_container);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.basic_item, this);
    }

    public ImageView getIcon() {
        return iconImageView;
    }

    /**
     * Edits the icon's current LayoutParams in place and reassigns them, which requests a new
     * layout.
     */
    public void setIconSize(int width, int height) {
        ViewGroup.LayoutParams params = iconImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        iconImageView.setLayoutParams(params);
    }

    public void setIconEnable(boolean enable) {
        iconImageView.setEnabled(enable);
    }

    public boolean isIconEnabled() {
        return iconImageView.isEnabled();
    }

    public void setIconSelected(boolean selected) {
        iconImageView.setSelected(selected);
    }

    public boolean isIconSelected() {
        return iconImageView.isSelected();
    }

    public TextView getTitleView() {
        return titleTextView;
    }

    public TextView getDescTextView() {
        return descTextView;
    }

    /**
     * Appends at the end of descContainer, the same as addView(view); clearAll later removes such
     * added views.
     */
    public void addAttrView(View view) {
        int index = descContainer.getChildCount();
        descContainer.addView(view, index);
    }

    public LinearLayout getDescContainer() {
        return descContainer;
    }

    public TextView getSubTitleView() {
        return subTitleTextView;
    }

    public TextView getCountView() {
        return countTextView;
    }

    public ImageView getIndicator() {
        return moreImageView;
    }

    public void setIndicatorSize(int width, int height) {
        ViewGroup.LayoutParams params = moreImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        moreImageView.setLayoutParams(params);
    }

    public void setIndicatorEnable(boolean enable) {
        moreImageView.setEnabled(enable);
    }

    public boolean isIndicatorEnabled() {
        return moreImageView.isEnabled();
    }

    public void setIndicatorSelected(boolean selected) {
        moreImageView.setSelected(selected);
    }

    public boolean isIndicatorSelected() {
        return moreImageView.isSelected();
    }

    /**
     * A positive id loads and shows the image; 0 or below hides the icon but leaves its previous
     * image in place.
     */
    public void setIcon(int iconResId) {
        if (iconResId > 0) {
            iconImageView.setImageResource(iconResId);
        }
        iconImageView.setVisibility(iconResId > 0 ? VISIBLE : GONE);
    }

    /**
     * null clears and hides the icon; any drawable is set and shown.
     */
    public void setIcon(Drawable drawable) {
        if (drawable == null) {
            iconImageView.setVisibility(GONE);
        }
        iconImageView.setImageDrawable(drawable);
        if (drawable != null) {
            iconImageView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setTitleHint(CharSequence titleHint) {
        titleTextView.setHint(titleHint);
    }

    /**
     * The size is in pixels, matching the pixel values the constructor reads.
     */
    public void setTitleSize(int size) {
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleMinWidth(int minWidth) {
        titleTextView.setMinWidth(minWidth);
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleTextView.setText(subTitle);
    }

    public void setSubTitleHint(CharSequence subTitleHint) {
        subTitleTextView.setHint(subTitleHint);
    }

    public void setSubTitleSize(int size) {
        subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSubTitleColor(int color) {
        subTitleTextView.setTextColor(color);
    }

    public void setDesc(CharSequence desc) {
        descTextView.setText(desc);
    }

    public void setDescHint(CharSequence descHint) {
        descTextView.setHint(descHint);
    }

    public void setDescSize(int size) {
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setDescColor(int color) {
        descTextView.setTextColor(color);
    }

    /**
     * null or empty text collapses the count view with GONE; any other text shows it.
     */
    public void setCount(CharSequence count) {
        countTextView.setText(count);
        if (TextUtils.isEmpty(count))
            countTextView.setVisibility(GONE);
        else
            countTextView.setVisibility(VISIBLE);
    }

    public void setCountSize(int size) {
        countTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setCountColor(int color) {
        countTextView.setTextColor(color);
    }

    /**
     * Same rule as setIcon(int): a positive id shows the indicator, anything else hides it.
     */
    public void setIndicator(int moreResId) {
        if (moreResId > 0) {
            moreImageView.setImageResource(moreResId);
        }
        moreImageView.setVisibility(moreResId > 0 ? VISIBLE : GONE);
    }

    public void setIndicator(Drawable drawable) {
        if (drawable == null) {
            moreImageView.setVisibility(GONE);
        }
        moreImageView.setImageDrawable(drawable);
        if (drawable != null) {
            moreImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Also enables or disables the icon and indicator, so their drawables' enabled state follows
     * the row's clickability.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        setIconEnable(clickable);
        setIndicatorEnable(clickable);
    }

    /**
     * Resets the text of title, subtitle, count and desc and hides the count, but keeps hints,
     * images, sizes and colours.
     */
    public void clearAll() {
        setTitle(null);
        setSubTitle(null);
        setCount(null);
        setDesc(null);
        // Keeps only the first child of descContainer; e.g. with 4 children, removeViews(1, 3)
        // drops the three after it.
        int count = descContainer.getChildCount();
        if (count > 1) {
            descContainer.removeViews(1, count - 1);
        }
    }
}
