package com.fenrenix.salon.app.lib.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrenix.salon.app.lib.Library;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;

/**
 * 列表适配器基类：子类用 getView() 给出行视图，用 initData 填充数据；新建的行视图按屏幕缩放比重排
 */
public abstract class LibraryBaseAdapter extends BaseAdapter {

    /**
     * 新建一行的视图
     */
    public abstract View getView();

    /**
     * 把 position 的数据填进 view
     */
    public abstract void initData(int position, View view, ViewGroup parent);

    /**
     * Creates the row view; the default is getView(). Override when the row needs the position or
     * the parent.
     */
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return getView();
    }

    /**
     * Whether a new row view is rescaled by Library.screenWidthScale.
     */
    public boolean needResizeLayout() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getItemView(position, convertView, parent);
            if (needResizeLayout()) {
                RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
            }
        }
        initData(position, convertView, parent);
        return convertView;
    }
}
