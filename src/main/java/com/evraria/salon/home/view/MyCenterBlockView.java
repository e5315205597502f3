/*
 * Card that lists MyCenterItemModel entries in a TableView. setData hides the card for an empty
 * list; otherwise it installs a new adapter over the caller's list. The adapter binds each row as
 * a MyCenterItemView, and a tap opens that item's linkUrl.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.MyCenterModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.TableView;

import java.util.ArrayList;
import java.util.List;

public class MyCenterBlockView extends CardView {

    @InjectView(R.id.table_view)
    TableView tableView;

    /**
     * The shorter constructors chain to the three-argument one, with null attrs and a default
     * style of 0.
     */
    public MyCenterBlockView(Context context) {
        this(context, null);
    }

    public MyCenterBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    public boolean setData(List<MyCenterModel.MyCenterItemModel> list){
        // A null or empty list hides the card and returns false, leaving any earlier adapter in
        // place.
        if (Collection2Utils.isEmpty(list)){
            setVisibility(GONE);
            return false;
        }
        tableView.setAdapter(new MyCenterBlockAdapter(list));
        setVisibility(VISIBLE);
        return true;
    }





    class MyCenterBlockAdapter extends BaseAdapter {

        /**
         * The empty default is replaced in the constructor by the caller's list itself, not a
         * copy.
         */
        List<MyCenterModel.MyCenterItemModel> mList = new ArrayList<>();

        public MyCenterBlockAdapter(List<MyCenterModel.MyCenterItemModel> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MyCenterModel.MyCenterItemModel getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null){
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.my_center_item_view, viewGroup, false);
            }
            // The cast expects my_center_item_view to have a MyCenterItemView as its root.
            MyCenterItemView myCenterItemView = (MyCenterItemView) view;
            myCenterItemView.setData(getItem(position));
            myCenterItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The final position is looked up again when tapped, so the link comes from
                    // the item at that position at that moment.
                    JumpUtils.jump2Activity(getContext(), getItem(position).linkUrl);
                }
            });
            return view;
        }
    }

}
