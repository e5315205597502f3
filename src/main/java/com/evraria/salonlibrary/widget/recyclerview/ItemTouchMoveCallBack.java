/*
 * Supplies drag-to-reorder rules for an ItemTouchHelper. getMovementFlags picks the drag
 * directions from the RecyclerView's layout manager and turns off swiping. onMove reorders the
 * list in place and tells the adapter about the move. The list and adapter given to the
 * constructor must be the ones backing the RecyclerView, because onMove changes the list directly
 * and relies on the adapter to redraw.
 */
package com.evraria.salonlibrary.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.Log;

import java.util.Collections;
import java.util.List;

public class ItemTouchMoveCallBack extends ItemTouchHelper.Callback {

    private List                  mList;
    private RecyclerView.Adapter  mAdapter;

    public ItemTouchMoveCallBack(List mList, RecyclerView.Adapter rcyAdapter) {
        this.mList = mList;
        this.mAdapter = rcyAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids can place a neighbour in any direction, so all four drag directions are allowed;
        // the swipe flags are 0, so no swipe is enabled.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN, 0);
        }
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Any manager that is not a grid is cast to LinearLayoutManager here, and its orientation
        // decides whether dragging runs vertically or horizontally.
        int orientation = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        Log.e(dragFlag + "___");
        return makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (Collection2Utils.isEmpty(mList) || mAdapter == null) {
            return false;
        }
        int formPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A target past the end is clamped to the last index, while a source past the end cancels
        // the move.
        if (toPosition >= mList.size()) { toPosition = mList.size() - 1; }
        if (formPosition >= mList.size()) { return false; }
        // Swapping neighbours one step at a time moves the dragged item and keeps the others in
        // order: moving 1 to 4 swaps (1,2), (2,3) and (3,4), so items 2 to 4 each shift down one.
        if (formPosition < toPosition) {
            for (int i = formPosition; i < toPosition; i++) { Collections.swap(mList, i, i + 1); }
        } else {
            for (int i = formPosition; i > toPosition; i--) { Collections.swap(mList, i, i - 1); }
        }
        mAdapter.notifyItemMoved(formPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }
}
