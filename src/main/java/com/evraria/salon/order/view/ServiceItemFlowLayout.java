/*
 * Lays out a list of text labels as a wrapping flow: this vertical layout holds horizontal row
 * layouts, and each row takes inflated TextViews until the next label would pass the measured
 * width. setContent(List) and setItemData replace the data and send message 1 to the handler. The
 * handler then runs the private setContent(), which rebuilds every row. A global layout listener
 * records the width once it is positive and also runs that rebuild, so content set before the
 * first layout appears once the width is known. Each label carries its list index as its tag, and
 * clicks pass that index and the TextView to the registered listener.
 */
package com.evraria.salon.order.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceItemFlowLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the index of the clicked label in the current item list, read from the tag set
     * during the rebuild, together with the label view.
     */
    public interface ServiceItemClickListener {
        void onServiceItemClick(int position, TextView textView);
    }

    /**
     * Data for one label; an empty or null color keeps the inflated layout's own color, and a null
     * content is turned into an empty string during the rebuild.
     */
    public class ItemData {
        public String content;
        public String backgroundColor;
        public String textColor;

        public ItemData(String content, String backgroundColor, String textColor) {
            this.content = content;
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }
    }

    /**
     * Width in pixels taken from the global layout listener; it stays 0 until the first layout,
     * and each rebuild is skipped while it is not positive.
     */
    private int width;

    private List<ItemData> itemDataList = new ArrayList<>();

    //默认的textview ID
    private int textViewID = R.layout.order_service_item_view;

    /**
     * Gap after every label, in dp; it is converted to pixels at each rebuild, so changing it only
     * shows after the next rebuild.
     */
    private int horizontal = 8;

    /**
     * Gap above each wrapped row, in dp, converted the same way.
     */
    private int vertical = 6;

    private ServiceItemClickListener listener;

    /**
     * Defers the rebuild to the message loop of the thread that created the view; what == 1 is the
     * only message handled.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setContent();
                    break;
            }
        }
    };

    public ServiceItemFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
        // Waits for the first layout with a positive width, then removes itself so later layouts
        // don't rebuild, and builds the rows; the API check picks the removal method that exists
        // on older platforms.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = getWidth();
                if (width > 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ServiceItemFlowLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        ServiceItemFlowLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    setContent();
                }
            }
        });
    }

    public ServiceItemFlowLayout(Context context) {
        this(context, null);
    }

    /**
     * 设置标签集合
     *
     * @param list
     */
    public void setContent(List<String> list) {
        // The list must not be null, because the for-each would throw; each string becomes an item
        // with empty colors.
        itemDataList.clear();
        this.removeAllViews();
        for (String s : list) {
            ItemData itemData = new ItemData(s, "", "");
            itemDataList.add(itemData);
        }
        // The rebuild runs after this call returns; if the width is still 0 it does nothing, and
        // the layout listener builds the rows later.
        handler.sendEmptyMessage(1);
    }

    /**
     * A null list just clears the labels.
     */
    public void setItemData(List<ItemData> list) {
        itemDataList.clear();
        this.removeAllViews();
        if (list != null) {
            itemDataList.addAll(list);
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * The layout's root must be a TextView because the rebuild casts it; the new id takes effect
     * only at the next rebuild.
     */
    public void setTextViewID(int id) {
        this.textViewID = id;
    }

    public void setOnServiceItemClickListener(ServiceItemClickListener listener) {
        this.listener = listener;
    }

    public void setHorizontalSpace(int justify) {
        this.horizontal = justify;
    }

    public void setVerticalSpace(int vertical) {
        this.vertical = vertical;
    }

    private void setContent() {
        if (width <= 0) {
            return;//宽度还未确定时直接返回
        }
        // Clears the views again because the rebuild can also come from the layout listener, not
        // only from the setters.
        removeAllViews();//清除所有子View

        int justify = DisplayUtils.dip2px(getContext(), horizontal);
        int vertical = DisplayUtils.dip2px(getContext(), this.vertical);

        // The first row is added before the loop, so an empty list still leaves one empty row.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout lineLayout = new LinearLayout(getContext());//每一行都是一个新的HorizontalLayout
        lineLayout.setOrientation(HORIZONTAL);//设置方向
        this.addView(lineLayout, layoutParams);

        LinearLayout.LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a right margin, so even the last label in a row reserves its gap.
        textLayoutParams.setMargins(0, 0, justify, 0);

        float lastItemWidth = 0; //当前行已占用的长度
        int lineLabelNum = 0;//每一行的标签数
        for (int i = 0; i < itemDataList.size(); i++) {
            // Inflated with no parent; its layout params come from textLayoutParams when it is
            // added to a row.
            TextView textView = (TextView)LayoutInflater.from(getContext()).inflate(textViewID, null);
            if (itemDataList.get(i).content == null) {
                itemDataList.get(i).content = "";
            }
            textView.setText(itemDataList.get(i).content);//设置文字
            textView.setOnClickListener(this);
            textView.setTag(i);

            if ( !TextUtils.isEmpty(itemDataList.get(i).backgroundColor)) {
                // Assumes the label layout's background is a GradientDrawable; mutate() keeps the
                // color change from reaching other views that share the drawable.
                GradientDrawable myGrad = (GradientDrawable)textView.getBackground().mutate();
                myGrad.setColor(DSUtils.parseColor(itemDataList.get(i).backgroundColor));//设置颜色
            }
            if ( !TextUtils.isEmpty(itemDataList.get(i).textColor)) {
                textView.setTextColor(DSUtils.parseColor(itemDataList.get(i).textColor));//设置字体颜色
            }

            // Estimated width is the measured text plus horizontal padding; a label wider than the
            // whole view is clamped. Example: width 300, gap 16, measured 320 gives 300 - 32 =
            // 268.
            float textWidth = DSUtils.measureText(textView, itemDataList.get(i).content) + textView.getPaddingLeft() + textView.getPaddingRight();
            if (textWidth > width) {
                textWidth = width - justify * 2;
            }
            // The running total includes the gap after each label. Example: width 300, gap 16,
            // labels 100 and 120 give 116 and 252; a third label of 60 makes 328 > 300, so it
            // starts a new row.
            lastItemWidth += (textWidth + justify);
            ++lineLabelNum;

            if (lastItemWidth > width) {
                lineLayout = new LinearLayout(getContext());
                lineLayout.setOrientation(HORIZONTAL);
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, vertical, 0, 0);
                this.addView(lineLayout, layoutParams);

                // The new row starts with the label that overflowed; in the example above its
                // running width is 60 + 16 = 76.
                lastItemWidth = textWidth + justify;
                lineLabelNum = 1;
            }

            lineLayout.addView(textView, textLayoutParams);
        }


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending rebuild message so none runs after the view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the Integer index set during the rebuild; the cast unboxes it.
            listener.onServiceItemClick((int)v.getTag(), (TextView)v);
        }
    }

}
