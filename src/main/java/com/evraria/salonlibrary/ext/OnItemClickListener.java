package com.evraria.salonlibrary.ext;

import android.view.View;

/**
 * 位置回调：适配器回调响应
 * @param <V> 适配器
 * @param <M> model
 */
public interface OnItemClickListener<V, M> {
    /**
     * Gets the adapter, the clicked view, its model and its position in one call.
     */
    public void onItemClick(V adapter, View view, M model, int position);
}
