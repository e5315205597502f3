/*
 * Shows key/value choices in a filter dialog, draws the current choice in red and passes a tapped
 * entry to a listener along with the tag given at construction. setData fills the inherited
 * adapter and picks the selected entry. The adapter's rows read that selection when drawn, and the
 * click handler installed in onViewCreated looks up the tapped item in the same adapter.
 */
package com.evraria.salon.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.widget.ListFilterDialog;
import com.evraria.salonlibrary.model.KeyValueModel;

import java.util.List;

public class KeyValueFilterDialog extends ListFilterDialog
{

	protected OnFilterListener	listener;
	/**
	 * Passed back unchanged with every onFilter call, so one listener can tell several dialogs
	 * apart.
	 */
	public final Object			dialogTag;

	public KeyValueFilterDialog(Context context, Object dialogTag)
	{
		super(context);
		this.dialogTag = dialogTag;
	}

	@Override
	protected void onViewCreated(View view)
	{
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
				{
					KeyValueModel model = (KeyValueModel) KeyValueFilterDialog.this.adapter.getItem(position);

					// Without a listener a tap does nothing, and this handler never closes the
					// dialog.
					if (listener != null)
						listener.onFilter(KeyValueFilterDialog.this, model, dialogTag);
				}
			};

		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public ModelAdapter createAdapter()
	{
		return new DistrictAdapter();
	}

	/**
	 * If selected equals an element of list, that list element is stored instead of the argument;
	 * otherwise the argument is kept even though it is not in the list. Example: passing a new
	 * model equal to the third item stores the third item itself.
	 */
	public void setData(List<KeyValueModel> list, KeyValueModel selected)
	{
		adapter.models = list;
		for (KeyValueModel model : list)
		{
			if (model.equals(selected))
			{
				selected = model;
				break;
			}
		}
		adapter.selected = selected;
		adapter.notifyDataSetChanged();
	}

	class DistrictAdapter extends ModelAdapter<KeyValueModel>
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			KeyValueModel model = getItem(position);
			View nView = null;
			if (convertView == null)
			{
				nView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hair_list_filter_sort_item_view,
																		 parent, false);
			}
			else
			{
				nView = convertView;
			}
			((TextView) nView.findViewById(android.R.id.text1)).setText(model.value);
			// Rows default to black; isSelected compares with equals, so a match by value turns
			// the row red.
			int textColor = KeyValueFilterDialog.this.getContext().getResources().getColor(R.color.text_color_black);
			if (isSelected(model))
			{
				textColor = KeyValueFilterDialog.this.getContext().getResources().getColor(R.color.text_color_red);
			}
			((TextView) nView.findViewById(android.R.id.text1)).setTextColor(textColor);
			return nView;
		}

		boolean isSelected(KeyValueModel model)
		{
			return model.equals(selected);
		}
	}

	public void setOnFilterListener(OnFilterListener listener)
	{
		this.listener = listener;
	}

	public static interface OnFilterListener
	{
		public void onFilter(KeyValueFilterDialog listFilterDialog, Object value, Object tag);
	}
}
