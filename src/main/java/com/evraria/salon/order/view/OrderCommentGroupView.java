/*
 * Builds a single-choice list of comment options. setCommentList inflates one text item per option
 * into the injected container, pre-selects items whose key is in the given id list, and wires a
 * click handler on each. The selectItemView field remembers the selected item so a click can clear
 * the previous choice. Every click is passed to the optional listener with that option's key-value
 * model, and the fields are injected in onFinishInflate.
 */
package com.evraria.salon.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.OrderConfirmInfoModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ext.OnItemClickListener;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.widget.RCRelativeLayout;
import com.evraria.salonlibrary.widget.dividerdrawable.DividerDrawable;
import com.evraria.salonlibrary.widget.dividerdrawable.DividerUtils;

import java.util.List;

public class OrderCommentGroupView extends RCRelativeLayout {

    OnItemClickListener   onItemClickListener;
    @InjectView(R.id.group_view)
    LinearLayout          groupView;
    /**
     * Currently selected item, or null when none; the click handler reads it to deselect the
     * previous choice.
     */
    View                  selectItemView;

    public OrderCommentGroupView(Context context) {
        super(context);
    }

    public OrderCommentGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCommentGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    /**
     * Rebuilds from scratch on every call, so the container and the remembered selection are
     * cleared first to keep stale items out; returns this for chaining.
     */
    public OrderCommentGroupView setCommentList(OrderConfirmInfoModel.CommentGrpModel groupModel, List<String> ids) {
        groupView.removeAllViews();
        selectItemView = null;
        for (final KeyValueModel commentModel : groupModel.optList()) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_comment_item_view, groupView, false);
            ((TextView) itemView).setText(commentModel.value);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle first, then clear the old choice: clicking the selected item turns it
                    // off and leaves nothing selected, while clicking another item selects it and
                    // deselects the previous one.
                    v.setSelected(!v.isSelected());
                    if (selectItemView != null) {
                        selectItemView.setSelected(false);
                    }
                    selectItemView = v.isSelected() ? v : null;
                    if (onItemClickListener != null) {
                        // Position is always -1 here; the option model itself identifies the
                        // choice.
                        onItemClickListener.onItemClick(OrderCommentGroupView.this, v, commentModel, -1);
                    }
                }
            });
            groupView.addView(itemView);

            DividerDrawable drawable = new DividerDrawable();
            drawable.setStrokeWidth(2).setColor(0xffe1e1e1).getLayout().setOrientation(LinearLayout.VERTICAL).setAlign(4).setCenter(2);

            DividerUtils.addDividersTo(itemView, drawable);
            itemView.setPadding(10, 10, 10, 10);
            // Each item whose key appears in ids starts selected, and selectItemView ends up
            // holding the last such item.
            for (String selectOptId : ids) {
                if (selectOptId.equals(commentModel.key)) {
                    itemView.setSelected(true);
                    selectItemView = itemView.isSelected() ? itemView : null;
                    break;
                }
            }

        }
        return this;
    }

    public OrderCommentGroupView setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

}
