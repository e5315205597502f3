/*
 * A titled list block for one company's invoice items. It must be inflated from XML, because its
 * views are bound only in onFinishInflate and the constructors inflate nothing. setData sets the
 * company name as the title and gives the TableView spacing settings and a new adapter over the
 * model's items. Each row is an InvoiceContentItemView bound to one item, with its check image
 * hidden.
 */
package com.evraria.salon.invoice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.InvoiceModel;
import com.evraria.salon.model.InvoiceProjectDetailModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.TableView;

import java.util.List;

/**
 * 项目: Salon
 * 功能: 信息列表界面 的内容项目
 */
public class InvoiceProjectDetailItemView extends LinearLayout {

    @InjectView(R.id.title)
    TextView titleView;
    @InjectView(R.id.list_view)
    TableView listView;

    public InvoiceProjectDetailItemView(Context context) {
        this(context, null);
    }

    public InvoiceProjectDetailItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Binds nothing itself; calling setData on an instance built in code, or before inflation
     * finishes, finds titleView and listView null.
     */
    public InvoiceProjectDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //注入控件
        InjectUtils.inject(this);
    }

    public void setData(InvoiceProjectDetailModel model){
        titleView.setText(model.companyName);

        // Gaps of 5 dp, converted to pixels for the current screen density.
        listView.setDividerWidth(DisplayUtils.dip2px(getContext(),5));
        listView.setDividerEnable(true);
        listView.setDividerColor(getResources().getColor(R.color.main_bg));
        listView.setItemPadding(0);
        // Each setData call installs a new adapter over the model's list.
        listView.setAdapter(new ProjectAdapter(model.getItems()));

    }
    /**
     * 列表
     */
     class ProjectAdapter extends BaseAdapter{
        List<InvoiceModel> mList;
        /**
         * Keeps the caller's list as given; getCount and getView read from it directly.
         */
        public ProjectAdapter(List<InvoiceModel> list) {
            mList=list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the InvoiceModel at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no view to reuse; the cast below requires the layout's
            // root to be an InvoiceContentItemView.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_content_item_view, parent, false);
            InvoiceContentItemView contentItemView = (InvoiceContentItemView) convertView;
            contentItemView.setData(mList.get(position));
            // Hidden on every bind, including reused rows.
            contentItemView.setCheckImgVisibility(false);
            return convertView;
        }
    }
}
