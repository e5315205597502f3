/*
 * A card showing order shortcuts as a grid of MyCenterGridItemView tiles. The grid spreads at most
 * four tiles per row, and tapping a tile passes its linkUrl to JumpUtils. setData hides the card
 * for an empty list and returns whether it is visible.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.MyCenterModel;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCenterOrderGridView extends CardView {
    @InjectView(R.id.order_grid_view) CustomGridView orderCustomGridView;

    public MyCenterOrderGridView(Context context) {
        this(context, null);
    }

    public MyCenterOrderGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterOrderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }


    /**
     * Returns false after hiding the card when the list is empty. Otherwise it attaches a new
     * adapter on each call and returns true.
     */
    public boolean setData(List<MyCenterModel.MyCenterItemModel> list) {
        if(Collection2Utils.isEmpty(list)) {
            setVisibility(GONE);
            return false;
        }
        orderCustomGridView.setAdapter(new OrderGridAdapter(list));
        setVisibility(VISIBLE);
        return true;
    }



    class OrderGridAdapter extends CustomGridViewAdapter {
        List<MyCenterModel.MyCenterItemModel> mList;

        public OrderGridAdapter(List<MyCenterModel.MyCenterItemModel> mList) {
            if(this.mList == null) {
                this.mList = new ArrayList<>();
            }
            this.mList = mList;
        }

        @Override
        public int getColumnCount() {
            // The column count is the item count capped at 4. Two items give two columns that
            // share the width, and six items give four columns.
            return mList.size() < 4 ? mList.size() : 4;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.my_center_grid_item;
        }

        @Override
        public void bindView(final int position, View view) {
            // This cast holds only because the my_center_grid_item layout returned above inflates
            // to a MyCenterGridItemView.
            MyCenterGridItemView itemView = (MyCenterGridItemView) view;
            itemView.setData(getItem(position));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the item again at tap time by the captured position, rather than
                    // keeping the bound model.
                    JumpUtils.jump2Activity(MyCenterOrderGridView.this.getContext(), getItem(position).linkUrl);
                }
            });
        }

        @Override
        public MyCenterModel.MyCenterItemModel getItem(int position) {
            return mList.get(position);
        }
    }
}
