/*
 * List adapter for the sub-item rows of DialogBespeak, tracking one highlighted row. resetData
 * replaces the rows and the highlighted index; initData binds each SelectProjectItemView and tags
 * it with its position. A row click toggles the highlight, reports the new index (or -1) through
 * NBespeakDialogAdapterListener, and redraws the list.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salon.booking.view.SelectProjectItemView;
import com.evraria.salon.model.ServiceItemModel;

import java.util.ArrayList;
import java.util.List;

public class NBespeakDialogAdapter extends LibraryBaseAdapter {

	private Activity context;
	private List<ServiceItemModel> data = new ArrayList<>();
	public NBespeakDialogAdapterListener bdAdapterListener;
	/**
	 * Highlighted row index, or -1 for none.
	 */
	private int iSelectListItem = -1;

	public NBespeakDialogAdapter(Activity context, NBespeakDialogAdapterListener cBespeakFragment) {
		this.context = context;
		this.bdAdapterListener = cBespeakFragment;
	}

	@Override
	public void initData(int position , View view,ViewGroup parent) {
		// The cast requires each row view to be a SelectProjectItemView.
		final SelectProjectItemView itemView=(SelectProjectItemView)view;
      ServiceItemModel projectEntity=data.get(position);
		// The tag set below is what ListClickListener reads to learn the row position.
		itemView.setOnClickListener(new ListClickListener());
		itemView.setItemViewSelected(position == iSelectListItem);
		itemView.setData(projectEntity, true, true);
		itemView.setTag(position);
	}

	/**
	 * i may be -1 to show no highlighted row.
	 */
	public void resetData(int i, List<ServiceItemModel> list) {
		iSelectListItem = i;
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}

	public class ListClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (!CheckUtil.isEmpty(bdAdapterListener)) {
				final int position = (Integer) v.getTag();
				// Clicking the highlighted row clears it, so the listener then receives -1;
				// nothing changes if the listener is empty.
				if (iSelectListItem == position) {
					iSelectListItem = -1;
				} else {
					iSelectListItem = position;
				}
				bdAdapterListener.clickListItemId(iSelectListItem);
				notifyDataSetChanged();
			}
		}
	}

	public interface NBespeakDialogAdapterListener {
		public void clickListItemId(int i);
	}
	@Override
	public View getView() {
		return View.inflate(context,R.layout.nlayout_cbespeak_dialog_list,null);
	}
	
	@Override
	public View getItemView(int position, View view, ViewGroup parent) {
		// Each row is inflated fresh into the parent and its padding is zeroed.
		View projectItemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.select_project_item_view,parent,false);
		projectItemView.setPadding(0,0,0,0);
		return projectItemView;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null; a negative position is not checked.
		if (position < data.size()) {
			return data.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean needResizeLayout()
	{
		return false;
	}
}
