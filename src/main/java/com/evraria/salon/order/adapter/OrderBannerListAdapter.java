/*
 * Shows banner entities as image rows in a list and reports which banner was tapped to a listener
 * supplied at construction. The adapter keeps its own list, filled by the constructor and replaced
 * by resetData. Each row's image view carries its row position as a tag, and the click handler
 * reads it back to pick the entity.
 */
package com.evraria.salon.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salon.util.DSImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderBannerListAdapter extends BaseAdapter {

    /**
     * Owned copy of the banners. Callers' lists are copied in, so later changes to those lists do
     * not reach the adapter until resetData is called.
     */
    private List<BannerEntity> orderToBanner = new ArrayList<BannerEntity>();
    private Activity context = null;
    private BannerListListener bannerListListener = null;

    /**
     * 构造函数
     */
    public OrderBannerListAdapter(Activity context,List<BannerEntity> list,BannerListListener bannerListListener)
    {
        // A null or empty list leaves the adapter with zero rows rather than failing.
        this.context = context;
        this.bannerListListener = bannerListListener;
        orderToBanner.clear();
        if(!CheckUtil.isEmpty(list))
        {
            orderToBanner.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void resetData(List<BannerEntity> list)
    {
        orderToBanner.clear();
        if(!CheckUtil.isEmpty(list))
        {
            orderToBanner.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderToBanner.size();
    }

    @Override
    public Object getItem(int position) {
        return orderToBanner.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only inflates when no recycled row is offered, so a reused row keeps its layout and only
        // gets new image, tag and listener.
        if(CheckUtil.isEmpty(convertView)) {
            convertView = View.inflate(context, R.layout.orderbanner_item_view, null);
        }

        ImageView iv = (ImageView)convertView.findViewById(R.id.img_order_to_banner);
        DSImageLoader.displayImage(iv,orderToBanner.get(position).image,R.drawable.img_index_act1_default);
        // The tag is rewritten on every bind, so a recycled view reports its current row position
        // when tapped and not the one it first showed.
        iv.setTag(position);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               int currentItem = ((Integer) v.getTag()).intValue();
               // Taps are ignored when no listener was given or the list is empty.
               if(!CheckUtil.isEmpty(bannerListListener)  && !CheckUtil.isEmpty(orderToBanner))
               {
                       bannerListListener.onClickItem(orderToBanner.get(currentItem));
               }
            }
        });

        return convertView;
    }

    /**
     * Callback for a banner tap; it receives the entity at the tapped position.
     */
    public interface BannerListListener {
        void onClickItem(BannerEntity entity);
    }
}
