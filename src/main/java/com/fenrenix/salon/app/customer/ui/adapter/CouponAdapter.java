/*
 * Holds coupon entries for a list: setList replaces them and refreshes the list, getCount and
 * getItem read them, and getView inflates the coupon row layout for a row.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends LibraryBaseAdapter {

    private Context context;

    List<CouponEntity> list = new ArrayList<CouponEntity>();

    public CouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to temp don't show until
     * the next call; clearing first means a repeated call never duplicates rows.
     */
    public void setList(List<CouponEntity> temp) {
        this.list.clear();
        this.list.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.adapter_cus_coupon, null);
    }

    @Override
    public void initData(int position, View view, ViewGroup parent) {
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids follow position and change when setList
        // reorders entries.
        return position;
    }
}
