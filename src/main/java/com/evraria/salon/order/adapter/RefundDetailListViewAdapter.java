/*
 * Lists the steps of a refund's progress, one row per RefundProgressModel. The list starts empty
 * and is filled only through resetData, which replaces the contents and redraws. Each row shows
 * the step number, name and joined descriptions. Its colors depend on the model's status flag: red
 * and black when true, grey when false.
 */
package com.evraria.salon.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salon.model.RefundProgressModel;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailListViewAdapter extends BaseAdapter {

    /**
     * Created empty in the constructor and never null, so getCount returns 0 until resetData
     * supplies data.
     */
    private List<RefundProgressModel> list;
    private Context context;
    public RefundDetailListViewAdapter(Context context){
        list = new ArrayList<>();
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered. Every view property is set
        // again below, so leftovers from a previous row are overwritten.
        if(CheckUtil.isEmpty(convertView))
            convertView = View.inflate(context,R.layout.refunddetail_item_view,null);

        TextView txt_step_num = (TextView)convertView.findViewById(R.id.txt_step_num);
        TextView txt_step_status = (TextView)convertView.findViewById(R.id.txt_step_status);
        TextView txt_step_desc = (TextView)convertView.findViewById(R.id.txt_step_desc);
        View view_step = convertView.findViewById(R.id.view_step);
        View view_step_firstitem = convertView.findViewById(R.id.view_step_firstitem);

        // Only the top row shows the extra first-item view. Setting GONE on the others matters
        // because a recycled former top row would otherwise keep it visible.
        if(position == 0)
        {
            view_step_firstitem.setVisibility(View.VISIBLE);
        }
        else
        {
            view_step_firstitem.setVisibility(View.GONE);
        }

        // Concatenating with an empty string turns the step into text.
        txt_step_num.setText(list.get(position).getStep()+"");
        txt_step_status.setText(list.get(position).getStepName());
        String stepDesc = "";
        // Each description is followed by a newline, so ["a", "b"] gives "a\nb\n", and an empty
        // list gives an empty text.
        for(int i = 0;i < list.get(position).getStepDescs().size();i ++)
        {
            stepDesc += list.get(position).getStepDescs().get(i) + "\n";
        }
        txt_step_desc.setText(stepDesc);
        // Status true draws the step line red, the texts black and the number badge red. False
        // makes all of them grey. Both branches set every property, which keeps recycled rows
        // correct.
        if(list.get(position).getStatus())
        {
            view_step.setBackgroundColor(context.getResources().getColor(R.color.main_color_red_color));
            txt_step_desc.setTextColor(context.getResources().getColor(R.color.main_text_black_color));
            txt_step_status.setTextColor(context.getResources().getColor(R.color.main_text_black_color));
            txt_step_num.setBackgroundResource(R.drawable.refunddetail_red);
        }
        else
        {
            view_step.setBackgroundColor(context.getResources().getColor(R.color.act_cmain_line));
            txt_step_desc.setTextColor(context.getResources().getColor(R.color.act_cmain_line));
            txt_step_status.setTextColor(context.getResources().getColor(R.color.act_cmain_line));
            txt_step_num.setBackgroundResource(R.drawable.refundetail_grey);
        }
        return convertView;
    }

    /**
     * A null or empty input clears the rows. Any other input replaces them entirely. Either way
     * the list is redrawn.
     */
    public void resetData(List<RefundProgressModel> models){
        if(!CheckUtil.isEmpty(models))
        {
            list.clear();
            list.addAll(models);
        }
        else
        {
            list.clear();
        }
        notifyDataSetChanged();
    }
}
