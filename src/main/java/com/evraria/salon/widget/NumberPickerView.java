/*
 * Draws a vertical wheel of text labels and turns vertical drags into changes of the selected
 * index. value indexes displayedValues and moveOffset holds the pixel shift of a drag in progress.
 * onTouchEvent passes each finger movement to drag, which steps value by one row whenever the
 * offset passes half a row and keeps the remainder in moveOffset. onDraw lays the rows out around
 * value, shifted by moveOffset. On release or cancel the offset snaps back to zero, and the
 * listener hears the value held at touch down as the old value; programmatic changes reset the
 * offset and redraw at once.
 */
package com.evraria.salon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evraria.salon.model.PickModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker over PickModel items, showing getCurrentVale() of each: the selected item in the
 * middle between two divider lines, two neighbours above and below. Dragging moves the selection
 * item by item; on release the listener hears the change. Without setWrapSelectorWheel(false) the
 * list wraps around at both ends.
 */
public class NumberPickerView extends View {
    /**
     * Rows drawn on each side of the middle row; the measured height fits 2 * 2 + 1 = 5 rows.
     */
    private static final int VISIBLE_NEIGHBOURS = 2;

    /**
     * Never null, because a null list passed in is replaced by an empty one.
     */
    private List<? extends PickModel> displayedValues = new ArrayList<PickModel>();
    /**
     * Index of the selected item, kept within 0..size-1 by drag and smoothScrollToValue; it is 0
     * for an empty list.
     */
    private int value;
    private boolean wrapSelectorWheel = true;
    private int selectedTextColor = Color.BLACK;
    private int normalTextColor = Color.GRAY;
    private OnValueChangeListener onValueChangeListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float selectedTextSize;
    private final float normalTextSize;
    /**
     * Height of one row, set in the constructor to 2.5 times the selected text size.
     */
    private final float itemHeight;
    /**
     * How far the items are dragged from their resting place; positive is downwards.
     */
    private float moveOffset;
    /**
     * Y of the previous touch event, so each move passes only the change since then to drag.
     */
    private float lastY;
    /**
     * The value when the finger went down, reported as the old value on release.
     */
    private int valueAtTouchDown;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text sizes are in sp, so they follow the user's font scale.
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        // With 16sp selected text, a row is 40sp tall.
        itemHeight = selectedTextSize * 2.5f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /**
     * Shows a new list and selects its first item. The listener is not called.
     */
    public void refreshByNewDisplayedValues(List<? extends PickModel> values) {
        displayedValues = values == null ? new ArrayList<PickModel>() : values;
        // Resets the index so that it stays valid for the new list, whatever its length.
        value = 0;
        moveOffset = 0;
        invalidate();
    }

    /**
     * The selected item, or null when the list is empty.
     */
    public PickModel getCurrentModel() {
        // Relies on value being within range whenever the list is not empty.
        return displayedValues.isEmpty() ? null : displayedValues.get(value);
    }

    /**
     * Selects the item at index; an index outside the list is ignored. With needRespond the
     * listener hears the change.
     */
    public void smoothScrollToValue(int index, boolean needRespond) {
        // With an empty list every index fails this check, so nothing changes.
        if (index < 0 || index >= displayedValues.size()) {
            return;
        }
        int oldValue = value;
        value = index;
        moveOffset = 0;
        invalidate();
        // Selecting the index that is already selected does not notify.
        if (needRespond && oldValue != value) {
            notifyValueChange(oldValue, value);
        }
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 40sp rows this asks for 200sp; resolveSize lets an exact or smaller at-most parent
        // size win.
        int height = (int) (itemHeight * (VISIBLE_NEIGHBOURS * 2 + 1));
        // getDefaultSize takes the parent's size for exact and at-most specs, and the suggested
        // minimum only when unspecified.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two dividers sit half a row above and below the centre, framing exactly the middle
        // row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int size = displayedValues.size();
        // The dividers are drawn even when there is nothing to show.
        if (size == 0) {
            return;
        }
        // One extra row on each side (i from -3 to 3) so that a row sliding in during a drag is
        // drawn before it reaches the visible band.
        for (int i = -VISIBLE_NEIGHBOURS - 1; i <= VISIBLE_NEIGHBOURS + 1; i++) {
            int index = value + i;
            if (wrapSelectorWheel) {
                // Double modulo keeps the index non-negative: value 0, i -2, size 5 gives -2 % 5 =
                // -2, then (-2 + 5) % 5 = 3.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            String text = displayedValues.get(index).getCurrentVale();
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + moveOffset;
            // Styling follows the row's position, so mid-drag the row nearest the centre already
            // looks selected, matching drag's switch at half a row.
            boolean selected = Math.abs(y - centerY) < itemHeight / 2;
            textPaint.setColor(selected ? selectedTextColor : normalTextColor);
            textPaint.setTextSize(selected ? selectedTextSize : normalTextSize);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down by
            // half the text height and centres the glyphs on y.
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with an empty list leaves the gesture to other views.
        if (displayedValues.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                valueAtTouchDown = value;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // value was already moved by drag, so only the partial offset is dropped and the
                // rows snap into place.
                moveOffset = 0;
                invalidate();
                if (valueAtTouchDown != value) {
                    notifyValueChange(valueAtTouchDown, value);
                }
                break;
        }
        // Consuming ACTION_DOWN is what brings the later move and up events to this view.
        return true;
    }

    private void drag(float dy) {
        int size = displayedValues.size();
        // Worked example with 40px rows: an offset of 50 exceeds 20, so value steps back one and
        // the offset becomes 10. The loops handle fast moves across several rows.
        moveOffset += dy;
        // Dragging down by half an item brings the previous item to the middle.
        while (moveOffset > itemHeight / 2) {
            if (!wrapSelectorWheel && value == 0) {
                // Without wrapping, the first item can be pulled at most half a row down and no
                // further.
                moveOffset = itemHeight / 2;
                break;
            }
            // Adding size before the modulo wraps 0 to size-1 instead of going negative.
            value = (value - 1 + size) % size;
            moveOffset -= itemHeight;
        }
        while (moveOffset < -itemHeight / 2) {
            if (!wrapSelectorWheel && value == size - 1) {
                // Without wrapping, the last item stops at half a row up.
                moveOffset = -itemHeight / 2;
                break;
            }
            value = (value + 1) % size;
            moveOffset += itemHeight;
        }
        invalidate();
    }

    private void notifyValueChange(int oldValue, int newValue) {
        // Changes are dropped silently when no listener is set.
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, newValue, displayedValues);
        }
    }

    public interface OnValueChangeListener {
        /**
         * The list is passed as a raw List, so listeners must cast its items themselves.
         */
        void onValueChange(NumberPickerView picker, int oldVal, int newVal, List list);
    }
}
