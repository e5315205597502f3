package com.fenrenix.salon.app.customer.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 大图查看的手势：单指拖动，双指缩放，轻点一下结束预览
 * <p>
 * The image view must use the matrix scale type. The zoom stays between the starting scale and
 * four times it; a drag cannot move the picture further than needed to see its edges.
 */
public class ImageTouch implements View.OnTouchListener {

    public interface PreViewListener {
        /**
         * 轻点图片，结束预览
         */
        void doFinish();
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * A finger that moves less than this many pixels counts as a tap.
     */
    private static final float TAP_SLOP = 10f;
    private static final float MAX_ZOOM = 4f;

    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final int screenWidth;
    private final int screenHeight;
    private final ImageView imageView;
    private final float minScale;
    private final PreViewListener listener;

    private int mode = NONE;
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private boolean moved;

    /**
     * @param matrix       the matrix already set on imageView
     * @param screenWidth  the width the picture is shown in
     * @param screenHeight the height the picture is shown in
     * @param scale        the scale matrix starts with, the smallest allowed
     */
    public ImageTouch(Bitmap bitmap, Matrix matrix, int screenWidth, int screenHeight, ImageView imageView, float scale,
                      PreViewListener listener) {
        this.bitmap = bitmap;
        this.matrix.set(matrix);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.imageView = imageView;
        this.minScale = scale;
        this.listener = listener;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                if (startDistance > TAP_SLOP) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    if (!moved && Math.abs(dx) < TAP_SLOP && Math.abs(dy) < TAP_SLOP) {
                        break;
                    }
                    moved = true;
                    matrix.set(savedMatrix);
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float factor = distance(event) / startDistance;
                    float current = scaleOf(savedMatrix);
                    factor = Math.max(minScale / current, Math.min(factor, minScale * MAX_ZOOM / current));
                    matrix.set(savedMatrix);
                    matrix.postScale(factor, factor, mid.x, mid.y);
                }
                keepInside();
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && listener != null) {
                    listener.doFinish();
                }
                mode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float scaleOf(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the picture on an axis where it is smaller than the screen, and otherwise keeps its
     * edges from moving into the screen.
     */
    private void keepInside() {
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = values[Matrix.MTRANS_X];
        float top = values[Matrix.MTRANS_Y];
        float dx = 0;
        float dy = 0;
        if (width <= screenWidth) {
            dx = (screenWidth - width) / 2 - left;
        } else if (left > 0) {
            dx = -left;
        } else if (left + width < screenWidth) {
            dx = screenWidth - (left + width);
        }
        if (height <= screenHeight) {
            dy = (screenHeight - height) / 2 - top;
        } else if (top > 0) {
            dy = -top;
        } else if (top + height < screenHeight) {
            dy = screenHeight - (top + height);
        }
        matrix.postTranslate(dx, dy);
    }
}
