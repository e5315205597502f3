/*
 * Each row is filled in initData from the adapter's own copy of the customers. Two click listeners
 * are attached on each bind, with that row's position and entity fixed as finals. Both clicks go
 * to the one SmsAlertListener. clickAlert gets an index into this adapter's list, which the caller
 * can turn back into a customer through getItem.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.MyCusEntity;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * The hairdresser's customers, one per row: head, nick, how often they paid, how much and when
 * last. The SMS button reports the row position, a click on the row the customer.
 */
public class CusAdapter extends LibraryBaseAdapter {

    private List<MyCusEntity> list = new ArrayList<>();
    private Context context;
    /**
     * May be null; the click handlers then do nothing.
     */
    private SmsAlertListener smsAlertListener;

    public CusAdapter(Context context, SmsAlertListener smsAlertListener) {
        this.context = context;
        this.smsAlertListener = smsAlertListener;
    }

    public interface SmsAlertListener {
        //点击短信提醒
        void clickAlert(int position);
        //点击顾客
        void clickItem(MyCusEntity cusEntity);
    }

    /**
     * The customers are copied into the adapter's own list.
     */
    public void reSetData(List<MyCusEntity> cusEntityList) {
        // Clearing first makes each call replace the rows; the caller's list object is not kept.
        list.clear();
        list.addAll(cusEntityList);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.adapter_cus, null);
    }

    @Override
    public void initData(final int position, View view, ViewGroup parent) {
        ImageView adapter_cus_head_iv = (ImageView) view.findViewById(R.id.adapter_cus_head_iv);
        TextView adapter_cus_nick_tv = (TextView) view.findViewById(R.id.adapter_cus_nick_tv);
        TextView adapter_cus_count_tv = (TextView) view.findViewById(R.id.adapter_cus_count_tv);
        TextView adapter_cus_price_tv = (TextView) view.findViewById(R.id.adapter_cus_price_tv);
        TextView adapter_cus_last_tv = (TextView) view.findViewById(R.id.adapter_cus_last_tv);
        TextView adapter_cus_alert_tv = (TextView) view.findViewById(R.id.adapter_cus_alert_tv);

        final MyCusEntity entity = list.get(position);
        // A row with no customer object leaves the nick and head views untouched; the pay count,
        // total and date are still set.
        if (!CheckUtil.isEmpty(entity.customer)) {
            adapter_cus_nick_tv.setText(entity.customer.nick);
            if (!CheckUtil.isEmpty(entity.customer.icon)) {
                // The image URL is built for a 100 by 100 size, with the default head passed
                // along. The default head is set directly when the customer has no icon.
                PicassoImageLoading.getInstance().downLoadImage(adapter_cus_head_iv, SalonLoading.getImageUrl(entity.customer.icon, 100, 100), R.drawable.cus_my_img_default, 100, true);
            } else {
                adapter_cus_head_iv.setImageResource(R.drawable.cus_my_img_default);
            }
        }
        // A payCount of 3 shows as 消费3次; the total goes through numPraceToString with a ￥ prefix.
        adapter_cus_count_tv.setText("消费" + entity.payCount + "次");
        adapter_cus_price_tv.setText("￥" + SalonLoading.getInstance().numPraceToString(entity.price));
        adapter_cus_last_tv.setText("最近消费：" + DateUtils.getDateStr(entity.lastDate, DateUtils.FORMATOR_YMD_1));

        adapter_cus_alert_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(smsAlertListener)) {
                    smsAlertListener.clickAlert(position);
                }
            }
        });
        // The whole row reports the customer object itself, while the SMS text above reports only
        // the position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(smsAlertListener)) {
                    smsAlertListener.clickItem(entity);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyCusEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
