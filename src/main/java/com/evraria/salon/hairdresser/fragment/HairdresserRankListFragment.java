package com.evraria.salon.hairdresser.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.hairdresser.view.RankDistrictFilterDialog;
import com.evraria.salon.hairdresser.view.RankPriceFilterDialog;
import com.evraria.salon.model.DistrictModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.HairdresserRankFilterModel;
import com.evraria.salon.model.HairdresserRankModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.FilterBar;
import com.evraria.salonlibrary.widget.SlidingNavigationLayout;
import com.evraria.salonlibrary.widget.fab.AbsListViewScrollDetector;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranking screen with district and price filters plus rank tabs. Filter info from
 * /api/ranking/filterInfos must load before any page of /api/ranking/list is requested.
 */
public class HairdresserRankListFragment extends BaseListFragment
{
	public static final String FILTER_DISTRICT = "district";
	public static final String FILTER_PRICE = "price";
	RankHairListAdapter rankHairListAdapter;
	@InjectView(R.id.filter_bar) protected FilterBar mFilterBar;
	@InjectView(R.id.navi) SlidingNavigationLayout slidingNavigationLayout;
	@InjectView(R.id.fake) View fakeView;
	TextView naviDescTextVie;
	HairdresserRankFilterModel hairdresserRankFilterModel;
	DistrictModel currentDistrict = DistrictModel.getDefault();
	HairdresserRankModel currentRank = new HairdresserRankModel();
	ArrayList<String> currentPriceFilters = new ArrayList<>();
	private boolean isAnima;
	/**
	 * Replaces the whole price selection. A null selection leaves the list empty, which means no
	 * price filter.
	 */
	final RankPriceFilterDialog.OnSubmitClickListener priceFilterListener = new RankPriceFilterDialog.OnSubmitClickListener()
	{
		@Override
		public void onSubmit(RankPriceFilterDialog dialog, List<String> selectedPriceFilters)
		{
			currentPriceFilters.clear();
			if (selectedPriceFilters != null)
				currentPriceFilters.addAll(selectedPriceFilters);
			// The analytics value keeps a trailing comma, e.g. "a,b,".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; selectedPriceFilters != null && i < selectedPriceFilters.size(); i++)
			{
				sb.append(selectedPriceFilters.get(i) + ",");
			}
			GAStatistics.event(getActivity(), "HdRankListPagePriceSelectionClick", sb.toString());
			dialog.dismiss();
			// Titles are synced before clearing, so rows fetched under the old filters are dropped
			// only after the bar reflects the new choice.
			updateFilter();
			rankHairListAdapter.clear();
		}
	};
	final RankDistrictFilterDialog.OnFilterListener districkFilterListener = new RankDistrictFilterDialog.OnFilterListener()
	{
		@Override
		public void onFilter(RankDistrictFilterDialog dialog, Object item)
		{
			// The dialog must hand back a DistrictModel, or this cast throws.
			currentDistrict = (DistrictModel) item;
			GAStatistics.event(getActivity(), "HdRankListPageDistrictSelectionClick", currentDistrict.districtName);
			dialog.dismiss();
			updateFilter();
			rankHairListAdapter.clear();
		}
	};
	/**
	 * Shared by both filter dialogs. It deselects the bar items however the dialog closes,
	 * including after a submit.
	 */
	final DialogInterface.OnDismissListener filterItemDialogDismissListener = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			mFilterBar.setAllItemSelected(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasActionBar(true);
		setTitle("排行榜");
	}

	/**
	 * Arguments override the defaults only when non-empty. "pricetype" is a comma-separated list
	 * appended to the current selection.
	 */
	@Override
	public void handleArgs()
	{
		super.handleArgs();
		String districtIdStr = getStringParam("districtid");
		if (!TextUtils.isEmpty(districtIdStr))
			currentDistrict.districtId = districtIdStr;
		String rankIdStr = getStringParam("rankid");
		if (!TextUtils.isEmpty(rankIdStr))
			currentRank.id = rankIdStr;
		String priceType = getStringParam("pricetype");
		if (!TextUtils.isEmpty(priceType))
			currentPriceFilters.addAll(Collection2Utils.toArrayList(priceType, ","));
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.hairdresser_rank_list_fragment, container, false);
	}

	/**
	 * The adapter exists only after setupView. A refresh restarts from the filter info, not from
	 * the list.
	 */
	@Override
	protected void onPullToRefresh()
	{
		if (rankHairListAdapter != null)
		{
			getRankFilterInfos();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		GAStatistics.event(getActivity(), "HdRankListPageHdCardClick");
		// The header view also occupies a position, so the type check skips it.
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof HairdresserModel)
		{
			HairdresserModel hm = (HairdresserModel) obj;
			Bundle bundle = new Bundle();
			bundle.putSerializable("hairdressermodel", hm);
			if (hm.isOffline())
				startFragment(InvalidHairdresserListFragment.class, bundle);
			else
				startFragment(HairdresserDetailFragment.class, bundle);
		}
	}

	@Override
	public void setupView()
	{
		super.setupView();
		initFilterBar();
		slidingNavigationLayout.setCustomNaviItemView(R.layout.common_navi_indicator, android.R.id.text1);
		slidingNavigationLayout.setOnNaviItemClickListener(new SlidingNavigationLayout.OnNaviItemClickListener()
		{
			@Override
			public void onItemClick(View selectedItemView, int itemIndex)
			{
				currentRank = (HairdresserRankModel) selectedItemView.getTag();
				GAStatistics.event(getActivity(), "HdRankListPageTabClick", currentRank.name);
				naviDescTextVie.setText(currentRank.desc);
				rankHairListAdapter.clear();
			}
		});
		// The header holds the rank description. It must be added before setAdapter, because older
		// ListView versions reject header views added afterwards.
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.hairdresser_rank_list_header_view, mListView, false);
		naviDescTextVie = (TextView) ViewUtils.findView(headerView, R.id.desc);
		mListView.addHeaderView(headerView);
		mListView.setDividerHeight(0);
		// Scrolling up hides the filter bar and scrolling down shows it again.
		AbsListViewScrollDetector scrollDetector = new AbsListViewScrollDetector()
		{
			@Override
			public void onScrollUp()
			{
				showOrHidenFilterBar(false);
			}

			@Override
			public void onScrollDown()
			{
				showOrHidenFilterBar(true);
			}
		};
		mListView.setOnScrollListener(scrollDetector);
		mListView.setAdapter(rankHairListAdapter = new RankHairListAdapter());
	}

	protected void initFilterBar()
	{
		// Both titles start at their defaults until updateFilter replaces them.
		mFilterBar.addItemView(R.layout.filter_bar_item_view, DistrictModel.getDefault().districtName, FILTER_DISTRICT).addItemView(R.layout.filter_bar_item_view, HairdresserRankFilterModel.PriceFilterModel.getDefault().shortPriceStr, FILTER_PRICE);
		mFilterBar.setOnFilterItemClickListener(new FilterBar.OnFilterItemClickListener()
		{
			@Override
			public void onFilterItemClick(View view, Object tag, int pos)
			{
				// Clicks are ignored until filter info has arrived.
				if (hairdresserRankFilterModel == null)
					return;
				if (FILTER_DISTRICT.equals(tag))
				{
					RankDistrictFilterDialog districtFilterDialog = new RankDistrictFilterDialog(getContext());
					districtFilterDialog.setOnFilterListener(districkFilterListener);
					districtFilterDialog.setOnDismissListener(filterItemDialogDismissListener);
					districtFilterDialog.setData(hairdresserRankFilterModel.districtList(), currentDistrict);
					districtFilterDialog.show(view);
				}
				else if (FILTER_PRICE.equals(tag))
				{
					RankPriceFilterDialog priceFilterDialog = new RankPriceFilterDialog(getContext());
					priceFilterDialog.setOnSubmitClickListener(priceFilterListener);
					priceFilterDialog.setOnDismissListener(filterItemDialogDismissListener);
					priceFilterDialog.setData(hairdresserRankFilterModel.priceList(), currentPriceFilters);
					priceFilterDialog.show(view);
				}
			}
		});
		// Stays disabled until updateFilter enables it once filter info is applied.
		mFilterBar.setEnabled(false);
	}

	private void setupRankItemView()
	{
		if (hairdresserRankFilterModel == null)
			return;
		// Tabs are rebuilt from scratch on every filter-info load, so repeated refreshes do not
		// duplicate them.
		slidingNavigationLayout.clearNaviItemViews();
		List<HairdresserRankModel> rankModels = hairdresserRankFilterModel.rankList();
		for (HairdresserRankModel rank : rankModels)
		{
			slidingNavigationLayout.addNaviItemView(rank.name, rank);
		}
	}

	/**
	 * Reconciles the current district, price and rank with the server lists, then refreshes the
	 * bar titles, the selected tab and the description.
	 */
	private void updateFilter()
	{
		if (hairdresserRankFilterModel == null)
			return;
		List<DistrictModel> districtModels = hairdresserRankFilterModel.districtList();
		for (DistrictModel districtModel : districtModels)
		{
			// Swaps in the equal instance from the server list, so the name and dialog selection
			// match. If nothing matches, the current district is kept, for example one holding
			// only an id from the arguments.
			if (districtModel.equals(currentDistrict))
			{
				currentDistrict = districtModel;
				break;
			}
		}
		if (currentDistrict != null)
			mFilterBar.setItemTitle(FILTER_DISTRICT, currentDistrict.districtName);
		if (!Collection2Utils.isEmpty(currentPriceFilters))
		{
			StringBuilder sb = new StringBuilder();
			List<HairdresserRankFilterModel.PriceFilterModel> priceFilterModels = hairdresserRankFilterModel.priceList();
			// Titles follow server list order, and only types present in that list count. If none
			// match, the title is empty.
			for (HairdresserRankFilterModel.PriceFilterModel pf : priceFilterModels)
			{
				if (currentPriceFilters.contains(pf.type))
				{
					if (sb.length() > 0)
						sb.append(",");
					sb.append(pf.shortPriceStr);
				}
			}
			mFilterBar.setItemTitle(FILTER_PRICE, sb.toString());
		}
		else
		{
			mFilterBar.setItemTitle(FILTER_PRICE, HairdresserRankFilterModel.PriceFilterModel.getDefault().shortPriceStr);
		}
		List<HairdresserRankModel> rankModels = hairdresserRankFilterModel.rankList();
		for (HairdresserRankModel rank : rankModels)
		{
			// With no rank id, the first tab is chosen. With no match, the current rank is kept.
			if (null == currentRank || TextUtils.isEmpty(currentRank.id))
			{
				currentRank = rank;
				break;
			}
			else if (rank.equals(currentRank))
			{
				currentRank = rank;
				break;
			}
		}
		slidingNavigationLayout.setSelectNaviIndexByTag(currentRank);
		naviDescTextVie.setText(currentRank.desc);
		mFilterBar.setEnabled(true);
	}

	private void getRankFilterInfos()
	{
		// Disabled while the request is in flight so no dialog opens on stale data.
		mFilterBar.setEnabled(false);
		SalonLoading.getInstance().get(getActivity(), "/api/ranking/filterInfos", null, true, true, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception exception, int code, String body, boolean isCacheData)
			{
				refreshComplete();
				HairdresserRankFilterModel hrfm = ModelParser.parseModel(body, HairdresserRankFilterModel.class);
				if (code == HttpURLConnection.HTTP_OK && !Collection2Utils.isEmpty(hrfm.districtList()))
				{
					hairdresserRankFilterModel = hrfm;
					setupRankItemView();
					updateFilter();
					// Loads the first page with the synced filters.
					rankHairListAdapter.pullToRefresh();
				}
				else
				{
					// A failed load ends the list instead of leaving it waiting.
					rankHairListAdapter.appendList(null, true);
					mFilterBar.setEnabled(hairdresserRankFilterModel != null);
				}
			}
		});
	}

	private void loadHairdresserList(final int nextIndex, final String preEndIndex)
	{
		// Without filter info or districts, this fetches the filter info instead. The list is then
		// loaded by pullToRefresh once that request succeeds.
		if (hairdresserRankFilterModel == null || Collection2Utils.isEmpty(hairdresserRankFilterModel.districtList()))
		{
			getRankFilterInfos();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("nextIndex", nextIndex + "");
		params.put("preEndIndex", preEndIndex);

		// Each filter is sent only when set. Prices are joined by commas, e.g. ["1","3"] becomes
		// "1,3".
		if (currentDistrict != null)
			params.put("districtId", currentDistrict.districtId);
		if (currentRank != null)
			params.put("rankingId", currentRank.id);
		if (!Collection2Utils.isEmpty(currentPriceFilters))
			params.put("priceType", Collection2Utils.toStr(currentPriceFilters, ","));
		// Both controls are locked so filters cannot change while a page is loading.
		mFilterBar.setEnabled(false);
		slidingNavigationLayout.setEnabled(false);
		SalonLoading.getInstance().get(getActivity(), "/api/ranking/list", params, false, false, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception exception, int code, String body, boolean isCacheData)
			{
				refreshComplete();
				BaseListModel hairdresserModels = ModelParser.parseListModel(body, HairdresserModel.class);
				if (code == HttpURLConnection.HTTP_OK)
				{
					rankHairListAdapter.appendList(hairdresserModels);
				}
				else
				{
					rankHairListAdapter.appendList(null, true);
				}
				// Controls are re-enabled 500 ms after any response, whether it succeeded or
				// failed.
				slidingNavigationLayout.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mFilterBar.setEnabled(true);
						slidingNavigationLayout.setEnabled(true);
					}
				}, 500);
			}
		});
	}

	private boolean mVisible = true;

	/**
	 * Ignores calls while an animation runs or when the bar is already in the requested state.
	 * Showing takes 120 ms and hiding takes 300 ms.
	 */
	protected void showOrHidenFilterBar(final boolean vis)
	{
		if (isAnima)
			return;
		if (this.mVisible == vis)
			return;
		this.mVisible = vis;
		long duration = vis ? 120 : 300;
		// Moving by minus the bar height slides it fully above its top edge.
		ObjectAnimator aini = ObjectAnimator.ofFloat(mFilterBar, "translationY", new float[]{this.mVisible ? 0 : -mFilterBar.getHeight()});
		aini.setInterpolator(new AccelerateDecelerateInterpolator());
		aini.setDuration(duration);
		aini.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				isAnima = true;
				// The spacer view is shown or removed as the animation starts.
				fakeView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Scroll events stay ignored for 300 ms after the animation ends, which damps
				// rapid toggling.
				fakeView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						isAnima = false;
					}
				}, 300);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
		});
		aini.start();
	}

	@Override
	protected boolean canRefresh()
	{
		return true;
	}

	public class RankHairListAdapter extends BasicDSAdapter<HairdresserModel>
	{
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent)
		{
			HairdresserModel hm = (HairdresserModel) getItem(position);
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_hair_list_item_view, parent, false);
			// Ranks are 1-based, so position 0 shows "1". Positions 0 to 2 are red and the rest
			// use the weak color.
			ViewUtils.setTextView(convertView, R.id.rank, (position + 1) + "");
			if (position > 2)
			{
				ViewUtils.setTextColor(convertView, R.id.rank, getResources().getColor(R.color.text_color_weak));
			}
			else
			{
				ViewUtils.setTextColor(convertView, R.id.rank, getResources().getColor(R.color.text_color_red));
			}
			DSImageLoader.displayImage((ImageView) convertView.findViewById(R.id.icon), hm.icon, R.drawable.ic_hair_detail_head_icon);
			ViewUtils.setTextView(convertView, R.id.name, hm.name);
			// Every field is set in both branches, so a recycled row keeps no state from its
			// previous hairdresser.
			if (!TextUtils.isEmpty(hm.title))
			{
				ViewUtils.setTextView(convertView, R.id.position, hm.title);
				ViewUtils.setVisibility(convertView, R.id.position, View.VISIBLE);
			}
			else
			{
				ViewUtils.setVisibility(convertView, R.id.position, View.GONE);
			}
			if (!Collection2Utils.isEmpty(hm.tags()))
			{
				// Only the first tag is shown.
				ViewUtils.setTextView(convertView, R.id.service, hm.tags().get(0).name);
				ViewUtils.setVisibility(convertView, R.id.service, View.VISIBLE);
			}
			else
			{
				ViewUtils.setVisibility(convertView, R.id.service, View.GONE);
			}
			ViewUtils.setTextView(convertView, R.id.shop_area_name, hm.getShop().name);
			return convertView;
		}

		@Override
		public void loadNextData(int nextIndex, String preEndIndex)
		{
			loadHairdresserList(nextIndex, preEndIndex);
		}
	}
}
