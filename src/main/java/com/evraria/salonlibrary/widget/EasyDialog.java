package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup placed against an anchor view, horizontally centred on it, either below or above it. It
 * closes on a tap outside; the tips made by showUpArrow and showDownArrow also close on a tap on
 * themselves.
 */
public class EasyDialog {
    /**
     * Places the popup below the anchor.
     */
    public static final int GRAVITY_BOTTOM = 0;
    /**
     * Places the popup above the anchor.
     */
    public static final int GRAVITY_TOP = 1;

    private static final int TIP_COLOR = 0xcc000000;

    private final PopupWindow popupWindow;

    private EasyDialog(View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * @param gravity GRAVITY_BOTTOM or GRAVITY_TOP
     * @param offset  gap between the anchor and the popup, in dp
     */
    public static EasyDialog show(Context context, View contentView, View anchor, int gravity, int offset) {
        EasyDialog dialog = new EasyDialog(contentView);
        View content = dialog.popupWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int gap = dip2px(context, offset);
        int xOffset = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int yOffset = gravity == GRAVITY_TOP ? -(anchor.getHeight() + content.getMeasuredHeight() + gap) : gap;
        dialog.popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        return dialog;
    }

    /**
     * Shows text below the anchor with an arrow pointing up at it.
     */
    public static void showUpArrow(Context context, View anchor, String text, int offset) {
        showTip(context, anchor, text, offset, true);
    }

    /**
     * Shows text above the anchor with an arrow pointing down at it.
     */
    public static void showDownArrow(Context context, View anchor, String text, int offset) {
        showTip(context, anchor, text, offset, false);
    }

    private static void showTip(Context context, View anchor, String text, int offset, boolean arrowUp) {
        LinearLayout tipView = new LinearLayout(context);
        tipView.setOrientation(LinearLayout.VERTICAL);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);

        int padding = dip2px(context, 8);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(TIP_COLOR);
        background.setCornerRadius(dip2px(context, 4));
        textView.setBackgroundDrawable(background);

        ArrowView arrowView = new ArrowView(context, arrowUp);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(dip2px(context, 12), dip2px(context, 6));
        if (arrowUp) {
            tipView.addView(arrowView, arrowParams);
            tipView.addView(textView);
        } else {
            tipView.addView(textView);
            tipView.addView(arrowView, arrowParams);
        }

        final EasyDialog dialog = show(context, tipView, anchor, arrowUp ? GRAVITY_BOTTOM : GRAVITY_TOP, offset);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private static int dip2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Filled triangle in the tip colour, pointing up or down.
     */
    private static class ArrowView extends View {
        private final boolean up;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context, boolean up) {
            super(context);
            this.up = up;
            paint.setColor(TIP_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            path.reset();
            if (up) {
                path.moveTo(0, height);
                path.lineTo(width / 2f, 0);
                path.lineTo(width, height);
            } else {
                path.moveTo(0, 0);
                path.lineTo(width / 2f, height);
                path.lineTo(width, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
