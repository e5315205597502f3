/*
 * Adds a swipe-to-reveal menu to each row. setAdapter wraps the caller's adapter in MenuAdapter,
 * whose getView puts the row content and a menu from the SwipeMenuCreator into a SwipeMenuLayout.
 * Touch handling runs in three stages that share the down fields. dispatchTouchEvent records the
 * press and closes any other open row, onInterceptTouchEvent claims a sideways move from the child
 * views, and onTouchEvent scrolls the touched row and snaps it open or shut on release. openedRow
 * remembers the one row left open.
 */
package com.evraria.salonlibrary.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows hide a menu at their right end, made for each row by the SwipeMenuCreator.
 * Swiping a row to the left reveals its menu (one row at a time); a tap on a menu item tells the
 * listener the row position, the menu and the item index, and closes the row unless the listener
 * returns true.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Distance in pixels a finger must move sideways before a gesture counts as a swipe, scaled
     * for screen density.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The touched row's scrollX at the down event, so a swipe that starts on an already open row
     * continues from its open offset instead of jumping back to 0.
     */
    private int downOffset;
    /**
     * Row under the down event, or null when there is no row or it has no menu; a swipe can only
     * start while this is set.
     */
    private SwipeMenuLayout touchedRow;
    /**
     * The row currently snapped open, or null; kept so the next press elsewhere can close it.
     */
    private SwipeMenuLayout openedRow;
    /**
     * Set by the first sideways move and cleared on up or cancel; while it is set, moves scroll
     * the row instead of the list.
     */
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The swipe code needs every row to be a SwipeMenuLayout, so any adapter is wrapped; null
        // is passed through to clear the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every down event, even one a child row then consumes, so the
        // start of each gesture is recorded here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchedRow = rowAt((int) ev.getX(), (int) ev.getY());
            downOffset = touchedRow == null ? 0 : touchedRow.getScrollX();
            // Pressing another row or empty space shuts the open row at once, so at most one row
            // stays open; pressing the open row itself leaves it for the swipe to continue.
            if (openedRow != null && openedRow != touchedRow) {
                openedRow.scrollTo(0, 0);
                openedRow = null;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeMenuLayout rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index, e.g. position 12 with first visible 10 is child 2.
        View child = getChildAt(position - getFirstVisiblePosition());
        // Rows whose menu has no measured width, such as rows built with no creator or an empty
        // menu, cannot be swiped.
        return child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getMenuWidth() > 0 ? (SwipeMenuLayout) child : null;
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Both distances are measured from the down point. With a slop of 16, dx 20 and dy 5
        // counts as sideways, while dx 20 and dy 25 is left to the list as a vertical scroll.
        return touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the gesture here sends the rest of its events to onTouchEvent even when a child
        // view was handling them.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isSideways(ev)) {
                    swiping = true;
                    // The list stops its own scrolling and pressing for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Moving left adds to the starting offset. With downOffset 0, downX 300 and
                    // current x 220, the offset is 80; the clamp below keeps it between 0 and the
                    // menu width.
                    int offset = downOffset + (int) (downX - ev.getX());
                    touchedRow.scrollTo(Math.max(0, Math.min(offset, touchedRow.getMenuWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Opens when more than half of the menu shows.
                    if (touchedRow.getScrollX() > touchedRow.getMenuWidth() / 2) {
                        // With a 200 px menu, a release at scrollX 120 snaps fully open and one at
                        // 90 snaps shut.
                        touchedRow.scrollTo(touchedRow.getMenuWidth(), 0);
                        openedRow = touchedRow;
                    } else {
                        touchedRow.scrollTo(0, 0);
                        // Swiping the open row back below half closes it, so it is no longer
                        // remembered as open.
                        if (openedRow == touchedRow) {
                            openedRow = null;
                        }
                    }
                    // Returning true keeps the release from reaching the list, so it is not
                    // treated as a click on the row.
                    return true;
                }
                break;
        }
        // Events outside a swipe, including every down event, go to the list's own scrolling and
        // click handling.
        return super.onTouchEvent(ev);
    }

    /**
     * Builds a horizontal strip of ImageViews, one per menu item in order, each as wide as its
     * item and as tall as the row.
     */
    private LinearLayout createMenuView(final SwipeMenuLayout row, final SwipeMenu menu) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView itemView = new ImageView(getContext());
            itemView.setBackgroundDrawable(item.getBackground());
            if (item.getIcon() > 0) {
                itemView.setImageResource(item.getIcon());
            }
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            // Copied into a final local so each button's listener reports its own index.
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // row.position is read at click time because getView updates it whenever the
                    // row view is reused for another item.
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(row.position, menu, index);
                    if (!keepOpen) {
                        row.scrollTo(0, 0);
                        if (openedRow == row) {
                            openedRow = null;
                        }
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Wraps each row of the given adapter in a SwipeMenuLayout.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            // A recycled row keeps its menu. It is scrolled shut first so a reused row never shows
            // up with its menu open, and its old content view is offered to the wrapped adapter
            // for reuse.
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                row.scrollTo(0, 0);
                row.setContentView(adapter.getView(position, row.contentView, parent));
            } else {
                row = new SwipeMenuLayout(getContext());
                row.setContentView(adapter.getView(position, null, parent));
            }
            // The menu is built once per row view and kept through reuse. The creator gets no
            // position, so it cannot tailor the menu to the item.
            if (row.menuView == null && menuCreator != null) {
                SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                row.setMenuView(createMenuView(row, menu));
            }
            // Set on every bind so menu clicks report the row's current position.
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        /**
         * This and the methods below forward unchanged, so counts, ids, view types and enabled
         * states are those of the wrapped adapter.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A row: the content at full width with the menu just right of it; scrolling the row to the
     * left reveals the menu.
     */
    private static class SwipeMenuLayout extends ViewGroup {
        View contentView;
        LinearLayout menuView;
        /**
         * Adapter position last bound by getView.
         */
        int position;

        SwipeMenuLayout(Context context) {
            super(context);
        }

        void setContentView(View view) {
            // Returning early when the adapter gives back the same view avoids removing and
            // re-adding it on each bind.
            if (view == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            // Index 0 keeps the content ahead of the menu among the children.
            addView(view, 0);
        }

        void setMenuView(LinearLayout view) {
            menuView = view;
            addView(view);
        }

        int getMenuWidth() {
            // Uses the measured width, so this is 0 until the row has been measured.
            return menuView == null ? 0 : menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the full width it is offered, whatever the mode, and the content is
            // measured at exactly that width.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = contentView.getLayoutParams();
            // The content's own height layout param decides its height; without params it is
            // measured as wrap content.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            int height = contentView.getMeasuredHeight();
            if (menuView != null) {
                // The menu gets unlimited width, so it reports the sum of its items' widths. It
                // gets exactly the content height, so every button fills the row.
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            contentView.layout(0, 0, width, height);
            if (menuView != null) {
                // The menu is placed just past the right edge, outside the row's bounds; scrolling
                // the row by up to the menu width slides it into view.
                menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
            }
        }
    }
}
