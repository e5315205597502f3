/*
 * A full-screen loading dialog that cannot be cancelled, whose icon spins around its vertical axis
 * while it is shown. The constructor inflates the content layout and finds the icon. show builds
 * and starts an endless rotation, and dismiss cancels it before closing. setMessage writes into
 * the layout's text1 view.
 */
package com.evraria.salon.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class PumpkinLoading extends Dialog {

    Animation animation;
    ImageView loadingImage;
    private ObjectAnimator rotateY;

    public PumpkinLoading(Context context) {
        super(context, R.style.dialog_fullscreen);
        init();
    }

    private void init() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate_alpha);
        View contentView = View.inflate(getContext(), R.layout.full_screen_loading_view, null);
        loadingImage = (ImageView) contentView.findViewById(android.R.id.icon);
        // Touches outside do not close the dialog, and Back does not cancel it either, even though
        // onKeyDown hands Back to the default handler.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back reaches the default Dialog key handling. Every other key is reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // A new animator is built on each show. It makes one full 0 to 360 degree turn every 1200
        // ms, eases in and out on each turn, and restarts without end.
        rotateY = ObjectAnimator.ofFloat(loadingImage, "rotationY", 0f, 360f).setDuration(1200);
        rotateY.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateY.setRepeatMode(ValueAnimator.RESTART);
        rotateY.setRepeatCount(ValueAnimator.INFINITE);
        rotateY.start();
    }

    @Override
    public void dismiss() {
        loadingImage.clearAnimation();
        // The null check covers a dismiss that comes before any show.
        if (rotateY != null) rotateY.cancel();
        super.dismiss();
    }

    public PumpkinLoading setMessage(String msg) {
        // The view with id text1 must exist in the content layout. The layout is set in the
        // constructor, so this can be called before show.
        TextView msgView = (TextView) findViewById(android.R.id.text1);
        msgView.setText(msg);
        return this;
    }
}
