/*
 * Activity whose layout is base_list_layout with a ListView of id list, and whose item clicks are
 * routed to onItemClick by the @OnItemClick binding.
 */
package com.evraria.salon.base.ui;

import android.view.View;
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
public class BaseListActivity extends BaseActivityV2 implements AdapterView.OnItemClickListener {
    @InjectView(R.id.list)
    protected ListView mListView;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.base_list_layout);
    }

    /**
     * Empty by default; subclasses override it to react to a clicked row.
     */
    @OnItemClick(R.id.list)
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
