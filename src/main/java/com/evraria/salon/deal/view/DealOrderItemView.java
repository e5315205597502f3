/*
 * Shows one deal order as a row. setData writes the deal name, the status with its server-given
 * color, the price and an optional action button. It then fills a nested TableView with key-value
 * rows through the inner DealOrderItemAdapter. Views are injected in onFinishInflate, so setData
 * works only on an instance inflated from XML.
 */
package com.evraria.salon.deal.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.DealOrderModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.TableView;

import java.util.ArrayList;
import java.util.List;

public class DealOrderItemView extends TableView {
    @InjectView(R.id.name)
    BasicItem nameBasicView;

    @InjectView(R.id.price)
    TextView priceTextView;

    @InjectView(R.id.btn)
    Button btn;

    @InjectView(R.id.table_view)
    TableView tableView;

    public DealOrderItemView(Context context) {
        this(context, null);
    }

    public DealOrderItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    public void setData(DealOrderModel model) {
        // A null model becomes an empty DealOrderModel, so the row shows that model's default
        // values instead of throwing.
        if(model == null){
            model = new DealOrderModel();
        }
        nameBasicView.setTitle(model.dealName);
        nameBasicView.setSubTitle(model.statusName);
        // The status color comes from the model's color string, parsed by ColorUtils.parseColor.
        nameBasicView.setSubTitleColor(ColorUtils.parseColor(model.statusColor));

        priceTextView.setText(DSUtils.formatRMBPrice(model.price));

        btn.setText(model.btnName);
        // The button is hidden when its label is empty or null.
        btn.setVisibility(TextUtils.isEmpty(model.btnName) ? GONE : VISIBLE);

        // The nested table is hidden when the key-value list is empty, but a new adapter is still
        // set on every call.
        tableView.setVisibility(Collection2Utils.isEmpty(model.getKvList()) ? GONE : VISIBLE);
        tableView.setAdapter(new DealOrderItemAdapter(model.getKvList()));
    }

    /**
     * Adapter over the order's key-value pairs. Each row shows the key as its title and the value
     * as its description.
     */
    class DealOrderItemAdapter extends BaseAdapter {

        /**
         * The empty initial list is overwritten by the constructor, so mList refers to the same
         * list object that was passed in.
         */
        List<KeyValueModel> mList = new ArrayList<>();

        public DealOrderItemAdapter(List<KeyValueModel> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public KeyValueModel getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since the rows have no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused. Otherwise the row layout is inflated without
            // attaching it to the parent, and the cast below requires that layout's root to be a
            // BasicItem.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_basic_item_view, parent, false);
            }
            BasicItem basicItem = (BasicItem) convertView;
            basicItem.setTitle(mList.get(position).key);
            basicItem.setDesc(mList.get(position).value);
            return convertView;
        }
    }
}
