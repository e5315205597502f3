package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the selected text in the middle, two neighbours above and below it, smaller and
 * paler. Dragging moves the selection item by item; on release it settles and the listener hears
 * the selection. By default the list wraps around at both ends; setNotLoop stops it there.
 */
public class PickerView extends View {
    private static final int VISIBLE_NEIGHBOURS = 2;
    private static final int SELECTED_COLOR = 0xff323232;

    private List<String> data = new ArrayList<>();
    private int selectedIndex;
    private boolean loop = true;
    private String suffix = "";
    private OnItemSelectedListener onSelectListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float itemHeight;
    /**
     * How far the items are dragged from their resting place; positive is downwards.
     */
    private float moveOffset;
    private float lastY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(SELECTED_COLOR);
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        moveOffset = 0;
        setSelectedIndex(selectedIndex);
    }

    /**
     * An index outside the data selects the first item. The listener is not called.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < data.size() ? index : 0;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Null when there is no data.
     */
    public String getSelectedText() {
        return data.isEmpty() ? null : data.get(selectedIndex);
    }

    /**
     * Tells the listener the current selection.
     */
    public void performSelect() {
        if (onSelectListener != null && !data.isEmpty()) {
            onSelectListener.onItemSelected(this, getSelectedText(), selectedIndex);
        }
    }

    public void setNotLoop() {
        loop = false;
    }

    /**
     * Text drawn after every item, e.g. a unit.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        invalidate();
    }

    public void setOnSelectListener(OnItemSelectedListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * (VISIBLE_NEIGHBOURS * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float halfHeight = Math.max(centerY, 1);
        for (int i = -VISIBLE_NEIGHBOURS - 1; i <= VISIBLE_NEIGHBOURS + 1; i++) {
            int index = selectedIndex + i;
            if (loop) {
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + moveOffset;
            // Items shrink and fade with their distance from the middle.
            float scale = 1 - Math.min(Math.abs(y - centerY) / halfHeight, 1);
            paint.setTextSize(textSize * (0.7f + 0.3f * scale));
            paint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(data.get(index) + suffix, centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveOffset = 0;
                invalidate();
                performSelect();
                break;
        }
        return true;
    }

    private void drag(float dy) {
        int size = data.size();
        moveOffset += dy;
        // Dragging down by half an item brings the previous item to the middle.
        while (moveOffset > itemHeight / 2) {
            if (!loop && selectedIndex == 0) {
                moveOffset = itemHeight / 2;
                break;
            }
            selectedIndex = (selectedIndex - 1 + size) % size;
            moveOffset -= itemHeight;
        }
        while (moveOffset < -itemHeight / 2) {
            if (!loop && selectedIndex == size - 1) {
                moveOffset = -itemHeight / 2;
                break;
            }
            selectedIndex = (selectedIndex + 1) % size;
            moveOffset += itemHeight;
        }
        invalidate();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(PickerView pickerView, String text, int position);
    }
}
