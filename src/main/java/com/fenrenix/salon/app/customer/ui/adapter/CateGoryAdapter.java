/*
 * Lays home-page category entities out two per row: row r shows entries 2r and 2r+1. getCount is
 * the row count rounded up, and the right image is hidden when the last row holds one entry. For
 * each slot, initWidget keeps a ViewHolder in the row view's tag under R.id.tn_principal plus the
 * slot index and reloads the image only when its URL changed. It also sets a click that passes the
 * entity's fields to the listener and a touch listener that shrinks the image while it is pressed.
 * resetData ignores an empty list, so the previous entries stay on screen.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页服务分类适配器
 */
public class CateGoryAdapter extends LibraryBaseAdapter {
    private CateGoryAdapterListener cateGoryAdapterListener;
    private List<BannerEntity> data;
    private Activity context;

    public CateGoryAdapter(Activity context, CateGoryAdapterListener cateGoryAdapterListener) {
        this.context = context;
        this.cateGoryAdapterListener = cateGoryAdapterListener;
        data = new ArrayList<>();
    }

    /**
     * An empty input list leaves the current entries in place; only the refresh is triggered.
     */
    public void resetData(List<BannerEntity> data) {
        if (!data.isEmpty()) {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.item_category, null);
    }

    @Override
    public void initData(int position, View contentView, ViewGroup parent) {
        // Slot 0 is the left image and slot 1 the right one; i % 2 below picks the slot for entry
        // i.
        ImageView[] categoryImgs = new ImageView[2];
        categoryImgs[0] = (ImageView) contentView.findViewById(R.id.item_category_imageview1);
        categoryImgs[1] = (ImageView) contentView.findViewById(R.id.item_category_imageview2);
        initWidget(position, categoryImgs, contentView);
    }

    private void initWidget(int position, ImageView[] imgs, View contentView) {
        // Visits at most entries 2·position and 2·position+1. Example with 5 entries: row 2 gives
        // i = 4 only, since 5 is past the end.
        for (int i = position * 2; i <= position * 2 + 1 && i < data.size(); i++) {
            // The right slot is hidden only when i is the final entry and the count is odd, so
            // that entry sits alone in the left slot.
            if (i == data.size() - 1 && data.size() % 2 == 1) {
                imgs[1].setVisibility(View.INVISIBLE);
            } else {
                imgs[1].setVisibility(View.VISIBLE);
            }
            ViewHolder holder;
            // Each slot has its own tag key, so the two holders in one row view do not overwrite
            // each other.
            if (contentView == null || (ViewHolder) contentView.getTag(R.id.tn_principal + i % 2) == null) {
                holder = new ViewHolder();
                holder.item_category_img = imgs[i % 2];
                contentView.setTag(R.id.tn_principal + i % 2, holder);
            } else {
                holder = (ViewHolder) contentView.getTag(R.id.tn_principal + i % 2);
            }

            final BannerEntity bannerEntity = data.get(i);
            holder.item_category_img.setTag(bannerEntity);
            if (CheckUtil.isEmpty(bannerEntity.smallImg)) {
                // The entity itself is normalised to "" so compareTo below never sees null.
                bannerEntity.smallImg = "";
            }
            // Skips the download when this slot already shows the same URL, which avoids reloading
            // on every rebind.
            if (holder.img.compareTo(bannerEntity.smallImg) != 0) {
                holder.img = bannerEntity.smallImg;
                PicassoImageLoading.getInstance().downLoadImage(
                        holder.item_category_img,
                        SalonLoading.getImageUrl(bannerEntity.smallImg, 280,
                                342), R.drawable.test_fra_chome_img_banner,
                        342, false);
            }

            holder.item_category_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 回调
                    cateGoryAdapterListener.clickImage(bannerEntity.id, bannerEntity.tagName, bannerEntity.url, bannerEntity.img, bannerEntity.urlType);

                }
            });
            holder.item_category_img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startDownAnmation(v);
                            break;
                        case MotionEvent.ACTION_UP:
                            startUpAndCancleAnmation(v);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            startUpAndCancleAnmation(v);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires after the animation starts.
                    return false;
                }
            });
        }

    }


    @Override
    public int getCount() {
        // Rows are the entry count divided by two, rounded up: 5 entries give 3 rows, 4 entries
        // give 2.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        // For example, i = 1 gives data[2] and i = 2 gives data[4].
        return data.get(i * 2);
    }

    @Override
    public long getItemId(int i) {
        return i % 2 == 0 ? i * 2 : i * 2 + 1;
    }

    /**
     * 服务分类图标的ViewHolder
     */
    public static class ViewHolder {
        // 控件
        public ImageView item_category_img = null;// 分类图片
        // 标示
        public String img = "";
    }


    private void startDownAnmation(View view) {
        // Shrinks the view to 95% around its centre over 100 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        // fillAfter keeps the view shrunk until the up or cancel animation scales it back to 100%.
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    private void startUpAndCancleAnmation(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    public static interface CateGoryAdapterListener {
        public void clickImage(String id, String title, String url, String img, int urlType);
    }
}
