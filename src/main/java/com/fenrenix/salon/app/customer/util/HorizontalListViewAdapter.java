/*
 * Shows hairdresser calendar days in a horizontal row, each cell with a weekday, a date and an
 * underline. resetData copies the days in, and getView binds every cell, painting the cell at
 * iSlectItem in the selected colour with its underline visible and the rest in the normal colour
 * with it hidden. A click reports the cell's index to the listener, moves the selection there and
 * redraws the row. setSelectItem only stores the index, so a later notifyDataSetChanged or
 * resetData is needed before the change shows.
 */
package com.fenrenix.salon.app.customer.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.HairdresserCalendarsEntity;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<HairdresserCalendarsEntity> hairCalendar = new ArrayList<>();
    private HorizontalListViewAdapterListener adapterListener = null;
    /**
     * Index of the highlighted cell; it starts at 0, so the first day is highlighted after the
     * first resetData.
     */
    private int iSlectItem = 0;
    private int iScreenWidth = 0;
    private ViewHolder vh = new ViewHolder();
    private Activity context;

    /**
     * With this constructor adapterListener stays null, so clicks neither notify anyone nor move
     * the highlight.
     */
    public HorizontalListViewAdapter(Activity con) {
        mInflater = LayoutInflater.from(con);
        context = con;
    }

    public HorizontalListViewAdapter(Activity con, HorizontalListViewAdapterListener adl, int iScreenWidth) {
        mInflater = LayoutInflater.from(con);
        adapterListener = adl;
        context = con;
        this.iScreenWidth = iScreenWidth;
    }

    @Override
    public int getCount() {
        return hairCalendar.size();
    }

    @Override
    public Object getItem(int position) {
        return hairCalendar.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, but the tag, click listener, texts, colours and underline are
        // all reapplied below, so nothing from its old position remains.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.nlayout_selecttime_scrollview, null);
        }
        // each item view keeps its own holder so the clicked index is its own position
        vh = new ViewHolder();
        vh.week = (TextView) convertView.findViewById(R.id.nbespeak_bottom_week_text);
        vh.day = (TextView) convertView.findViewById(R.id.nbespeak_bottom_day_text);
        vh.line = convertView.findViewById(R.id.nbespeak_day_select_bg);
        vh.index = position;
        convertView.setTag(vh);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes from the clicked view's tag, so the index is the one bound when
                // that view was last shown.
                vh = (ViewHolder) v.getTag();
                // The selection moves only when a listener exists, and the listener hears of the
                // click before the highlight moves and the row is redrawn.
                if (adapterListener != null) {
                    adapterListener.clickItem(vh.index);
                    iSlectItem = vh.index;
                    notifyDataSetChanged();
                }
            }
        });
        // Both branches set the same texts; only the colours and the underline differ, and
        // INVISIBLE keeps the line's space so every cell keeps the same height.
        if (iSlectItem == position) {
            vh.week.setText(hairCalendar.get(position).week);
            vh.week.setTextColor(context.getResources().getColor(R.color.nfra_select_time_button_select));
            vh.day.setText(hairCalendar.get(position).showDate);
            vh.day.setTextColor(context.getResources().getColor(R.color.nfra_select_time_button_select));
            vh.line.setVisibility(View.VISIBLE);
        } else {
            vh.week.setText(hairCalendar.get(position).week);
            vh.week.setTextColor(context.getResources().getColor(R.color.nfra_select_time_button_color));
            vh.day.setText(hairCalendar.get(position).showDate);
            vh.day.setTextColor(context.getResources().getColor(R.color.nfra_select_time_button_color));
            vh.line.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * The selected index is kept as is, so after a shorter list it can point past the end, and
     * then no cell matches it and none is highlighted.
     */
    public void resetData(ArrayList<HairdresserCalendarsEntity> hairCalendar) {
        this.hairCalendar.clear();
        this.hairCalendar.addAll(hairCalendar);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        /**
         * 父容器
         */
        private LinearLayout lly;
        /**
         * 星期
         */
        private TextView week;
        /**
         * 日期
         */
        private TextView day;
        /**
         * 底部线
         */
        private View line;
        /**
         * item下标
         */
        private int index;
    }
    public interface HorizontalListViewAdapterListener {
        /**
         * Receives the clicked cell's position, boxed as Integer.
         */
        void clickItem(Integer position);
    }

    /**
     * Takes effect on the next redraw of the row.
     */
    public void setSelectItem(int indexItem) {
        iSlectItem = indexItem;
    }
}
