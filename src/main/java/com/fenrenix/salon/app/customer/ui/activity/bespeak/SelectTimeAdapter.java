/*
 * Lays out a day's time slots as a grid of four per row and lets the user pick a free one.
 * resetData(HairdresserCalendarsEntity) rebuilds the slots and clears the selection; initData then
 * binds the four cells of each row, and getTimeStatus decides each cell's look by checking the
 * calendar for a rest day, busy times and rest times. Clicking a free slot stores it, redraws, and
 * passes the slot's iData, index and display text to SelectTimeAdapterListener; clicking any other
 * slot shows a toast.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.DataTempale;
import com.fenrenix.salon.app.customer.entity.bespeak.HairdresserCalendarsEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.evraria.salonlibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeAdapter extends LibraryBaseAdapter {

    private Activity context;
    private SelectTimeAdapterListener selectTimeAdapterListener;
    /**
     * Slots per row; getCount, initData and getItem all divide or multiply by it.
     */
    private final int countNum = 4;
    /**
     * Index into dataHalf of the chosen slot, or -1 for none.
     */
    private int iselectItem = -1;// 选择了哪个时间
    private List<DataTempale> dataHalf = new ArrayList<DataTempale>();
    private String data = "YYYY-MM-DD";
    /**
     * 0 builds slots from every second loop value (12 slots, 3 rows); any other value builds 24
     * slots (6 rows).
     */
    private int showDayMode = 0;
    /**
     * Starts as an empty entity, so statuses come from a fresh HairdresserCalendarsEntity until
     * resetData supplies a calendar.
     */
    private HairdresserCalendarsEntity newToday = new HairdresserCalendarsEntity();


    public SelectTimeAdapter(Activity context, SelectTimeAdapterListener selectTimeAdapterListener, int showDayMode) {
        this.context = context;
        this.selectTimeAdapterListener = selectTimeAdapterListener;
        this.showDayMode = showDayMode;
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.dp_selecttime_activity_layout_list, null);
    }


    @Override
    public void initData(int position, View view, ViewGroup parent)
    {
        // Rows past 3 (mode 0) or 6 (other modes) are left unbound.
        final int halfTime = (showDayMode == 0) ? 3 : 6;
        if (position >= halfTime)
            return;

        // First slot of the row; for example, row 2 covers slots 8 to 11.
        int templePosition = position * countNum;
        if (templePosition > dataHalf.size())
            return;

        // 赋值
        final View[] info = {view.findViewById(R.id.act_bespeak_selecttime0),
                view.findViewById(R.id.act_bespeak_selecttime1),
                view.findViewById(R.id.act_bespeak_selecttime2),
                view.findViewById(R.id.act_bespeak_selecttime3)};
        for (int i = 0; i <= countNum - 1; i++) {
            if (templePosition >= dataHalf.size())
                break;

            // 是否是最后一个
            if (templePosition == dataHalf.size() - 1) {
                // With the 12 or 24 slots resetData builds, size % 4 is 0, so this only hides the
                // fourth cell for other slot counts.
                if (dataHalf.size() % 4 == 1) {
                    info[3].setVisibility(View.INVISIBLE);
                }
            }

            // Because templePosition starts at a multiple of four, index runs 0 to 3 in step with
            // i.
            int index = templePosition % 4;

            info[index].setVisibility(View.VISIBLE);
            LinearLayout listItemSelecttimeLayout = (LinearLayout) info[index].findViewById(R.id.list_item_selecttime_layout);//时间段layout
            TextView listItemSelecttimeTime = (TextView) info[index].findViewById(R.id.list_item_selecttime_time);      // 时间
            TextView listItemSelecttimeTestChoose = (TextView) info[index].findViewById(R.id.list_item_selecttime_test_choose);//可选择 或者 选择
            listItemSelecttimeTime.setText(dataHalf.get(templePosition).showData);

            int type = getTimeStatus(dataHalf.get(templePosition));
            // Any nonzero status (rest day, busy or rest time) is drawn grey and cannot be
            // selected.
            if(type != 0 ) {
                listItemSelecttimeTestChoose.setText(R.string.list_item_selecttime_test_choose);
                //不可选择时间，灰色
                listItemSelecttimeTime.setTextColor(context.getResources().getColor(R.color.text_color_gray));
                listItemSelecttimeTestChoose.setTextColor(context.getResources().getColor(R.color.text_color_gray));
                listItemSelecttimeLayout.setBackgroundResource(R.drawable.item_normal);
            }
            else {
                listItemSelecttimeTime.setTextColor(context.getResources().getColor(R.color.text_color_black));
                // A free slot is highlighted red when it is the chosen one, otherwise green.
                if (iselectItem == templePosition) {
                    listItemSelecttimeLayout.setBackgroundResource(R.drawable.item_selected);
                    listItemSelecttimeTestChoose.setTextColor(context.getResources().getColor(R.color.text_color_red));
                } else {
                    listItemSelecttimeLayout.setBackgroundResource(R.drawable.item_normal);
                    listItemSelecttimeTestChoose.setTextColor(context.getResources().getColor(R.color.text_color_green));
                }
                listItemSelecttimeTestChoose.setText(R.string.list_item_selecttime_test_nochoose);
            }

            // 添加点击事件
            listItemSelecttimeLayout.setTag(templePosition);
            // The click handler reads the slot index back from the layout's tag, not from the loop
            // variable.
            info[index].setTag(templePosition);

            listItemSelecttimeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int i = (Integer) ((LinearLayout) v).getTag();

                    // The status is checked again at click time against the calendar in effect
                    // then.
                    int type = getTimeStatus(dataHalf.get(i));
                    if (type == 0) {
                        iselectItem = i;
                        // Redraws first so the highlight moves before the listener runs; the
                        // listener's boolean result is ignored.
                        resetData();
                        selectTimeAdapterListener.clickTime(dataHalf.get(i).iData, i, dataHalf.get(i).showData);
                    } else {
                        // 点击了不可选的条目
                        if (type == 4) {
                            // Status 4 gets the rest-day message; statuses 2 and 3 share the
                            // fully-booked message.
                            ToastUtils.toast("休息日 不可选！");
                        } else {
                            ToastUtils.toast("时间段已约满不能选择！");
                        }
                    }
                }
            });

            templePosition++;

        }
    }

    private void checkTimeChoose()
    {
    }

    /**
     * Returns 0 for free, 4 for a rest day, 2 for a busy slot and 3 for a rest slot, checked in
     * that order, so a rest day outranks everything else. Slots match by compareTo returning 0
     * against iData.
     */
    private int getTimeStatus(DataTempale dataTempale)
    {
        // 美发师休息日
        if (newToday.restDay) {
            return 4;
        }

        // 忙时 不可选
        for (int i = 0; i < newToday.busyTime.size(); i++) {
            if (newToday.busyTime.get(i).compareTo(dataTempale.iData) == 0) {
                return 2;
            }
        }

        // 休息时间 不可选
        for (int i = 0; i < newToday.restTime.size(); i++) {
            if (newToday.restTime.get(i).compareTo(dataTempale.iData) == 0) {
                return 3;
            }
        }
        return 0;
    }

    @Override
    public int getCount()
    {
        // Number of rows, rounding up: 12 slots give 3 rows and 13 would give 4.
        if (dataHalf.size() % countNum == 0)
            return dataHalf.size() / countNum;
        else
            return dataHalf.size() / countNum + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the first slot of the row.
        return dataHalf.get(position * countNum);
    }

    @Override
    public long getItemId(int position)
    {
        if (position % countNum == 0)
            return position * countNum;
        else
            return position * countNum + 1;
    }

    /**
     * Redraws only, keeping the selection and slots.
     */
    public void resetData() {
        notifyDataSetChanged();
    }
    /**
     * Marks a slot index as chosen without checking its status.
     */
    public void resetData(int showDay) {
        iselectItem = showDay;
        notifyDataSetChanged();
    }

    public void resetData(HairdresserCalendarsEntity newToday)
    {
        // A new calendar always drops the previous selection.
        iselectItem = -1;
        this.newToday = newToday;
        dataHalf.clear();
        DataTempale dataTempale;
        for (int i = 0; i < 24; i++) {
            if (showDayMode == 0) {
                dataTempale = new DataTempale(i, showDayMode);
                dataHalf.add(dataTempale);
                // The extra increment skips every other value, so mode 0 builds slots from i = 0,
                // 2, ..., 22.
                i++;
            } else {
                dataTempale = new DataTempale(i);
                dataHalf.add(dataTempale);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the three-argument clickTime is called by this adapter.
     */
    public interface SelectTimeAdapterListener {
        public boolean clickTime(Integer i, Integer t, String selectS);

        public void clickTime(Integer time);
    }
}
