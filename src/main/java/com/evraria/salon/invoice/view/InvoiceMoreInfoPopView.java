/*
 * A full-screen popup for three extra invoice fields plus an optional example image. setData fills
 * the three edit texts and stores an image id. Show attaches the popup to the bottom of the
 * activity's decor view and slides contentLayout up into place. The dismiss override slides it
 * back down and closes the window only once that animation ends. Taps on the background layer
 * dismiss, commit hands the trimmed texts to the listener and then dismisses, and the example
 * button opens a photo fragment. The example action requires the activity to be an NGCActivity.
 */
package com.evraria.salon.invoice.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenrenix.salon.app.R;
import com.evraria.salon.invoice.fragment.TransparentShowPhotoFragment;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.ui.NGCActivity;

import java.util.ArrayList;

/**
 * 项目: Salon
 * 功能: 信息界面更多信息弹框
 */
public class InvoiceMoreInfoPopView extends PopupWindow implements View.OnClickListener {
    @InjectView(R.id.content)
    LinearLayout contentLayout;
    @InjectView(R.id.sub_edit)
    EditText subEdit;
    @InjectView(R.id.address_and_mobile_edit)
    EditText addressAndMobileEdit;
    @InjectView(R.id.bank_number_edit)
    EditText bankNumberEdit;

    /**
     * Needed for the decor view in Show and for starting the photo fragment.
     */
    Activity mActivity;
    /**
     * Read only by the example tap; when it is empty that tap does nothing.
     */
    String mImgUrl;

    OnMoreInfoCommitListener onMoreInfoCommitListener;

    public InvoiceMoreInfoPopView(Activity activity){
        super(activity);
        mActivity = activity;
        inflateLayout(activity);
    }

    private void inflateLayout(Activity activity){

        // Inflated without a parent; setContentView below makes it the popup's content.
        View mView = LayoutInflater.from(activity).inflate(R.layout.invoice_more_info_pop_view, null);
        InjectUtils.inject(this, mView);
        setContentView(mView);

        // Both dimensions are MATCH_PARENT, so the popup covers the screen and the layer view
        // around the content can catch taps.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the edit texts inside the popup can take input focus and the keyboard.
        setFocusable(true);
        //背景透明
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setTouchable(true);
    }

    public void setData(String sub, String addressandMobile, String bank, String imgUrl){
        mImgUrl=imgUrl;
        subEdit.setText(sub);
        addressAndMobileEdit.setText(addressandMobile);
        bankNumberEdit.setText(bank);
    }

    public void setOnMoreInfoCommitListener(OnMoreInfoCommitListener onMoreInfoCommitListener) {
        this.onMoreInfoCommitListener = onMoreInfoCommitListener;
    }

    /**
     * 展示
     */
    public void Show(){

        //装载动画
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // The start offset of 1.0 relative to the view is its own height, so the content rises
        // from just below its final place over 260 ms.
        translateAnimation.setDuration(260);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // The window is shown first so the content is attached before its animation starts.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        contentLayout.startAnimation(translateAnimation);
    }

    /**
     * Runs the slide-down animation instead of closing at once; the window stays open for the 200
     * ms of the slide.
     */
    @Override
    public void dismiss() {
        //装载动画
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call reaches PopupWindow.dismiss, not this override, which
                // would start the animation again and never close.
                InvoiceMoreInfoPopView.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        contentLayout.startAnimation(translateAnimation);
    }

    @OnClick({R.id.layer, R.id.example, R.id.commit})
    @Override
    public void onClick(View v) {

        // A commit tap with no listener set matches none of the branches, so the popup stays open.
        if(v.getId()==R.id.example){

            if(TextUtils.isEmpty(mImgUrl))
                return;

            Bundle bundle = new Bundle();
            ArrayList<String> list=new ArrayList<>();
            // A one-item URL list with selected index 0, so the photo fragment opens on that
            // single image.
            list.add(DSImageLoader.getImageUrlById(mImgUrl));
            bundle.putStringArrayList("image_urls",list);
            bundle.putInt("selected_index",0);
            ((NGCActivity)mActivity).startFragment(TransparentShowPhotoFragment.class,bundle);
        }else if(v.getId()==R.id.commit && onMoreInfoCommitListener != null){

            //收集信息并返回
            onMoreInfoCommitListener.moreInfoCommitClick(subEdit.getText().toString().trim(),addressAndMobileEdit.getText().toString().trim(),bankNumberEdit.getText().toString().trim());

            dismiss();

        }else if(v.getId()==R.id.layer){

            dismiss();
        }


    }

    public interface OnMoreInfoCommitListener {

        void moreInfoCommitClick(String sub,String addressAndMobile,String bank);
    }
}
