/*
 * List screen that shows every stored C2cData row. setupView creates the adapter before calling
 * loadData, so the load callback has an adapter to fill. loadData queries all rows through
 * TaskExecUtils and hands the list to StaticAdapter.updateData, which swaps the reference and
 * refreshes the ListView. Each row shows the id with the URL, then method, response code,
 * duration, network status, both cities and the formatted request time.
 */
package com.evraria.salon.c2cstatistics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.TaskExecUtils;
import com.evraria.salonlibrary.util.ViewUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class C2cStatisticsFragment extends BaseListFragment {

    /**
     * Assigned in setupView; loadData's callback dereferences it, so it must exist before loadData
     * runs.
     */
    StaticAdapter staticAdapter;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.c2c_statis_fragment, container, false);
        return view;
    }

    @Override
    public void setupView() {
        super.setupView();
        mListView.setAdapter(staticAdapter = new StaticAdapter());
        loadData();
    }

    void loadData() {
        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<List<C2cData>>() {
            @Override
            public List<C2cData> run() {
                // Reads the whole table with no paging or ordering arguments.
                List<C2cData> c2cDatas = DataSupport.findAll(C2cData.class);
                return c2cDatas;
            }

            @Override
            public void call(List<C2cData> c2cDatas) {
                staticAdapter.updateData(c2cDatas);
            }
        });
    }

    public class StaticAdapter extends BaseAdapter {

        /**
         * Null until the first updateData call; the list passed in is kept as given.
         */
        List<C2cData> c2cDatas;

        public void updateData(List<C2cData> c2cDatas) {
            this.c2cDatas = c2cDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return Collection2Utils.length(c2cDatas);
        }

        @Override
        public C2cData getItem(int position) {
            // Valid only for positions below getCount.
            return c2cDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the ListView offers no recycled row; recycled rows get their text
            // fields rewritten below.
            if(convertView==null){
                convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.c2c_statistic_item_view,parent,false);
            }

            // The id prefix, e.g. "7 | /api/x", shows the LitePal row key beside the URL.
            ViewUtils.setTextView(convertView,R.id.url,""+getItem(position).getId()+" | "+getItem(position).getUrl());
            ViewUtils.setTextView(convertView,R.id.method,getItem(position).getMethod());
            ViewUtils.setTextView(convertView,R.id.resCode,""+getItem(position).getResCode());
            ViewUtils.setTextView(convertView,R.id.duration,""+getItem(position).getDuration());
            ViewUtils.setTextView(convertView,R.id.netStatus,getItem(position).getNetStatus());
            ViewUtils.setTextView(convertView,R.id.selectedCity,getItem(position).getSelectedCity());
            ViewUtils.setTextView(convertView,R.id.locationCity,getItem(position).getLocationCity());
            // Any exception from date formatting is swallowed, leaving the requestTime view with
            // whatever text it already held.
            try{
                ViewUtils.setTextView(convertView,R.id.requestTime, DateTimeUtils.long2DateStr(getItem(position).getRequestTime(),DateTimeUtils.FORMAT_FULL_CN));
            }catch (Exception e) {
            }
            return convertView;
        }
    }
}
