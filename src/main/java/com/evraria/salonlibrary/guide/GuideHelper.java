/*
 * Shows a first-use guide as a full-screen dialog, one page for each added TipData. Each page is a
 * GuideView that dims the screen, redraws the chosen views as bitmaps at their on-screen places
 * and puts a tip image beside them. show posts the display to the decor view so it runs after
 * layout, and stores the key in preferences once the dialog is up. Clicking a page replaces the
 * dialog's content with the next page; the click after the last page dismisses the dialog, and its
 * dismiss listener clears the reference. dialog and pageIndex are shared between showDialog and
 * the click handler, and showDialog resets the index to 0 each time.
 */
package com.evraria.salonlibrary.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evraria.salonlibrary.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导: 在半透明蒙层上高亮页面中的控件, 并在旁边显示提示图片; 点击进入下一页, 最后一页点击后关闭.
 *
 * <code>
 * new GuideHelper(activity).addPage(new GuideHelper.TipData(R.drawable.tip, button)).show("key");
 * </code>
 */
public class GuideHelper {

    /**
     * ARGB colour with alpha 0xb2 (178 of 255), so the mask is about 70% opaque.
     */
    private static final int MASK_COLOR = 0xb2000000;

    private final Activity activity;
    private final List<TipData> pages = new ArrayList<TipData>();
    /**
     * Non-null only while a guide dialog is open.
     */
    private BaseDialog dialog;
    private int pageIndex;

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    public GuideHelper addPage(TipData tipData) {
        pages.add(tipData);
        return this;
    }

    /**
     * Shows the pages once for each key: a key already shown is skipped, an empty key always
     * shows. The guide waits until the window is laid out, since the highlighted views must have
     * their size and position.
     */
    public void show(final String key) {
        if (pages.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        // A key stored as true means this guide has already been shown.
        if (!TextUtils.isEmpty(key) && PreferencesUtils.getBoolean(activity, key)) {
            return;
        }
        // Posting defers the work to the UI thread's queue, after the pending layout pass has
        // given the target views their size.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may have finished, or another guide may be
                // showing, by the time the runnable runs.
                if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
                    return;
                }
                showDialog();
                // The key is recorded only once the dialog has actually been shown.
                if (!TextUtils.isEmpty(key)) {
                    PreferencesUtils.putBoolean(activity, key, true);
                }
            }
        });
    }

    private void showDialog() {
        dialog = new BaseDialog(activity);
        // A window feature must be requested before any content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clearing the reference lets show open the guide again and makes later page
                // clicks ignored.
                dialog = null;
            }
        });
        pageIndex = 0;
        showPage(pageIndex);
        dialog.show();
        Window window = dialog.getWindow();
        // The transparent window background leaves the tint to the GuideView's mask colour;
        // MATCH_PARENT makes the mask cover the whole window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void showPage(int index) {
        GuideView guideView = new GuideView(activity, pages.get(index));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive after dismissal are ignored.
                if (dialog == null) {
                    return;
                }
                // Past the last page the index equals pages.size(), which falls through to
                // dismiss.
                pageIndex++;
                if (pageIndex < pages.size()) {
                    showPage(pageIndex);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Replaces the previous page's view with the new one.
        dialog.setContentView(guideView);
    }

    /**
     * 一页引导: 提示图片和需要高亮的控件.
     */
    public static class TipData {
        /**
         * 0 means the page shows no tip image.
         */
        public final int tipImageResId;
        /**
         * May contain nulls and views not yet laid out; GuideView skips these.
         */
        public final View[] views;

        public TipData(int tipImageResId, View... views) {
            this.tipImageResId = tipImageResId;
            this.views = views;
        }
    }

    /**
     * The mask with a drawn copy of each target view at its place on screen, and the tip image
     * below the targets, or above them when there is more room there.
     */
    private static class GuideView extends FrameLayout {

        /**
         * Parallel to copies: the copy at each index stands for the target at the same index.
         */
        private final List<View> targets = new ArrayList<View>();
        private final List<ImageView> copies = new ArrayList<ImageView>();
        private final ImageView tipView;

        GuideView(Context context, TipData data) {
            super(context);
            setBackgroundColor(MASK_COLOR);
            if (data.views != null) {
                for (View target : data.views) {
                    // A view not laid out yet, or gone, has nothing to show.
                    if (target == null || target.getWidth() <= 0 || target.getHeight() <= 0) {
                        continue;
                    }
                    // The snapshot is taken when the page is built, so later changes to the target
                    // do not show.
                    Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
                    target.draw(new Canvas(bitmap));
                    ImageView copy = new ImageView(context);
                    copy.setImageBitmap(bitmap);
                    // Each copy has its target's exact size, so it covers the target once it is
                    // moved into place.
                    addView(copy, new LayoutParams(target.getWidth(), target.getHeight()));
                    targets.add(target);
                    copies.add(copy);
                }
            }
            tipView = new ImageView(context);
            if (data.tipImageResId != 0) {
                tipView.setImageResource(data.tipImageResId);
            }
            // The tip is added last, so it is drawn above the copies.
            addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // super places the children at the top left; they are then moved with setX and setY.
            super.onLayout(changed, left, top, right, bottom);
            int[] self = new int[2];
            // Targets are measured in screen coordinates and converted into this view's
            // coordinates by subtracting its own position.
            getLocationOnScreen(self);

            // Starting from the extreme values lets the first target define the bounding box.
            int targetsLeft = Integer.MAX_VALUE;
            int targetsTop = Integer.MAX_VALUE;
            int targetsRight = Integer.MIN_VALUE;
            int targetsBottom = Integer.MIN_VALUE;
            int[] location = new int[2];
            for (int i = 0; i < targets.size(); i++) {
                View target = targets.get(i);
                target.getLocationOnScreen(location);
                int x = location[0] - self[0];
                int y = location[1] - self[1];
                copies.get(i).setX(x);
                copies.get(i).setY(y);
                targetsLeft = Math.min(targetsLeft, x);
                targetsTop = Math.min(targetsTop, y);
                targetsRight = Math.max(targetsRight, x + target.getWidth());
                targetsBottom = Math.max(targetsBottom, y + target.getHeight());
            }

            // These sizes are valid because super.onLayout has already laid out the tip.
            int tipWidth = tipView.getWidth();
            int tipHeight = tipView.getHeight();
            if (targets.isEmpty()) {
                tipView.setX((getWidth() - tipWidth) / 2f);
                tipView.setY((getHeight() - tipHeight) / 2f);
                return;
            }
            // Centres the tip over the box and clamps it inside the view: a box from 100 to 300
            // with a 120px tip gives 200 - 60 = 140.
            float tipX = (targetsLeft + targetsRight) / 2f - tipWidth / 2f;
            tipX = Math.max(0, Math.min(tipX, getWidth() - tipWidth));
            // Goes below when the space below is at least the space above: with height 1920 and a
            // box from 300 to 500, 1420 >= 300 puts the tip at 500.
            float tipY = getHeight() - targetsBottom >= targetsTop ? targetsBottom : targetsTop - tipHeight;
            tipView.setX(tipX);
            tipView.setY(tipY);
        }
    }
}
