/*
 * A header for content that is no longer available. It holds an image, a main message, a follow-up
 * message and a cancel button. Each setter writes straight to a child that InjectUtils fills in
 * onFinishInflate, so none may be called before inflation ends. setProductHeadData fills the image
 * and texts with the preset product case and leaves the button as it is.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class InvalidHeadView extends LinearLayout {

    @InjectView(R.id.invalid_img)
    ImageView invalidImg;

    @InjectView(R.id.invalid_text)
    TextView invalidTextView;

    @InjectView(R.id.invalid_end_text)
    TextView invalidEndTextView;

    @InjectView(R.id.cancel_btn)
    Button cancelBtn;

    public InvalidHeadView(Context context) {
        super(context);
    }

    public InvalidHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvalidHeadView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection needs the inflated children, so it cannot run in the constructors.
        InjectUtils.inject(this);
    }

    public void setInvalidImg(int resId) {
        invalidImg.setImageResource(resId);
    }

    public void setInvalidTextView(String invalidInfoText) {
        this.invalidTextView.setText(invalidInfoText);
    }

    public void setInvalidEndTextView(String invalidEndInfoText) {
        this.invalidEndTextView.setText(invalidEndInfoText);
    }

    public void setCancelBtnClickListener(OnClickListener btnClickListener) {
        this.cancelBtn.setOnClickListener(btnClickListener);
    }

    /**
     * Both flags are set: clickable stops taps, and enabled also changes the button's drawable
     * state, so it looks disabled.
     */
    public void setCancelBtnClickAble(boolean ablecancel){
        this.cancelBtn.setClickable(ablecancel);
        this.cancelBtn.setEnabled(ablecancel);
    }

    public void setCancelBtnText(String mcancelText){
        this.cancelBtn.setText(mcancelText);
    }

    public void setCancelBtnVisibility(boolean visible){
        // GONE also removes the button's space, so the layout closes up around it.
        this.cancelBtn.setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * Sets the image and both texts for a removed work: "作品不在了啦～" and "看看其他作品". The cancel button
     * keeps whatever state it had.
     */
    public void setProductHeadData() {
        setInvalidImg(R.drawable.ic_invaild_works);
        setInvalidTextView("作品不在了啦～");
        setInvalidEndTextView("看看其他作品");
    }


}
