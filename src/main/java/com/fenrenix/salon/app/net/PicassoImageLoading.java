/*
 * Loads network images into ImageViews through Glide. Each request uses the placeholder both while
 * loading and on error, and decodes at size by size. The overloads can add a circle or
 * rounded-corner transformation. Each request is stored under its own view tag id, so the view's
 * plain tag stays free. One shared instance holds no state.
 */
package com.fenrenix.salon.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.fenrenix.salon.app.R;

/**
 * 网络图片载入 ImageView：先显示占位图，图片按 size x size 解码，失败时保留占位图
 */
public class PicassoImageLoading {

    private static PicassoImageLoading instance;

    /**
     * Lazily creates the single instance. Synchronized so two threads cannot build two instances.
     */
    public static synchronized PicassoImageLoading getInstance() {
        if (instance == null) {
            instance = new PicassoImageLoading();
        }
        return instance;
    }

    public void downLoadImage(ImageView imageView, String url, int placeholderId, int size) {
        request(imageView, url, placeholderId, size).into(new KeyedTarget(imageView));
    }

    /**
     * @param circle 裁成圆形（头像）
     */
    public void downLoadImage(ImageView imageView, String url, int placeholderId, int size, boolean circle) {
        DrawableRequestBuilder<String> builder = request(imageView, url, placeholderId, size);
        if (circle) {
            // -1 is the negative radius that RoundTransformation treats as a circle crop.
            builder = builder.bitmapTransform(new RoundTransformation(imageView.getContext(), -1));
        }
        builder.into(new KeyedTarget(imageView));
    }

    /**
     * @param radius 圆角半径，像素
     */
    public void downLoadImage(ImageView imageView, String url, int placeholderId, int size, float radius) {
        request(imageView, url, placeholderId, size)
                .bitmapTransform(new RoundTransformation(imageView.getContext(), radius))
                .into(new KeyedTarget(imageView));
    }

    private DrawableRequestBuilder<String> request(ImageView imageView, String url, int placeholderId, int size) {
        // override makes Glide decode to size by size rather than to the view's measured size.
        return Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .override(size, size);
    }

    /**
     * Keeps its request under its own tag key: the screens put their own objects in the image
     * views' plain tag.
     */
    private static class KeyedTarget extends GlideDrawableImageViewTarget {

        KeyedTarget(ImageView view) {
            super(view);
        }

        @Override
        public void setRequest(Request request) {
            // Glide uses this slot to find and cancel a view's earlier request when the view is
            // reused.
            view.setTag(R.id.image_request, request);
        }

        @Override
        public Request getRequest() {
            Object request = view.getTag(R.id.image_request);
            // Any other object under this key counts as no request.
            return request instanceof Request ? (Request) request : null;
        }
    }

    /**
     * Rounds the corners by radius; a negative radius crops the middle square to a circle.
     */
    private static class RoundTransformation extends BitmapTransformation {

        private final float radius;

        RoundTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // For a circle both sides become the shorter one, e.g. 200x120 gives 120x120.
            if (radius < 0) {
                width = height = Math.min(width, height);
            }
            // A pooled bitmap of the right size is reused when there is one, and a new one is made
            // only when there is none.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Shifts the source so the crop is centred, e.g. 200 wide cut to 120 moves it left by
            // 40.
            matrix.setTranslate(-(toTransform.getWidth() - width) / 2f, -(toTransform.getHeight() - height) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            // A corner radius of half the width on a square draws a full circle.
            float r = radius < 0 ? width / 2f : radius;
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys cached transformed images on this id. The radius is in it so circles and
            // each corner radius are cached apart.
            return "PicassoImageLoading.Round(" + radius + ")";
        }
    }
}
