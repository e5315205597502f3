/*
 * Shows a full-screen popup that holds a PickerView, with confirm and cancel controls, sliding up
 * from the bottom of the activity window. Data and the selected index go straight to the
 * PickerView. Selection changes are passed to an optional item-selected listener together with a
 * text view that is visible only while that listener is set. Confirm reports the picker's current
 * text and index and then closes. Cancel, and a tap on the backdrop layer when allowed, only
 * close. dismiss slides the content down and closes the window only when that animation ends.
 */
package com.evraria.salonlibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evraria.salonlibrary.R;

import java.util.List;

public class PickerPopupView extends PopupWindow implements View.OnClickListener {

    /**
     * The activity's decor view is the anchor that show uses to place the window.
     */
    private Activity mActivity;
    PickerView pickerView;
    TextView selectedTextView;
    private OnConfirmSelectListener onConfirmSelectListener;
    private onItemSelectedListener onItemSelectedListener;

    View containerView;
    private boolean canceledOnTouchOutside = true;

    public PickerPopupView(Activity context) {
        super(context);
        mActivity = context;
        initView(context);
    }

    /**
     * The window fills the screen in both directions, so the layer view covers everything behind
     * the picker and can catch taps outside it. The background is a fully transparent
     * ColorDrawable, so only the layout's own drawing shows.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pick_view_pop_view, null);
        pickerView = view.findViewById(R.id.pick_view);
        // The inner listener reads the onItemSelectedListener field on each change, so a listener
        // set after construction is still used.
        pickerView.setOnSelectListener(new PickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(PickerView pickerView, String selectedText, int selectedIndex) {
                if (onItemSelectedListener != null)
                    onItemSelectedListener.onItemSelected(PickerPopupView.this, selectedTextView, selectedText, selectedIndex);
            }
        });

        selectedTextView = view.findViewById(R.id.selected_txt);
        selectedTextView.setVisibility(View.INVISIBLE);

        containerView = view.findViewById(R.id.container);
        view.findViewById(R.id.layer).setOnClickListener(this);
        view.findViewById(R.id.confirm_txt).setOnClickListener(this);
        view.findViewById(R.id.cancel_txt).setOnClickListener(this);
        setContentView(view);


        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

        setTouchable(true);
    }


    public void setData(List<String> data) {
        pickerView.setData(data);
    }

    public void setSelectedIndex(int index) {
        pickerView.setSelectedIndex(index);
    }

    public void setNotLoop() {
        pickerView.setNotLoop();
    }

    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        this.onConfirmSelectListener = onConfirmSelectListener;
    }

    /**
     * The selected-text view is shown only while a listener is set, which lets that listener fill
     * it in.
     */
    public void setOnItemSelectedListener(PickerPopupView.onItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        selectedTextView.setVisibility(onItemSelectedListener == null ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Affects only taps on the backdrop layer. The cancel control always closes the popup.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Only the container slides, from one container height below its place up to it over 260 ms.
     * The full-screen layer appears at once. performSelect is called on the picker after the
     * window is shown.
     */
    public void show() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(260);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        containerView.startAnimation(animation);
        pickerView.performSelect();
    }

    /**
     * Closing is delayed until the slide-down ends. PickerPopupView.super.dismiss() reaches
     * PopupWindow's own dismiss, whereas calling dismiss() there would just start the animation
     * again.
     */
    @Override
    public void dismiss() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PickerPopupView.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        containerView.startAnimation(animation);
    }


    //选择接口
    public interface OnConfirmSelectListener {
        void onConfirm(PickerPopupView picker, String selectedText, int selectedIndex);
    }

    //当前选择的监听
    public interface onItemSelectedListener {
        void onItemSelected(PickerPopupView picker, TextView selectedTextView, String selectedText, int selectedIndex);
    }

    /**
     * && binds tighter than ||, so the popup closes for a layer tap only when
     * canceledOnTouchOutside is set, and always for cancel. On confirm, the listener runs before
     * the closing animation starts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_txt) {
            if (onConfirmSelectListener != null) {
                onConfirmSelectListener.onConfirm(this, pickerView.getSelectedText(), pickerView.getSelectedIndex());
            }
            dismiss();
        } else if (v.getId() == R.id.layer && canceledOnTouchOutside || v.getId() == R.id.cancel_txt) {
            dismiss();
        }
    }
}
