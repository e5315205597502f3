/*
 * Backs a two-level filter list. Each group is one entry of FilterListEntity.list, titled by its
 * displayName, and the group's eventList options are laid out three to a child row. Tapping an
 * option toggles its isSelected flag in the entity, logs an analytics event, and reports the group
 * and option indexes to ChooseAdapterInterface. setList keeps the given object rather than a copy,
 * so selection changes are visible to whoever holds that FilterListEntity.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.FilterListEntity;
import com.fenrenix.salon.app.lib.Library;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.HashMap;

public class HairdresserScrChooseAdapter extends BaseExpandableListAdapter {

	private Context context;

	public FilterListEntity data = new FilterListEntity();

	private ChooseAdapterInterface chooseAdapterInterface = null;

	private int groupPositionS = -1;

	public HairdresserScrChooseAdapter(Context context, ChooseAdapterInterface chooseAdapterInterface) {
		this.context = context;
		this.chooseAdapterInterface = chooseAdapterInterface;
	}

	/**
	 * Replaces the whole data object and redraws the list; passing null makes getGroupCount return
	 * 0.
	 */
	public void setList(FilterListEntity data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return (CheckUtil.isEmpty(data) || CheckUtil.isEmpty(data.list)) ? 0 : data.list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The row count is the option count divided by 3, rounded up. Example: 7 options give 7 /
		// 3 = 2 with a remainder, so 3 rows, and the last row has one option.
		if (CheckUtil.isEmpty(data.list)) return 0;

		// 每行显示三项
		return CheckUtil.isEmpty(data.list.get(groupPosition).eventList) ? 0 : (data.list.get(groupPosition).eventList.size() % 3 == 0 ? data.list.get(groupPosition).eventList.size() / 3 : data.list.get(groupPosition).eventList.size() / 3 + 1);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (CheckUtil.isEmpty(data.list) || data.list.size() <= groupPosition) ? null : data.list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Always null; getChildView reads options straight from data.list.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (CheckUtil.isEmpty(convertView)) {
			convertView = View.inflate(context, R.layout.item_group_item, null);
			// Scaling is applied only to newly inflated views, so reused views are not scaled a
			// second time.
			RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
		}
		View item_group_item_line = convertView.findViewById(R.id.item_group_item_line);
		TextView tv = (TextView) convertView.findViewById(R.id.item_group_item_txt);

		tv.setText(data.list.get(groupPosition).displayName);

		// The divider is hidden on the first group, so no line appears above the top of the list.
		if (groupPosition != 0) item_group_item_line.setVisibility(View.VISIBLE);
		else item_group_item_line.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * The three slot views of a child row, indexed by j from 0 to 2.
	 */
	private int[] layoutSubItem = new int[] { R.id.layout_subitem_0, R.id.layout_subitem_1, R.id.layout_subitem_2 };

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		if (CheckUtil.isEmpty(convertView)) {
			convertView = View.inflate(context, R.layout.item_group_sub_item, null);
			RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
		}

		TextView text_subitem_name;
		// Row childPosition covers options childPosition*3 to childPosition*3+2, e.g. row 2 shows
		// options 6, 7 and 8. Slots past the end of eventList are hidden.
		for (int index = childPosition * 3, j = 0; index <= childPosition * 3 + 2; index++, j++) {

			text_subitem_name = (TextView) ((LinearLayout) convertView.findViewById(layoutSubItem[j])).findViewById(R.id.text_subitem_name);
			// 该位置有对应的项
			if (index < data.list.get(groupPosition).eventList.size()) {
				text_subitem_name.setText(data.list.get(groupPosition).eventList.get(index).name);
				text_subitem_name.setVisibility(View.VISIBLE);
				// Selected options get the choose background and red text; all others get the
				// normal style.
				if (data.list.get(groupPosition).eventList.get(index).isSelected) {
					text_subitem_name.setBackgroundResource(R.drawable.item_group_sub_item_choose);
					text_subitem_name.setTextColor(context.getResources().getColor(R.color.main_color_red_color));
				} else {
					text_subitem_name.setBackgroundResource(R.drawable.item_group_sub_item_normal);
					text_subitem_name.setTextColor(context.getResources().getColor(R.color.subitem_color_font_color));
				}

				// A new tag is built on each bind, holding the group and option indexes so the
				// click reaches the option now in that slot.
				ViewHolder viewHolder = new ViewHolder(groupPosition, index);
				text_subitem_name.setTag(viewHolder);
				text_subitem_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder igTag = (ViewHolder) v.getTag();

						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("名称", " " + ((TextView) v).getText().toString());

						// The Context is cast to Activity here, so the adapter must be constructed
						// with an Activity.
						SalonLoading.getInstance().MobclickAgentonEvent((Activity) context, "HdListSelectionClick", mapMsg);

						if (!CheckUtil.isEmpty(igTag) && !CheckUtil.isEmpty(data.list.get(igTag.item).eventList.get(igTag.subItem))) {
							// The flag is flipped in place and the listener's boolean result is
							// ignored. This handler does not refresh views, so the new style
							// appears when the row is next bound.
							data.list.get(igTag.item).eventList.get(igTag.subItem).isSelected = !data.list.get(igTag.item).eventList.get(igTag.subItem).isSelected;
							if (!CheckUtil.isEmpty(chooseAdapterInterface)) chooseAdapterInterface.isChileSelectd(igTag.item, igTag.subItem);
						}
					}
				});
			} else text_subitem_name.setVisibility(View.GONE);

		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public interface ChooseAdapterInterface {
		boolean isChileSelectd(int item, int subItem);
	};

	/**
	 * Holds indexes, not views: item is the group position and subItem is the option index within
	 * its eventList.
	 */
	static class ViewHolder {
		public int item = 0;
		public int subItem = 0;

		public ViewHolder(int groupPosition, int childPosition) {
			item = groupPosition;
			subItem = childPosition;
		}
	}
}
