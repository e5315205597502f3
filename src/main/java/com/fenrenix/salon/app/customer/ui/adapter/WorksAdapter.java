/*
 * Shows ProductEntity items two per row: row p binds items 2p and 2p+1 into the two halves of an
 * inflated item_works layout. addData appends, resetData replaces and clearData empties the flat
 * list, and each one refreshes the list. initData finds both halves and hands them to initWidget,
 * which caches one ViewHolder per half on the row view, fills in image, price, popularity and
 * coupon tag, and sends image taps to WorksAdapterListener.clickImage. Private helpers wire
 * hairdresser and like taps, and send like or unlike requests through SalonLoading, updating the
 * entity's like flag and count when the reply is 200.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends LibraryBaseAdapter {

    private Activity context;
    /**
     * Flat item list; getCount and initWidget pair entries into rows.
     */
    private List<ProductEntity> data;
    private WorksAdapterListener worksAdapterListener;

    public WorksAdapter(Activity context, WorksAdapterListener worksAdapterListener) {
        this.context = context;
        this.worksAdapterListener = worksAdapterListener;
        data = new ArrayList<>();
    }

    // add item to data
    public void addData(List<ProductEntity> newData) {
        // Appends after existing items, so rows already shown keep their items.
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    // reset data
    public void resetData(List<ProductEntity> newData) {
        this.data.clear();
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    // clear data
    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.item_works, null);
    }

    @Override
    public void initData(int position, View view, ViewGroup viewGroup) {
        // Index 0 is the left half and 1 the right, matching i % 2 in initWidget.
        View[] views = new View[]{
                view.findViewById(R.id.item_works_llayout1),
                view.findViewById(R.id.item_works_llayout2),
        };
        initWidget(position, views, view);//初始化控件并赋值
    }

    /**
     * 初始化控件
     * @param position 索引index 含义:单行ListView位置
     * @param views 含有该行所有Item的集合
     * @param contentView ListView的view
     */
    private void initWidget(int position, View[] views, View contentView) {

        Lg.i("sss initWidget  "+position);

        // Visits the row's two flat indexes, e.g. position 2 visits 4 and 5.
        for (int i = position * 2; i <= position * 2 + 1; i++) {

            // Stops when the row's right index runs past the end of the list.
            if (i >= data.size()) {
                break;
            }

            // With 5 items, i = 4 is the last index and the count is odd, so the right half is
            // hidden. Every other case sets it visible again so a reused row does not stay hidden.
            if ((i == (data.size() - 1)) && (data.size() % 2 == 1)) {
                views[1].setVisibility(View.INVISIBLE);
            } else {
                views[1].setVisibility(View.VISIBLE);
            }

            ViewHolder holder;
            // The key R.id.item_works + 0 or + 1 gives each half its own holder slot on the same
            // row view.
            if (contentView == null || (ViewHolder) contentView.getTag(R.id.item_works + i % 2) == null) {
                holder = new ViewHolder();
                holder.item_works_img_modeling = (ImageView) views[i % 2].findViewById(R.id.item_works_img_modeling);
                holder.item_works_txt_price = (TextView) views[i % 2].findViewById(R.id.item_works_txt_price);
                holder.item_works_txt_num = (TextView) views[i % 2].findViewById(R.id.item_works_txt_num);
                holder.item_works_tag = (TextView) views[i % 2].findViewById(R.id.item_works_tag);
                contentView.setTag(R.id.item_works + i % 2, holder);
            } else {
                holder = (ViewHolder) contentView.getTag(R.id.item_works + i % 2);
            }

            // The entity is stored as the image's tag so the click listener reads whatever entity
            // is bound at click time.
            ProductEntity productEntity = data.get(i);

            // productEntity
            holder.item_works_img_modeling.setTag(productEntity);

            // Null or empty strings become "" so the comparisons and URL building below get a
            // non-null value.
            if (CheckUtil.isEmpty(productEntity.hairdresser.icon)) {
                productEntity.hairdresser.icon = "";
            }

            if (CheckUtil.isEmpty(productEntity.img)) {
                productEntity.img = "";
            }

            // Reloads only when the path changed since the last load into this reused view; the
            // URL asks for a 280x342 image with default_page_img as placeholder.
            if (holder.img.compareTo(productEntity.img) != 0) {
                holder.img = productEntity.img;
                PicassoImageLoading.getInstance().downLoadImage(holder.item_works_img_modeling,
                        SalonLoading.getImageUrl(productEntity.img, 280, 342),
                        R.drawable.default_page_img,
                        342,
                        false);
            }

            holder.item_works_txt_price.setText(SalonLoading.getInstance().numPraceToString(productEntity.price));

            // Popularity text is set only when a value is present, with a suffix meaning "people
            // have done this".
            if (!CheckUtil.isEmpty(productEntity.popularity)) {
                holder.item_works_txt_num.setText(productEntity.popularity + "人做过");
            }

            // The coupon tag shows only when both couponInfo and its title are present; GONE
            // removes its space otherwise.
            if(!CheckUtil.isEmpty(productEntity.couponInfo) && !CheckUtil.isEmpty(productEntity.couponInfo.title)){
                holder.item_works_tag.setVisibility(View.VISIBLE);
                holder.item_works_tag.setText(productEntity.couponInfo.title);
            } else {
                holder.item_works_tag.setVisibility(View.GONE);
            }

            ViewHolder finalHolder = holder;
            holder.item_works_img_modeling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, taps on the image do nothing.
                    if (!CheckUtil.isEmpty(worksAdapterListener)) {
                        ProductEntity productEntity = (ProductEntity) finalHolder.item_works_img_modeling.getTag();
                        worksAdapterListener.clickImage(productEntity);
                    }
                }
            });
        }
    }

    // set Widget On Click Listener
    private void setWidgetState(LinearLayout item_works_llayout_hairdresser,
                                ImageView item_works_img_modeling,
                                LinearLayout item_works_llayout_collection,
                                View item_works_like_v,
                                TextView item_works_txt_like,
                                ProductEntity productEntity) {
        // Wires three tap targets that each read their ProductEntity from their own view tag at
        // click time: the hairdresser area goes to clickHaridresser, the image to clickImage, and
        // the collection area to changeLikeState.
        item_works_llayout_hairdresser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(worksAdapterListener)) {
                    ProductEntity productEntity = (ProductEntity) item_works_llayout_hairdresser.getTag();
                    worksAdapterListener.clickHaridresser(productEntity);
                }
            }
        });

        // click modeling img
        item_works_img_modeling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(worksAdapterListener)) {
                    ProductEntity productEntity = (ProductEntity) item_works_img_modeling.getTag();
                    worksAdapterListener.clickImage(productEntity);
                }
            }
        });

        // Toggles the like state of the tagged entity instead of notifying the listener.
        item_works_llayout_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(worksAdapterListener)) {
                    ProductEntity productEntity = (ProductEntity) item_works_llayout_collection.getTag();
                    changeLikeState(productEntity);
                }
            }
        });
    }

    // change like state
    private void changeLikeState(ProductEntity productEntity) {
        // A user who is not logged in is sent to FastLoginActivity. A logged-in user unlikes an
        // item already liked and likes any other; a null entity does nothing.
        if (Salon.isLogin()) {
            if (!CheckUtil.isEmpty(productEntity)) {
                if (productEntity.like)
                    doCancelLike(productEntity);
                else
                    doLike(productEntity);
            }
        } else {
            Intent intent = new Intent(context, FastLoginActivity.class);
            context.startActivity(intent);
        }
    }


    // do like
    private void doLike(final ProductEntity productEntity) {
        // On the callback an exception is only logged. A non-empty result with status 200 marks
        // the item liked, adds one to likeNum and refreshes; any other status leaves local state
        // unchanged.
        SalonLoading.getInstance().like_cp(context, true, productEntity.id, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean isCache) {
                if (!CheckUtil.isEmpty(exception)) {
                    Lg.e(exception.toString());
                } else if (!CheckUtil.isEmpty(result)) {
                    Lg.d("tg", "====WD.doCollection.result===>" + result);
                    if (statusCode == 200) {
                        productEntity.like = true;
                        productEntity.likeNum++;
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    // do cancel like
    private void doCancelLike(final ProductEntity productEntity) {
        // Mirrors doLike: only a non-empty result with status 200 clears the like flag and lowers
        // likeNum.
        SalonLoading.getInstance().del_like_cp(context, productEntity.id, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean isCache) {
                if (!CheckUtil.isEmpty(exception)) {
                    Lg.e("error", "=====e====" + exception.toString());
                } else if (!CheckUtil.isEmpty(result)) {
                    Lg.d("tg", "====WD.doCancelCollection.result===>" + result);
                    if (statusCode == 200) {
                        productEntity.like = false;
                        productEntity.likeNum--;
                        // Keeps the count from going negative: 0 becomes -1, then back to 0.
                        if (productEntity.likeNum < 0)
                            productEntity.likeNum = 0;
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        // Rows are half the item count rounded up: 5 items give 3 rows, 4 give 2.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's left item, at index 2 × position.
        return data.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        // Even rows give the left index and odd rows the right: position 2 gives 4, position 3
        // gives 7.
        return position % 2 == 0 ? position * 2 : position * 2 + 1;
    }

    public static class ViewHolder {
        public ImageView item_works_img_modeling = null;
        public TextView item_works_txt_price = null;
        public TextView item_works_txt_num = null;
        public TextView item_works_tag = null;

        /**
         * Path last loaded into this half's image, compared before reloading.
         */
        public String img = "";
    }

    /**
     * clickHaridresser is fired from the hairdresser area and clickImage from the product image;
     * both pass the entity bound at tap time.
     */
    public interface WorksAdapterListener {
        public void clickHaridresser(ProductEntity productEntity);

        public void clickImage(ProductEntity productEntity);

    }
}
