/*
 * Fragment counterpart of BaseListActivity. It inflates base_list_layout as its view, binds the
 * list with id list to mListView, and routes that list's item clicks to onItemClick.
 */
package com.evraria.salon.base.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnItemClick;

/**
 * 基础界面类，集合一些常用操作,触发点击事件实现onItemClick，并加上注解@OnItemClick
 * </p>
 * <p/>
 * 特别注意:如果实现了onItemClick，需要执行super.onItemClick()亦或者实现扩展
 *
 */
public class BaseListFragment extends BaseFragmentV2 implements AdapterView.OnItemClickListener {
    @InjectView(R.id.list)
    protected ListView mListView;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container, because the framework attaches a fragment's
        // returned view itself.
        return inflater.inflate(R.layout.base_list_layout, container, false);
    }

    @OnItemClick(R.id.list)
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
