/*
 * Static helpers that find a child view by id under a parent and set one property on it, plus
 * helpers for resizing a view, copying it into a bitmap, and typed lookups of views and support
 * fragments. Each setter that looks up a child does nothing when the id is not found, so one call
 * can serve layouts that leave the view out. The generic lookups take their return type from the
 * caller's assignment, so a wrong target type fails with ClassCastException at the call site.
 */
package com.evraria.salonlibrary.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewUtils {
    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private ViewUtils() {}

    public static void setVisibility(View parent, int ViewId, int visibility) {
        View view = parent.findViewById(ViewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setEnabled(View parent, int ViewId, boolean enabled) {
        View view = parent.findViewById(ViewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setTextView(View parent, int ViewId, CharSequence text) {
        TextView view = parent.findViewById(ViewId);
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setProgress(View parent, int ViewId, int progress) {
        // The cast expects a ProgressBar; a view of another type under this id throws
        // ClassCastException instead of being skipped.
        ProgressBar view = (ProgressBar) parent.findViewById(ViewId);
        if (view != null) {
            view.setProgress(progress);
        }
    }

    public static void setTextColor(View parent, int ViewId, int color) {
        TextView view = (TextView) parent.findViewById(ViewId);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setImageView(View parent, int ViewId,int resId) {
        ImageView view = (ImageView) parent.findViewById(ViewId);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setImageView(View parent, int ViewId, Drawable drawable) {
        ImageView view = (ImageView) parent.findViewById(ViewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    /**
     * Writes the sizes into the view's current layout params and sets them again so the next
     * layout pass uses them; either value may be a pixel size or MATCH_PARENT/WRAP_CONTENT. A view
     * with no layout params yet makes this throw, and the catch only logs it.
     */
    public static void setViewSize(View view, int width, int height) {
        try {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
    }

    /**
     * Goes through findView rather than findViewById, with the same skip-when-missing rule.
     */
    public static void setOnClickListener(View parent, int ViewId, View.OnClickListener listener) {
        View view = findView(parent, ViewId);
        if(view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setOnLongClickListener(View parent, int ViewId, View.OnLongClickListener listener) {
        View view = findView(parent, ViewId);
        if(view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap, 4 bytes per pixel, so a
     * 100×50 view takes 20000 bytes. Until the view has been measured and laid out, its width and
     * height are 0 and Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Lays the view out again at its own current bounds so its children are in place before
        // drawing.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bm;
    }

    public static <T extends View> T findView(Activity activity, int viewId) {
        return activity.findViewById(viewId);
    }

    public static <T extends View> T findView(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    /**
     * Searches the support FragmentManager and returns null if no fragment with this id has been
     * added.
     */
    public static <T extends Fragment> T findFragment(FragmentActivity activity, int fragmentId) {
        return (T) activity.getSupportFragmentManager().findFragmentById(fragmentId);
    }

    public static <T extends Fragment> T findFragment(FragmentActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
