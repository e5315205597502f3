/*
 * Shows the services a shop offers as a table of rows, each with a name, intro, current price,
 * struck-through market price and image. setData installs a fresh ItemsAdapter over the given
 * array. Every row forwards its click to the listener stored by setOnItemClickListener, together
 * with the row's model and position. Views are bound in onFinishInflate, so setData must come
 * after inflation.
 */
package com.evraria.salon.quickcut.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ext.OnItemClickListener;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.SpannableStringUtils;
import com.evraria.salonlibrary.widget.TableView;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

/**
 * 店铺详情页-服务view
 *
 */
public class QCShopServiceView extends LinearLayout {
    @InjectView(R.id.table)
    TableView tableView;

    OnItemClickListener<QCShopServiceView, ServiceItemModel> onItemClickListener;

    public QCShopServiceView(Context context) {
        super(context);
    }

    public QCShopServiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        InjectUtils.inject(this);
    }

    /**
     * Returns this for chaining. The listener is read at click time, so it can be set before or
     * after setData.
     */
    public QCShopServiceView setOnItemClickListener(OnItemClickListener<QCShopServiceView, ServiceItemModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        return this;
    }

    /**
     * Given null, it returns false and leaves the current table contents untouched; any non-null
     * array, even an empty one, replaces the adapter.
     */
    public boolean setData(ServiceItemModel[] serviceItemModels){
        if (serviceItemModels == null){
            return false;
        }

        tableView.setAdapter(new ItemsAdapter(serviceItemModels));

        return true;
    }


    /**
     * Adapts the service array for the table; the item id is simply the position.
     */
    class ItemsAdapter extends BaseAdapter {
        ServiceItemModel[] serviceItemModels;

        @Override
        public int getCount() {
            return Collection2Utils.length(serviceItemModels);
        }

        @Override
        public ServiceItemModel getItem(int position) {
            return serviceItemModels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ItemsAdapter(ServiceItemModel[] serviceItemModels) {
            this.serviceItemModels = serviceItemModels;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ServiceItemModel serviceItemModel = getItem(position);
            // Each call builds a new holder from the row layout, and every id set below must exist
            // in that layout.
            final BaseViewHolder itemViewHolder = BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.qc_shop_service_item_view);

            itemViewHolder.setText(R.id.name, serviceItemModel.name);
            itemViewHolder.setText(R.id.intro, serviceItemModel.intro);

            itemViewHolder.setText(R.id.price, DSUtils.formatRMBPrice(serviceItemModel.price));
            // The market price is formatted the same way as the price, then wrapped in a span that
            // draws a line through it.
            itemViewHolder.setText(R.id.market_price, SpannableStringUtils.create()
                    .append(DSUtils.formatRMBPrice(serviceItemModel.marketPrice)).setStrikethrough().build());

            DSImageLoader.displayImage((ImageView)itemViewHolder.findViewById(R.id.icon), serviceItemModel.imgUrl, 0);

            // Passes the row view, the captured model and its position to the listener.
            itemViewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick( QCShopServiceView.this, itemViewHolder.getConvertView(), serviceItemModel, position);
                }
            });

            itemViewHolder.getConvertView().setClickable(true);

            return itemViewHolder.getConvertView();
        }
    }
}
