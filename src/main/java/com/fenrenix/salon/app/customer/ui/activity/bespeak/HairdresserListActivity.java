/*
 * Shows a pageable, pull-to-refresh list of hairdressers for booking, narrowed by three tab menus
 * that share one popup: district and shop, sort order, and event filters. Each menu choice writes
 * into shared query state (districtId, shopId, sort, order, eventIds), and getAllListData resets
 * paging and calls getData. getData uses a free-slot query when payMessage.isFirstChooseTime is
 * set and the plain list query otherwise. A previously booked hairdresser is fetched separately
 * and handed to the adapter through addLastHair. Picking a hairdresser either opens the booking
 * screen for a result or returns payMessage to the caller and finishes; choosing the nearest-first
 * sort may first run an AMap location request.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.DistrictEntity;
import com.fenrenix.salon.app.customer.entity.FilterListEntity;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.ui.activity.main.WebActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.HairCouponListActivity;
import com.fenrenix.salon.app.customer.ui.adapter.HairdresserListAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.HairdresserListAdapter.HairdresserListener;
import com.fenrenix.salon.app.customer.ui.adapter.HairdresserScrChooseAdapter;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.DialogUtil.CommonDialogListener;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView.OnLoadMoreListener;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView.OnRefreshListener;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest.SalonRequestCallback;
import com.evraria.salon.hairdresser.activity.HairdresserBigImgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HairdresserListActivity extends BaseActivity implements OnClickListener
{

	/**
	 * Sets the title, and adds a left button that logs the go-back event and closes the screen
	 * when isGroupType is false. The method reads isGroupType, so it depends on that flag already
	 * being set when it runs. When the flag is true, back handling is left to the double-press
	 * exit in onKeyDown.
	 */
	@Override
	protected void initHeader()
	{
		showTitle(R.string.act_bespeak_hairdresser_title_text);
		setTitleStytle(true);
		if (!isGroupType)
		{
			showLeftButton(new OnClickListener()
			{
				public void onClick(View view)
				{
					finishListAcEvent();
					finish();
				}
			});
		}
	}

	/**
	 * Keys and codes shared with callers. INTENT_ISSELECTTIMEFIRST marks a launch from the time
	 * picker, and PASS_DATA_HAIRDRESSER_SORT carries preselected filter event ids joined by
	 * underscores, which onCreate splits into eventIds.
	 */
	public static final int INTENT_CODE = 1;
	public static final String INTENT_ENTITY = "entity";
	public static final String INTENT_ISSELECTTIMEFIRST = "ISSELECTTIMEFIRST";
	//传递数据
	public static final String PASS_DATA_HAIRDRESSER_SORT = "pass_data_hairdresser_sort";
	/**
	 * The three menu tabs: 1 is district and shop, 2 is sort order, 3 is filters. These numbers
	 * match the arguments of switchRadioButtonStatus and showPopupWindow and the value kept in
	 * iSelectRadio.
	 */
	private RadioButton radioButton1 = null;
	private RadioButton radioButton2 = null;
	private RadioButton radioButton3 = null;

	/**
	 * Labels that mirror the tab text. onClick hides all three whenever any tab is tapped, and the
	 * district, shop and sort handlers keep their text in step with the tabs.
	 */
	private TextView radioButton_back1 = null;
	private TextView radioButton_back3 = null;
	private TextView radioButton_back2 = null;

	/**
	 * Paging state. page is 1-based and size is the page length. isEnd is set once a page returns
	 * fewer than size items, and isLoading makes onLoadMore do nothing while a request is out.
	 */
	private int page = 1;
	private int size = 20;
	private boolean isEnd = false;
	private boolean isLoading = false;
	/**
	 * Incremented by every getData call. Each callback compares its captured copy with this field
	 * and drops its result when a newer request has started, so a slow old page can't be appended
	 * to a list that has since been reset.
	 */
	private int requestSeq = 0;
	/**
	 * The first load in onCreate uses these initial values. getAllListData replaces both from the
	 * chosen sort entry before any later menu-driven load.
	 */
	private String sort = "distance";
	private String order = "order";
	/**
	 * An empty value puts no limit on district or shop. Both are set by the district and shop menu
	 * handlers and sent with every list query.
	 */
	private String districtId = "";
	private String shopId = "";
	/**
	 * Committed filter event ids sent with each list query. They are seeded from the caller's sort
	 * extra in onCreate and rebuilt from the ticked filters in getAllListData.
	 */
	private ArrayList<String> eventIds = new ArrayList<String>();

	private HairdresserListAdapter hairdresserListAdapter = null;
	/**
	 * Two accumulators. In the plain query, cached pages are appended to bespeakHairdressercCache
	 * and network pages to bespeakHairdresserEntities; the time query appends every page to
	 * bespeakHairdresserEntities. clearData empties both.
	 */
	private List<BespeakHairdresserEntity> bespeakHairdresserEntities = new ArrayList<BespeakHairdresserEntity>();//下拉刷新所有列表item
	private List<BespeakHairdresserEntity> bespeakHairdressercCache = new ArrayList<BespeakHairdresserEntity>();//缓存返回的列表
	private XListView act_bespeak_hairdresser_list = null;

	/**
	 * Logs the go-back analytics event under a name formed from payMessage.FromEvent plus a fixed
	 * suffix. This needs a non-null payMessage, which onCreate guarantees.
	 */
	private void finishListAcEvent()
	{
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("返回", "返回");
		SalonLoading.getInstance();
		SalonLoading.MobclickAgentonEvent(HairdresserListActivity.this, payMessage.FromEvent + "HdSelectionGoBackClick",
				mapMsg);
	}

	/**
	 * 初始化popwindow
	 */
	private void initPoputWindow()
	{
		// One popup view hosts all three menus, and showPopupWindow switches which section is
		// visible. The popup fills the screen on both axes and is created with focusable set to
		// false.
		popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_hairdresser_list_menu, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
	}

	private PopupWindow popupWindow = null;

	/**
	 * 获取下级区域
	 */
	private void getDistrictData()
	{
		// Rebuilds the sort option list from scratch, then marks the entry at iAllListChooseItem
		// as the chosen one so the current sort is kept when districts are reloaded.
		new AllListItemEntrty().getAllList();
		// getAllList marks entry 0 as chosen, so that flag is cleared before the remembered index
		// is set. When iAllListChooseItem is 0, entry 0 is simply marked chosen again.
		allListItemEntrties.get(0).isChoose = false;
		allListItemEntrties.get(iAllListChooseItem).isChoose = true;
		// The district and filter lists are requested side by side. Neither result reloads the
		// hairdresser list; they only refill the menu data read by the popup adapters.
		SalonLoading.getInstance().get_district_list(this, false, new SalonRequestCallback()
		{
			public void requestSuccess(Exception ex, int code, String jsonData, boolean isFromCache)
			{
				switch (code)
				{
				case 200:
					if (!CheckUtil.isEmpty(jsonData) && CheckUtil.isEmpty(ex))
					{
						// Spaces are stripped from the whole response before parsing, including
						// any spaces inside values.
						String s = jsonData.replace(" ", "");
						districtEntity = DistrictEntity.getEntityList(s);
					}
					break;
				default:
					break;
				}
			}
		});
		SalonLoading.getInstance().get_filter_list(this, false, new SalonRequestCallback()
		{
			public void requestSuccess(Exception ex, int code, String jsonData, boolean isFromCache)
			{
				switch (code)
				{
				case 200:
					if (!CheckUtil.isEmpty(jsonData) && CheckUtil.isEmpty(ex))
					{
						// The filter list is replaced wholesale, so any ticks it shows come only
						// from eventIds. Each event whose id equals a committed id is marked both
						// selected and lastSelected. Example: eventIds [a, b] with events a and c
						// gives a ticked and c left clear.
						filterListEntity = FilterListEntity.getObjectData(jsonData);
						if (!CheckUtil.isEmpty(eventIds))
						{
							for (int index = 0; index < filterListEntity.list.size(); index++)
							{
								for (int isub = 0; isub < filterListEntity.list.get(index).eventList.size(); isub++)
								{
									for (int i = 0; i < eventIds.size(); i++)
									{
										if (eventIds.get(i).compareTo(
												filterListEntity.list.get(index).eventList.get(isub).eventId) == 0)
										{
											filterListEntity.list.get(index).eventList.get(isub).isSelected = true;
											filterListEntity.list.get(index).eventList.get(isub).lastSelected = true;
										}
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shows one section of the shared popup below the menu bar. Type 1 shows the district and shop
	 * lists, type 2 the sort list, and any other value the filter list. The bottom image is routed
	 * to onClick, whose default branch closes the popup.
	 */
	private void showPopupWindow(int type)
	{
		popupWindowView.findViewById(R.id.popo_menu_bottom_img).setOnClickListener(this);
		if (type == 1)
		{
			// District section: both lists are bound to their adapters each time and have their
			// load-more footers hidden. The shop list reads whichever district is open, through
			// iSelectItem.
			popupWindowView.findViewById(R.id.popo_menu_hairdresser_shop_lay).setVisibility(View.VISIBLE);
			popupWindowView.findViewById(R.id.popo_menu_hairdresser_all_lay).setVisibility(View.GONE);
			popupWindowView.findViewById(R.id.lay_popo_menu_hairdresser_scr).setVisibility(View.GONE);
			popo_menu_hairdresser_list_menu = (XListView)popupWindowView
					.findViewById(R.id.popo_menu_hairdresser_list_menu);
			popo_menu_hairdresser_list_menu.setAdapter(MenuListItemAdapter);
			popo_menu_hairdresser_list_menu.showOrHideFooter(false);
			popo_menu_hairdresser_shop_list = (XListView)popupWindowView
					.findViewById(R.id.popo_menu_hairdresser_shop_list);
			popo_menu_hairdresser_shop_list.setAdapter(shopListItemAdapter);
			popo_menu_hairdresser_shop_list.showOrHideFooter(false);
		}
		else if (type == 2)
		{
			popupWindowView.findViewById(R.id.popo_menu_hairdresser_shop_lay).setVisibility(View.GONE);
			popupWindowView.findViewById(R.id.popo_menu_hairdresser_all_lay).setVisibility(View.VISIBLE);
			popupWindowView.findViewById(R.id.lay_popo_menu_hairdresser_scr).setVisibility(View.GONE);
			popo_menu_hairdresser_all_list = (XListView)popupWindowView
					.findViewById(R.id.popo_menu_hairdresser_all_list);
			popo_menu_hairdresser_all_list.setAdapter(allListItemAdapter);
			popo_menu_hairdresser_all_list.showOrHideFooter(false);
		}
		else
		{
			popupWindowView.findViewById(R.id.popo_menu_hairdresser_shop_lay).setVisibility(View.GONE);
			popupWindowView.findViewById(R.id.popo_menu_hairdresser_all_lay).setVisibility(View.GONE);
			popupWindowView.findViewById(R.id.lay_popo_menu_hairdresser_scr).setVisibility(View.VISIBLE);
			// The filter adapter and its list view are created once and then reused. Each opening
			// only hands the adapter the current filterListEntity, which getDistrictData may have
			// replaced since the last opening.
			if (CheckUtil.isEmpty(hairdresserScrChooseAdapter))
			{
				hairdresserScrChooseAdapter = new HairdresserScrChooseAdapter(HairdresserListActivity.this,
						new HairdresserScrChooseAdapter.ChooseAdapterInterface()
						{

							// This callback only refreshes the rows and always reports false.
							public boolean isChileSelectd(int groupIndex, int childIndex)
							{
								hairdresserScrChooseAdapter.notifyDataSetChanged();
								return false;
							}
						});
			}
			hairdresserScrChooseAdapter.setList(filterListEntity);
			if (CheckUtil.isEmpty(list_popo_menu_hairdresser_scr))
			{
				list_popo_menu_hairdresser_scr = (ExpandableListView)popupWindowView
						.findViewById(R.id.list_popo_menu_hairdresser_scr);
				text_popo_menu_scr_ok = (TextView)popupWindowView.findViewById(R.id.text_popo_menu_scr_ok);
				list_popo_menu_hairdresser_scr.setAdapter(hairdresserScrChooseAdapter);
				list_popo_menu_hairdresser_scr.setGroupIndicator(null);
			}
			text_popo_menu_scr_ok.setOnClickListener(this);
			// Every filter group is expanded. The group click handler returns true to consume the
			// click, so the groups can't be collapsed.
			if (!CheckUtil.isEmpty(filterListEntity) && !CheckUtil.isEmpty(filterListEntity.list))
			{
				for (int i = 0; i < filterListEntity.list.size(); i++)
				{
					list_popo_menu_hairdresser_scr.expandGroup(i);
				}
			}
			list_popo_menu_hairdresser_scr.setOnGroupClickListener(new OnGroupClickListener()
			{
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
				{
					return true;
				}
			});
		}
		popupWindow.showAsDropDown(findViewById(R.id.linearLayout_menu_bar));
	}

	/**
	 * 获取上次的返回类型(是否为“上一次预约”)
	 */
	private boolean getLastShowStatus()
	{
		Lg.i("sss " + iSelectItem);
		// True only when the first sort entry is chosen, the first district row is open, and no
		// shop or filter is set. getData passes this flag to the adapter with each reset.
		return allListItemEntrties.get(0).isChoose && iSelectItem == 0 && CheckUtil.isEmpty(shopId)
				&& CheckUtil.isEmpty(eventIds);
	}

	/**
	 * Restarts the list from page 1 using the chosen sort entry and the filters that are currently
	 * ticked. eventIds is rebuilt from isSelected, not lastSelected; the filter confirm in onClick
	 * copies isSelected into lastSelected itself. size is reset to 20 on every call.
	 */
	private void getAllListData()
	{
		clearData();
		page = 1;
		size = 20;
		sort = allListItemEntrties.get(iAllListChooseItem).sort;
		order = allListItemEntrties.get(iAllListChooseItem).order;
		eventIds.clear();
		if (!CheckUtil.isEmpty(filterListEntity) && !CheckUtil.isEmpty(filterListEntity.list))
		{
			for (int index = 0; index < filterListEntity.list.size(); index++)
			{
				for (int isub = 0; isub < filterListEntity.list.get(index).eventList.size(); isub++)
				{
					if (filterListEntity.list.get(index).eventList.get(isub).isSelected)
					{
						eventIds.add(filterListEntity.list.get(index).eventList.get(isub).eventId);
					}
				}
			}
		}
		// The filter tab turns red with a red arrow whenever any filter is active, and black with
		// the plain arrow otherwise.
		if (CheckUtil.isEmpty(eventIds))
		{
			radioButton3.setTextColor(getResources().getColor(R.color.black));
			setDrawable(getResources().getDrawable(R.drawable.act_hairdresser_works_pop_arrow), radioButton3);
		}
		else
		{
			radioButton3.setTextColor(getResources().getColor(R.color.main_color_red_color));
			setDrawable(getResources().getDrawable(R.drawable.act_hairdresser_works_pop_redarrow), radioButton3);
		}
		// Adapter rows are cleared before the request is sent, so the old results disappear while
		// page 1 loads.
		hairdresserListAdapter.clearData();
		getData(false);
	}

	private void clearData()
	{
		bespeakHairdressercCache.clear();
		bespeakHairdresserEntities.clear();
	}

	/**
	 * Styles the tabs for the given tab number. Values 1 to 3 check that tab and give it the pink
	 * arrow; 0 or any other value unchecks all tabs and dismisses the popup. The filter tab uses
	 * the red arrow variants whenever eventIds is non-empty. The number is stored in iSelectRadio
	 * for the toggle in onClick.
	 */
	private void switchRadioButtonStatus(int iswitch)
	{
		// The four arrow drawables are loaded on first use and then shared by all tabs.
		if (CheckUtil.isEmpty(act_hairdresser_works__pop_pinkarrow)
				|| CheckUtil.isEmpty(act_hairdresser_works__pop_arrow))
		{
			getDrawable();
		}
		switch (iswitch)
		{
		case 1:
			// clearChoose runs first in every case, so filter ticks made since the last confirm
			// are dropped whenever the menu changes or closes.
			clearChoose();
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
			radioButton3.setChecked(false);
			setDrawable(act_hairdresser_works__pop_pinkarrow, radioButton1);
			setDrawable(act_hairdresser_works__pop_arrow, radioButton2);
			if (CheckUtil.isEmpty(eventIds))
			{
				setDrawable(act_hairdresser_works__pop_arrow, radioButton3);
			}
			else
			{
				setDrawable(act_hairdresser_works_pop_redarrow, radioButton3);
			}
			break;
		case 2:
			clearChoose();
			radioButton1.setChecked(false);
			radioButton2.setChecked(true);
			radioButton3.setChecked(false);
			setDrawable(act_hairdresser_works__pop_pinkarrow, radioButton2);
			setDrawable(act_hairdresser_works__pop_arrow, radioButton1);
			if (CheckUtil.isEmpty(eventIds))
			{
				setDrawable(act_hairdresser_works__pop_arrow, radioButton3);
			}
			else
			{
				setDrawable(act_hairdresser_works_pop_redarrow, radioButton3);
			}
			break;
		case 3:
			clearChoose();
			radioButton1.setChecked(false);
			radioButton2.setChecked(false);
			radioButton3.setChecked(true);
			if (CheckUtil.isEmpty(eventIds))
			{
				setDrawable(act_hairdresser_works__pop_pinkarrow, radioButton3);
			}
			else
			{
				setDrawable(act_hairdresser_works_pop_redpinkarrow, radioButton3);
			}
			setDrawable(act_hairdresser_works__pop_arrow, radioButton2);
			setDrawable(act_hairdresser_works__pop_arrow, radioButton1);
			break;

		default:
			clearChoose();
			radioButton1.setChecked(false);
			radioButton2.setChecked(false);
			radioButton3.setChecked(false);
			setDrawable(act_hairdresser_works__pop_arrow, radioButton1);
			setDrawable(act_hairdresser_works__pop_arrow, radioButton2);
			if (CheckUtil.isEmpty(eventIds))
			{
				setDrawable(act_hairdresser_works__pop_arrow, radioButton3);
			}
			else
			{
				setDrawable(act_hairdresser_works_pop_redarrow, radioButton3);
			}
			popupWindow.dismiss();
			break;
		}
		iSelectRadio = iswitch;
	}

	/**
	 * While the popup is showing, sets every filter event back to its lastSelected state,
	 * discarding unconfirmed ticks. Example: an event with lastSelected false that was ticked to
	 * true in the popup returns to false when another tab is tapped. Nothing is changed while the
	 * popup is hidden.
	 */
	private void clearChoose()
	{
		if (popupWindow.isShowing() && !CheckUtil.isEmpty(filterListEntity))
		{
			if (!CheckUtil.isEmpty(filterListEntity.list))
			{
				for (int index = 0; index < filterListEntity.list.size(); index++)
				{
					for (int isub = 0; isub < filterListEntity.list.get(index).eventList.size(); isub++)
					{
						filterListEntity.list.get(index).eventList.get(isub).isSelected = filterListEntity.list
								.get(index).eventList.get(isub).lastSelected;
					}
				}
			}
		}
	}

	private Drawable act_hairdresser_works__pop_pinkarrow;
	private Drawable act_hairdresser_works__pop_arrow;
	private Drawable act_hairdresser_works_pop_redpinkarrow;
	private Drawable act_hairdresser_works_pop_redarrow;

	private void getDrawable()
	{
		act_hairdresser_works__pop_pinkarrow = getResources().getDrawable(
				R.drawable.act_hairdresser_works__pop_pinkarrow);
		act_hairdresser_works__pop_arrow = getResources().getDrawable(R.drawable.act_hairdresser_works__pop_arrow);
		act_hairdresser_works_pop_redpinkarrow = getResources().getDrawable(
				R.drawable.act_hairdresser_works_pop_redpinkarrow);
		act_hairdresser_works_pop_redarrow = getResources().getDrawable(R.drawable.act_hairdresser_works_pop_redarrow);
	}

	private void setDrawable(Drawable drawable, RadioButton radioButton)
	{
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are first set
		// to its minimum size; a drawable with empty bounds would not appear. The arrow is placed
		// on the right of the tab.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		radioButton.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * District menu data, replaced by each successful district request. iSelectItem is the
	 * district row currently open in the menu, and the shop list and shop handler read it.
	 */
	private ArrayList<DistrictEntity> districtEntity = new ArrayList<DistrictEntity>();
	private View popupWindowView = null;
	private XListView popo_menu_hairdresser_list_menu = null;
	private XListView popo_menu_hairdresser_shop_list = null;
	private XListView popo_menu_hairdresser_all_list = null;
	private int iSelectItem = 0;
	/**
	 * District rows. The row at iSelectItem has a white background and the others use the menu
	 * background colour.
	 */
	private LibraryBaseAdapter MenuListItemAdapter = new LibraryBaseAdapter()
	{

		public View getView()
		{
			return View.inflate(HairdresserListActivity.this, R.layout.pop_hairdresser_list_menu_item, null);
		}

		public int getCount()
		{
			return districtEntity.size();
		}

		/**
		 * 重置数据
		 */
		public void reSetData()
		{
			notifyDataSetChanged();
		}

		public void initData(int index, View view, ViewGroup parent)
		{
			if (districtEntity.size() > 0)
			{
				TextView popup_menu_title_items = (TextView)view.findViewById(R.id.popup_menu_title_items);
				popup_menu_title_items.setText(districtEntity.get(index).name);
				LinearLayout popup_menu_title_items_layout = (LinearLayout)view
						.findViewById(R.id.popup_menu_title_items_layout);
				popup_menu_title_items_layout.setTag(index);
				popup_menu_title_items_layout.setOnClickListener(new OnClickListener()
				{

					public void onClick(View v)
					{
						// The tag holds the row index that was set when the row was bound, so one
						// listener class can serve every recycled row.
						int i = (Integer)v.getTag();
						if (i == 0)
						{
							HashMap<String, String> mapMsg = new HashMap<String, String>();
							mapMsg.put("全部区域", "全部区域");
							SalonLoading.getInstance();
							SalonLoading.MobclickAgentonEvent(HairdresserListActivity.this,
									payMessage.FromEvent + "HdListDistrictSelectionClick", mapMsg);
						}
						// A district with no shops is applied at once: the tab shows its name,
						// shopId is cleared, the list reloads and the popup closes. A district
						// with shops only switches the neighbouring shop list, whose getCount now
						// reads the new iSelectItem.
						if (i >= 0 && i < districtEntity.size())
						{
							v.setBackgroundColor(getResources().getColor(R.color.white));
							iSelectItem = i;
							notifyDataSetChanged();
							if (districtEntity.get(iSelectItem).shops.isEmpty()) //当没有商家的时候 返回数据
							{
								radioButton1.setText(districtEntity.get(iSelectItem).name);
								radioButton_back1.setText(districtEntity.get(iSelectItem).name);
								districtId = districtEntity.get(iSelectItem).id;
								shopId = "";
								getAllListData();
								switchRadioButtonStatus(0);
							}
							shopListItemAdapter.notifyDataSetChanged();
						}
					}
				});
				if (iSelectItem == index)
				{
					popup_menu_title_items_layout.setBackgroundColor(getResources().getColor(R.color.white));
				}
				else
				{
					popup_menu_title_items_layout
							.setBackgroundColor(getResources().getColor(R.color.hairdress_popup_menu_bg));
				}
			}
		}

		public Object getItem(int position)
		{
			return districtEntity.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}
	};
	private LibraryBaseAdapter shopListItemAdapter = new LibraryBaseAdapter()
	{
		public int getCount()
		{
			// The shop count follows the district row currently open. It is zero before any
			// district data arrives.
			return districtEntity.size() <= 0 ? 0 : districtEntity.get(iSelectItem).shops.size();
		}

		public Object getItem(int position)
		{
			return districtEntity.size() <= 0 ? null : districtEntity.get(iSelectItem).shops.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView()
		{
			return View.inflate(HairdresserListActivity.this, R.layout.pop_hairdresser_list_shop_item, null);
		}

		public void initData(int index, View view, ViewGroup parent)
		{
			if (districtEntity.size() > 0)
			{
				TextView popup_menu_title_items = (TextView)view.findViewById(R.id.popup_menu_title_items);
				popup_menu_title_items.setText(districtEntity.get(iSelectItem).shops.get(index).name);
				TextView popup_menu_title_right = (TextView)view.findViewById(R.id.popup_menu_title_right);
				LinearLayout popup_menu_shop_layout = (LinearLayout)view.findViewById(R.id.popup_menu_shop_layout);
				popup_menu_shop_layout.setTag(index);
				popup_menu_shop_layout.setOnClickListener(new OnClickListener()
				{

					public void onClick(View v)
					{
						int i = (Integer)v.getTag();
						if (i >= 0 && i < districtEntity.get(iSelectItem).shops.size())
						{
							// bSelect is cleared on every district, then set on this one, and the
							// shop row is stored in the district's own iSelectItem. Only one
							// district therefore holds the highlighted shop, and the highlight is
							// kept while other districts are browsed.
							for (int item = 0; item < districtEntity.size(); item++)
							{
								districtEntity.get(item).bSelect = false;
							}
							districtEntity.get(iSelectItem).iSelectItem = i;
							districtEntity.get(iSelectItem).bSelect = true;
							// Row 0 labels the tab with the district name; any other row labels it
							// with the shop name.
							if (i == 0)
							{
								radioButton1.setText(districtEntity.get(iSelectItem).name);
								radioButton_back1.setText(districtEntity.get(iSelectItem).name);
							}
							else
							{
								radioButton1.setText(districtEntity.get(iSelectItem).shops.get(i).name);
								radioButton_back1.setText(districtEntity.get(iSelectItem).shops.get(i).name);
							}
							notifyDataSetChanged();
							// Ids by case: district 0, row 0 gives empty values for both; district
							// 0, row k sends only shop k's id; district d, row 0 sends only
							// district d's id; district d, row k sends both ids. Example: district
							// 3, row 2 sends district 3's id and shop 2's id.
							districtId = districtEntity.get(iSelectItem).id;
							if (iSelectItem == 0)
							{
								districtId = districtEntity.get(iSelectItem).shops.get(i).id;
							}
							shopId = districtEntity.get(iSelectItem).shops.get(i).id;
							if (i == 0 && iSelectItem == 0)
							{
								shopId = "";
								districtId = "";
							}
							else if (iSelectItem == 0)
							{
								districtId = "";
							}
							else if (i == 0)
							{
								shopId = "";
							}
							getAllListData();
							switchRadioButtonStatus(0);
						}
					}
				});
				// The chosen shop is shown in red, and its distance is built with a red colour
				// string; other rows use grey. The distance text comes from the shop's geo
				// getDistance with its x, y and city, and is rendered as HTML.
				if (districtEntity.get(iSelectItem).bSelect && districtEntity.get(iSelectItem).iSelectItem == index)
				{
					popup_menu_title_items.setTextColor(getResources().getColor(R.color.main_color_red_color));

					popup_menu_title_right.setText(Html.fromHtml(districtEntity.get(iSelectItem).shops.get(index).location.geo.getDistance(
							districtEntity.get(iSelectItem).shops.get(index).location.geo.x,
							districtEntity.get(iSelectItem).shops.get(index).location.geo.y, "#FF234F",
							districtEntity.get(iSelectItem).shops.get(index).location.city)));

				}
				else
				{
					popup_menu_title_items.setTextColor(getResources()
							.getColor(R.color.hairdress_popup_menu_shop_normal));

					popup_menu_title_right.setText(Html.fromHtml(districtEntity.get(iSelectItem).shops.get(index).location.geo.getDistance(
							districtEntity.get(iSelectItem).shops.get(index).location.geo.x,
							districtEntity.get(iSelectItem).shops.get(index).location.geo.y, "#9b9b9b",
							districtEntity.get(iSelectItem).shops.get(index).location.city)));
				}
				// The first shop row never shows a distance. INVISIBLE keeps the row's space
				// reserved, so the rows stay aligned.
				if (index == 0)
				{
					popup_menu_title_right.setVisibility(View.INVISIBLE);
				}
				else
				{
					popup_menu_title_right.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private HairdresserScrChooseAdapter hairdresserScrChooseAdapter = null;
	private ExpandableListView list_popo_menu_hairdresser_scr = null;
	private TextView text_popo_menu_scr_ok = null;
	/**
	 * Filter groups whose events carry two flags: isSelected is ticked in the open popup, and
	 * lastSelected is the last confirmed state. The object starts empty until the filter request
	 * returns.
	 */
	private FilterListEntity filterListEntity = new FilterListEntity();
	/**
	 * Index of the chosen sort entry in allListItemEntrties. Index 1 is the nearest-first entry,
	 * which the sort handler checks before reloading.
	 */
	private int iAllListChooseItem = 0;
	private ArrayList<AllListItemEntrty> allListItemEntrties = new ArrayList<AllListItemEntrty>();
	private LibraryBaseAdapter allListItemAdapter = new LibraryBaseAdapter()
	{
		public int getCount()
		{
			return allListItemEntrties.size();
		}

		public Object getItem(int position)
		{
			return allListItemEntrties.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView()
		{
			return View.inflate(HairdresserListActivity.this, R.layout.pop_hairdresser_list_all_item, null);
		}

		public void initData(int index, View view, ViewGroup parent)
		{
			TextView popup_menu_title_items = (TextView)view.findViewById(R.id.popup_menu_title_items);
			popup_menu_title_items.setText(allListItemEntrties.get(index).name);
			ImageView popup_menu_title_right = (ImageView)view.findViewById(R.id.popup_menu_title_right);
			LinearLayout popup_menu_shop_layout = (LinearLayout)view.findViewById(R.id.popup_menu_shop_layout);
			popup_menu_shop_layout.setTag(index);
			popup_menu_shop_layout.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// Reads whether the last location fix succeeded before anything below can
					// change that flag.
					boolean isGpsSucceed = PreferencesUtil.getPreferences("key-is-gps-succeed", false).booleanValue();
					int i = (Integer)v.getTag();
					if (i >= 0 && i < allListItemEntrties.size())
					{
						// Logs an analytics event named by the entry id, moves the chosen flag
						// from the old entry to the tapped one, relabels the sort tab and closes
						// the popup.
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("name", allListItemEntrties.get(i).id);
						SalonLoading.getInstance();
						SalonLoading.MobclickAgentonEvent(HairdresserListActivity.this, payMessage.FromEvent
								+ allListItemEntrties.get(i).id, mapMsg);
						allListItemEntrties.get(iAllListChooseItem).isChoose = false;
						allListItemEntrties.get(i).isChoose = true;
						iAllListChooseItem = i;
						radioButton2.setText(allListItemEntrties.get(i).name);
						radioButton_back2.setText(allListItemEntrties.get(i).name);
						switchRadioButtonStatus(0);
					}
					// Nearest-first with no earlier successful fix: if no location provider and no
					// network is on, the user is asked to turn on location; otherwise a location
					// request starts, and its callback reloads the list. Every other case reloads
					// the list immediately.
					if (iAllListChooseItem == 1 && !isGpsSucceed) //离我最近
					{
						//如果定位开关不可用 或者网络不可用
						if (!isGpsWork() && !isNetWork())
						{
							showSetGpsDialog("定位服务已关闭", "请开启定位服务，以便提供给您最优质的体验。", "取消", "设置");
						}
						else
						//可用当前代码
						{
							initAmap();
						}
					}
					else
					//当不为离我最近和上次定位失败的时候
					{
						//此时重新获取数据
						getAllListData();
						notifyDataSetChanged();
					}
				}
			});
			if (allListItemEntrties.get(index).isChoose)
			{
				popup_menu_title_right.setVisibility(View.VISIBLE);
				popup_menu_title_items.setTextColor(getResources().getColor(R.color.main_color_red_color));
			}
			else
			{
				popup_menu_title_items.setTextColor(getResources()
						.getColor(R.color.hairdress_popup_menu_shop_normal));
				popup_menu_title_right.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * True when an active network is connected or connecting, and false when no network is active.
	 */
	private boolean isNetWork()
	{
		/** 判断网络的连接 */
		ConnectivityManager cm = (ConnectivityManager)getSystemService(HairdresserListActivity.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * True when either the GPS or the network location provider is enabled in the system settings.
	 */
	private boolean isGpsWork()
	{
		/** 判断GPS模块是否开启 */
		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean GPS_status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean NETWORK_status = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return GPS_status || NETWORK_status;
	}

	/**
	 * Starts AMap location updates on the lbs and gps providers only, sending results to
	 * aMapLocationListener. That listener stops the updates after its first fix or failure.
	 */
	private void initAmap()
	{
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);

		mLocationManagerProxy.setGpsEnable(false);

		// 只对"gps"和"lbs"请求定位
		for (String string : mLocationManagerProxy.getProviders(true))
		{
			if ("lbs".equals(string) || "gps".equals(string))
			{
				mLocationManagerProxy.requestLocationData(string, -1, 15, aMapLocationListener);
			}
		}
	}

	private LocationManagerProxy mLocationManagerProxy;
	private AMapLocationListener aMapLocationListener = new AMapLocationListener()
	{
		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}

		public void onProviderEnabled(String provider)
		{

		}

		public void onProviderDisabled(String provider)
		{

		}

		public void onLocationChanged(Location location)
		{

		}

		// A fix counts only when the location is non-null and its error code is 0. On success, the
		// coordinates, city, address and a success flag are saved to preferences and the list
		// reloads with the distance sort. On failure the flag is cleared and the turn-on-location
		// dialog is shown. In both cases the updates are then stopped.
		public void onLocationChanged(AMapLocation aLocation)
		{
			if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0)
			{
				Double geoLat = aLocation.getLatitude();
				Double geoLng = aLocation.getLongitude();
				Lg.d("geo", "geoLat==========>" + geoLat + ",geoLng=" + geoLng);
				PreferencesUtil.putPreferences("Location_Longitude", "" + geoLng);
				PreferencesUtil.putPreferences("Location_Latitude", "" + geoLat);
				String city = aLocation.getCity();
				if (!CheckUtil.isEmpty(city)) //获取地址成功
				{
					// A trailing 市 is removed from the city name before it is saved; for example,
					// 上海市 becomes 上海.
					if (city.endsWith("市")) //如果以市结束
					{
						city = city.substring(0, city.length() - 1);
					}
				}
				Lg.d("geo", "city==========>" + city + ",address=" + aLocation.getAddress());
				PreferencesUtil.putPreferences("city-gps", city);
				PreferencesUtil.putPreferences("key-address", aLocation.getAddress());
				PreferencesUtil.putPreferences("key-is-gps-succeed", true);
				//此时重新获取数据
				getAllListData();
				allListItemAdapter.notifyDataSetChanged();
			}
			else
			{
				PreferencesUtil.putPreferences("key-is-gps-succeed", false);
				showSetGpsDialog("定位服务已关闭", "请开启定位服务，以便提供给您最优质的体验。", "取消", "设置");

			}
			//获取到定位信息或者获取须获取失败后停止获取信息
			stopLocation();
		}
	};

	/**
	 * Both dialog buttons reload the list with the current sort. Confirm also opens the system
	 * location settings screen first.
	 */
	private void showSetGpsDialog(String title, String message, String leftButton, String rightButton)
	{
		DialogInfoEntity e = new DialogInfoEntity(title, message, leftButton, rightButton);
		DialogUtil.getInstance().showCommonDialog(HairdresserListActivity.this, e, new CommonDialogListener()
		{

			public void clickCancel()
			{
				//此时重新获取数据
				getAllListData();
				allListItemAdapter.notifyDataSetChanged();
			}

			public void clickConfirm()
			{
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				//此时重新获取数据
				getAllListData();
				allListItemAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * One sort menu entry: the display name, the sort and order values sent to the server, the
	 * analytics id, and whether the entry is chosen.
	 */
	private class AllListItemEntrty
	{
		public String name = "";
		public boolean isChoose = false;
		public String sort = "composite";
		public String order = "DESC";
		public String id;

		public AllListItemEntrty()
		{

		}

		public AllListItemEntrty(String name, boolean br, String sort, String order, String id)
		{
			this.name = name;
			this.isChoose = br;
			this.sort = sort;
			this.order = order;
			this.id = id;
		}

		/**
		 * Replaces the activity's list with five fixed entries, with the first one chosen. It only
		 * touches the outer list, so it can be called on any instance. The code elsewhere depends
		 * on their positions: getLastShowStatus treats index 0 as the default, and the sort
		 * handler treats index 1 as nearest-first.
		 */
		public void getAllList()
		{
			allListItemEntrties.clear();
			allListItemEntrties.add(new AllListItemEntrty("综合排序", true, "composite", "DESC",
					"HdListGeneralSortClick"));
			allListItemEntrties.add(new AllListItemEntrty("离我最近", false, "distance", "ASC",
					"HdListNearestSortClick"));
			allListItemEntrties
					.add(new AllListItemEntrty("订单最多", false, "popularity", "DESC", "HdListMostOrderSortClick"));
			allListItemEntrties.add(new AllListItemEntrty("价格最低", false, "price", "ASC", "HdListPriceAscSortClick"));
			allListItemEntrties.add(new AllListItemEntrty("价格最高", false, "price", "DESC", "HdListPriceDesSortClick"));
		}
	}

	/**
	 * Binds the tabs and colours the filter tab from the current eventIds. It then wires the
	 * hairdresser adapter's row callbacks, pull-to-refresh and load-more.
	 */
	@Override
	protected void initWidget()
	{
		radioButton1 = ((RadioButton)findViewById(R.id.radioButton1));
		radioButton1.setOnClickListener(this);
		radioButton2 = ((RadioButton)findViewById(R.id.radioButton2));
		radioButton2.setOnClickListener(this);
		radioButton3 = ((RadioButton)findViewById(R.id.radioButton3));
		radioButton3.setOnClickListener(this);
		radioButton_back1 = (TextView)findViewById(R.id.radioButton_back1);
		radioButton_back2 = (TextView)findViewById(R.id.radioButton_back2);
		radioButton_back3 = (TextView)findViewById(R.id.radioButton_back3);
		if (CheckUtil.isEmpty(eventIds))
		{
			radioButton3.setTextColor(getResources().getColor(R.color.black));
			setDrawable(getResources().getDrawable(R.drawable.act_hairdresser_works_pop_arrow), radioButton3);
		}
		else
		{
			radioButton3.setTextColor(getResources().getColor(R.color.main_color_red_color));
			setDrawable(getResources().getDrawable(R.drawable.act_hairdresser_works_pop_redarrow), radioButton3);
		}
		act_bespeak_hairdresser_list = (XListView)findViewById(R.id.act_bespeak_hairdresser_list);
		// Row actions: the map action opens a web page with the shop's map URL; the booking action
		// and a row tap both go through returnBespeakActivity; the coupon bar requires login; more
		// opens the details screen; the avatar opens a large image.
		hairdresserListAdapter = new HairdresserListAdapter(
				HairdresserListActivity.this,
				new HairdresserListener()
				{

					public void HairdresserToShopMap(BespeakHairdresserEntity bespeakHairdresserEntity)
					{
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("服务地址", "服务地址");
						SalonLoading.getInstance();
						SalonLoading.MobclickAgentonEvent(HairdresserListActivity.this, payMessage.FromEvent
								+ "HdSelectionServiceAddrClick", mapMsg);

						Intent intent = new Intent(HairdresserListActivity.this, WebActivity.class);
						intent.putExtra("title", bespeakHairdresserEntity.shop.name);
						intent.putExtra("web_url", bespeakHairdresserEntity.shop.mapUrl);
						startActivity(intent);
					}

					public void HairdresserToBespeak(BespeakHairdresserEntity bespeakHairdresserEntity)
					{
						returnBespeakActivity(bespeakHairdresserEntity);
					}

					public void HairdresserCouponList(BespeakHairdresserEntity bespeakHairdresserEntity)
					{
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("美发师领券栏", "美发师领券栏");
						SalonLoading.getInstance();
						SalonLoading.MobclickAgentonEvent(HairdresserListActivity.this, payMessage.FromEvent
								+ "HdSelectionCouponBarClick", mapMsg);
						SalonLoading.getInstance();
						// When the user is not logged in, fast login is opened and bFastLogin is
						// set, so that onActivityResult or onResume reloads the list after the
						// login.
						if (!SalonLoading.token.checkLoginStatus())
						{
							Intent intentLogin = new Intent(HairdresserListActivity.this, FastLoginActivity.class);
							intentLogin.putExtra("from", "SelectTime");
							bFastLogin = true;
							startActivityForResult(intentLogin, FastLoginActivity.INTENT_CODE);
						}
						else
						{
							Intent projectIntent = new Intent(HairdresserListActivity.this, HairCouponListActivity.class);
							projectIntent.putExtra("HAIRDRESSID", bespeakHairdresserEntity.id);// 美发师标识
							projectIntent.putExtra("HAIRDRESSNAME", bespeakHairdresserEntity.name);// 美发师名字
							HairdresserListActivity.this.startActivityForResult(projectIntent, HairCouponListActivity.INTENT_CODE);
						}
					}

					public void HairdresserButtonMore(BespeakHairdresserEntity bespeakHairdresserEntity)
					{
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("美发师详情", "美发师详情");
						SalonLoading.getInstance();
						SalonLoading.MobclickAgentonEvent(HairdresserListActivity.this, payMessage.FromEvent
								+ "HdSelectionDetailZoneClick", mapMsg);

						Intent intent = new Intent(HairdresserListActivity.this, NHairdresserDetailsActivity.class);
						intent.putExtra("pass_data_hairdresser_id", bespeakHairdresserEntity.id);
						startActivity(intent);
					}

					public void HairdresserLay(BespeakHairdresserEntity bespeakHairdresserEntity)
					{
						returnBespeakActivity(bespeakHairdresserEntity);
					}

					public void HairdresserIcon(BespeakHairdresserEntity bespeakHairdresserEntity)
					{
						Intent i = new Intent(HairdresserListActivity.this, HairdresserBigImgActivity.class);
						// Prefers bigIcon and falls back to icon when it is empty. Both pass
						// through getImageUrl with 100 by 100.
						if (!CheckUtil.isEmpty(bespeakHairdresserEntity.bigIcon))
						{
							i.putExtra("haridresserbigimg", SalonLoading.getImageUrl(bespeakHairdresserEntity.bigIcon,
									100, 100));
						}
						else
						{
							i.putExtra("haridresserbigimg",
									SalonLoading.getImageUrl(bespeakHairdresserEntity.icon, 100, 100));
						}
						startActivity(i);
					}
				});
		act_bespeak_hairdresser_list.setAdapter(hairdresserListAdapter);
		act_bespeak_hairdresser_list.setOnRefreshListener(new OnRefreshListener()
		{

			// A pull-to-refresh also reloads districts and filters. getDistrictData rebuilds the
			// sort entries too, keeping the current sort entry chosen.
			public void onRefresh()
			{
				clearData();
				page = 1;
				getData(true);
				getDistrictData();
			}
		});
		act_bespeak_hairdresser_list.setOnLoadMoreListener(true, new OnLoadMoreListener()
		{

			public void onLoadMore()
			{
				// A load-more request while the last page is reached or a request is out only
				// hides the footer. Otherwise page is advanced before getData runs, and getData
				// steps it back if the request fails.
				if (isEnd || isLoading)
				{
					act_bespeak_hairdresser_list.showOrHideFooter(false);
					return;
				}
				act_bespeak_hairdresser_list.showOrHideFooter(true);
				page++;
				getData(false);
			}
		});

	}

	/**
	 * @param bespeakHairdresserEntity 根据上次预约或者之前的选择做出不同操作
	 *            统计友盟上传数据
	 */
	private void returnBespeakActivity(BespeakHairdresserEntity bespeakHairdresserEntity)
	{
		//这里友盟统计
		if (bespeakHairdresserEntity.bLastChoose)
		{
			// The analytics event depends on whether the tapped row is the last-booked
			// hairdresser, which getLastHairdressser flags with bLastChoose.
			HashMap<String, String> mapMsg = new HashMap<String, String>();
			mapMsg.put("上次预约", "上次预约");
			SalonLoading.getInstance();
			SalonLoading.MobclickAgentonEvent(HairdresserListActivity.this, payMessage.FromEvent
					+ "HdSelectionLastOrderPlaceOrderClick", mapMsg);
		}
		else
		{
			HashMap<String, String> mapMsg = new HashMap<String, String>();
			mapMsg.put("非上次预约", "非上次预约");
			SalonLoading.getInstance();
			SalonLoading.MobclickAgentonEvent(HairdresserListActivity.this, payMessage.FromEvent
					+ "HdSelectionPlaceOrderClick", mapMsg);
		}
		// Three exits. If a time was chosen first and the screen was opened from the time picker,
		// the booking screen opens for a result. If a time was chosen first but the screen was
		// opened another way, payMessage is returned with this hairdresser and the screen
		// finishes. If no time was chosen first, payMessage and the entity are returned, but only
		// when the name is non-empty; with an empty name nothing happens.
		if (payMessage.isFirstChooseTime && isFromeChooseTime)
		{
			toBespeakActivity(bespeakHairdresserEntity);
		}
		else if (!isFromeChooseTime && payMessage.isFirstChooseTime)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The hairdresser and product type are written into the shared payMessage before it is
			// serialized into the result, so the caller reads them from that one object.
			payMessage.bsHairdresser = bespeakHairdresserEntity;
			payMessage.productType = 2;
			bundle.putSerializable("payMessage", payMessage);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		else if (!bespeakHairdresserEntity.name.isEmpty())
		{
			Intent projectIntent = new Intent(HairdresserListActivity.this, NBespeakActivity.class);
			Bundle bundle = new Bundle();
			// User name and phone are filled from the saved login preferences, and FromEvent is
			// set before the object is serialized into the result.
			payMessage.userName = PreferencesUtil.getPreferences("key-login-name", "");
			payMessage.userPhone = PreferencesUtil.getPreferences("key-login-phone", "");
			payMessage.FromEvent = "RF4";
			payMessage.bsHairdresser = bespeakHairdresserEntity;
			payMessage.productType = 2;
			payMessage.FromEvent = "RF4";
			bundle.putSerializable("payMessage", payMessage);
			// The booking tab reads the hairdresser under "entity".
			bundle.putSerializable("entity", bespeakHairdresserEntity);
			projectIntent.putExtras(bundle);
			setResult(RESULT_OK, projectIntent);
			finish();
		}
	}

	/**
	 * Stores in isFastLogin whether the user is logged out, then opens the booking screen with
	 * request code 1 when the hairdresser has a name. onActivityResult handles code 1.
	 */
	private void toBespeakActivity(BespeakHairdresserEntity bespeakHairdresserEntity)
	{
		payMessage.isFastLogin = !SalonLoading.getInstance().token.checkLoginStatus();

		if (!CheckUtil.isEmpty(bespeakHairdresserEntity.name))
		{
			Intent projectIntent = new Intent(HairdresserListActivity.this, NBespeakActivity.class);
			Bundle bundle = new Bundle();
			payMessage.bsHairdresser = bespeakHairdresserEntity;
			payMessage.productType = 2;
			bundle.putSerializable("payMessage", payMessage);
			projectIntent.putExtras(bundle);
			HairdresserListActivity.this.startActivityForResult(projectIntent, 1);
		}
	}

	/**
	 * Non-OK results are ignored. Codes 1 and 2 pass a PayBackToFrame flag on to this screen's
	 * caller and finish. A login result with a true from flag ends the login wait and reloads; a
	 * coupon result reloads in every case. Android calls this before onResume, so clearing
	 * bFastLogin here stops onResume from reloading a second time.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != HairdresserListActivity.RESULT_OK)
		{
			return;
		}
		switch (requestCode)
		{
			case 1:
			case 2:
			if (data.getExtras().getBoolean("PayBackToFrame", false))
			{
				final Intent resultIntent = new Intent();
				resultIntent.putExtra("PayBackToFrame", true);
				setResult(HairdresserListActivity.RESULT_OK, resultIntent);
				finish();
			}
			break;
			case FastLoginActivity.INTENT_CODE:
			if (data.getExtras().getBoolean("from", false))
			{
				bFastLogin = false;
				clearData();
				bespeakHairdressercCache.clear();
				bespeakHairdresserEntities.clear();
				hairdresserListAdapter.notifyDataSetInvalidated();
				page = 1;
				getLastHairdressser();
				getData(false);
			}
			break;
			case HairCouponListActivity.INTENT_CODE:
			clearData();
			page = 1;
			bespeakHairdressercCache.clear();
			bespeakHairdresserEntities.clear();
			hairdresserListAdapter.notifyDataSetInvalidated();
			getLastHairdressser();
			getData(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setWidgetState()
	{

	}

	/**
	 * iSelectRadio is the tab whose menu is open, or 0 when none is, and only
	 * switchRadioButtonStatus sets it. isFromeChooseTime comes from the launch intent and is true
	 * when the screen was opened from the time picker.
	 */
	private int iSelectRadio = 0;
	private boolean isFromeChooseTime = false;

	@Override
	public void onClick(View v)
	{
		int vId = v.getId();
		switch (vId)
		{
		// Tapping the tab whose menu is already open closes it. Tapping a different tab restyles
		// the tabs and opens that tab's menu.
		case R.id.radioButton1:
			if (iSelectRadio == 1)
			{
				switchRadioButtonStatus(0);
			}
			else
			{
				switchRadioButtonStatus(1);
				showPopupWindow(1);
			}
			radioButton_back1.setVisibility(View.GONE);
			radioButton_back2.setVisibility(View.GONE);
			radioButton_back3.setVisibility(View.GONE);
			break;
		case R.id.radioButton2:
			if (iSelectRadio == 2)
			{
				switchRadioButtonStatus(0);
			}
			else
			{
				switchRadioButtonStatus(2);
				showPopupWindow(2);
			}
			radioButton_back1.setVisibility(View.GONE);
			radioButton_back2.setVisibility(View.GONE);
			radioButton_back3.setVisibility(View.GONE);
			break;
		case R.id.radioButton3:
			if (iSelectRadio == 3)
			{
				switchRadioButtonStatus(0);
			}
			else
			{
				switchRadioButtonStatus(3);
				showPopupWindow(3);
			}
			radioButton_back1.setVisibility(View.GONE);
			radioButton_back2.setVisibility(View.GONE);
			radioButton_back3.setVisibility(View.GONE);
			break;
		// Confirm in the filter menu: every event's isSelected is copied into lastSelected so that
		// clearChoose keeps it. The popup then closes and the list reloads with the new eventIds.
		case R.id.text_popo_menu_scr_ok:
			if (!CheckUtil.isEmpty(filterListEntity) && !CheckUtil.isEmpty(filterListEntity.list))
			{
				for (int index = 0; index < filterListEntity.list.size(); index++)
				{
					for (int isub = 0; isub < filterListEntity.list.get(index).eventList.size(); isub++)
					{
						filterListEntity.list.get(index).eventList.get(isub).lastSelected = filterListEntity.list
								.get(index).eventList.get(isub).isSelected;
					}
				}
			}
			switchRadioButtonStatus(0);
			getAllListData();
			break;
		default:
			// Any other click, including the popup's bottom image, closes the menu.
			switchRadioButtonStatus(0);
			break;
		}
	}

	/**
	 * isGroupType comes from the CActivityGroup extra and changes both the header and the back key
	 * behaviour. bFastLogin is true while the screen waits for a login started from the coupon
	 * bar.
	 */
	public boolean isGroupType = false;
	/**
	 * Order state shared with the booking screens. onCreate replaces it with the intent's copy, or
	 * with a new object when the extra is absent.
	 */
	private PayMessage payMessage = new PayMessage();
	private String lSort = "";
	private String[] arrSort = null;
	private boolean bFastLogin = false;

	/**
	 * Reads the launch extras and splits the sort extra into eventIds; for example, a_b gives [a,
	 * b] and a gives [a]. It then builds the popup, loads districts and filters, and requests the
	 * last-booked hairdresser and the first page side by side. eventIds is filled before
	 * getDistrictData so that the filter callback can tick those ids.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isGroupType = getIntent().getBooleanExtra("CActivityGroup", false);
		isFromeChooseTime = getIntent().getBooleanExtra(HairdresserListActivity.INTENT_ISSELECTTIMEFIRST, false);
		payMessage = (PayMessage)getIntent().getSerializableExtra("payMessage");
		lSort = getIntent().getStringExtra(HairdresserListActivity.PASS_DATA_HAIRDRESSER_SORT);
		if (!CheckUtil.isEmpty(lSort))
		{
			if (lSort.contains("_"))
			{
				arrSort = lSort.split("_");
				for (int index = 0; index < arrSort.length; index++)
				{
					eventIds.add(arrSort[index]);
				}
			}
			else
			{
				eventIds.add(lSort);
			}
		}
		if (CheckUtil.isEmpty(payMessage))
		{
			payMessage = new PayMessage();
		}
		setContentView(R.layout.hairdresser_list_activity);
		initPoputWindow();
		clearData();

		getDistrictData();
		isLoading = false;
		page = 1;

		getLastHairdressser();
		getData(false);

	}

	/**
	 * After a coupon-bar login started from this screen, reloads the last hairdresser and the list
	 * once the token reports logged in. bFastLogin stays set while the user is still logged out,
	 * so the check repeats on the next resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (bFastLogin)
		{
			SalonLoading.getInstance();
			if (SalonLoading.token.checkLoginStatus())
			{
				bFastLogin = false;
				clearData();
				page = 1;
				bespeakHairdressercCache.clear();
				bespeakHairdresserEntities.clear();
				hairdresserListAdapter.notifyDataSetInvalidated();
				getLastHairdressser();
				getData(false);
			}
		}
	}

	/**
	 * Removes the listener and destroys the proxy when one exists. The field is then set to null,
	 * so a second call does nothing. It is called after each location result and from onDestroy.
	 */
	private void stopLocation()
	{
		if (mLocationManagerProxy != null)
		{
			mLocationManagerProxy.removeUpdates(aMapLocationListener);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	@Override
	protected void onDestroy()
	{
		stopLocation();
		super.onDestroy();
	}

	/**
	 * @param isRefresh
	 *            加载美发师列表
	 */
	private void getData(boolean isRefresh)
	{
		// Requests the current page using the shared query state. Each result is appended to an
		// accumulated list, and the whole list is handed to the adapter. isRefresh hides the
		// footer; a non-refresh request for page 1 shows it.
		isLoading = true;
		final int seq = ++requestSeq;
		if (isRefresh)
		{
			act_bespeak_hairdresser_list.showOrHideFooter(false);
		}
		else if (page == 1)
		{
			act_bespeak_hairdresser_list.showOrHideFooter(true);
		}
		if (payMessage.isFirstChooseTime)//当首页选择了时间
		{
			// orderTime must hold the chosen slot whenever isFirstChooseTime is set.
			SalonLoading.getInstance().get_calendarfree_hairdresserList_cp(HairdresserListActivity.this, false, sort,
					order, page, size, districtId, shopId, payMessage.orderDay, payMessage.orderTime,
					payMessage.userPhone, eventIds, new SalonRequestCallback()
					{
						public void requestSuccess(Exception ex, int code, String jsonData, boolean isFromCache)
						{
							// A newer getData call has started since this one, so this result is
							// dropped.
							if (seq != requestSeq)
							{
								return;
							}
							act_bespeak_hairdresser_list.stopRefresh();
							if (!CheckUtil.isEmpty(ex))
							{
								Log.d("error", "exception==" + ex);
								// On a failed request a load-more page is rolled back; for
								// example, if page 3 fails, page becomes 2 and the next load-more
								// asks for page 3 again. Page 1 stays at 1.
								if (page > 1)
								{
									page--;
								}
								isLoading = false;
							}
							else
							{
								if (!CheckUtil.isEmpty(jsonData))
								{
									Log.d("result", "result==" + jsonData);
									switch (code)
									{
									// A 401 response only clears the loading flag and leaves the
									// list as it was.
									case 401:
										isLoading = false;
										break;
									case 200:
										List<BespeakHairdresserEntity> templist = BespeakHairdresserEntity
												.getListData(jsonData);
										// An empty first page means there are no results: the
										// lists are cleared, the adapter receives the empty list
										// and paging stops.
										if (templist.size() == 0 && page == 1)
										{
											isEnd = true;
											clearData();
											hairdresserListAdapter.resetData(bespeakHairdresserEntities,
													getLastShowStatus());
											act_bespeak_hairdresser_list.showOrHideFooter(false);
											return;
										}
										bespeakHairdresserEntities.addAll(templist);
										hairdresserListAdapter.resetData(bespeakHairdresserEntities,
												getLastShowStatus());
										// A short page ends paging. With size 20, a page of 13
										// sets isEnd and hides the footer, while a full page of 20
										// keeps load-more available.
										if (templist.size() < size)
										{
											isEnd = true;
											act_bespeak_hairdresser_list.showOrHideFooter(false);
										}
										else
										{
											isEnd = false;
											act_bespeak_hairdresser_list.showOrHideFooter(true);
										}
										break;
									default:
										break;
									}
								}
								else
								{
									// An empty body with no exception is treated as the end of the
									// list.
									isEnd = true;
									act_bespeak_hairdresser_list.showOrHideFooter(false);
								}
								isLoading = false;
							}
						}
					});
		}
		else
		{
			// Without a chosen time the plain list query is used. Unlike the time branch, it keeps
			// cached pages and network pages in separate lists.
			SalonLoading.getInstance().get_hairdresserList_cp(HairdresserListActivity.this, false, sort, order, page,
					size, districtId, shopId, eventIds, new SalonRequestCallback()
					{
						public void requestSuccess(Exception ex, int code, String jsonData, boolean isFromCache)
						{
							if (seq != requestSeq)
							{
								return;
							}
							act_bespeak_hairdresser_list.stopRefresh();
							if (!CheckUtil.isEmpty(ex))
							{
								Log.d("error", "exception==" + ex);
								if (page > 1)
								{
									page--;
								}
								isLoading = false;
							}
							else
							{
								if (!CheckUtil.isEmpty(jsonData))
								{
									Log.d("result", "result==" + jsonData);
									switch (code)
									{
									case 401:
										isLoading = false;
										break;

									case 200:
										List<BespeakHairdresserEntity> templist = BespeakHairdresserEntity
												.getListData(jsonData);
										if (templist.size() == 0 && page == 1)
										{
											isEnd = true;
											clearData();
											hairdresserListAdapter.resetData(bespeakHairdresserEntities,
													getLastShowStatus());
											act_bespeak_hairdresser_list.showOrHideFooter(false);
											return;
										}
										// Cached pages go into bespeakHairdressercCache, and the
										// adapter shows that list. A network page goes into
										// bespeakHairdresserEntities and replaces what the adapter
										// shows. If one request reports a cached result and then a
										// network result, the rows are therefore not shown twice.
										if (isFromCache)
										{
											if (templist.size() < size)
											{
												isEnd = true;
												act_bespeak_hairdresser_list.showOrHideFooter(false);
											}
											else
											{
												isEnd = false;
												act_bespeak_hairdresser_list.showOrHideFooter(true);
											}
											bespeakHairdressercCache.addAll(templist);
											hairdresserListAdapter.resetData(bespeakHairdressercCache,
													getLastShowStatus());
										}
										else
										{
											if (templist.size() < size)
											{
												isEnd = true;
												act_bespeak_hairdresser_list.showOrHideFooter(false);
											}
											else
											{
												isEnd = false;
												act_bespeak_hairdresser_list.showOrHideFooter(true);
											}
											bespeakHairdresserEntities.addAll(templist);
											hairdresserListAdapter.resetData(bespeakHairdresserEntities,
													getLastShowStatus());
										}
										break;
									default:
										break;
									}
								}
								else
								{
									isEnd = true;
									act_bespeak_hairdresser_list.showOrHideFooter(false);
								}
								isLoading = false;
							}
						}
					});
		}

	}

	/**
	 * 获取上次预约美发师信息
	 */
	private void getLastHairdressser()
	{
		// Fetches the last-booked hairdresser. With a chosen time, the free-slot variant is
		// queried for that day and time; otherwise the query runs only for a logged-in user. A
		// result with a non-empty id is flagged bLastChoose and passed to addLastHair; errors are
		// only logged.
		if (payMessage.isFirstChooseTime)//当首页选择了时间
		{
			SalonLoading.getInstance().last_hairdresser_calendarfree(HairdresserListActivity.this, false,
					payMessage.orderDay, payMessage.orderTime, new SalonRequestCallback()
					{
						public void requestSuccess(Exception ex, int code, String jsonData, boolean isFromCache)
						{
							if (!CheckUtil.isEmpty(ex))
							{
								Log.d("error", "getLastHairdressser=" + ex);
							}
							else
							{
								if (!CheckUtil.isEmpty(jsonData))
								{
									BespeakHairdresserEntity entity = BespeakHairdresserEntity.getObjectData(jsonData);
									if (entity != null && !CheckUtil.isEmpty(entity.id)) //如果这个上次预约假数据有id(即上次预约不为空)
									{
										entity.bLastChoose = true;
										hairdresserListAdapter.addLastHair(entity);
									}
								}
							}
						}
					});
		}
		else
		{
			SalonLoading.getInstance();
			if (SalonLoading.token.checkLoginStatus())
			{
				SalonLoading.getInstance().last_hairdresser_cp(HairdresserListActivity.this, false,
						new SalonRequestCallback()
						{
							public void requestSuccess(Exception ex, int code, String jsonData, boolean isFromCache)
							{
								if (!CheckUtil.isEmpty(ex))
								{
									Log.d("error", "getLastHairdressser=" + ex);
								}
								else
								{
									if (!CheckUtil.isEmpty(jsonData))
									{
										BespeakHairdresserEntity entity = BespeakHairdresserEntity
												.getObjectData(jsonData);
										if (entity != null && !CheckUtil.isEmpty(entity.id))
										{
											entity.bLastChoose = true;
											hairdresserListAdapter.addLastHair(entity);
										}
									}
								}
							}
						});
			}
		}
	}

	/**
	 * Time in milliseconds of the last first back press in the group host, used by onKeyDown to
	 * detect a second press.
	 */
	private long back_time = 0;

	/**
	 * Back without repeat: in the group host, a first press shows a toast and a second press
	 * within 2000 ms kills the process. For example, presses at 0 and 1500 ms exit, while presses
	 * at 0 and 2500 ms each show the toast. Elsewhere back logs the go-back event and finishes.
	 * Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			if (isGroupType)
			{
				if (System.currentTimeMillis() - back_time > 2000)
				{
					ToastUtil.toast(this.getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				}
				else
				{
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
			else
			{
				finishListAcEvent();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
