/*
 * Home screen of the customer app: a list of works with a header holding an auto-rotating banner
 * gallery, a row of page dots and three shortcut buttons, plus a title bar with the selected city
 * and a call button. initWidget builds the views, addListener wires them, and initData loads
 * banners and the first page of works. Banner data drives both the dots (initImg) and a Timer
 * whose task posts UPDATE_BANNER messages to the handler, which moves the gallery on the UI
 * thread. The timer stops in onPause and restarts in onResume once banners exist. Works arrive a
 * page at a time, appended either to a cache list or to a live list depending on the callback's
 * isCache flag.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.NumberUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.entity.WorksEntity;
import com.fenrenix.salon.app.customer.ui.activity.home.CityChooseActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.HairdresserWorksActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.WorksDetailsActivity;
import com.fenrenix.salon.app.customer.ui.adapter.BannerAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.customer.ui.widget.ReserveGallery;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.lib.util.MobileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 * 
 */
public class CHomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Overwritten on every getInstance call, so it points to the most recently created fragment.
	 */
	public static CHomeFragment instance;
	/**
	 * Same key that clickImage passes as a string literal when opening a work's details.
	 */
	public static final String PASS_DATA_PRODUCT_ID = "pass_data_product_id";

	private XListView fra_chome_xlv_works;// 作品列表

	private ReserveGallery fra_chome_rg_banner;// 广告图
	private LinearLayout fra_chome_llayout_dotes;// 滑动圆点
	private List<ProductEntity> productEntityList = new ArrayList<ProductEntity>();
	private List<WorksEntity> worksEntityList = new ArrayList<WorksEntity>();
	private WorksAdapter worksAdapter;
	private BannerAdapter bannerAdapter;

	/**
	 * One dot view per banner, rebuilt by initImg; onItemSelected indexes it by banner position.
	 */
	private List<ImageView> dotes = new ArrayList<ImageView>();
	/**
	 * Item count from bannerAdapter after a banner load; PlayBannerTask wraps cur_index with it.
	 */
	private int count_drawble = 0;
	/**
	 * Next gallery position the timer will select; also set by user swipes in onItemSelected.
	 */
	private int cur_index = 0;
	private Timer timer = null;
	private TimerTask timerTask = null;

	/**
	 * One-based page number for the works request; reset to 1 on pull-to-refresh.
	 */
	private int page = 1;
	/**
	 * True only when the last page returned PAGE_SIZE items or more, checked before type 2 items
	 * are removed.
	 */
	private boolean isHaveMore = false;
	/**
	 * Set while a works request is pending so load-more does not start a second one.
	 */
	private boolean isLoading = false;
	private List<BannerEntity> bannerEntityList = new ArrayList<BannerEntity>();
	// 缓存banner列表
	private List<BannerEntity> bannerEntityListCache = new ArrayList<BannerEntity>();
	// 选择的城市
	public CityEntity selectCity = null;

	private static final int PAGE_SIZE = 20;

	/**
	 * Creates a new fragment on each call and stores it in the static instance field.
	 */
	public static CHomeFragment getInstance() {
		instance = new CHomeFragment();
		return instance;
	}

	@Override
	public View onCreateView() {
		return View.inflate(getActivity(), R.layout.fra_chome, null);
	}
	
	/**
	 * Set just before opening the city chooser so onResume knows to rebuild the header with the
	 * new city.
	 */
	private boolean skipCityChoose = false;

	/**
	 * Stays true until the first non-empty banner load, so onResume does not start the timer
	 * before banners exist.
	 */
	private boolean isFirst = true;
	@Override
	public void onResume() {
		super.onResume();
		// Returning from the city chooser: redraw the title bar with the newly stored city.
		if(skipCityChoose){
			initHeader(headView);
			skipCityChoose = false;
		}
		
		// Restart autoplay from the first banner, since onPause stopped the timer.
		if (!isFirst && !CheckUtil.isEmpty(bannerEntityList)) {
			cur_index = 0;
			dotes.clear();
			startTimer();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止播放banner
		stopTimer();
	}

	private LinearLayout fra_home_header_llayout_hairdresser_works;//美发员&作品
	private LinearLayout fra_home_header_llayout_price_list;//价目表
	private LinearLayout fra_home_header_llayout_bespeak_service;//立即预约
	private TextView fra_chome_txt_hairdresser_works;
	private View headView = null;
	/**
	 * Keeps only the first view passed in, so later calls from onResume and getActivityResult can
	 * rebuild the same title bar; reads the selected city from SalonLoading each time, so
	 * selectCity always reflects the latest choice.
	 */
	public void initHeader(View view) {
		if(headView ==null) headView = view;
		selectCity = SalonLoading.getInstance().getSelectCityPre();
		if (!selectCity.selectState) {

		}

		showLeftButton(view, selectCity.cityName, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				// Reports the city-choice event with the current city name before leaving.
				mapMsg.put("城市", selectCity.cityName);
				SalonLoading.getInstance();
				SalonLoading.MobclickAgentonEvent(getActivity(), "CityChoice", mapMsg);
				skipCityChoose();
			}
		});
		showTitle(view);
		showRightButton(view, R.drawable.common_title_right_call_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the confirm callback acts; cancel, camera and album are left empty.
				DialogUtil.getInstance().showCallDialog(getActivity(), new DialogInfoEntity("", "", "呼叫", "取消"), new DialogUtil.CallDialogListener() {
					
					@Override
					public void clickComfirm() {
						doCall();
					}
					
					@Override
					public void clickCancel() {
					}
					
					@Override
					public void clickCamera() {
					}
					
					@Override
					public void clickAlbum() {
					}
				});
			}
		});
	}

	private void skipCityChoose() {
		skipCityChoose = true;
		Intent intent = new Intent(getActivity(), CityChooseActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 拨打电话
	 */
	private void doCall() {
		// Dials the selected city's phone number directly when a SIM is usable; otherwise shows a
		// toast asking the user to check the SIM card.
		if(MobileUtils.isCanUseSim(context)){//检查是否可以拨打电话
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+selectCity.phone));
		    getActivity().startActivity(intent);
		}else{
			ToastUtil.toast("请确认sim卡是否插入或者sim卡暂时不可用！");
		}
	}

	@Override
	public void initWidget(View view) {
		// The title bar is set up first, which also records headView for later rebuilds.
		initHeader(view);
		fra_chome_xlv_works = (XListView) view.findViewById(R.id.fra_chome_xlv_works);

		View v_header = View.inflate(getActivity(), R.layout.fra_chome_header, null);
		// Scales the header layout to the screen width before its children are looked up.
		RelayoutViewTool.relayoutViewWithScale(v_header, Salon.screenWidthScale);
		fra_chome_rg_banner = (ReserveGallery) v_header.findViewById(R.id.fra_chome_rg_banner);
		fra_chome_llayout_dotes = (LinearLayout) v_header.findViewById(R.id.fra_chome_llayout_dotes);
		fra_home_header_llayout_hairdresser_works = (LinearLayout) v_header.findViewById(R.id.fra_home_header_llayout_hairdresser_works);
		fra_home_header_llayout_price_list = (LinearLayout) v_header.findViewById(R.id.fra_home_header_llayout_price_list);
		fra_home_header_llayout_bespeak_service = (LinearLayout) v_header.findViewById(R.id.fra_home_header_llayout_bespeak_service);
		
		fra_chome_txt_hairdresser_works = (TextView) v_header.findViewById(R.id.fra_chome_txt_hairdresser_works);
		fra_chome_txt_hairdresser_works.setText("美发师&作品");
		// The header is added before the adapter is set below.
		fra_chome_xlv_works.addHeaderView(v_header);

		worksAdapter = new WorksAdapter(getActivity(), new WorksAdapter.WorksAdapterListener() {

			@Override
			public void clickHaridresser(ProductEntity productEntity) {
				Intent intent = new Intent(getActivity(), NHairdresserDetailsActivity.class);
				intent.putExtra("pass_data_hairdresser_id", productEntity.hairdresser.id);
				startActivity(intent);
			}

			@Override
			public void clickImage(ProductEntity productEntity) {
				Intent intent = new Intent(getActivity(), WorksDetailsActivity.class);
				intent.putExtra("pass_data_product_id", productEntity.id);
				startActivity(intent);
			}
		});
		fra_chome_xlv_works.setAdapter(worksAdapter);

		// The banner adapter starts empty; getBannerData fills it later.
		bannerAdapter = new BannerAdapter(getActivity());
		fra_chome_rg_banner.setAdapter(bannerAdapter);
	}

	@Override
	public void addListener() {
		fra_home_header_llayout_hairdresser_works.setOnClickListener(this);
		fra_home_header_llayout_price_list.setOnClickListener(this);
		fra_home_header_llayout_bespeak_service.setOnClickListener(this);
		
		fra_chome_xlv_works.setOnRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts over: page 1, both work lists emptied, and banners reloaded,
				// which also restarts autoplay.
				page = 1;
				isHaveMore = true;
				productEntityList.clear();
				productEntityListCache.clear();
				getWorksData(false);
				getBannerData();
			}
		});

		fra_chome_xlv_works.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Lg.d("tg", "===setOnLoadMoreListener====>isHaveMore="+isHaveMore+";!isLoading===>"+!isLoading+";productEntityList.size()==>"+productEntityList.size());
				// Loads the next page only when the last page was full, no request is pending and
				// something is already listed; otherwise the footer is hidden.
				if (isHaveMore && !isLoading && productEntityList.size() > 0) {
					page++;
					getWorksData(false);
					fra_chome_xlv_works.showOrHideFooter(true);
				} else {
					fra_chome_xlv_works.showOrHideFooter(false);
				}
			}
		});

		fra_chome_rg_banner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				if (bannerEntityList.size() > 0) {
					// Maps the gallery position onto the banner list; for example, position 7 with
					// 3 banners opens banner 1.
					int iselectItem = position % (bannerEntityList.size());
					if (bannerEntityList.size() > iselectItem) {
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("位置", iselectItem + "");
						SalonLoading.getInstance();
						SalonLoading.MobclickAgentonEvent(getActivity(), "HomeBannerClick", mapMsg);
						// Banners without a URL only report the click event and do nothing else.
						if (!CheckUtil.isEmpty(bannerEntityList.get(iselectItem).url)) {
							// 标题为空时赋默认标题
							if (CheckUtil.isEmpty(bannerEntityList.get(iselectItem).title)) {
								bannerEntityList.get(iselectItem).title = "美发沙龙";
							}
							// Type 0 opens the URL in the app's WebActivity; any other type hands
							// it to an external viewer via ACTION_VIEW.
							if (bannerEntityList.get(iselectItem).type == 0) {
								Intent intent = new Intent(getActivity(), com.fenrenix.salon.app.customer.ui.activity.main.WebActivity.class);
								intent.putExtra("title", bannerEntityList.get(iselectItem).title);
								intent.putExtra("web_url", bannerEntityList.get(iselectItem).url);
								startActivity(intent);
							} else {
								// 外部浏览器打开：
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(bannerEntityList.get(iselectItem).url);
								intent.setData(content_url);
								startActivity(intent);
							}
						}
					}
				}
			}
		});

		fra_chome_rg_banner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				// Skipped until initImg has built the dots.
				if (dotes.size() > 0) {
					// Storing the position makes autoplay continue from wherever the user swiped
					// to.
					cur_index = position;
					// The adapter's item id for this position picks which dot to highlight; all
					// other dots are cleared.
					int select_index = (int) bannerAdapter.getItemId(position);
					Lg.d("tg", "=====cur_index=====>" + cur_index + ";select_index====>" + select_index);
					for (int i = 0; i < bannerEntityList.size(); i++) {
						ImageView img_dote = dotes.get(i);
						if (select_index == i) {
							Lg.d("tg", "=====select_index.isNow!!!!======");
							img_dote.setSelected(true);
						} else {
							img_dote.setSelected(false);
						}
					}

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

	}

	@Override
	public void initData() {
		// Banners load first; the works list is then emptied and page 1 is requested with a
		// progress bar.
		getBannerData();
		clearList();
		getWorksData(true);
	}

	private List<ProductEntity> productEntityListCache = new ArrayList<ProductEntity>();

	// 清空列表
	private void clearList() {
		productEntityListCache.clear();
		productEntityList.clear();
	}

	// 获取作品数据
	public void getWorksData(final boolean isShowBar) {
		// Marked busy before the request, and stopRefresh ends the pull-to-refresh animation as
		// soon as the request is issued rather than when data arrives.
		isLoading = true;
		fra_chome_xlv_works.stopRefresh();
		SalonLoading.getInstance().get_product_cp(context, isShowBar, "composite", "desc", page, PAGE_SIZE, 0L, 0L, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				// Cleared before any branch, so a failed request still allows the next load-more.
				isLoading = false;
				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString());
					return;
				}else{
					if (!CheckUtil.isEmpty(result)) {
						Lg.d("tg", "CHomeFragment===>" + result);
						List<ProductEntity> templist = ProductEntity.getProductEntityList(result);
						Lg.d("tg", "CHomeFragment.templist.size===>" + templist.size());
						if (!CheckUtil.isEmpty(templist)) {
							// A short page ends paging; for example, 13 items with PAGE_SIZE 20
							// hides the footer, while exactly 20 keeps it.
							if (templist.size() < PAGE_SIZE) {
								isHaveMore = false;
								fra_chome_xlv_works.showOrHideFooter(false);
							}else{
								isHaveMore = true;
								fra_chome_xlv_works.showOrHideFooter(true);
							}
							
							// 去掉type为2的作品
							for (int i = 0; i < templist.size(); i++) {
								if((templist.get(i)).type == 2){
									templist.remove(i);
									i--;
								}
							}
							
							Lg.d("tg", "========isCache===>" + isCache);
							// Cached results build a separate list; live results are appended to
							// productEntityList. Whichever list is updated becomes the adapter's
							// data.
							if (isCache) {
								productEntityListCache.addAll(templist);
								worksAdapter.resetData(productEntityListCache);
							} else {
								productEntityList.addAll(templist);
								worksAdapter.resetData(productEntityList);
							}
						} else {
							// An empty list or empty response ends paging but leaves the items
							// already shown.
							isHaveMore = false;
							fra_chome_xlv_works.showOrHideFooter(false);
						}
					} else {
						isHaveMore = false;
						fra_chome_xlv_works.showOrHideFooter(false);
					}
				}
			}
		});
	}

	// 获取banner数据
	public void getBannerData() {
		// 初始化选择圆点
		cur_index = 0;
		// Dots are dropped so onItemSelected does nothing until initImg rebuilds them.
		dotes.clear();
		SalonLoading.getInstance().ad_cp(context, false, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e)) {
					Lg.e("error", e.toString());
					return;
				}else{
					Lg.d("tg", "====banner====>" + result);
					// Only a 200 response with a non-empty list replaces the banners; otherwise
					// the previous banners and timer are left as they were.
					if (code == 200) {
						if (!CheckUtil.isEmpty(result)) {
							List<BannerEntity> tempList = BannerEntity.getData(result);
							if (!CheckUtil.isEmpty(tempList)) {
								if (isCache) {
									bannerEntityListCache.clear();
									bannerEntityListCache.addAll(tempList);
									bannerAdapter.resetData(bannerEntityListCache);
								} else {
									bannerEntityList.clear();
									bannerEntityList.addAll(tempList);
									bannerAdapter.resetData(bannerEntityList);
								}
								// Autoplay is restarted with the new count, and isFirst is cleared
								// so later onResume calls restart the timer.
								count_drawble = bannerAdapter.getCount();
								startTimer();
								isFirst = false;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Stops any running timer first so only one timer posts banner changes; the first task runs at
	 * once and then every 2500 ms.
	 */
	private void startTimer() {
		stopTimer();
		Lg.d("newpogo", "开始播放banner");
		// banner点
		initImg();
		timer = new Timer();
		timerTask = new PlayBannerTask();
		timer.schedule(timerTask, 0, 2500);
	}

	/**
	 * Builds one dot per live banner, with a right gap of 5 scaled pixels on every dot except the
	 * last, and marks only the first dot selected.
	 */
	private void initImg() {
		dotes.clear();
		fra_chome_llayout_dotes.removeAllViews();
		for (int i = 0; i < bannerEntityList.size(); i++) {
			ImageView img_dote = new ImageView(getActivity());
			img_dote.setImageResource(R.drawable.fra_chome_banner_selector);
			RelayoutViewTool.relayoutViewWithScale(img_dote, Salon.screenWidthScale);
			if (i != bannerEntityList.size() - 1) {
				img_dote.setPadding(0, 0, NumberUtil.convertFloatToInt(5 * Salon.screenWidthScale), 0);
			}
			if (i == 0) {
				img_dote.setSelected(true);
			} else {
				img_dote.setSelected(false);
			}
			dotes.add(img_dote);
			fra_chome_llayout_dotes.addView(img_dote);
		}
	}

	/**
	 * Cancels and clears both the task and the timer so startTimer can create fresh ones.
	 */
	private void stopTimer() {
		Lg.d("停止播放banner");
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static final int UPDATE_BANNER = 1000;
	public static final int FRESH_DATA = 1001;
	private Runnable runnable = new Runnable() {
		public void run() {
			Message msg = handler.obtainMessage(FRESH_DATA);
			handler.sendMessage(msg);
		}

	};

	/**
	 * Timer tasks run on a background thread, so they post here and the gallery selection changes
	 * happen on the handler's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_BANNER:
				fra_chome_rg_banner.setSelection(msg.arg1);
				break;
			default:
				break;

			}
		}
	};

	private class PlayBannerTask extends TimerTask {
		@Override
		public void run() {
			// Wraps before use: with count_drawble 3 the posted positions are 0, 1, 2, 0, 1, and
			// so on.
			cur_index = cur_index % count_drawble;
			Message msg = handler.obtainMessage(UPDATE_BANNER, cur_index, 0);
			handler.sendMessage(msg);
			cur_index++;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.fra_home_header_llayout_hairdresser_works:
			skipHairdresserWorks();
			break;
		case R.id.fra_home_header_llayout_price_list:
			skipPriceList();
			break;
		case R.id.fra_home_header_llayout_bespeak_service:
			skipBespeakService();
			break;
		}
	}
	
	/**
	 * Reports the shortcut click, then opens the hairdresser-and-works screen.
	 */
	private void skipHairdresserWorks(){
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("美发师", "美发师信息");
		SalonLoading.getInstance();
		SalonLoading.MobclickAgentonEvent(getActivity(), "RichBtnClick", mapMsg);
		Intent intent = new Intent(getActivity(), HairdresserWorksActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Reports the shortcut click, then opens the price list page in WebActivity with a fixed
	 * title.
	 */
	private void skipPriceList(){
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("美发价目表", "美发价目表");
		SalonLoading.getInstance();
		SalonLoading.MobclickAgentonEvent(getActivity(), "RichBtnClick", mapMsg);
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("title", "美发价目表");
		intent.putExtra("web_url", "http://www.salon.example/web/price.html");
		startActivity(intent);
	}
	
	private void skipBespeakService(){
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("立即预约", "立即预约");
		SalonLoading.getInstance();
		SalonLoading.MobclickAgentonEvent(getActivity(), "ImmediateReservation", mapMsg);
		
		// Starts no activity; it broadcasts action_change_page with order_page 1 for a receiver
		// registered elsewhere.
		Intent intent = new Intent("action_change_page");
		intent.putExtra("order_page", 1);
		getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Rebuilds the title bar after the city chooser returns its code, but only once headView has
	 * been recorded.
	 */
	public void getActivityResult(int result){
		switch (result) {
		case CityChooseActivity.INTENT_CODE:
			if(headView !=null) initHeader(headView);
			break;
		}
	}

}
