/*
 * Shows one product category as a header image followed by a paged list of products, with three
 * sort tabs (composite, popularity, price) and a popup for switching to another category. The tabs
 * exist twice: once in the list header, which scrolls away, and once in a bar pinned under the
 * title, which setMenu shows once the list has scrolled past the header's copy. Every reload goes
 * through getWorksData, which tags each request with a sequence number so that only the newest
 * response updates the list. Cached and network responses are kept in separate lists, so a network
 * page replaces what the cache showed rather than adding to it. Paging state (page, isHaveMore,
 * isLoading) is shared by refresh, load-more, sort changes and category switches, and each of
 * these resets or advances it before loading.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.adapter.CateGoryMenuAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.customer.ui.widget.ShowAllListView;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CateoryDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by initData; URLTYPE is read as an int and defaults to 0 when absent.
	 */
	public static String TITLE = "title";
	
	private static final int PAGE_SIZE = 20;
	public static String ID = "id";
	public static String IMG = "img";
	public static String URL = "url";
	public static String URLTYPE = "urlType";
	
	private XListView act_cateorydetail_listview;
	private View act_cateorydetail_menu_layout;
	private TextView act_cateorydetail_sort_textview1;
	private TextView act_cateorydetail_sort_textview2;
	private TextView act_cateorydetail_sort_textview3;
	private TextView act_cateorydetail_sort_textview4;
	private TextView act_cateorydetail_sort_textview5;
	private TextView act_cateorydetail_sort_textview6;
	private ImageView act_cateorydetail_title_img;
	private View act_cateorydetail_view1;
	private View act_cateorydetail_view2;
	private View act_cateorydetail_view3;
	private View act_cateorydetail_view4;
	private View act_cateorydetail_view5;
	private View act_cateorydetail_view6;
	private String id;
	private String img;
	/**
	 * Last scroll offset seen by the handler, used to detect when a fling has come to rest.
	 */
	private int lastScrollY;
	private View linearLayout_menu_bar;
	private String title;
	private String url;
	private int urlType;
	private WorksAdapter worksAdapter;
	/**
	 * Rows from network responses, appended page by page; load-more only runs while this list is
	 * non-empty.
	 */
	private List<ProductEntity> productEntityList = new ArrayList<ProductEntity>();
	/**
	 * Rows from cached responses, kept apart so that a later network page replaces the cached view
	 * instead of duplicating its rows.
	 */
	private List<ProductEntity> productEntityListCache = new ArrayList<ProductEntity>();
	/**
	 * Current sort key and order sent to the server; the sort starts as composite, descending.
	 */
	private String nOrder = "desc";
	private String nSort = "composite";
	/**
	 * Sort key that was active before the last tab change, so setViewGone can hide that tab's
	 * indicator; it is empty until the first change, and then nothing is hidden.
	 */
	private String bSrot = "";
	private int page = 1;
	/**
	 * Cleared when a page comes back with fewer than PAGE_SIZE rows or empty, and load-more checks
	 * it.
	 */
	private boolean isHaveMore = false;
	/**
	 * Set when a request starts and cleared only by a current, non-stale response, which blocks
	 * overlapping load-more calls.
	 */
	private boolean isLoading = false;
	/**
	 * Incremented for each request; a callback whose captured number no longer matches is ignored.
	 */
	private int requestSeq = 0;
	/**
	 * After a touch ends, re-posts itself every 20 ms for as long as the computed scroll offset
	 * keeps changing, so the pinned menu keeps tracking the list during a fling and stops polling
	 * once it settles.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 20);
			}
			setMenu(scrollY);
		}
	};
	// 更多分类弹框
	private PopupWindow popupWindow = null;
	private View popupWindowView = null;
	private ShowAllListView popo_menu_morecateory_list = null;
	private ImageView popo_menu_bottom_img = null;
	private CateGoryMenuAdapter cateGoryMenuAdapters = null;
	private List<BannerEntity> menuData = new ArrayList<BannerEntity>();
	private List<BannerEntity> menuDataCache = new ArrayList<BannerEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cateory_detail);
		// Paging must be reset before the first load; getWorksData uses worksAdapter and the list
		// view, so both have to exist by the time this runs.
		page = 1;
		isHaveMore = true;
		clearList();
		getWorksData(false, nSort, nOrder, id);
		// bSrot is still empty here, so nothing is hidden and only the composite indicators are
		// shown.
		setSortBackGround(nSort, nOrder);
		initPoputWindow();
	}
	
	@Override
	protected void initHeader() {
		initData();
		// The intent title is shown only once the pinned menu appears; this fallback is used when
		// it is missing.
		if(CheckUtil.isEmpty(title))
			title = "南瓜车";
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(getString(R.string.act_cus_login_head), true);
		
		showRightButton(R.drawable.common_title_right_category_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("热门分类更多", "热门分类更多");
				SalonLoading.getInstance().MobclickAgentonEvent(CateoryDetailActivity.this, "HotStyleDetailMoreStyle", mapMsg);
                // The popup is created in onCreate, so a tap that arrives before then does
                // nothing.
                if(popupWindow != null)
				    popupWindow.showAsDropDown(findViewById(R.id.popup_show_line));
            }
        });
	}
	
	@Override
	protected void initWidget() {
		act_cateorydetail_listview = (XListView) findViewById(R.id.act_cateorydetail_listview);
		
		// Header holding the category image and the scrolling copy of the sort tabs; it is
		// rescaled to the screen width before its children are looked up.
		View v = View.inflate(this, R.layout.cateorydetail_activity_header, null);
		RelayoutViewTool.relayoutViewWithScale(v, Salon.screenWidthScale);
		act_cateorydetail_title_img = (ImageView) v.findViewById(R.id.act_cateorydetail_title_img);
		act_cateorydetail_sort_textview1 = (TextView) v.findViewById(R.id.act_cateorydetail_sort_textview1);
		act_cateorydetail_sort_textview2 = (TextView) v.findViewById(R.id.act_cateorydetail_sort_textview2);
		act_cateorydetail_sort_textview3 = (TextView) v.findViewById(R.id.act_cateorydetail_sort_textview3);
		
		// These lookups run on the activity layout before the header is added to the list, so they
		// find the pinned bar's copies, which use the same ids; onClick therefore handles both
		// copies in the same case.
		act_cateorydetail_sort_textview4 = (TextView) findViewById(R.id.act_cateorydetail_sort_textview1);
		act_cateorydetail_sort_textview5 = (TextView) findViewById(R.id.act_cateorydetail_sort_textview2);
		act_cateorydetail_sort_textview6 = (TextView) findViewById(R.id.act_cateorydetail_sort_textview3);
		
		act_cateorydetail_view1 = v.findViewById(R.id.act_cateorydetail_view1);
		act_cateorydetail_view2 = v.findViewById(R.id.act_cateorydetail_view2);
		act_cateorydetail_view3 = v.findViewById(R.id.act_cateorydetail_view3);
		
		act_cateorydetail_view4 = findViewById(R.id.act_cateorydetail_view4);
		act_cateorydetail_view5 = findViewById(R.id.act_cateorydetail_view5);
		act_cateorydetail_view6 = findViewById(R.id.act_cateorydetail_view6);
		
		act_cateorydetail_sort_textview1.setOnClickListener(this);
		act_cateorydetail_sort_textview2.setOnClickListener(this);
		act_cateorydetail_sort_textview3.setOnClickListener(this);
		act_cateorydetail_sort_textview4.setOnClickListener(this);
		act_cateorydetail_sort_textview5.setOnClickListener(this);
		act_cateorydetail_sort_textview6.setOnClickListener(this);
		act_cateorydetail_listview.addHeaderView(v);
		
		linearLayout_menu_bar = v.findViewById(R.id.linearLayout_menu_bar);
		act_cateorydetail_menu_layout = findViewById(R.id.act_cateorydetail_menu_layout);
		
		PicassoImageLoading.getInstance().downLoadImage(act_cateorydetail_title_img, SalonLoading.getImageUrl(img, 280, 342),
				R.drawable.test_fra_chome_img_banner, 342, false);
		act_cateorydetail_title_img.setOnClickListener(this);
	}

	@Override
	protected void setWidgetState() {
		// Returning false leaves scrolling to the list; the touch is only used to update the menu,
		// and on release it starts the handler's polling.
		act_cateorydetail_listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int scrollY = getScrollY();
				setMenu(scrollY);
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					handler.sendMessageDelayed(handler.obtainMessage(), 20);
					break;
				}
				
				return false;
			}
		});
		worksAdapter = new WorksAdapter(this, new WorksAdapter.WorksAdapterListener() {
			@Override
			public void clickHaridresser(ProductEntity productEntity) {
				Intent intent = new Intent(CateoryDetailActivity.this, NHairdresserDetailsActivity.class);
				intent.putExtra("pass_data_hairdresser_id", productEntity.hairdresser.id);
				startActivity(intent);
			}

			@Override
			public void clickImage(ProductEntity productEntity) {
				// 友盟统计
				HashMap<String, String> mapMsg2 = new HashMap<String, String>();
				mapMsg2.put("pass_data_product_id", productEntity.id);
				SalonLoading.getInstance().MobclickAgentonEvent(CateoryDetailActivity.this, "HotStyleDetailtoProductDetailClick", mapMsg2);
				
				Intent intent = new Intent(CateoryDetailActivity.this, WorksDetailsActivity.class);
				intent.putExtra("pass_data_product_id", productEntity.id);
				startActivity(intent);
			}
		});

		act_cateorydetail_listview.setAdapter(worksAdapter);
		act_cateorydetail_listview.setOnRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh clears both row lists, but the adapter keeps its rows until
				// the response calls resetData.
				page = 1;
				isHaveMore = true;

				productEntityList.clear();
				productEntityListCache.clear();
				getWorksData(true, nSort, nOrder, id);
			}
		});

		act_cateorydetail_listview.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Lg.d("tg", "===setOnLoadMoreListener====>isHaveMore=" + isHaveMore + ";!isLoading===>" + (!isLoading) + ";productEntityList.size()==>"
						+ productEntityList.size());
				// Requires a non-empty network list, so load-more does not run while only cached
				// rows are shown.
				if (isHaveMore && !isLoading && productEntityList.size() > 0) {
					// The page is advanced before the request; getWorksData steps it back if the
					// request fails.
					page++;
					getWorksData(false, nSort, nOrder, id);
					act_cateorydetail_listview.showOrHideFooter(true);
				} else {
					act_cateorydetail_listview.showOrHideFooter(false);
				}
			}
		});
	}

	/**
	 * Estimates the list's scroll offset from the first visible child, which assumes that rows
	 * have the same height. Example: first visible position 3, child top -40 and height 200 give
	 * 40 + 2 * 200 = 440. At position 0 the result is negative, so the menu stays hidden.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = act_cateorydetail_listview.getChildAt(0);// ListView中第一个可见的Item
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = act_cateorydetail_listview.getFirstVisiblePosition();
		int top = c.getTop();

		scrollY = (-top) + (firstVisiblePosition - 1) * c.getHeight();
		return scrollY;
	}

	private void setMenu(int scrollY) {
		// The bar's top is measured inside the header, so the pinned menu and item title appear
		// once the scroll estimate reaches that offset, and the default title comes back below it.
		if (scrollY >= linearLayout_menu_bar.getTop()) {
			act_cateorydetail_menu_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.activity_cateory_detail_line).setVisibility(View.VISIBLE);
			hideTitle(true);
			showTitle(title, true);
		} else {
			act_cateorydetail_menu_layout.setVisibility(View.GONE);
			findViewById(R.id.activity_cateory_detail_line).setVisibility(View.GONE);
			hideTitle(false);
			showTitle(getString(R.string.act_cus_login_head),true);
		}
	}

	private void clearList() {
		productEntityListCache.clear();
		productEntityList.clear();
	}

	/**
	 * 读取Intent传入的分类数据
	 */
	private void initData() {
		Intent i = getIntent();
		if(!CheckUtil.isEmpty(i)) {
			id = i.getStringExtra(ID);
			title = i.getStringExtra(TITLE);
			img = i.getStringExtra(IMG);
			url = i.getStringExtra(URL);
			urlType = i.getIntExtra(URLTYPE, 0);
		}
	}

	/**
	 * Starts over from page 1 with empty lists; the page == 1 branch of getWorksData clears the
	 * adapter at once.
	 */
	private void sortData(String sort, String order) {
		page = 1;
		isHaveMore = true;
		clearList();
		getWorksData(false, sort, order, id);
	}
	
	/**
	 * 排序背景色
	 */
	private void setSortBackGround(String sort, String order) {
		// Hides only the previous tab's indicators and then shows the current tab's. Composite and
		// popularity show the same views in both orders and reset the price arrows to unselected;
		// price shows a down or up arrow by order. An unknown sort shows nothing.
		setViewGone();
		switch (sort) {
		// 智能
		case "composite":
			if (order.equals("desc")) {
				act_cateorydetail_view1.setVisibility(View.VISIBLE);
				act_cateorydetail_view4.setVisibility(View.VISIBLE);
			} else {
				act_cateorydetail_view1.setVisibility(View.VISIBLE);
				act_cateorydetail_view4.setVisibility(View.VISIBLE);
			}
			showRightDrawble(act_cateorydetail_sort_textview3, R.drawable.icon_sort_unselected);
			showRightDrawble(act_cateorydetail_sort_textview6, R.drawable.icon_sort_unselected);
			break;
		// 热度
		case "popularity":
			if (order.equals("desc")) {
				act_cateorydetail_view2.setVisibility(View.VISIBLE);
				act_cateorydetail_view5.setVisibility(View.VISIBLE);
			} else {
				act_cateorydetail_view2.setVisibility(View.VISIBLE);
				act_cateorydetail_view5.setVisibility(View.VISIBLE);
			}
			showRightDrawble(act_cateorydetail_sort_textview3, R.drawable.icon_sort_unselected);
			showRightDrawble(act_cateorydetail_sort_textview6, R.drawable.icon_sort_unselected);
			break;
		// 价格
		case "price":
			if (order.equals("desc")) {
				act_cateorydetail_view3.setVisibility(View.VISIBLE);
				showRightDrawble(act_cateorydetail_sort_textview3, R.drawable.icon_sort_down);
				act_cateorydetail_view6.setVisibility(View.VISIBLE);
				showRightDrawble(act_cateorydetail_sort_textview6,R.drawable.icon_sort_down);
			} else {
				act_cateorydetail_view3.setVisibility(View.VISIBLE);
				showRightDrawble(act_cateorydetail_sort_textview3,R.drawable.icon_sort_up);
				act_cateorydetail_view6.setVisibility(View.VISIBLE);
				showRightDrawble(act_cateorydetail_sort_textview6,R.drawable.icon_sort_up);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置右侧图标
	 */
	private void showRightDrawble(TextView tv, int dr) {
		Drawable drawable = getResources().getDrawable(dr);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}
	
	private void setViewGone() {
		switch(bSrot) {
		case "popularity":
			act_cateorydetail_view2.setVisibility(View.GONE);
			act_cateorydetail_view5.setVisibility(View.GONE);
			break;
		case "price":
			act_cateorydetail_view3.setVisibility(View.GONE);
			act_cateorydetail_view6.setVisibility(View.GONE);
			break;
		case "composite":
			act_cateorydetail_view1.setVisibility(View.GONE);
			act_cateorydetail_view4.setVisibility(View.GONE);
			break;
		}
	}

	private void getWorksData(boolean isRefresh, String sort, String order, String id) {
		isLoading = true;
		// A refresh keeps the current rows visible until new ones arrive; any other first-page
		// load empties the adapter right away and shows the footer.
		if (isRefresh)
			act_cateorydetail_listview.showOrHideFooter(false);
		else if (page == 1) {
			worksAdapter.clearData();
			act_cateorydetail_listview.showOrHideFooter(true);
		}
		final int seq = ++requestSeq;
		SalonLoading.getInstance().get_product_category(this, false, sort, order, id, page, PAGE_SIZE, 0, 0, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception error, int code, String result, boolean isCache) {
				// A newer request has replaced this one, so its rows belong to an old sort or category.
				if (seq != requestSeq)
					return;
				// Stopping the refresh and clearing isLoading happen only here, after the stale
				// check.
				act_cateorydetail_listview.stopRefresh();
				isLoading = false;

				if (!CheckUtil.isEmpty(error)) {
					Lg.e(error.toString());
					// Restore the page so the next load-more asks for the same page again.
					if (page > 1)
						page--;
				} else {
					if (!CheckUtil.isEmpty(result)) {
						Lg.d("tg", "CHomeFragment===>" + result);
						List<ProductEntity> templist = ProductEntity.getProductEntityList(result);
						Lg.d("tg", "CHomeFragment.templist.size===>" + templist.size());
						if (!CheckUtil.isEmpty(templist)) {
							if (templist.size() < PAGE_SIZE) {
								// The size is checked before type 2 rows are removed, so a full
								// page of 20 still counts as having more, even if filtering leaves
								// fewer rows.
								isHaveMore = false;
								act_cateorydetail_listview.showOrHideFooter(false);
							} else {
								isHaveMore = true;
								act_cateorydetail_listview.showOrHideFooter(true);
							}
							// 去掉type为2的条目
							for (int i = 0; i < templist.size(); i++) {
								if (templist.get(i).type == 2) {
									// Stepping i back re-checks the element that shifted into this
									// slot. Example: types [2, 2, 1] become [2, 1] with i back at
									// 0, and then [1].
									templist.remove(i);
									i--;
								}
							}
							Lg.d("tg", "========isCache===>" + isCache);
							if (isCache) {
								// Cache and network rows go into separate lists, and each resets
								// the adapter to its own list. A cached page 1 followed by a
								// network page 1 therefore ends with only the network rows shown.
								productEntityListCache.addAll(templist);
								worksAdapter.resetData(productEntityListCache);
							} else {
								productEntityList.addAll(templist);
								worksAdapter.resetData(productEntityList);
							}
						} else {
							// An empty parsed page keeps the rows already loaded and stops further
							// paging.
							worksAdapter.resetData(productEntityList);
							isHaveMore = false;
							act_cateorydetail_listview.showOrHideFooter(false);
						}
					} else {
						isHaveMore = false;
						act_cateorydetail_listview.showOrHideFooter(false);
					}
				}
			}
		});
	}
	
	/**
	 * 初始化弹出框
	 */
	private void initPoputWindow() {
		popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_morecateory_menu, null);
		// The popup fills the screen and is focusable, with outside touches turned off; it closes
		// through the bottom image or after a category is picked.
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		cateGoryMenuAdapters = new CateGoryMenuAdapter(this, new CateGoryMenuAdapter.CateGoryAdapterListener() {
			@Override
			public void clickImage(BannerEntity bannerEntity) {
				reInit(bannerEntity);
				popupWindow.dismiss();
			}
		});
		popo_menu_bottom_img = (ImageView) popupWindowView.findViewById(R.id.popo_menu_bottom_img);
		final View id_category_img_1 = popupWindowView.findViewById(R.id.id_category_img_1);
		popo_menu_bottom_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popo_menu_morecateory_list = (ShowAllListView) popupWindowView.findViewById(R.id.popo_menu_morecateory_list);
		popo_menu_morecateory_list.setAdapter(cateGoryMenuAdapters);
		// 获取热门所有分类
		if (menuData.isEmpty()) {
			SalonLoading.getInstance().home_productCategory_all(this,false, new SalonRequest.SalonRequestCallback() {
				@Override
				public void requestSuccess(Exception error, int code, String result, boolean isCache) {
					if (!CheckUtil.isEmpty(error)) {
						Lg.e("error", error.toString());
					} else {
						Lg.d("tg", "====banner====>" + result);
						if (code == 200 && !CheckUtil.isEmpty(result)) {
							List<BannerEntity> tempList = BannerEntity.getData(result);
							if (!CheckUtil.isEmpty(tempList)) {
								if (isCache) {
									menuDataCache.clear();
									menuDataCache.addAll(tempList);
									cateGoryMenuAdapters.resetData(menuDataCache);
								} else {
									menuData.clear();
									menuData.addAll(tempList);
									cateGoryMenuAdapters.resetData(menuData);
								}
							}
						}
					}
				}
			});
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		
		// Focus goes to this view inside the popup when the popup opens.
		id_category_img_1.setFocusable(true);
		id_category_img_1.setFocusableInTouchMode(true);
		id_category_img_1.requestFocus();
	}
	
	/**
	 * 切换到所选分类并重新加载
	 */
	private void reInit(BannerEntity bannerEntity) {
		id = bannerEntity.id;
		title = bannerEntity.tagName;
		img = bannerEntity.img;
		url = bannerEntity.url;
		urlType = bannerEntity.urlType;
		
		page = 1;
		isHaveMore = true;
		clearList();
		getWorksData(false, nSort, nOrder, id);
		setSortBackGround(nSort, nOrder);
		setMenu(0);
		act_cateorydetail_listview.setSelection(0);
		PicassoImageLoading.getInstance().downLoadImage(act_cateorydetail_title_img, SalonLoading.getImageUrl(img, 280, 342),
				R.drawable.test_fra_chome_img_banner, 342, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_cateorydetail_sort_textview1:
			// ======智能排序
			// 友盟统计
			HashMap<String, String> mapMsg = new HashMap<String, String>();
			mapMsg.put("热门分类智能排序", "热门分类智能排序");

			SalonLoading.getInstance().MobclickAgentonEvent(CateoryDetailActivity.this, "HotStyleDetailIntelSort", mapMsg);
			
			// Choosing the tab that is already active does not reload; only the indicators are
			// redrawn.
			if (!nSort.equals("composite")) {
				bSrot = nSort;
				nSort = "composite";
				nOrder = "desc";
				sortData(nSort, nOrder);
			}
			setSortBackGround(nSort, nOrder);
			break;
		case R.id.act_cateorydetail_sort_textview2:
			// ======热度排序=====
			HashMap<String, String> mapMsg1 = new HashMap<String, String>();
			mapMsg1.put("热门分类订单量排序", "热门分类订单量排序");

			SalonLoading.getInstance().MobclickAgentonEvent(CateoryDetailActivity.this, "HotStyleDetailOrderAmountSort", mapMsg1);
			if (!nSort.equals("popularity")) {

				bSrot = nSort;
				nSort = "popularity";
				nOrder = "desc";
				sortData(nSort, nOrder);
			}
			setSortBackGround(nSort, nOrder);
			break;
		case R.id.act_cateorydetail_sort_textview3:
			// =====价格=====
			if (nSort.equals("price")) {
				if (nOrder.equals("desc")) {
					
					nOrder = "asc";
				} else {
					nOrder = "desc";
				}
			} else {
				bSrot = nSort;
				nSort = "price";
				nOrder = "desc";
			}
			
			if (nOrder.equals("desc")) {
				// 友盟统计
				HashMap<String, String> mapMsg2 = new HashMap<String, String>();
				mapMsg2.put("HotStyleDetailPriceHighToDown", "HotStyleDetailPriceHighToDown");
				SalonLoading.getInstance().MobclickAgentonEvent(CateoryDetailActivity.this, "HotStyleDetailPriceHighToDown", mapMsg2);
			} else {
				HashMap<String, String> mapMsg2 = new HashMap<String, String>();
				mapMsg2.put("HotStyleDetailPriceDowntoHigh", "HotStyleDetailPriceDowntoHigh");
				SalonLoading.getInstance().MobclickAgentonEvent(CateoryDetailActivity.this, "HotStyleDetailPriceDowntoHigh", mapMsg2);
			}
			
			sortData(nSort, nOrder);
			setSortBackGround(nSort, nOrder);
			break;
		case R.id.act_cateorydetail_title_img:
			// 不为空，跳转url
			if (!CheckUtil.isEmpty(url)) {
				// Links that contain this scheme are handed to shareDataMsg, which parses them and
				// then may open an activity. Any other non-empty url opens in a web page, with
				// urlType and the category title.
				if(url.indexOf("sharenanguache://") >= 0) {
					shareDataMsg.getUrlMsg(url);
					if(shareDataMsg.isFromData)
						shareDataMsg.isFromData = shareDataMsg.shareJumpActivity(this);
					
				}else
					skipWebActivity(urlType, true, title, url, "", null);
			}
			break;
		default:
			break;
		}
	}
}
