/*
 * Shows a bottom action-sheet popup: a full-screen, transparent PopupWindow with a panel that
 * slides up on show and down on close, holding an optional message, a list of text items with
 * optional per-item colours, and a cancel label. The static showMenu builds, fills and shows one
 * in a single call, and it sets the views that initView found in the constructor. An item tap, the
 * cancel label and the layer view all lead to dismiss(int). The listener is called only after the
 * slide-out ends and only for a position of zero or more, so cancel and layer taps close the popup
 * without a callback.
 */
package com.evraria.salonlibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.Collection2Utils;

public class AlertMenuDialog extends PopupWindow implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Kept so show() can anchor the popup to this activity's decor view.
     */
    private Activity mActivity;
    /**
     * Only this panel is animated; the layer view around it stays still.
     */
    private View containerView;
    private ListView mListView;
    private TextView messageTextView;
    private TextView cancelTextView;
    /**
     * Called once per item choice, after the popup has closed; may be null.
     */
    private OnMenuItemClickListener onMenuItemClickListener;

    public AlertMenuDialog(Activity activity) {
        super(activity);

        mActivity = activity;
        initView(activity);

    }

    private void initView(Context context) {
        // Inflated with no root, so the layout's root params are dropped; setWidth and setHeight
        // below set the popup size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_menu_dialog, null);
        containerView = view.findViewById(R.id.container);
        messageTextView = (TextView) view.findViewById(R.id.message);
        cancelTextView = (TextView) view.findViewById(R.id.cancel);
        mListView = (ListView)view.findViewById(R.id.list);
        cancelTextView.setOnClickListener(this);

        // The layer view and the cancel label share this class's onClick, which tells them apart
        // by id.
        view.findViewById(R.id.layer).setOnClickListener(this);
        setContentView(view);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        // The background is fully transparent, so only the inflated layout shows over the
        // activity.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setTouchable(true);
        // With clipping off, the popup may extend past the screen bounds instead of being kept
        // inside them.
        setClippingEnabled(false);
    }

    public void show() {

        // Y goes from 1.0 to 0.0 of the panel's own height: the panel starts one full height below
        // its place and slides up to rest over 260 ms. X stays at 0.
        TranslateAnimation showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);


        showAnimation.setDuration(260);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());


        // Bottom gravity with zero offsets on the decor view; with MATCH_PARENT width and height,
        // the window covers the whole activity.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        containerView.startAnimation(showAnimation);
    }

    /**
     * Runs the slide-out, then closes and notifies. The inherited no-argument dismiss() is not
     * overridden, so calling it closes at once with no animation and no callback.
     */
    public void dismiss(final int postion) {

        // Y goes from 0.0 to 1.0 of the panel's height, so the panel slides down out of view over
        // 200 ms, speeding up as it goes.
        TranslateAnimation dismissAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        dismissAnimation.setDuration(200);
        dismissAnimation.setInterpolator(new AccelerateInterpolator());

        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is removed only once the slide-out ends, so the listener gets a
                // dialog that is already closed. For example, tapping item 2 calls dismiss(2), and
                // 200 ms later onMenuItem(dialog, 2) runs; cancel passes -1, and no callback runs.
                AlertMenuDialog.super.dismiss();
                if (onMenuItemClickListener != null && postion >= 0) {
                    onMenuItemClickListener.onMenuItem(AlertMenuDialog.this, postion);
                }
            }
        });

        containerView.startAnimation(dismissAnimation);

    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Both views pass -1, which dismiss treats as no item chosen.
        if (v.getId() == R.id.layer || v.getId() == R.id.cancel) {
            dismiss(-1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the adapter index, which is the same as the index into the menus array
        // given to showMenu.
        dismiss(position);
    }

    public static void showMenu(Activity activity, String[] menus, final OnMenuItemClickListener onMenuItemClickListener) {
        showMenu(activity, null, null, menus, null, onMenuItemClickListener);
    }

    public static void showMenu(Activity activity, String[] menus, int[] menuColorIds, final OnMenuItemClickListener onMenuItemClickListener) {
        showMenu(activity, null, null, menus, menuColorIds, onMenuItemClickListener);
    }

    /**
     * Each call builds a new dialog. A null or empty message hides the message view, an empty
     * cancel label falls back to a fixed default, and menus that Collection2Utils.isEmpty reports
     * empty hide the list, leaving only the message and the cancel label.
     */
    public static void showMenu(Activity activity, String message, String cancelLabel, String[] menus, int[] menuColorIds, final OnMenuItemClickListener onMenuItemClickListener) {
        AlertMenuDialog alertMenuDialog = new AlertMenuDialog(activity);
        alertMenuDialog.messageTextView.setText(message);
        alertMenuDialog.messageTextView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(cancelLabel)) cancelLabel = "取消";
        alertMenuDialog.cancelTextView.setText(cancelLabel);
        alertMenuDialog.setOnMenuItemClickListener(onMenuItemClickListener);

        if (!Collection2Utils.isEmpty(menus)) {
            alertMenuDialog.mListView.setVisibility(View.VISIBLE);
            // The dialog itself handles item clicks, so taps go through onItemClick and the
            // animated dismiss.
            alertMenuDialog.mListView.setOnItemClickListener(alertMenuDialog);
            alertMenuDialog.mListView.setAdapter(new TextListMenuAdapter(menus, menuColorIds));
        } else {
            alertMenuDialog.mListView.setVisibility(View.GONE);
        }
        alertMenuDialog.show();
    }


    public interface OnMenuItemClickListener {
        void onMenuItem(AlertMenuDialog dialog, int position);
    }


    static class TextListMenuAdapter extends BaseAdapter {

        /**
         * These empty defaults make null arrays from the constructor act as no items, or as
         * all-default colours.
         */
        String[] menuTexts = new String[0];
        int[] menuColorIds = new int[0];


        TextListMenuAdapter(String[] menuTexts, int[] menuColorIds) {
            if (menuTexts != null) this.menuTexts = menuTexts;
            if (menuColorIds != null) this.menuColorIds = menuColorIds;
        }

        @Override
        public int getCount() {
            return menuTexts.length;
        }

        /**
         * Uses the colour resource at the same index when there is one and it is positive;
         * otherwise it uses text_color_black. For example, with three items and one colour id,
         * item 0 uses its id and items 1 and 2 use the default.
         */
        public int getColor(Context context, int position) {
            if (position < menuColorIds.length && menuColorIds[position] > 0) {
                return context.getResources().getColor(menuColorIds[position]);
            } else {
                return context.getResources().getColor(R.color.text_color_black);
            }
        }

        @Override
        public String getItem(int position) {
            return menuTexts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new TextView for each row and ignores convertView. The item layout's root
            // must be a TextView or the cast fails.
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_menu_dialog_item, parent, false);
            textView.setText(getItem(position));
            textView.setTextColor(getColor(parent.getContext(), position));
            return textView;
        }
    }
}
