/*
 * Pager adapter that builds one page per picture string, each page a layout with an image and a
 * progress bar. resetData sets the mode and the list and rebuilds the pages. In mode 0 a string is
 * fetched as a URL in the background; otherwise it is decoded at once as a local path. Each loaded
 * bitmap goes through show, which fits it to the screen with an image matrix and attaches an
 * ImageTouch handler whose finish callback is forwarded as DoCollectListener.pass(1).
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.util.ImageTouch;
import com.fenrenix.salon.app.lib.net.urlimageviewhelper.UrlImageViewCallback;
import com.fenrenix.salon.app.lib.net.urlimageviewhelper.UrlImageViewHelper;
import com.fenrenix.salon.app.lib.util.Lg;
import com.evraria.salonlibrary.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CusEvaluationViewPagerAdapter extends PagerAdapter
{
    /**
     * Picture strings, one per page; resetData replaces them all at once.
     */
    List<String>               url_all = new ArrayList<String>();
    public Context             context;
    private DoCollectListener  doCollectListener;
    /**
     * 0 loads by URL; any other value loads a local file.
     */
    private int                state;
    
    /**
     * One slot per picture, filled as pages are instantiated and sized to the list in resetData.
     */
    private ImageView[]     imageViews;

    public CusEvaluationViewPagerAdapter(Context _context, DoCollectListener _doCollectListener)
    {
        this.context = _context;
        this.doCollectListener = _doCollectListener;

    }
    
    /**
     * Copies the list into url_all and reallocates imageViews so instantiateItem can index by
     * position; it must run before the pager builds pages.
     */
    public void resetData(List<String> list,int state){
        this.state = state;
        url_all.clear();
        url_all.addAll(list);
        imageViews = new ImageView[list.size()];
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // The page key returned by instantiateItem is the page view itself.
        return arg0 == arg1;
    }

    @Override
    public int getCount()
    {
        return url_all.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // resetData also refreshes pages already shown.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The page is inflated without a parent and added to the container by hand, which
        // destroyItem reverses.
        View view = View.inflate(context, R.layout.item_picture, null);

        container.addView(view);
        final ImageView item_picture_img = (ImageView) view.findViewById(R.id.item_picture_img);
        final ProgressBar progress_bar_item = (ProgressBar) view
                .findViewById(R.id.progress_bar_item);

        item_picture_img.getHeight();

        imageViews[position] = item_picture_img;

        String url = url_all.get(position);

        // Mode 0 shows the progress bar and loads the URL with a 640 size limit, then hides the
        // bar and fits the image once the bitmap arrives.
        if(state == 0)
        {
            progress_bar_item.setVisibility(View.VISIBLE);
            UrlImageViewHelper.setUrlDrawable(item_picture_img, url, R.drawable.translate_img, 640, new UrlImageViewCallback()
            {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache)
                {
                    progress_bar_item.setVisibility(View.GONE);
                    imageView.setImageBitmap(loadedBitmap);
                    show(imageView, loadedBitmap);
                }
            });
        }
        else
        {
            // Other modes decode the path on the calling thread with the same 640 limit.
            Bitmap bitmap = ImageUtils.loadBitmap(url, 640);
            item_picture_img.setImageBitmap(bitmap);
            show(item_picture_img, bitmap);
        }

        item_picture_img.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return view;
    }
    
    /**
     * 图片居中显示，并实现手势缩放和移动 bitmap : 要显示的位图 image : ImageView对象
     */
    public void show(ImageView image, Bitmap bitmap)
    {
        // A null bitmap leaves the image without a matrix or a touch handler.
        if(bitmap != null)
        {
            float btWidth = bitmap.getWidth();
            float btHeight = bitmap.getHeight();
            // 以下获取屏幕的宽度和高度
            float wWidth = Salon.displayMetrics.widthPixels;
            float wHeight = Salon.displayMetrics.heightPixels;
            // 定义缩放系数scale
            float scale = 1;
            // 下面将判断如何适配手机
            /**
             * 根据比例判断按宽度还是按高度缩放
             */
            // The side with the smaller screen-to-bitmap ratio decides, so both sides fit. For a
            // 1080x1920 screen and a 2000x3000 bitmap, the ratios are 0.54 and 0.64, so the width
            // scale 0.54 is used and the height 1620 then fits.
            scale = Math.min(wWidth / btWidth, wHeight / btHeight);

            // 以上，计算得到缩放系数

            image.measure(0, 0);
            // --------------------------------------------------
            // 使其居中
            Matrix matrix = new Matrix();
            // measure(0, 0) above passes UNSPECIFIED specs, so the measured size is the view's own
            // preferred size. The bitmap is scaled about the center of that size, then shifted by
            // half the gap to the screen size; a 1080 wide screen and a 600 wide view shift it by
            // 240.
            matrix.postScale(scale, scale, image.getMeasuredWidth() / 2, image.getMeasuredHeight() / 2);
            matrix.postTranslate((Salon.displayMetrics.widthPixels - image.getMeasuredWidth()) / 2, ((Salon.displayMetrics.heightPixels - image
                    .getMeasuredHeight()) / 2));
            image.setImageMatrix(matrix);

            // 设置触摸事件
            image.setOnTouchListener(new ImageTouch(bitmap, matrix, Salon.displayMetrics.widthPixels, Salon.displayMetrics.heightPixels, image, scale,
                    new ImageTouch.PreViewListener()
                    {

                        @Override
                        public void doFinish()
                        {
                            Lg.d("pass_______finish==pass");
                            // Forwards the touch handler's finish with pass_way 1.
                            doCollectListener.pass(1);
                        }
                    }));
        }
    }

    /**
     * Callback to the adapter's owner; the preview activity finishes on any pass.
     */
    public interface DoCollectListener
    {
        public void pass(int pass_way);
    }
}
