/*
 * List adapter for shop names and addresses: reSetData replaces the held ShopEntity rows with the
 * given list and refreshes the view, and initData fills each inflated adapt_address view from the
 * row at its position.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.ShopEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：地址适配器
 */
public class AddressAdapter extends LibraryBaseAdapter {

    private List<ShopEntity> list=new ArrayList<ShopEntity>();
    private Context context;

    public AddressAdapter(Context context) {
        this.context=context;
    }

    /**
     * The caller's list is copied into the adapter's own list, so later changes to it have no
     * effect until the next call.
     */
    public void reSetData(List<ShopEntity> data){
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return  View.inflate(context, R.layout.adapt_address, null);
    }

    @Override
    public void initData(int i, View view, ViewGroup viewGroup) {
        TextView tv_name= (TextView) view.findViewById(R.id.tv_shop_name);
        TextView tv_address= (TextView) view.findViewById(R.id.tv_shop_address);

        ShopEntity bean=list.get(i);
        // An empty name or address leaves that TextView's text unchanged rather than clearing it.
        if(!CheckUtil.isEmpty(bean.name)){
            tv_name.setText(bean.name);
        }
        if(!CheckUtil.isEmpty(bean.location.address)){
            tv_address.setText(bean.location.address);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }
}
