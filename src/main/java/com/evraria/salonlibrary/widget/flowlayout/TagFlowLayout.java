/*
 * Builds one child view per adapter item, marks the pre-selected ones, and keeps the selected
 * positions in a set that taps then change. The adapter's data-changed listener points back here,
 * so updateData, setSelectedList or notifyDataChanged on the adapter rebuild every tag through
 * changeAdapter. A rebuild drops the selections made by taps and takes the starting selection from
 * the adapter again.
 */
package com.evraria.salonlibrary.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout showing the tags of a TagAdapter. A tap on a tag toggles its selected state, then
 * tells the OnSelectListener the selected positions and the OnTagClickListener the tapped
 * position. Tag views that set their own click listener handle the tap themselves.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter tagAdapter;
    /**
     * Cleared and refilled on each rebuild, then changed by taps.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    /**
     * One instance, so the same listener is handed to an adapter and later taken off it.
     */
    private final TagAdapter.OnDataChangedListener dataChangedListener = new TagAdapter.OnDataChangedListener() {
        @Override
        public void onChanged() {
            changeAdapter();
        }
    };

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        // The old adapter is unhooked first, so its later changes no longer rebuild this layout.
        if (tagAdapter != null) {
            tagAdapter.setOnDataChangedListener(null);
        }
        tagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(dataChangedListener);
        }
        // Also runs for null, which just removes every tag.
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Every tag view is made anew, and the old views and selection are dropped.
        removeAllViews();
        selectedPositions.clear();
        if (tagAdapter == null) {
            return;
        }
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            Object item = tagAdapter.getItem(i);
            final View tagView = tagAdapter.getView(this, i, item);
            // The positions from setSelectedList and the adapter's isSelected are combined: either
            // one is enough.
            boolean selected = preChecked.contains(i) || tagAdapter.isSelected(i, item);
            if (selected) {
                selectedPositions.add(i);
            }
            tagView.setSelected(selected);
            // The anonymous listener needs a final copy of the loop index, so each tag reports its
            // own position, e.g. the third tag always 2.
            final int position = i;
            // A view that already has a click listener keeps it, and its taps neither toggle
            // selection nor reach this layout's listeners.
            if (!tagView.hasOnClickListeners()) {
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagTapped(v, position);
                    }
                });
            }
            addView(tagView);
        }
    }

    private void onTagTapped(View tagView, int position) {
        if (selectedPositions.contains(position)) {
            // Set has only remove(Object), so the int is boxed and the position value is removed.
            selectedPositions.remove(position);
            tagView.setSelected(false);
        } else {
            selectedPositions.add(position);
            tagView.setSelected(true);
        }
        if (onSelectListener != null) {
            // The listener gets a copy, so changes it makes do not touch the layout's set.
            onSelectListener.onSelected(new HashSet<>(selectedPositions));
        }
        if (onTagClickListener != null) {
            // The value onTagClick returns is not used here.
            onTagClickListener.onTagClick(tagView, position, this);
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
