/*
 * A card holding a one-column list of notice rows, each a MyCenterItemView sized to nearly the
 * full screen width. Tapping a row passes its linkUrl to JumpUtils. setData hides the whole card
 * when there is nothing to show and reports whether it ended up visible. The card's grid is
 * injected in onFinishInflate, so setData relies on inflation having finished.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.MyCenterModel;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCenterNoticeBlockView extends CardView{
    @InjectView(R.id.notice_grid_view) CustomGridView noticeGridView;

    public MyCenterNoticeBlockView(Context context) {
        this(context, null);
    }

    public MyCenterNoticeBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterNoticeBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    /**
     * Returns the card's resulting visibility, false for an empty list and true otherwise, so
     * callers can lay out the blocks around it.
     */
    public boolean setData(List<MyCenterModel.MyCenterItemModel> list) {
        if(Collection2Utils.isEmpty(list)) {
            setVisibility(GONE);
            return false;
        }
        // Horizontal dividers with 15 dp padding separate the stacked rows, and they are
        // configured before the adapter is attached.
        noticeGridView.setHorizontalDividerEnable(true);
        noticeGridView.setsetHorizontalDividerPadding(DisplayUtils.dip2px(getContext(), 15));
        noticeGridView.setAdapter(new NoticeAdapter(list));
        setVisibility(VISIBLE);
        return true;
    }


    /**
     * Feeds the list to CustomGridView as a single column, so each item takes its own row using
     * the my_center_item_view layout.
     */
    class NoticeAdapter extends CustomGridViewAdapter {
        List<MyCenterModel.MyCenterItemModel> mList;

        public NoticeAdapter(List<MyCenterModel.MyCenterItemModel> mList) {
            if(this.mList == null) {
                this.mList = new ArrayList<>();
            }
            this.mList = mList;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.my_center_item_view;
        }

        @Override
        public void bindView(final int position, View view) {
            MyCenterItemView itemView = (MyCenterItemView) view;
            // Each row is the screen width less 30 dp and is 44 dp tall, set on every bind. For
            // example, on a 1080-pixel screen where 30 dp is 90 pixels, a row is 990 pixels wide.
            int setWidth = DisplayUtils.getScreenWidth(MyCenterNoticeBlockView.this.getContext()) - DisplayUtils.dip2px(MyCenterNoticeBlockView.this.getContext(), 30f);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(setWidth, DisplayUtils.dip2px(MyCenterNoticeBlockView.this.getContext(), 44)));
            itemView.setData(getItem(position));
            // The listener captures the final position and reads the item again when tapped, so it
            // jumps to whatever linkUrl mList holds at that index at click time.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.jump2Activity(MyCenterNoticeBlockView.this.getContext(), getItem(position).linkUrl);
                }
            });
        }

        @Override
        public MyCenterModel.MyCenterItemModel getItem(int position) {
            // Indexes mList directly, so a position outside 0..size-1 throws
            // IndexOutOfBoundsException.
            return mList.get(position);
        }
    }
}
