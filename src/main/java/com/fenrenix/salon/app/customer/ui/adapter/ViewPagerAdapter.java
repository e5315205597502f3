/*
 * Feeds a pager with one picture page per string in url_all. resetData has to run before pages are
 * built, since it sizes imageViews to the list. instantiateItem then inflates a page and gets its
 * bitmap either through UrlImageViewHelper (state 0) or synchronously through
 * ImageUtil.convertBitmap (any other state). Both paths end in show, which scales and centres the
 * image against the screen size held in Salon.displayMetrics. A tap on a picture reports its page
 * index through DoCollectListener.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenrenix.salon.app.lib.net.urlimageviewhelper.UrlImageViewCallback;
import com.fenrenix.salon.app.lib.net.urlimageviewhelper.UrlImageViewHelper;
import com.fenrenix.salon.app.lib.util.ImageUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Called with the page index whenever a picture is tapped.
     */
    private DoCollectListener doCollectListener;

    public Context context;

    List<String> url_all = new ArrayList<String>();

    /**
     * One slot per string, filled as pages are created; resetData replaces the array whole, so its
     * length matches url_all after that call.
     */
    private ImageView[] imageViews;

    /**
     * Chooses the loading path in instantiateItem: 0 loads asynchronously with a progress bar, any
     * other value decodes at once.
     */
    private int state;

    public ViewPagerAdapter(Context context, DoCollectListener doCollectListener) {
        this.context = context;
        this.doCollectListener = doCollectListener;
    }

    /**
     * Copies the given strings, so the caller can change its list afterwards without affecting the
     * pager.
     */
    public void resetData(List<String> url_all, int state) {
        this.state = state;
        this.url_all.clear();
        this.url_all.addAll(url_all);
        this.imageViews = new ImageView[url_all.size()];
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return url_all.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // new strings from resetData replace the pages already shown.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The page is attached here because PagerAdapter expects instantiateItem to add it;
        // destroyItem removes the same view.
        View view = View.inflate(context, R.layout.item_picture, null);
        container.addView(view);

        final ImageView mImagView = (ImageView) view.findViewById(R.id.item_picture_img);
        final ProgressBar progress_bar_item = (ProgressBar) view.findViewById(R.id.progress_bar_item);
        mImagView.getHeight();
        imageViews[position] = mImagView;
        final String url = url_all.get(position);
        if (state == 0) {
            // The progress bar stays visible, with translate_img as placeholder, until the
            // callback hides it.
            progress_bar_item.setVisibility(View.VISIBLE);
            UrlImageViewHelper.setUrlDrawable(mImagView, url, R.drawable.translate_img, 640, new UrlImageViewCallback() {
                @Override
                public void onLoaded(final ImageView imageView, final Bitmap loadedBitmap, final String url, final boolean loadedFromCache) {
                    progress_bar_item.setVisibility(View.GONE);
                    imageView.setImageBitmap(loadedBitmap);
                    show(imageView, loadedBitmap);
                }
            });
        } else {
            // No progress bar on this path; show skips a null bitmap, so the image matrix is then
            // left unchanged.
            Bitmap mBitmap = ImageUtil.convertBitmap(url, 640);
            mImagView.setImageBitmap(mBitmap);
            show(mImagView, mBitmap);
        }

        mImagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured when the page was built, so each page
                // reports its own index.
                doCollectListener.pass(position);
            }
        });
        mImagView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false marks the long press as not handled.
                return false;
            }
        });
        return view;
    }

    public interface DoCollectListener {
        void pass(int position);
    }

    /**
     * A null bitmap leaves the image matrix unchanged. Otherwise the scale is the smaller
     * screen-to-bitmap ratio. On a 1080x1920 screen, a 1440x3840 bitmap has the ratios 0.75 and
     * 0.5, so 0.5 is used and both sides fit. A 540x480 bitmap gives the ratios 2.0 and 4.0, so the
     * width ratio 2.0 is used.
     */
    public void show(ImageView imagView, Bitmap bitmap) {

        if (null != bitmap) {
            float btWidth = bitmap.getWidth();
            float btHeight = bitmap.getHeight();
            float wWidth = Salon.displayMetrics.widthPixels;
            float wHeight = Salon.displayMetrics.heightPixels;
            //屏幕与图片的宽度比、高度比中取小者
            float scallerNUM = Math.min(wWidth / btWidth, wHeight / btHeight);
            //设置图片居中显示
            imagView.measure(0, 0);
            // With measure(0, 0) both specs are UNSPECIFIED, so the measured size is the view's
            // content size; scaling pivots on that centre.
            Matrix matrix = new Matrix();
            matrix.postScale(scallerNUM, scallerNUM, imagView.getMeasuredWidth() / 2, imagView.getMeasuredHeight() / 2);
            // The shift is half the gap between screen and view, in integer pixels: a 1080-wide
            // screen and a 640-wide view give (1080 - 640) / 2 = 220.
            matrix.postTranslate((Salon.displayMetrics.widthPixels - imagView.getMeasuredWidth()) / 2, (Salon.displayMetrics.heightPixels - imagView.getMeasuredHeight()) / 2);
            imagView.setImageMatrix(matrix);
        }
    }
}
