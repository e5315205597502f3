/*
 * View helpers for typeface selection from font assets, aspect-ratio sizing from measure specs,
 * selecting a spinner item by its text, and showing or hiding the soft keyboard. The style
 * constants are bit flags that setTypefaceByStyle maps to font files. measureRatio returns a width
 * and height pair rather than measure specs.
 */
package com.evraria.salonlibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Ui
 * Customize/measure your views on specified configurations.
 */
public class Ui {
    /**
     * Bit flags meant to be ORed together; for example, CONDENSED | BOLD is 17.
     */
    private static final int NORMAL = 0;
    private static final int BOLD = 1;
    private static final int ITALIC = 2;
    private static final int BLACK = 8;
    private static final int CONDENSED = 16;
    private static final int LIGHT = 32;
    private static final int MEDIUM = 64;
    private static final int THIN = 128;

    @SuppressWarnings("unused")
    public static void setTypeface(TextView textView, String assetPath) {
        // Skips font loading when the view is drawn in a layout editor, where isInEditMode is
        // true.
        if (!textView.isInEditMode()) {
            textView.setTypeface(TypefaceUtils.getTypeface(textView.getContext(), assetPath));
        }
    }

    @SuppressWarnings("unused")
    public static void setTypefaceByStyle(TextView textView, int style) {
        // Only the combinations listed below have a font. Any other value, such as BOLD | ITALIC,
        // leaves the typeface unchanged.
        switch (style) {
            case NORMAL:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-Regular.ttf");
                break;
            case BOLD:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-Bold.ttf");
                break;
            case ITALIC:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-Italic.ttf");
                break;
            case BLACK:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-Black.ttf");
                break;
            case BLACK | ITALIC:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-BlackItalic.ttf");
                break;
            case CONDENSED:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-Condensed.ttf");
                break;
            case CONDENSED | BOLD:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-BoldCondensed.ttf");
                break;
            case CONDENSED | ITALIC:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-CondensedItalic.ttf");
                break;
            case CONDENSED | BOLD | ITALIC:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-BoldCondensedItalic.ttf");
                break;
            case LIGHT:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-Light.ttf");
                break;
            case LIGHT | ITALIC:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-LightItalic.ttf");
                break;
            case MEDIUM:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-Medium.ttf");
                break;
            case MEDIUM | ITALIC:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-MediumItalic.ttf");
                break;
            case THIN:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-Thin.ttf");
                break;
            case THIN | ITALIC:
                TypefaceUtils.loadTypeface(textView, "fonts/Roboto-ThinItalic.ttf");
                break;
        }
    }

    /**
     * Given either a range of values for the dimensions or explicit fixed values, clamps to the range or keeps the fixed
     * value at the specified aspect ratio.
     */
    public static int[] measureRatio(final int widthMeasureSpec, final int heightMeasureSpec, final double ratio) {
        // Get the width and height settings.
        int width = (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED side counts as unbounded, so only the other side limits the result.
        int height = (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        // ratio is width divided by height. When both sides are exact, they are returned as given.
        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            // Both sizes have been given explicitly.
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            // Width becomes the smaller of its limit and height times ratio, then height is
            // recomputed from that width. Example: exact height 100, width at most 300 and ratio 2
            // give 200 by 100. With width at most 150, the result is 150 by 75.
            width = Math.min(width, (int) (height * ratio));
            height = (int) (width / ratio);
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            // Mirror case: exact width 300, height at most 100 and ratio 2 give height 100 and
            // width 200.
            height = Math.min(height, (int) (width / ratio));
            width = (int) (height * ratio);
        } else {
            // Neither size has been given. Shrink whichever side exceeds the ratio.
            if (width > height * ratio) {
                // Example: limits of 300 by 100 with ratio 2 shrink the width to 200. Limits of
                // 100 by 300 shrink the height to 50.
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        return new int[]{width, height};
    }

    public static void setSelection(Spinner spinner, Object obj) {
        // Matches by the object's toString text.
        setSelection(spinner, obj.toString());
    }

    public static void setSelection(Spinner spinner, String target) {
        int count = spinner.getCount();
        // The loop does not stop at a match, so the last case-insensitive match is selected. With
        // no match, the selection is unchanged.
        for (int i = 0; i < count; i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(target)) {
                spinner.setSelection(i);
            }
        }
    }

    public static void hideSoftKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works through the view's window token, which a view not attached to a window does not
        // have.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftkeyboard(View view) {
        showSoftkeyboard(view, null);
    }

    public static void showSoftkeyboard(View view, ResultReceiver resultReceiver) {
        // The soft keyboard is requested only when no hardware keyboard is exposed.
        if (view.getContext().getResources().getConfiguration()
                .hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (resultReceiver != null) {
                // SHOW_IMPLICIT marks the request as not directly asked for by the user.
                // resultReceiver, when given, receives the input method's result.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver);
            } else {
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
