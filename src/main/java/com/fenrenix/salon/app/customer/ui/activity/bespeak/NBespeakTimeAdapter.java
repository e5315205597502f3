/*
 * Supplies a single-choice list of booking options, each row showing a radio button labelled with
 * the entry's name and a text line with its perm value. iSelectListItem decides which row is
 * checked and coloured, and it starts at the first row. Tapping the row layout, the radio button
 * or the text records that position as the selection, redraws the list, and then reports the
 * position to the listener. resetData replaces the entries and redraws.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.BespeakDialogEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class NBespeakTimeAdapter extends LibraryBaseAdapter {

    private List<BespeakDialogEntity> data = new ArrayList<BespeakDialogEntity>();
    public NBespeakTimeAdapterListener bdAdapterListener;
    /**
     * Index of the checked row. It starts at 0, so the first option shows as chosen before any
     * tap, and resetData does not reset it.
     */
    private int iSelectListItem = 0;
    private Activity context;

    public NBespeakTimeAdapter(Activity context, NBespeakTimeAdapterListener worksAdapterListener) {
        this.context = context;
        bdAdapterListener = worksAdapterListener;
    }

    @Override
    public void initData(int position, View view, ViewGroup viewGroup) {
        LinearLayout act_bespeak__dialog_buttom = (LinearLayout) view
                .findViewById(R.id.act_bespeak__dialog_buttom);
        RadioButton radiobutton_list_item = (RadioButton) view.findViewById(R.id.radiobutton_list_item);
        BespeakDialogEntity temp = data.get(position);
        radiobutton_list_item.setText(temp.name);
        TextView act_bespeak_dialog_title_txt = (TextView) view.findViewById(R.id.act_bespeak_dialog_title_txt);
        act_bespeak_dialog_title_txt.setText(temp.perm);

        // Both branches set the checked state on every bind, so after a radio button toggles
        // itself on tap, the redraw leaves only the row at iSelectListItem checked.
        if (position == iSelectListItem) {
            radiobutton_list_item.setChecked(true);
            act_bespeak_dialog_title_txt.setTextColor(
                    context.getResources().getColor(R.color.act_bespeak_dialog_radiobutton_font_color));

        } else {
            radiobutton_list_item.setChecked(false);
            act_bespeak_dialog_title_txt.setTextColor(
                    context.getResources().getColor(R.color.main_text_grey_color));

        }


        // All three views carry the same position, so tapping any part of the row selects it.
        act_bespeak__dialog_buttom.setTag(position);
        radiobutton_list_item.setTag(position);
        act_bespeak_dialog_title_txt.setTag(position);
        act_bespeak__dialog_buttom.setOnClickListener(new ListClickListener());
        radiobutton_list_item.setOnClickListener(new ListClickListener());
        act_bespeak_dialog_title_txt.setOnClickListener(new ListClickListener());
    }

    public void resetData(List<BespeakDialogEntity> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the options cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.nlayout_cbespeak_timeselect_list, null);
    }

    public interface NBespeakTimeAdapterListener {

        /**
         * 列表中item被点击
         */
        void clickListItemId(int iItem);

    }

    public class ListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no listener, taps do nothing, not even a change of selection.
            if (!CheckUtil.isEmpty(bdAdapterListener)) {
                int tag = (Integer) v.getTag();
                // The selection is stored and redrawn before the callback, the reverse of the day
                // adapter, so clickListItemId runs with the new choice already shown.
                iSelectListItem = tag;
                notifyDataSetChanged();
                bdAdapterListener.clickListItemId(tag);
            }
        }

    }
}
