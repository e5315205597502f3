/*
 * Fragment that inflates a layout holding a RecyclerView and gives it a layout manager from
 * createLayoutManager once the view is set up.
 */
package com.evraria.salon.base.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.annotation.InjectView;

public class BaseRecyclerViewFragment extends BaseFragmentV2 {
    @InjectView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @Override
    public View onSetView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.base_recyclerview_fragment, viewGroup, false);
    }

    /**
     * Override to change the arrangement; the default is a vertical linear list.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void setupView() {
        super.setupView();

        // Runs after super.setupView, and needs recyclerView to be bound by that point.
        recyclerView.setLayoutManager(createLayoutManager());
    }
}
