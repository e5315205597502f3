/*
 * Shows a configurable dialog fragment, positioned at the bottom of the screen by default, whose
 * content comes from a layout resource. A caller gets an instance from create, chains the setters,
 * then calls showDialog. The layout is inflated in onCreateView and handed to the ViewListener for
 * binding, and onStart applies the size, dim, gravity and animation to the dialog window. Layout,
 * size, dim, cancel-outside, animation and gravity survive recreation through the saved-state
 * Bundle, but the listener, tag and fragment manager are not saved.
 */
package com.evraria.salonlibrary.widget;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.DisplayUtils;

public class DialogBuilder extends DialogFragment {

    /**
     * Bundle keys pairing onSaveInstanceState with the restore in onCreate; a key changed in one
     * place must change in the other.
     */
    private static final String KEY_LAYOUT_RES = "content_layout_res";
    private static final String KEY_WIDTH = "content_width";
    private static final String KEY_HEIGHT = "content_height";
    private static final String KEY_DIM = "window_dim";
    private static final String KEY_CANCEL_OUTSIDE = "window_cancel_outside";
    private static final String KEY_WINDOW_ANIMATION_STYLE_RES = "window_animation_style_res";
    private static final String KEY_GRAVITY = "window_gravity";

    protected String mTag = "base_bottom_dialog";
    protected ViewListener mViewListener;
    @LayoutRes
    protected int mLayoutRes;
    protected float mDimAmount = 0.2F;
    protected int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected boolean mIsCancelOutside = true;
    @StyleRes
    protected int mWindowAnimations = -1;
    protected int mGravity = Gravity.BOTTOM;
    protected FragmentManager mFragmentManager;

    public interface ViewListener {
        void bindContentView(View view);
    }

    /**
     * The manager is kept only for showDialog; a null manager makes showDialog fail.
     */
    public static DialogBuilder create(FragmentManager fm) {
        DialogBuilder dialog = new DialogBuilder();
        dialog.mFragmentManager = fm;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built from it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
        // On recreation the restored values replace whatever the setters set; mViewListener stays
        // null unless set again, so bindContentView then does nothing.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mWidth = savedInstanceState.getInt(KEY_WIDTH);
            mHeight = savedInstanceState.getInt(KEY_HEIGHT);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
            mWindowAnimations = savedInstanceState.getInt(KEY_WINDOW_ANIMATION_STYLE_RES);
            mGravity = savedInstanceState.getInt(KEY_GRAVITY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putInt(KEY_WIDTH, mWidth);
        outState.putInt(KEY_HEIGHT, mHeight);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        outState.putInt(KEY_WINDOW_ANIMATION_STYLE_RES, mWindowAnimations);
        outState.putInt(KEY_GRAVITY, mGravity);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the window gets content, which is why it comes before the
        // inflate and return.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(mIsCancelOutside);
        // attachToRoot is false because the fragment adds the returned view itself.
        View contentView= inflater.inflate(getLayoutRes(), container, false);
        bindContentView(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initParams runs before the fields are read below, so a subclass can adjust them here.
        initParams();
        Window window = getDialog().getWindow();
        if (mWindowAnimations > 0) {
            window.setWindowAnimations(mWindowAnimations);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = mDimAmount;
        lp.width = mWidth;
        // Height goes through getHeight so a full or oversized height is cut to the space below
        // the status bar.
        lp.height = getHeight();
        lp.gravity = mGravity;
        window.setAttributes(lp);
    }

    /**
     * With a screen height of 1920 and a status bar of 60, MATCH_PARENT or 2000 becomes 1860,
     * while WRAP_CONTENT (-2) passes through. The result is written back to mHeight, so the saved
     * state holds the clamped value.
     */
    private int getHeight() {
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        if (mHeight == ViewGroup.LayoutParams.MATCH_PARENT || mHeight >= screenHeight) {
            mHeight = screenHeight - DisplayUtils.getStatusBarHeight(getContext());
        }
        return mHeight;
    }

    public int getLayoutRes() {
        return this.mLayoutRes;
    }

    public void bindContentView(View view) {
        if (this.mViewListener != null) {
            this.mViewListener.bindContentView(view);
        }
    }

    /**
     * Empty hook for subclasses, called at the start of onStart.
     */
    public void initParams() {
    }

    public void showDialog() {
        // mTag is the fragment tag; the default is used unless setTag was called.
        this.show(mFragmentManager, mTag);
    }

    /**
     * Each setter returns this for chaining; values are read when the view is created and when the
     * fragment starts.
     */
    public DialogBuilder setViewListener(ViewListener viewListener) {
        this.mViewListener = viewListener;
        return this;
    }

    public DialogBuilder setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public DialogBuilder setLayoutRes(@LayoutRes int layoutRes) {
        this.mLayoutRes = layoutRes;
        return this;
    }

    public DialogBuilder setDimAmount(float dimAmount) {
        this.mDimAmount = dimAmount;
        return this;
    }

    public DialogBuilder setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    public DialogBuilder setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public DialogBuilder setCancelOutside(boolean cancel) {
        this.mIsCancelOutside = cancel;
        return this;
    }

    public DialogBuilder setWindowAnimations(@StyleRes int windowAnimations) {
        this.mWindowAnimations = windowAnimations;
        return this;
    }

    /**
     * value of Gravity.BOTTOM value of Gravity.CENTER ...
     */
    public DialogBuilder setWindowGravity(int gravity) {
        // Stored as-is and applied as the window layout gravity in onStart.
        this.mGravity = gravity;
        return this;
    }

}
