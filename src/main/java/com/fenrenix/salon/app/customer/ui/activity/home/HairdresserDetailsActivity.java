/*
 * Shows one hairdresser's profile above a paged, sortable list of that hairdresser's works, and
 * offers like, booking and review actions. The hairdresser id from the launching intent drives
 * both requests. getHaridresserDetailsData parses the profile into bespeakHairdresserEntity, and
 * initHairdresserDetailsData fills the header from it. Each tab tap goes through setTopState to
 * getData to getWorksData, which turns the state and px fields into sort and order strings and
 * fetches the page held in page. The fields page, isHaveMore, isLoading and isChange are shared
 * between the pull-to-refresh, load-more and tab handlers and the list callback, and decide
 * whether results append to or replace the shown list.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves the booking button, the three sort tabs and the review row, dispatching on
 * view id.
 */
public class HairdresserDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 美发师ID
	 */
	public static final String PASS_DATA_HAIRDRESSER_ID = "pass_data_hairdresser_id";

	/**
	 * 作品ID
	 */
	public static final String PASS_DATA_PRODUCT_ID = "pass_data_product_id";

	/**
	 * 0，综合
	 */
	public static final int STATE_ZH = 0;

	/**
	 * 1，人气
	 */
	public static final int STATE_RQ = 1;

	/**
	 * 2，价格
	 */
	public static final int STATE_JG = 2;

	/**
	 * 常量：-1 默认
	 */
	public static final int DEFAULT = -1;

	/**
	 * 常量：0 升序
	 */
	public static final int PX_SX = 0;

	/**
	 * 常量：1 降序
	 */
	public static final int PX_JX = 1;

	public static final int TYPE_WORKS = 0;

	/**
	 * A result of RESULT_OK under this request code makes onActivityResult finish this screen.
	 */
	public static final int REQUEST_CODE = 1000;
	/**
	 * 每页加载的数量
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * 综合、人气、价格
	 */
	private int state = DEFAULT;

	/**
	 * 排序，升序或降序
	 */
	public int px = DEFAULT;

	/**
	 * These header widgets belong to the inflated list header, not the activity layout, so they
	 * are bound from the header view in initWidget.
	 */
	private TextView adapter_hairdress_shop_txt = null;
	private TextView adapter_bespeak_hairdresser_address = null;

	private TextView act_wd_txt_bespeak = null;
	private RatingBar adapter_bespeak_hairdresser_ratingBar;

	private ImageView adapter_bespeak_hairdresser_img;
	private TextView adapter_bespeak_hairdresser_text;
	private ImageView adapter_bespeak_top_image;

	private TextView adapter_bespeak_top_text;
	private TextView adapter_bespeak_orders_text;
	/**
	 * Both arrays are indexed by the tab state (0 all, 1 popularity, 2 price), so setTopState can
	 * highlight entry i when i equals state.
	 */
	private TextView[] txts = new TextView[3];
	private View[] views = new View[3];

	private TextView adapter_bespeak_hairdresser_year;
	private TextView adapter_bespeak_hairdresser_distance;
	private TextView common_hairdresserdetail_goodat_tv;
	private TextView common_hairdresserdetail_introduction_tv;

	private LinearLayout act_hdd_all_ll;
	private LinearLayout act_hdd_popular_ll;
	private LinearLayout act_hdd_price_ll;
	private LinearLayout common_hairdresserdetail_evaluation_ll;

	private TextView act_hdd_all_tv;
	private View act_hdd_all_v;
	private TextView act_hdd_popular_tv;
	private View act_hdd_popular_v;
	private TextView act_hdd_price_tv;
	private View act_hdd_price_v;

	private XListView act_hdd_works_xlv;
	private WorksAdapter worksAdapter;
	/**
	 * productEntityList collects fresh network pages, while productEntityListCache collects
	 * results the request layer marks as cached; the adapter is reset to whichever list received
	 * the latest page.
	 */
	private List<ProductEntity> productEntityList = new ArrayList<ProductEntity>();
	private List<ProductEntity> productEntityListCache = new ArrayList<ProductEntity>();
	/**
	 * One-based page number; load-more increments it and a failed request steps it back.
	 */
	private int page = 1;
	/**
	 * isHaveMore allows further load-more and is set from whether the last page was full;
	 * isLoading blocks a second load-more while a request is in flight.
	 */
	private boolean isHaveMore = false;
	private boolean isLoading = false;
	private boolean isFirst = true;
	/**
	 * Set by tab changes and refresh so that the next fresh page clears productEntityList before
	 * appending, rather than adding to the old sort's items.
	 */
	private boolean isChange = false;

	/**
	 * 填充页面数据的实体类
	 */
	private BespeakHairdresserEntity bespeakHairdresserEntity;
	/**
	 * A single PayMessage instance is refilled on every booking tap before it is serialized into
	 * the intent.
	 */
	private PayMessage payMessage = new PayMessage();
	/**
	 * 用于获取列表
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		id = getIntent().getStringExtra(HairdresserDetailsActivity.PASS_DATA_HAIRDRESSER_ID);
		Lg.d("tg", "====HairdresserDetailsActivity.productListOfHairdresser_cp.id==>" + id);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hairdresserdetail);

		// The profile request shows a progress bar here; later re-fetches after like changes pass
		// false.
		getHaridresserDetailsData(true);

		// The booking button is in the activity layout, outside the list header, so it is looked
		// up on the activity.
		act_wd_txt_bespeak = (TextView) findViewById(R.id.act_wd_txt_bespeak);
		act_wd_txt_bespeak.setOnClickListener(this);
	}

	@Override
	protected void initHeader() {
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HairdresserDetailsActivity.this.finish();
			}
		});
		showRightButton(R.drawable.common_title_right_like_selector, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkLikeState();
			}
		});
	}

	/**
	 * Logged-out users are sent to login. While details are still unloaded the tap does nothing,
	 * because the current like flag is needed to pick between liking and unliking.
	 */
	private void checkLikeState() {
		if (Salon.isLogin()) {
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity)) {
				if (bespeakHairdresserEntity.like) {
					doCancelLike();
				} else {
					doLike();
				}
			}
		} else {
			intentCustomerLogin();
		}

	}

	/**
	 * On a 200 response the profile is re-fetched silently, so the like flag and title icon
	 * refresh through initHairdresserDetailsData.
	 */
	private void doLike() {
		SalonLoading.getInstance().like_hairdresser_cp(this, true, id, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString());
				} else if (!CheckUtil.isEmpty(result)) {
					Lg.d("tg", "====WD.doCollection.result===>" + result);
					if (code == 200) {
						getHaridresserDetailsData(false);// 重新获取我的美发师数据
					}
				}
			}
		});
	}

	/**
	 * Mirrors doLike with the removal endpoint; a 200 response likewise re-fetches the profile to
	 * update the like icon.
	 */
	private void doCancelLike() {
		SalonLoading.getInstance().del_like_hairdresser_cp(this, id, new SalonRequest.SalonRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e)) {
					Lg.e("error", "=====e====" + e.toString());
				} else if (!CheckUtil.isEmpty(result)) {
					Lg.d("tg", "====WD.doCancelCollection.result===>" + result);
					if (code == 200) {
						Lg.d("tg", "====WD.doCancelCollection.result===>11111111");
						getHaridresserDetailsData(false);// 重新获取我的美发师数据
					}
				}
			}
		});
	}

	@Override
	protected void initWidget() {
		act_hdd_works_xlv = (XListView) findViewById(R.id.act_hdd_works_xlv);

		// The header is inflated without a parent and scaled by the screen width factor, then
		// attached as the list's header view.
		View header = View.inflate(this, R.layout.act_hairdresserdetail_header, null);
		RelayoutViewTool.relayoutViewWithScale(header, Salon.screenWidthScale);

		adapter_bespeak_hairdresser_img = (ImageView) header.findViewById(R.id.adapter_bespeak_hairdresser_img);
		adapter_bespeak_hairdresser_text = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_text);
		adapter_bespeak_top_image = (ImageView) header.findViewById(R.id.adapter_bespeak_top_image);
		adapter_bespeak_top_text = (TextView) header.findViewById(R.id.adapter_bespeak_top_text);
		adapter_bespeak_orders_text = (TextView) header.findViewById(R.id.adapter_bespeak_orders_text);
		adapter_hairdress_shop_txt = (TextView) header.findViewById(R.id.adapter_hairdress_shop_txt);
		adapter_bespeak_hairdresser_address = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_address);
		adapter_bespeak_hairdresser_ratingBar = (RatingBar) header.findViewById(R.id.adapter_bespeak_hairdresser_ratingBar);

		adapter_bespeak_hairdresser_year = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_year);
		adapter_bespeak_hairdresser_distance = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_distance);

		common_hairdresserdetail_goodat_tv = (TextView) header.findViewById(R.id.common_hairdresserdetail_goodat_tv);
		common_hairdresserdetail_introduction_tv = (TextView) header.findViewById(R.id.common_hairdresserdetail_introduction_tv);
		common_hairdresserdetail_evaluation_ll = (LinearLayout) header.findViewById(R.id.common_hairdresserdetail_evaluation_ll);

		act_hdd_all_ll = (LinearLayout) header.findViewById(R.id.act_hdd_all_ll);
		act_hdd_popular_ll = (LinearLayout) header.findViewById(R.id.act_hdd_popular_ll);
		act_hdd_price_ll = (LinearLayout) header.findViewById(R.id.act_hdd_price_ll);

		act_hdd_all_tv = (TextView) header.findViewById(R.id.act_hdd_all_tv);
		act_hdd_all_v = header.findViewById(R.id.act_hdd_all_v);

		act_hdd_popular_tv = (TextView) header.findViewById(R.id.act_hdd_popular_tv);
		act_hdd_popular_v = header.findViewById(R.id.act_hdd_popular_v);

		act_hdd_price_tv = (TextView) header.findViewById(R.id.act_hdd_price_tv);
		act_hdd_price_v = header.findViewById(R.id.act_hdd_price_v);

		// setTopState later reads these arrays, so they must be filled before setWidgetState calls
		// it.
		txts[0] = act_hdd_all_tv;
		txts[1] = act_hdd_popular_tv;
		txts[2] = act_hdd_price_tv;

		views[0] = act_hdd_all_v;
		views[1] = act_hdd_popular_v;
		views[2] = act_hdd_price_v;
		act_hdd_works_xlv.addHeaderView(header);

	}

	@Override
	protected void setWidgetState() {
		common_hairdresserdetail_evaluation_ll.setOnClickListener(this);

		act_hdd_all_ll.setOnClickListener(this);
		act_hdd_popular_ll.setOnClickListener(this);
		act_hdd_price_ll.setOnClickListener(this);

		// Tapping a work's hairdresser opens another instance of this screen for that hairdresser;
		// tapping the image opens the work's details by product id.
		worksAdapter = new WorksAdapter(this, new WorksAdapter.WorksAdapterListener() {
			@Override
			public void clickHaridresser(ProductEntity productEntity) {
				Intent intent = new Intent(HairdresserDetailsActivity.this, HairdresserDetailsActivity.class);
				intent.putExtra(PASS_DATA_HAIRDRESSER_ID, productEntity.hairdresser.id);
				startActivity(intent);
			}

			@Override
			public void clickImage(ProductEntity productEntity) {
				Intent intent = new Intent(HairdresserDetailsActivity.this, WorksDetailsActivity.class);
				intent.putExtra(PASS_DATA_PRODUCT_ID, productEntity.id);
				startActivity(intent);
			}
		});

		act_hdd_works_xlv.setAdapter(worksAdapter);
		// state still holds DEFAULT (-1), so setTopState(0) takes the new-tab branch and sets px
		// to PX_SX: the first load is composite, ascending, with a progress bar.
		px = DEFAULT;
		setTopState(0);

		act_hdd_works_xlv.setOnRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, clears both lists, and marks isChange so the
				// incoming page replaces any data, reloading without a progress bar.
				page = 1;
				isHaveMore = true;
				isChange = true;
				clearList();
				getData(false, state, px);
			}
		});

		act_hdd_works_xlv.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// A further page is requested only when the last page was full, no request is
				// pending and the list has items; otherwise the footer is hidden.
				if (isHaveMore && !isLoading && productEntityList.size() > 0) {
					page++;
					getData(false, state, px);
					act_hdd_works_xlv.showOrHideFooter(true);
				} else {
					act_hdd_works_xlv.showOrHideFooter(false);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.act_wd_txt_bespeak:// 预约
				if (Salon.isLogin()) {
					toBespeakActivity();
				} else {
					intentCustomerLogin();
				}
				break;
			case R.id.act_hdd_all_ll:// 综合
				setTopState(STATE_ZH);
				break;
			case R.id.act_hdd_popular_ll:// 人气
				setTopState(STATE_RQ);
				break;
			case R.id.act_hdd_price_ll:// 价格
				setTopState(STATE_JG);
				break;
			case R.id.common_hairdresserdetail_evaluation_ll:
				toEvaluate();
				break;
		}
	}

	private void toBespeakActivity() {
		// Booking requires the loaded profile with a non-empty name; the user's name and phone
		// come from preferences, defaulting to empty strings.
		if (!CheckUtil.isEmpty(bespeakHairdresserEntity) && !bespeakHairdresserEntity.name.isEmpty()) {
			Intent projectIntent = new Intent(this, NBespeakActivity.class);
			Bundle bundle = new Bundle();
			payMessage.userName = PreferencesUtil.getPreferences("key-login-name", "");
			payMessage.userPhone = PreferencesUtil.getPreferences("key-login-phone", "");
			payMessage.bsHairdresser = bespeakHairdresserEntity;
			payMessage.productType = 2;
			bundle.putSerializable("payMessage", payMessage);

			projectIntent.putExtras(bundle);
			startActivityForResult(projectIntent, NBespeakActivity.INTENT_CODE);
		}

	}

	public void getWorksData(boolean isShowBar) {
		// Ends any pull-to-refresh indicator before the new request starts.
		act_hdd_works_xlv.stopRefresh();

		String sort = "composite";
		// Any state outside 0 to 2, such as DEFAULT, leaves the sort at composite.
		switch (state) {
			case 0:
				sort = "composite";
				break;
			case 1:
				sort = "popularity";
				break;
			case 2:
				sort = "price";
				break;

			default:
				break;
		}

		String order;
		// Only PX_JX (1) gives descending; PX_SX and DEFAULT both give ascending.
		if (px == 1) {
			order = "desc";
		} else {
			order = "asc";
		}
		isLoading = true;

		// Each request asks for 20 items, the same count as PAGE_SIZE, which is the threshold the
		// callback uses for a full page.
		SalonLoading.getInstance().productListOfHairdresser_cp(this, isShowBar, id, sort, order, page, 20, new SalonRequest.SalonRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				// Cleared on every callback, including errors, so load-more is never left blocked.
				isLoading = false;
				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString());
					// Undoes the load-more increment so the next attempt retries the same page;
					// page 1 is never decremented.
					if (page > 1) {
						page--;
					}
				} else if (!CheckUtil.isEmpty(result)) {
					Lg.d("tg", "HaridresserWorksActivity.result===>" + result);

					List<ProductEntity> templist = ProductEntity.getProductEntityList(result);
					if (!CheckUtil.isEmpty(templist)) {
						// The full-page test counts items before the type filter below; e.g. 13
						// items means the last page, so paging stops and the footer hides.
						if (templist.size() < 20) {
							isHaveMore = false;
							act_hdd_works_xlv.showOrHideFooter(false);
						} else {
							isHaveMore = true;
							act_hdd_works_xlv.showOrHideFooter(true);
						}

						// Items of type 2 are removed in place, and the index steps back so that
						// the element that slid into the removed slot is examined.
						for (int i = 0; i < templist.size(); i++) {
							if (templist.get(i).type == 2) {
								templist.remove(i);
								i--;
								if (i <= 0) {
									i = -1;
								}
							}
						}

						// Cached results append only to the cache list. Fresh results first clear
						// productEntityList when isChange is set, then append.
						if (isCache) {
							productEntityListCache.addAll(templist);
							worksAdapter.resetData(productEntityListCache);
						} else {
							if (isChange) {
								productEntityList.clear();
								isChange = false;
							}
							productEntityList.addAll(templist);
							worksAdapter.resetData(productEntityList);
						}
					} else {
						// An empty or unparsable page also ends paging.
						isHaveMore = false;
						act_hdd_works_xlv.showOrHideFooter(false);
					}
				} else {
					isHaveMore = false;
					act_hdd_works_xlv.showOrHideFooter(false);
				}
			}
		});
	}

	/**
	 * Empties both lists; the adapter only sees the change once the next result resets its data.
	 */
	private void clearList() {
		productEntityListCache.clear();
		productEntityList.clear();
	}

	/**
	 * 美发师评价
	 */
	public void toEvaluate() {
		// The analytics event is sent only when the profile is loaded, but the review screen opens
		// in any case with this hairdresser's id.
		if (!CheckUtil.isEmpty(bespeakHairdresserEntity)) {
			HashMap<String, String> mapMsg = new HashMap<String, String>();
			mapMsg.put("美发师", bespeakHairdresserEntity.name);
			mapMsg.put("项目", bespeakHairdresserEntity.id);
			SalonLoading.getInstance().MobclickAgentonEvent(HairdresserDetailsActivity.this, "BeautyCustomComment", mapMsg);
		}

		Intent intent = new Intent(this, CusEvaluateActivity.class);
		intent.putExtra("request_type", 1);
		intent.putExtra("pass_data_id", id);
		startActivity(intent);
	}

	private void setTopState(int tempState) {
		// Tapping the active tab flips the order, and another tab starts at ascending. E.g.
		// composite ascending, tap composite gives descending, then tap price gives price
		// ascending.
		if (state == tempState) {
			px = px == PX_SX ? PX_JX : PX_SX;
		} else {
			px = PX_SX;
		}

		state = tempState;

		// The selected tab gets the highlight colour and an ascending or descending arrow; the
		// other tabs get the default colour and a neutral image.
		for (int i = 0; i < txts.length; i++) {
			if (i == state) {
				txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_selectd));
				views[i].setBackgroundResource(px == PX_SX ? R.drawable.act_hw_img_sx : R.drawable.act_hw_img_jx);
			} else {
				txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_default));
				views[i].setBackgroundResource(R.drawable.act_hw_img_d);
			}
		}

		// The tab change triggers a reload with a progress bar; isChange ensures the old sort's
		// items are replaced.
		isChange = true;
		clearList();
		getData(true, state, px);
	}

	private void getData(boolean isShowBar, int state, int px) {
		// getWorksData reads the state and px fields directly.
		getWorksData(isShowBar);
		isFirst = false;
	}

	/**
	 * 获取美发师详情数据
	 */
	public void getHaridresserDetailsData(boolean isShowBar) {
		// Without an id no request is made, and the header keeps its layout defaults.
		if (!CheckUtil.isEmpty(id)) {
			SalonLoading.getInstance().haridresserDetails_cp(this, isShowBar, id, "", -1, -1, 0, new SalonRequest.SalonRequestCallback() {

				@Override
				public void requestSuccess(Exception e, int code, String result, boolean isCache) {
					if (!CheckUtil.isEmpty(e)) {
						Lg.e(e.toString());
					} else if (!CheckUtil.isEmpty(result)) {
						Lg.d("tg", "====HairdresserDetailsActivity.hairdresser.result==>" + result);

						// The parsed profile is kept in a field that the like, booking and review
						// actions read later.
						bespeakHairdresserEntity = BespeakHairdresserEntity.getObjectData(result);// 解析数据
						initHairdresserDetailsData();
					}
				}
			});
		}
	}

	/**
	 * 设置页面数据
	 */
	private void initHairdresserDetailsData() {
		if (!CheckUtil.isEmpty(bespeakHairdresserEntity)) {
			View common_title_right_v_img2 = HairdresserDetailsActivity.this.findViewById(R.id.common_title_right_v_img2);
			// The title bar's like icon shows the selected look when the hairdresser is liked.
			common_title_right_v_img2.setSelected(bespeakHairdresserEntity.like);

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.type)) {
				adapter_hairdress_shop_txt.setText(bespeakHairdresserEntity.shop.type);
			}

			// An empty colour is replaced with a default so that Color.parseColor below receives a
			// parseable value.
			if (CheckUtil.isEmpty(bespeakHairdresserEntity.shop.typecolor)) {
				bespeakHairdresserEntity.shop.typecolor = "#e3ac4c";
			}

			// The badge background must be a GradientDrawable for the cast to succeed; its fill is
			// set to the shop type colour.
			GradientDrawable myGrad = (GradientDrawable) adapter_hairdress_shop_txt.getBackground();
			myGrad.setColor(Color.parseColor(bespeakHairdresserEntity.shop.typecolor));

			adapter_bespeak_hairdresser_address.setText(bespeakHairdresserEntity.shop.name);
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.icon)) {
				// The avatar is requested at 100x100, with a default image shown while it loads or
				// if it fails.
				PicassoImageLoading.getInstance().downLoadImage(adapter_bespeak_hairdresser_img,
																SalonLoading.getImageUrl(bespeakHairdresserEntity.icon, 100, 100),
																R.drawable.hair_my_img_default,
																100, true);
			}
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.name)) {
				showTitle(bespeakHairdresserEntity.name);
				adapter_bespeak_hairdresser_text.setText(bespeakHairdresserEntity.name);
			}
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.grade)) {
				adapter_bespeak_top_image.setBackgroundResource(BespeakHairdresserEntity.getHairdresserGrade(bespeakHairdresserEntity.grade));
			}
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.title)) {
				adapter_bespeak_top_text.setText(bespeakHairdresserEntity.title);
			}
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.popularity)) {
				adapter_bespeak_orders_text.setText("接单" + bespeakHairdresserEntity.popularity + "次");
			}
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.star)) {
				adapter_bespeak_hairdresser_ratingBar.setRating(bespeakHairdresserEntity.star);
			}
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.workYears)) {
				// The number of work years is rendered through Html.fromHtml in a highlight colour
				// between grey labels.
				String year = "<font color='#525252'>从业</font><font color='#ff7286'>" + bespeakHairdresserEntity.workYears + "</font><font color='#525252'>年</font>";
				adapter_bespeak_hairdresser_year.setText(Html.fromHtml(year));
			}
			// Distance is shown only when both shop coordinates are present; otherwise a no-data
			// text is shown.
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.location.geo.x) && !CheckUtil.isEmpty(bespeakHairdresserEntity.shop.location.geo.y)) {
				adapter_bespeak_hairdresser_distance.setText(Html.fromHtml(bespeakHairdresserEntity.shop.location.geo.getDistance(bespeakHairdresserEntity.shop.location.geo.x, bespeakHairdresserEntity.shop.location.geo.y, "#ff7386")));
			} else {
				adapter_bespeak_hairdresser_distance.setText("暂无数据");
			}

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.feature)) {
				common_hairdresserdetail_goodat_tv.setText("擅长：" + bespeakHairdresserEntity.feature);
			}
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.intro)) {
				common_hairdresserdetail_introduction_tv.setText(bespeakHairdresserEntity.intro);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK under REQUEST_CODE closes this screen before the switch below runs.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			finish();
		}
		switch (requestCode) {
			// When booking reports PayBackToFrame, the flag is passed back to this screen's caller
			// with RESULT_OK and this screen closes, so the flag travels up the chain of screens.
			case NBespeakActivity.INTENT_CODE:
				if (data != null && data.getExtras() != null && data.getExtras().getBoolean("PayBackToFrame", false)) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("PayBackToFrame", true);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				break;
			// Request code 3 is handled the same way as a booking result.
			case 3:
				if (data != null && data.getExtras() != null && data.getExtras().getBoolean("PayBackToFrame", false)) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("PayBackToFrame", true);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				break;
		}
	}

}
