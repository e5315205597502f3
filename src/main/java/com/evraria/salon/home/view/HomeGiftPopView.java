/*
 * Shows a full-screen popup with a gift image over an activity, and jumps to the gift's url when
 * the image is tapped. setData stores the model, loads its image with Glide and shows the popup,
 * playing an enter animation on the main layer. Both the close button and the image lead to
 * dismiss. dismiss plays an exit animation and only then closes the window and clears the activity
 * reference. So the expected order is setData, then one dismissal.
 */
package com.evraria.salon.home.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.HomeGiftModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;

public class HomeGiftPopView extends PopupWindow implements View.OnClickListener {

    @InjectView(R.id.main)
    LinearLayout mianLayer;
    @InjectView(R.id.gift_img)
    ImageView giftImageView;

    HomeGiftModel mHomeGiftModel;
    Activity mActivity;

    public HomeGiftPopView(Activity activity) {
        this.mActivity = activity;
        inflateLayout(activity);
    }

    private void inflateLayout(Activity activity) {
        View mPopupView = LayoutInflater.from(activity).inflate(R.layout.home_gift_pop_view, null);
        // Fields are bound from the inflated view rather than from this object, because a
        // PopupWindow is not itself a View.
        InjectUtils.inject(this, mPopupView);
        setContentView(mPopupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Color value 0 is fully transparent, so only the layout's own content is visible over the
        // activity.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * A null model is ignored. A model with an empty imgURL is stored but nothing is shown.
     */
    public void setData(HomeGiftModel model) {
        if (model == null) {
            return;
        }
        this.mHomeGiftModel = model;
        if (TextUtils.isEmpty(mHomeGiftModel.imgURL)) {
            return;
        }
        // The stored image id is turned into a URL by DSImageLoader. The image loads
        // asynchronously, so the popup may appear before the image does.
        Glide.with(mActivity).load(DSImageLoader.getImageUrlById(mHomeGiftModel.imgURL)).into(giftImageView);
        show();
    }


    /**
     * The window stays up for the 200 ms exit animation on mianLayer. The real PopupWindow
     * dismissal happens only in onAnimationEnd.
     */
    @Override
    public void dismiss() {
        Animation exitAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_exit);
        exitAnim.setDuration(200);
        exitAnim.setInterpolator(new AccelerateInterpolator());
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call reaches PopupWindow's own dismiss instead of
                // re-entering this override.
                HomeGiftPopView.super.dismiss();
                HomeGiftPopView.this.mActivity = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mianLayer.startAnimation(exitAnim);
    }

    public void show() {
        Animation enterAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_enter);
        enterAnim.setDuration(260);
        enterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Anchored at the bottom of the activity's decor view with match-parent size, so it covers
        // the window. The enter animation starts after showing so the layer is attached.
        this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mianLayer.startAnimation(enterAnim);
    }


    @OnClick({R.id.close_img, R.id.gift_img})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.gift_img:
                // The jump happens before dismiss, while mActivity is still set; dismiss clears it
                // only after its animation ends.
                JumpUtils.jump2Activity(mActivity, mHomeGiftModel.url);
                dismiss();
                break;
        }
    }
}
