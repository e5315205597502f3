/*
 * LibraryBaseAdapter builds each row from two hooks: getView inflates a fresh adapter_add_item
 * view and initData fills it from the item at that position. getItem hands back the same
 * ItemEntity objects the adapter holds. A caller that flips selectState on one of them and calls
 * resetData therefore sees the tick change.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.ItemEntity;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * One item per row: its name, its price and a tick that follows selectState. The screen using it
 * changes selectState and calls resetData again.
 */
public class AddItemAdapter extends LibraryBaseAdapter {

    private List<ItemEntity> list = new ArrayList<>();
    private Context context;

    public AddItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * The items are copied into the adapter's own list.
     */
    public void resetData(List<ItemEntity> itemEntityList) {
        // Clearing first makes a repeat call replace the rows rather than append. The entities
        // themselves are shared with the caller's list; only the list object is new.
        list.clear();
        list.addAll(itemEntityList);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.adapter_add_item, null);
    }

    @Override
    public void initData(int position, View view, ViewGroup parent) {
        TextView adapter_add_item_name = (TextView) view.findViewById(R.id.adapter_add_item_name);
        TextView adapter_add_item_price = (TextView) view.findViewById(R.id.adapter_add_item_price);
        CheckBox adapter_add_item_cb = (CheckBox) view.findViewById(R.id.adapter_add_item_cb);

        ItemEntity entity = list.get(position);
        adapter_add_item_name.setText(entity.name);
        // The price goes through numPraceToString and gets a ￥ prefix.
        adapter_add_item_price.setText("￥" + SalonLoading.getInstance().numPraceToString(entity.price));
        adapter_add_item_cb.setChecked(entity.selectState);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ItemEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
