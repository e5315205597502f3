/*
 * Supplies the rows of a strip of calendar days, each showing a week label and a display date,
 * with one day highlighted. resetData replaces the days and redraws. getView inflates a row, and
 * initData fills the row for a position and colours it according to whether it is the selected
 * one. Tapping a row's day layout reports the row's position to the listener, then makes that row
 * the selected one and redraws. Selection starts at the first day.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.HairdresserCalendarsEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;

import java.util.ArrayList;

public class NBespeakSelectDataAdapter extends LibraryBaseAdapter {

    private Activity context;
    private ArrayList<HairdresserCalendarsEntity> hairCalendar = new ArrayList<HairdresserCalendarsEntity>();
    /**
     * Index of the highlighted day. resetData does not change it, so a new list keeps the previous
     * index.
     */
    private int iSelectItemm = 0;
    private NBespeakSelectTimeAdapterListener nBespeakSelectTimeAdapterListener;

    public NBespeakSelectDataAdapter(Activity context, NBespeakSelectTimeAdapterListener lss) {
        this.context = context;
        nBespeakSelectTimeAdapterListener = lss;
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.nlayout_selecttime_scrollview, null);
    }

    @Override
    public void initData(final int position, View view, ViewGroup viewGroup) {
        TextView weekView = (TextView) view.findViewById(R.id.nbespeak_bottom_week_text);
        weekView.setText(hairCalendar.get(position).week);

        TextView dataView = (TextView) view.findViewById(R.id.nbespeak_bottom_day_text);
        dataView.setText(hairCalendar.get(position).showDate);

        View nbespeak_day_select_bg = view.findViewById(R.id.nbespeak_day_select_bg);

        LinearLayout nbespeak_day_layout = (LinearLayout) view.findViewById(R.id.nbespeak_day_layout);

        nbespeak_day_layout.setClickable(true);
        // The position travels in the tag so that the click listener can tell which day was
        // tapped.
        nbespeak_day_layout.setTag(position);
        nbespeak_day_layout.setOnClickListener(new ListClickListener());

        // Every bind sets both the colours and the background visibility, so a reused view never
        // keeps another row's highlight.
        if (position == iSelectItemm) {
            weekView.setTextColor(context.getResources().getColor(R.color.nfra_select_time_button_select));
            dataView.setTextColor(context.getResources().getColor(R.color.nfra_select_time_button_select));
            nbespeak_day_select_bg.setVisibility(View.VISIBLE);
        } else {
            nbespeak_day_select_bg.setVisibility(View.INVISIBLE);
            weekView.setTextColor(context.getResources().getColor(R.color.main_text_grey_color));
            dataView.setTextColor(context.getResources().getColor(R.color.main_text_grey_color));

        }
    }

    @Override
    public int getCount() {
        return hairCalendar.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return position < hairCalendar.size() ? hairCalendar.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The entries are copied into the adapter's own list, so the caller's list object is not kept.
     */
    public void resetData(ArrayList<HairdresserCalendarsEntity> hairCalendar) {
        this.hairCalendar.clear();
        this.hairCalendar.addAll(hairCalendar);
        notifyDataSetChanged();
    }

    public interface NBespeakSelectTimeAdapterListener {
        /**
         * 列表中item被点击
         */
        void clickItem(Integer iPage);

    }

    public class ListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When CheckUtil treats the listener as empty, the tap is ignored and the selection
            // stays as it was.
            if (!CheckUtil.isEmpty(nBespeakSelectTimeAdapterListener)) {
                int tag = (Integer) v.getTag();
                // The listener is called before the selection moves, so while clickItem runs,
                // iSelectItemm still holds the previous day.
                nBespeakSelectTimeAdapterListener.clickItem(tag);
                iSelectItemm = tag;
                notifyDataSetChanged();
            }
        }

    }
}
