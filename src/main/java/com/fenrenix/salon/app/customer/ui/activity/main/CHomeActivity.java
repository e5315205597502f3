/*
 * Builds the customer home screen as a single pull-to-refresh list of featured product works, with
 * a large header above it. The header holds a top banner carousel, a hot-news strip, a
 * star-hairdresser carousel, one large and three small promo images, a category grid and four
 * channel buttons. onCreate starts one paged product request and seven header requests. Each
 * request callback fills its own list and hands it to the matching adapter, keeping results
 * flagged as cached in separate lists. getWorksData and the load-more listener share the paging
 * fields page, isHaveMore and isLoading. Each tap logs an analytics event, most of them recording
 * whether the top banner is showing, and then opens a web page or a detail screen.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.entity.WorksEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.HairdresserListActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.home.CateoryDetailActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.CityChooseActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.HairdresserWorksActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.MoreCateoryActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.WorksDetailsActivity;
import com.fenrenix.salon.app.customer.ui.adapter.BannerViewPagerAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.BannerViewPagerAdapter.BannerViewPagerAdapterListener;
import com.fenrenix.salon.app.customer.ui.adapter.CateGoryAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.CateGoryAdapter.CateGoryAdapterListener;
import com.fenrenix.salon.app.customer.ui.adapter.CenterHotBannerAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter.WorksAdapterListener;
import com.fenrenix.salon.app.customer.ui.widget.AdapterLinearLayout;
import com.fenrenix.salon.app.customer.ui.widget.BannerView;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.DialogUtil.CallDialogListener;
import com.fenrenix.salon.app.customer.util.NavigationHorizontalScrollView;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView.OnLoadMoreListener;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView.OnRefreshListener;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.MobileUtils;
import com.fenrenix.salon.app.lib.util.NumberUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest.SalonRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 
 * 首页
 * 
 *
 */
public class CHomeActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Sent as the page size of every product request and also used as the end test: a reply with
	 * fewer raw items than this marks the last page.
	 */
	private final static int PAGE_SIZE = 20;
	public final static int UPDATE_BANNER = 1000;
	public final static int FRESH_DATA = 1001;
	private AdapterLinearLayout act_chome_cateory_listview;
	private XListView fra_chome_xlv_works;
	private WorksAdapter worksAdapter;											//精选发型
	private List<WorksEntity> worksEntityList = new ArrayList<WorksEntity>();
	private BannerView homeMainBanner;											//轮播图、
	private LinearLayout homeMainLayDotes;
	private BannerViewPagerAdapter homeMainBannerAdapter;

	private List<ImageView> homeMainDotes = new ArrayList<ImageView>();
	private CateGoryAdapter categoryAdatper = null;								//分类

	private int count_drawble = 0;
	private int cur_index = 0;
	/**
	 * The banner, hairdresser and category lists come in pairs. Results flagged as cached go into
	 * the ...Cache list and the rest into the plain list. The adapter shows whichever list was
	 * filled last, but click handlers and dot building read only the plain list.
	 */
	private List<BannerEntity> bannerEntityList = new ArrayList<BannerEntity>();
	private List<BannerEntity> bannerEntityListCache = new ArrayList<BannerEntity>();
	public CityEntity selectCity = null;
	/**
	 * Network pages are appended here page after page and cached pages to the cache list. Both are
	 * emptied at creation and on pull-to-refresh, before page 1 is asked for again.
	 */
	private List<ProductEntity> productEntityList = new ArrayList<ProductEntity>();
	private List<ProductEntity> productEntityListCache = new ArrayList<ProductEntity>();
	/**
	 * Filled by the small and large promo requests; the click handlers open entry i of the small
	 * list and entry 0 of the large list.
	 */
	private List<BannerEntity> activitiesSmallList = new ArrayList<BannerEntity>();
	private List<BannerEntity> activitiesBigList = new ArrayList<BannerEntity>();
	/**
	 * One-based. Load-more raises it before the request, and a failed request lowers it again, but
	 * never below 1.
	 */
	private int page = 1;
	/**
	 * isHaveMore goes false once a reply is empty or short. isLoading is true from request start
	 * to callback. Load-more is ignored while either blocks it or while no network product has
	 * arrived yet.
	 */
	private boolean isHaveMore = false;
	private boolean isLoading = false;
	/**
	 * isFirstMain and isFirstHairdresser stay true until a carousel first gets data. Only that
	 * first callback starts autoplay; later restarts happen in onResume. isFirstOpen keeps the
	 * very first onResume from starting play before any data exists.
	 */
	private boolean isFirstMain = true;
	private boolean isFirstHairdresser = true;
	private boolean isFirstOpen = true;
	private boolean isOpen = false;
	/**
	 * Set only by the top-banner callback and copied into the analytics map of most other header
	 * taps, so those events record whether the top carousel was visible.
	 */
	private boolean isBannerViewShow = false;//banner是否展示

	private BannerView hairdresser_hot_banner = null; //热门美发师
	private LinearLayout hairdresser_hot_banner_dotes = null;//热门美发师小点
	private BannerViewPagerAdapter hairdresserBannerAdapter = null;//热门美发师adapter
	private List<ImageView> hairdresserDotes = new ArrayList<ImageView>();//热门美发师小点
	/**
	 * The hairdresser click handler and the dot builder read only hairdresserEntityList; the cache
	 * list is only shown through the adapter.
	 */
	private List<BannerEntity> hairdresserEntityList = new ArrayList<BannerEntity>();
	private List<BannerEntity> hairdresserEntityListCache = new ArrayList<BannerEntity>();
	private int hairdressercount_drawble = 0;
	private int hairdressercur_index = 0;

	private NavigationHorizontalScrollView center_hot_banner = null;//热门banner
	private CenterHotBannerAdapter centerHotBannerAdapter = null;//热门banner适配器
	private List<BannerEntity> cateGoryEntityList = new ArrayList<BannerEntity>();//目录bannerlist
	private List<BannerEntity> CateGoryEntityListCache = new ArrayList<BannerEntity>();//目录bannerlist_cache
	private List<BannerEntity> centerHotEntityList = new ArrayList<BannerEntity>();//热门bannerlist
	private List<BannerEntity> centerHotEntityListCache = new ArrayList<BannerEntity>();//热门bannerlist_cache
	/**
	 * Fixed at three slots; small promo entries past the third are neither loaded nor clickable.
	 */
	private ImageView[] activitiesSmallImgs = new ImageView[3];//小图

	private LinearLayout relat_chome_rg_banner = null;
	private ImageView img_home_header_llayout_bespeak_service = null;
	private ImageView img_home_header_llayout_price = null;
	private ImageView img_home_header_llayout_video = null;
	private ImageView img_home_header_llayout_info = null;
	private TextView text_home_header_llayout_info = null;
	private TextView text_home_header_llayout_video = null;
	private TextView text_home_header_llayout_price = null;
	private TextView text_home_header_llayout_bespeak_service = null;

	private Button act_chome_works_more_btn;
	private Button act_chome_cateory_more_btn;
	private Button act_chome_hair_more_btn;

	private LinearLayout home_header_llayout_info;
	private LinearLayout home_header_llayout_video;
	private LinearLayout home_header_llayout_price;
	private LinearLayout home_header_llayout_bespeak_service;

	private ImageView include_home_activities_bigimage;

	private List<BannerEntity> app_index_richBtn = new ArrayList<BannerEntity>();

	/**
	 * Resets paging and both product lists, then fires the first product page and all header
	 * requests. The replies arrive later through the callbacks in getWorksData and getBannerData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fra_chome);
		// addListener uses views that are only assigned in initWidget, so initWidget must already
		// have run before this call.
		addListener();
		page = 1;
		isHaveMore = true;
		productEntityList.clear();
		productEntityListCache.clear();
		clearList();
		getWorksData(false);
		getBannerData();
		// Read from the launching intent here, but onResume sets it to true on every resume.
		isGroupType = getIntent().getBooleanExtra("CActivityGroup", false);
	}

	/**
	 * Re-reads the stored city each time the screen comes back, so the left header button and the
	 * later phone call use the current choice.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		isGroupType = true;
		selectCity = SalonLoading.getInstance().getSelectCityPre();
		showLeftButton(selectCity.cityName, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("城市", selectCity.cityName);
				SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "CityChoice", mapMsg);
				skipCityChoose();
			}
		});

		// Restarts carousel autoplay that onStop halted. This only happens after the first resume
		// and once that carousel's first data has arrived, because the first start is done by the
		// data callback.
		if (!isFirstOpen && !isFirstMain && !CheckUtil.isEmpty(homeMainBanner))
		{
			homeMainBanner.startPlay();
		}

		if (!isFirstOpen && !isFirstHairdresser && !CheckUtil.isEmpty(hairdresser_hot_banner))
		{
			hairdresser_hot_banner.startPlay();
		}

		isFirstOpen = false;
	}

	/**
	 * Halts both carousels while the screen is hidden; onResume starts them again.
	 */
	@Override
	protected void onStop()
	{
		homeMainBanner.stopPlay();
		hairdresser_hot_banner.stopPlay();
		super.onStop();
	}

	/**
	 * Sets up the top bar: the city button opens city choice, the title comes from a string
	 * resource, and the right button offers a call to customer service.
	 */
	@Override
	protected void initHeader()
	{
		selectCity = SalonLoading.getInstance().getSelectCityPre();
		showLeftButton(selectCity.cityName, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("城市", selectCity.cityName);
				SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "CityChoice", mapMsg);
				skipCityChoose();
			}
		});
		showTitle(getString(R.string.act_cus_login_head), true);
		// Only the confirm action of the call dialog does anything; cancel, camera and album are
		// left empty.
		showRightButton2("客服", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogUtil.getInstance().showCallDialog(CHomeActivity.this, new DialogInfoEntity("", "", "呼叫", "取消"), new CallDialogListener()
				{
					@Override
					public void clickComfirm()
					{
						doCall();
					}

					@Override
					public void clickCancel()
					{
					}

					@Override
					public void clickCamera()
					{
					}

					@Override
					public void clickAlbum()
					{
					}
				});

			}

		});
	}

	private void skipCityChoose()
	{
		Intent i = new Intent(CHomeActivity.this, CityChooseActivity.class);
		startActivity(i);
	}

	/**
	 * Dials the phone number of the selected city at once with the CALL action, instead of only
	 * opening the dialer, but only when a usable SIM is found; otherwise it shows a toast. The
	 * analytics map stores the city name under the phone key.
	 */
	private void doCall()
	{
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("电话", selectCity.cityName);
		SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeTopBarServiceClick", mapMsg);
		if (MobileUtils.isCanUseSim(CHomeActivity.this))
		{
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + selectCity.phone));
			startActivity(intent);
		}
		else
		{
			ToastUtil.toast("请确认sim卡是否插入或者sim卡暂时不可用！");
		}
	}

	/**
	 * Inflates the list header, looks up every header view and wires the adapters and click
	 * handlers of the carousels, promo images and category grid. It also calls initHeader first so
	 * the top bar is ready.
	 */
	@Override
	public void initWidget()
	{
		initHeader();
		fra_chome_xlv_works = (XListView) findViewById(R.id.fra_chome_xlv_works);
		View v_header = View.inflate(CHomeActivity.this, R.layout.home_activity_header, null);
		// Scales the whole header tree by the screen-width factor before any view is looked up or
		// filled.
		RelayoutViewTool.relayoutViewWithScale(v_header, Salon.screenWidthScale);
		relat_chome_rg_banner = (LinearLayout) v_header.findViewById(R.id.relat_chome_rg_banner);
		homeMainBanner = (BannerView) v_header.findViewById(R.id.fra_chome_rg_banner);
		include_home_activities_bigimage = (ImageView) v_header.findViewById(R.id.include_home_activities_bigimage);
		activitiesSmallImgs[0] = (ImageView) v_header.findViewById(R.id.include_home_activities_smallimage1);
		activitiesSmallImgs[1] = (ImageView) v_header.findViewById(R.id.include_home_activities_smallimage2);
		activitiesSmallImgs[2] = (ImageView) v_header.findViewById(R.id.include_home_activities_smallimage3);
		homeMainLayDotes = (LinearLayout) v_header.findViewById(R.id.fra_chome_llayout_dotes);
		center_hot_banner = (NavigationHorizontalScrollView) v_header.findViewById(R.id.center_hot_banner);
		// The previous/next arrow images are looked up in the activity layout, not in the inflated
		// header.
		center_hot_banner.setImageView(R.layout.home_activity_center_banner, (ImageView) findViewById(R.id.iv_pre), (ImageView) findViewById(R.id.iv_next));

		LinearLayout hairdresser_bingtofont = (LinearLayout) v_header.findViewById(R.id.hairdresser_bingtofont);
		// Raises this layout above its siblings so it is drawn over the hairdresser carousel it
		// shares space with.
		hairdresser_bingtofont.bringToFront();
		hairdresser_hot_banner = (BannerView) v_header.findViewById(R.id.hairdresser_hot_banner);
		hairdresser_hot_banner_dotes = (LinearLayout) v_header.findViewById(R.id.hairdresser_hot_banner_dotes);
		act_chome_hair_more_btn = (Button) v_header.findViewById(R.id.act_chome_hair_more_btn);
		home_header_llayout_info = (LinearLayout) v_header.findViewById(R.id.home_header_llayout_info);
		home_header_llayout_video = (LinearLayout) v_header.findViewById(R.id.home_header_llayout_video);
		home_header_llayout_price = (LinearLayout) v_header.findViewById(R.id.home_header_llayout_price);
		home_header_llayout_bespeak_service = (LinearLayout) v_header.findViewById(R.id.home_header_llayout_bespeak_service);
		img_home_header_llayout_info = (ImageView) v_header.findViewById(R.id.img_home_header_llayout_info);
		img_home_header_llayout_video = (ImageView) v_header.findViewById(R.id.img_home_header_llayout_video);
		img_home_header_llayout_bespeak_service = (ImageView) v_header.findViewById(R.id.img_home_header_llayout_bespeak_service);
		img_home_header_llayout_price = (ImageView) v_header.findViewById(R.id.img_home_header_llayout_price);
		text_home_header_llayout_info = (TextView) v_header.findViewById(R.id.text_home_header_llayout_info);
		text_home_header_llayout_video = (TextView) v_header.findViewById(R.id.text_home_header_llayout_video);
		text_home_header_llayout_price = (TextView) v_header.findViewById(R.id.text_home_header_llayout_price);
		text_home_header_llayout_bespeak_service = (TextView) v_header.findViewById(R.id.text_home_header_llayout_bespeak_service);

		act_chome_cateory_listview = (AdapterLinearLayout) v_header.findViewById(R.id.act_chome_cateory_listview);
		act_chome_cateory_more_btn = (Button) v_header.findViewById(R.id.act_chome_cateory_more_btn);
		act_chome_works_more_btn = (Button) v_header.findViewById(R.id.act_chome_works_more_btn);

		// Puts the whole header inside the works list, so the header and the products scroll
		// together and the list refreshes and loads more as one unit.
		fra_chome_xlv_works.addHeaderView(v_header);

		act_chome_works_more_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				HashMap<String, String> mapMsg2 = new HashMap<String, String>();
				mapMsg2.put("HomeSelectedHSMoreClick", "精选发型-更多-点击");
				SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeSelectedHSMoreClick", mapMsg2);
				Intent i = new Intent(CHomeActivity.this, HairdresserWorksActivity.class);
				i.putExtra("ShowType", false);
				i.putExtra("CActivityGroup", false);
				startActivity(i);
			}
		});

		// Image taps open the product detail by product id. Hairdresser taps open the hairdresser
		// detail through the product's nested hairdresser, which must not be null.
		worksAdapter = new WorksAdapter(CHomeActivity.this, new WorksAdapterListener()
		{
			@Override
			public void clickImage(ProductEntity productEntity)
			{
				HashMap<String, String> mapMsg2 = new HashMap<String, String>();
				mapMsg2.put("pass_data_product_id", productEntity.id);
				SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HometoProductDetailClick", mapMsg2);
				Intent intent = new Intent(CHomeActivity.this, WorksDetailsActivity.class);
				intent.putExtra("pass_data_product_id", productEntity.id);
				startActivity(intent);
			}

			@Override
			public void clickHaridresser(ProductEntity productEntity)
			{
				Intent intent = new Intent(CHomeActivity.this, NHairdresserDetailsActivity.class);
				intent.putExtra("pass_data_hairdresser_id", productEntity.hairdresser.id);
				startActivity(intent);

			}
		});
		fra_chome_xlv_works.setAdapter(worksAdapter);

		homeMainBannerAdapter = new BannerViewPagerAdapter(CHomeActivity.this, 0, new BannerViewPagerAdapterListener()
		{
			@Override
			public void clickListItemId(int arg2)
			{
				HashMap<String, String> mapMsg3 = new HashMap<String, String>();
				mapMsg3.put("TopBanner", arg2 + "");
				SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeTopBannerClick", mapMsg3);
				// The pager position can be larger than the list, so it is folded with modulo. For
				// example, with 3 banners a tap at position 7 opens entry 7 % 3 = 1. The size
				// check avoids division by zero while no banner data has arrived.
				if (bannerEntityList.size() > 0)
				{
					int iselectItem = arg2 % bannerEntityList.size();
					if (bannerEntityList.size() > iselectItem)
					{
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("位置", bannerEntityList.get(iselectItem).title + bannerEntityList.get(iselectItem).id);
						SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeBannerClick", mapMsg);
						// Entries without a link do nothing. A missing link title is replaced with
						// a fixed default that is written back into the entity, so later taps
						// reuse it.
						if (!CheckUtil.isEmpty(bannerEntityList.get(iselectItem).linkUrl))
						{
							if (CheckUtil.isEmpty(bannerEntityList.get(iselectItem).linkUrlTitle))
							{
								bannerEntityList.get(iselectItem).linkUrlTitle = "美发之家";
							}
							skipWebActivity(bannerEntityList.get(iselectItem).type, true, bannerEntityList.get(iselectItem).linkUrlTitle, bannerEntityList.get(iselectItem).linkUrl,
									bannerEntityList.get(iselectItem).image, bannerEntityList.get(iselectItem).extraContent);
						}
					}
				}
			}
		});
		homeMainBanner.setAdapter(homeMainBannerAdapter);
		homeMainBanner.setAutoPagerFlipAnimaionTime(300);
		homeMainBanner.setOnPageChangeListener(new OnPageChangeListener()
		{

			// Keeps the pager and the dots in step. getItemId turns the pager position into a data
			// index, and the one dot with that index is marked selected. For example, with 4 dots
			// and index 2, only the third dot lights up.
			@Override
			public void onPageSelected(int i)
			{
				cur_index = i;
				homeMainBanner.setCurrentItem(i);
				homeMainBanner.flipPage(i);
				int select_index = (int) homeMainBannerAdapter.getItemId(i);
				for (int j = 0; j < homeMainDotes.size(); j++)
				{
					homeMainDotes.get(j).setSelected(select_index == j);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		//setcente_hot_banner start==============================

		centerHotBannerAdapter = new CenterHotBannerAdapter(CHomeActivity.this);
		center_hot_banner.setAdapter(centerHotBannerAdapter);
		center_hot_banner.setOnItemClickListener(new com.fenrenix.salon.app.customer.util.NavigationHorizontalScrollView.OnItemClickListener()
		{

			@Override
			public void click(int position)
			{
				// The list is emptied when a refresh starts while the old items stay on screen, so
				// a tap before the refresh has answered opens nothing.
				if (position >= centerHotEntityList.size())
				{
					return;
				}
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				if (isBannerViewShow)
				{
					mapMsg.put("TopBanner是否展现", "TopBanner展现");
				}
				else
				{
					mapMsg.put("TopBanner是否展现", "TopBanner隐藏");
				}
				// The event name carries the one-based slot, so position 0 logs
				// "HomeHotNews1Click".
				SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeHotNews" + (position + 1) + "Click", mapMsg);
				skipWebActivity(centerHotEntityList.get(position).type, true, centerHotEntityList.get(position).linkUrlTitle, centerHotEntityList.get(position).linkUrl,
						centerHotEntityList.get(position).image, centerHotEntityList.get(position).extraContent);
			}
		});

		//setcente_hot_banner end==============================

		hairdresserBannerAdapter = new BannerViewPagerAdapter(CHomeActivity.this, 1, new BannerViewPagerAdapterListener()
		{

			@Override
			public void clickListItemId(int arg2)
			{
				// Returns early while the list is empty, which also keeps the modulo below from
				// dividing by zero.
				if (hairdresserEntityList.size() == 0)
				{
					return;
				}
				// Same folding as the top banner: the pager position modulo the entry count. For
				// example, position 5 with 2 hairdressers opens entry 1.
				int iselectItem = arg2 % hairdresserEntityList.size();
				if (hairdresserEntityList.size() > iselectItem)
				{
					HashMap<String, String> mapMsg = new HashMap<String, String>();
					if (isBannerViewShow)
					{
						mapMsg.put("TopBanner是否展现", "TopBanner展现" + hairdresserEntityList.get(iselectItem).hairdresserId);
					}
					else
					{
						mapMsg.put("TopBanner是否展现", "TopBanner隐藏" + hairdresserEntityList.get(iselectItem).hairdresserId);
					}
					SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HairdresserBannerClick", mapMsg);
					SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomePopHairdresserClick", mapMsg);

					// Here the link title, not the link URL, decides whether the entry opens
					// anything; entries without a title are ignored.
					if (!CheckUtil.isEmpty(hairdresserEntityList.get(iselectItem).linkUrlTitle))
					{
						skipWebActivity(hairdresserEntityList.get(iselectItem).type, true, hairdresserEntityList.get(iselectItem).linkUrlTitle,
								hairdresserEntityList.get(iselectItem).linkUrl, hairdresserEntityList.get(iselectItem).image, hairdresserEntityList.get(iselectItem).extraContent);
					}
				}
			}
		});
		hairdresser_hot_banner.setAdapter(hairdresserBannerAdapter);
		hairdresser_hot_banner.setAutoPagerFlipAnimaionTime(300);

		// Logs the category title with the banner visibility, then opens the category detail with
		// id, title, image, URL and URL type passed as extras.
		categoryAdatper = new CateGoryAdapter(CHomeActivity.this, new CateGoryAdapterListener()
		{
			@Override
			public void clickImage(String id, String title, String url, String img, int urlType)
			{
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				if (isBannerViewShow)
				{
					mapMsg.put("TopBanner是否展现", "TopBanner展现" + title);
				}
				else
				{
					mapMsg.put("TopBanner是否展现", "TopBanner隐藏" + title);
				}
				SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomePopHSCatClick", mapMsg);
				HashMap<String, String> mapMsg2 = new HashMap<String, String>();
				Intent i = new Intent(CHomeActivity.this, CateoryDetailActivity.class);
				i.putExtra(CateoryDetailActivity.ID, id);
				i.putExtra(CateoryDetailActivity.TITLE, title);
				i.putExtra(CateoryDetailActivity.IMG, img);
				i.putExtra(CateoryDetailActivity.URL, url);
				i.putExtra(CateoryDetailActivity.URLTYPE, urlType);
				startActivity(i);
			}
		});
		act_chome_cateory_listview.setAdapter(categoryAdatper);
		// Logs every tap, but only opens a page once the large promo list has at least one entry,
		// and always uses its first entry.
		include_home_activities_bigimage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				if (isBannerViewShow)
				{
					mapMsg.put("TopBanner是否展现", "TopBanner展现");
				}
				else
				{
					mapMsg.put("TopBanner是否展现", "TopBanner隐藏");
				}
				SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeRichBtnLargeClick", mapMsg);
				if (!CheckUtil.isEmpty(activitiesBigList))
				{
					skipWebActivity(activitiesBigList.get(0).type, true, activitiesBigList.get(0).linkUrlTitle, activitiesBigList.get(0).linkUrl, activitiesBigList.get(0).image,
							activitiesBigList.get(0).extraContent);
				}
			}
		});

		// Each small image carries its slot as a tag, so the one shared handler can tell left (0),
		// centre (1) and right (2) apart for the event name and the list index.
		for (int i = 0; i < 3; i++)
		{
			activitiesSmallImgs[i].setTag(i);
			activitiesSmallImgs[i].setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					int index = (Integer) v.getTag();
					HashMap<String, String> mapMsg = new HashMap<String, String>();
					if (isBannerViewShow)
					{
						mapMsg.put("TopBanner是否展现", "TopBanner展现");
					}
					else
					{
						mapMsg.put("TopBanner是否展现", "TopBanner隐藏");
					}
					switch (index)
					{
					case 0:
						SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeRichBtnSmallLeftClick", mapMsg);
						break;
					case 1:
						SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeRichBtnSmallCenterClick", mapMsg);
						break;
					case 2:
						SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeRichBtnSmallRightClick", mapMsg);
						break;
					default:
						SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeRichBtnSmallLeftClick", mapMsg);
						break;
					}
					// The list may hold fewer than three entries, so a slot without data logs its
					// event but opens nothing.
					if (activitiesSmallList.size() > index)
					{
						skipWebActivity(activitiesSmallList.get(index).type, true, activitiesSmallList.get(index).linkUrlTitle, activitiesSmallList.get(index).linkUrl,
								activitiesSmallList.get(index).image, activitiesSmallList.get(index).extraContent);
					}
				}
			});
		}
	}

	/**
	 * Connects the channel buttons and the two "more" buttons to onClick, wires pull-to-refresh
	 * and load-more to the paging fields, and keeps the hairdresser dots in step with its pager.
	 */
	public void addListener()
	{
		home_header_llayout_info.setOnClickListener(this);
		home_header_llayout_video.setOnClickListener(this);
		home_header_llayout_price.setOnClickListener(this);
		home_header_llayout_bespeak_service.setOnClickListener(this);
		act_chome_cateory_more_btn.setOnClickListener(this);
		fra_chome_xlv_works.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh starts again from page 1 with empty product lists and reloads every
				// header section as well.
				page = 1;
				isHaveMore = true;
				productEntityList.clear();
				productEntityListCache.clear();
				getWorksData(false);
				getBannerData();
			}
		});
		fra_chome_xlv_works.setOnLoadMoreListener(true, new OnLoadMoreListener()
		{

			@Override
			public void onLoadMore()
			{
				Lg.d("tg",
						"===setOnLoadMoreListener====>isHaveMore=" + isHaveMore + ";!isLoading" + "===>" + !isLoading + ";productEntityList.size()" + "==>" + productEntityList.size());
				// All three conditions must hold to ask for more: another page may exist, no
				// request is running, and page 1 has already produced network products. Otherwise
				// the footer is hidden.
				if (isHaveMore && !isLoading && productEntityList.size() > 0)
				{

					// The page is raised before the request so the callback fills the next page; a
					// failure lowers it back.
					page++;
					getWorksData(false);
					fra_chome_xlv_works.showOrHideFooter(true);
				}
				else
				{
					fra_chome_xlv_works.showOrHideFooter(false);
				}

			}
		});

		act_chome_hair_more_btn.setOnClickListener(this);

		hairdresser_hot_banner.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg2)
			{
				hairdresser_hot_banner.setCurrentItem(arg2);
				hairdresser_hot_banner.flipPage(arg2);
				if (hairdresserDotes.size() > 0)
				{
					hairdressercur_index = arg2;
					int select_index = (int) hairdresserBannerAdapter.getItemId(arg2);
					Lg.d("tg", "=====cur_index=====>" + hairdressercur_index + ";select_index====>" + select_index);
					for (int i = 0; i < hairdresserEntityList.size(); i++)
					{
						ImageView img_dote = hairdresserDotes.get(i);
						if (select_index == i)
						{
							Lg.d("tg", "=====select_index.isNow!!!!======");
							img_dote.setSelected(true);
						}
						else
						{
							img_dote.setSelected(false);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

	}

	private void clearList()
	{
		productEntityListCache.clear();
		productEntityList.clear();
	}

	/**
	 * Requests one page of products with fixed sort values and page size, using the current page
	 * field. The callback updates isHaveMore and the footer, removes type 2 products and appends
	 * the rest to the network or cache list before resetting the adapter with that whole list.
	 */
	public void getWorksData(boolean isShowBar)
	{
		isLoading = true;
		// Ends any pull-to-refresh animation as soon as the request is sent, not when it answers.
		fra_chome_xlv_works.stopRefresh();
		SalonLoading.getInstance().get_product_cp(CHomeActivity.this, isShowBar, "composite", "desc", page, PAGE_SIZE, 0L, 0L,
				new SalonRequestCallback()
				{
					@Override
					public void requestSuccess(Exception e, int code, String result, boolean isCache)
					{
						isLoading = false;
						if (!CheckUtil.isEmpty(e))
						{
							Lg.e(e.toString());
							// The page that failed is asked for again by the next load-more.
							if (page > 1) page--;
						}
						else
						{
							if (!CheckUtil.isEmpty(result))
							{
								Lg.d("tg", "CHomeFragment===>" + result);
								List<ProductEntity> templist = ProductEntity.getProductEntityList(result);
								Lg.d("tg", "CHomeFragment.templist.size===>" + templist.size());
								if (!CheckUtil.isEmpty(templist))
								{
									// The size is checked before type 2 products are removed. So a
									// full page of 20 with 3 removed still counts as full: 17
									// items are shown and more pages are still offered.
									if (templist.size() < PAGE_SIZE)
									{
										isHaveMore = false;
										fra_chome_xlv_works.showOrHideFooter(false);
									}
									else
									{
										isHaveMore = true;
										fra_chome_xlv_works.showOrHideFooter(true);
									}

									// Removes in place and steps the index back, so the item that
									// moves into the freed slot is also checked.
									for (int i = 0; i < templist.size(); i++)
									{

										// products of type 2 are not listed
										if (templist.get(i).type == 2)
										{
											templist.remove(i);
											i--;
										}
									}
									Lg.d("tg", "========isCache===>" + isCache);
									// Cached and network pages go to different lists, and the
									// adapter is reset with the whole list that grew, not only the
									// new page.
									if (isCache)
									{
										productEntityListCache.addAll(templist);
										worksAdapter.resetData(productEntityListCache);
									}
									else
									{
										productEntityList.addAll(templist);
										worksAdapter.resetData(productEntityList);
									}
								}
								else
								{
									isHaveMore = false;
									fra_chome_xlv_works.showOrHideFooter(false);
								}
							}
							else
							{
								isHaveMore = false;
								fra_chome_xlv_works.showOrHideFooter(false);
							}
						}
					}
				});
	}

	/**
	 * Fires seven independent header requests whose replies can arrive in any order. The
	 * top-banner, hot-news and hairdresser lists are emptied before their requests, so taps made
	 * before a reply find nothing.
	 */
	public void getBannerData()
	{
		cur_index = 0;
		homeMainDotes.clear();

		SalonLoading.getInstance().home_banner_list(CHomeActivity.this, "app_index_newTopBanner", false, new SalonRequestCallback()
		{

			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache)
			{
				if (!CheckUtil.isEmpty(e))
				{
					Lg.e("error", e.toString());
				}
				else
				{
					Lg.d("tg", "====banner====>" + result);
					// Any error, non-200 code, empty body or empty parsed list falls through to
					// hiding the top banner area. Only the success path returns early and keeps it
					// visible.
					if (code == 200 && !CheckUtil.isEmpty(result))
					{

						List<BannerEntity> tempList = BannerEntity.getData(result);
						if (!CheckUtil.isEmpty(tempList))
						{
							if (isCache)
							{
								bannerEntityListCache.clear();
								bannerEntityListCache.addAll(tempList);
								homeMainBannerAdapter.resetData(bannerEntityListCache);

							}
							else
							{
								bannerEntityList.clear();
								bannerEntityList.addAll(tempList);
								homeMainBannerAdapter.resetData(bannerEntityList);
							}
							// Rebuilds the dots for the new data. Autoplay only starts on the
							// first successful load and only when some list has more than one
							// banner, since a single banner has nothing to rotate to.
							count_drawble = homeMainBannerAdapter.getCount();
							initMainBannerImg();
							if (bannerEntityListCache.size() > 1 || bannerEntityList.size() > 1)
							{
								if (isFirstMain)
									homeMainBanner.startPlay();
							}
							isFirstMain = false;
							relat_chome_rg_banner.setVisibility(View.VISIBLE);
							isBannerViewShow = true;
							return;
						}
					}
				}
				// Hiding the area also clears isBannerViewShow, which the other header taps report
				// in their analytics.
				relat_chome_rg_banner.setVisibility(View.GONE);
				isBannerViewShow = false;

			}
		});

		//centerHot
		centerHotEntityList.clear();
		SalonLoading.getInstance().home_banner_list(CHomeActivity.this, "app_index_hotNews", false, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache)
			{
				if (!CheckUtil.isEmpty(e))
				{
					Lg.e("error", e.toString());
				}
				else
				{
					Lg.d("tg", "====banner====>" + result);
					if (code == 200 && !CheckUtil.isEmpty(result))
					{

						List<BannerEntity> tempList = BannerEntity.getData(result);
						// Unlike the other sections, the parsed list is used even when it is
						// empty, so an empty reply leaves the hot-news strip blank.
						centerHotEntityList.clear();
						centerHotEntityList.addAll(tempList);
						centerHotBannerAdapter.resetData(centerHotEntityList);
					}
				}

			}
		});

		//richBtn
		SalonLoading.getInstance().home_banner_list(CHomeActivity.this, "app_index_richBtn", false, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache)
			{
				if (!CheckUtil.isEmpty(e))
				{
					Lg.e("error", e.toString());
				}
				else
				{
					Lg.d("tg", "====banner====>" + result);
					if (code == 200 && !CheckUtil.isEmpty(result))
					{

						List<BannerEntity> tempList = BannerEntity.getData(result);
						if (!CheckUtil.isEmpty(tempList) && tempList.size() <= 2)
						{
						}
					}
				}

			}
		});

		//set_hair_dress=======================================================
		hairdressercur_index = 0;
		// Reset before the request so the click handler and the dot loop see no stale entries
		// until the reply arrives.
		hairdresserEntityList.clear();

		SalonLoading.getInstance().home_banner_list(CHomeActivity.this, "app_index_starHairdresser", false, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache)
			{
				if (!CheckUtil.isEmpty(e))
				{
					Lg.e("error", e.toString());
				}
				else
				{
					Lg.d("tg", "====banner====>" + result);
					if (code == 200 && !CheckUtil.isEmpty(result))
					{

						List<BannerEntity> tempList = BannerEntity.getData(result);
						if (!CheckUtil.isEmpty(tempList))
						{
							if (isCache)
							{
								hairdresserEntityListCache.clear();
								hairdresserEntityListCache.addAll(tempList);
								hairdresserBannerAdapter.resetData(hairdresserEntityListCache);

							}
							else
							{
								hairdresserEntityList.clear();
								hairdresserEntityList.addAll(tempList);
								hairdresserBannerAdapter.resetData(hairdresserEntityList);
							}

							// Autoplay starts only on the first load and only when there are at
							// least two hairdressers to rotate through.
							if (hairdresserEntityList.size() > 1 || hairdresserEntityListCache.size() > 1)
							{
								if (isFirstHairdresser)
									hairdresser_hot_banner.startPlay();
							}
							isFirstHairdresser = false;
							// Dots are rebuilt after every load from hairdresserEntityList, so
							// their count follows the network list.
							hairdressercount_drawble = hairdresserBannerAdapter.getCount();
							initMainBanner3Img();
						}
					}
				}
			}
		});

		//activitiesBig
		SalonLoading.getInstance().home_banner_list(CHomeActivity.this, "app_index_largeRichBtn", false, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache)
			{
				if (!CheckUtil.isEmpty(e))
				{
					Lg.e("error", e.toString());
				}
				else
				{
					Lg.d("tg", "====banner====>" + result);
					if (code == 200 && !CheckUtil.isEmpty(result))
					{

						List<BannerEntity> tempList = BannerEntity.getData(result);
						if (!CheckUtil.isEmpty(tempList))
						{
							activitiesBigList.clear();
							activitiesBigList.addAll(tempList);
							if (CheckUtil.isEmpty(activitiesBigList))
							{
								include_home_activities_bigimage.setImageResource(R.drawable.img_index_act1_default);
							}
							else
							{
								// Loads only the first entry, scaled to 640 by 450, with a default
								// drawable shown while loading or on failure.
								PicassoImageLoading.getInstance().downLoadImage(include_home_activities_bigimage, SalonLoading.getImageUrl(activitiesBigList.get(0).image, 640, 450),
										R.drawable.img_index_act1_default, -1);
							}
						}
					}
				}

			}
		});

		//activitiesSmall
		SalonLoading.getInstance().home_banner_list(CHomeActivity.this, "app_index_smallRichBtn", false, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache)
			{
				if (!CheckUtil.isEmpty(e))
				{
					Lg.e("error", e.toString());
				}
				else
				{
					Lg.d("tg", "====banner====>" + result);
					if (code == 200 && !CheckUtil.isEmpty(result))
					{

						List<BannerEntity> tempList = BannerEntity.getData(result);
						if (!CheckUtil.isEmpty(tempList))
						{

							activitiesSmallList.clear();
							activitiesSmallList.addAll(tempList);
							// Only the first three entries get an image, matching the three slots;
							// extra entries stay in the list but are never shown.
							for (int i = 0; i < activitiesSmallList.size(); i++)
							{
								if (i < 3)
								{
									PicassoImageLoading.getInstance().downLoadImage(activitiesSmallImgs[i],
											SalonLoading.getImageUrl(activitiesSmallList.get(i).image, 640, 450), R.drawable.img_index_act2_default, -1);
								}
							}
						}
					}
				}
			}
		});
		//cateGoryEntityList===============================================================
		cateGoryEntityList.clear();
		// Follows the same cache/network split as the banners and only replaces the grid when the
		// parsed list is non-empty.
		SalonLoading.getInstance().home_cateGory_list(CHomeActivity.this, false, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache)
			{
				if (!CheckUtil.isEmpty(e))
				{
					Lg.e("error", e.toString());
				}
				else
				{
					Lg.d("tg", "====banner====>" + result);
					if (code == 200 && !CheckUtil.isEmpty(result))
					{

						List<BannerEntity> tempList = BannerEntity.getData(result);
						if (!CheckUtil.isEmpty(tempList))
						{
							if (isCache)
							{
								CateGoryEntityListCache.clear();
								CateGoryEntityListCache.addAll(tempList);
								categoryAdatper.resetData(CateGoryEntityListCache);
							}
							else
							{
								cateGoryEntityList.clear();
								cateGoryEntityList.addAll(tempList);
								categoryAdatper.resetData(cateGoryEntityList);
							}
						}
					}
				}
			}
		});

	}

	/**
	 * Builds one dot per top banner in bannerEntityList. Each dot except the last gets right
	 * padding of 5 scaled by screen width (with a factor of 1.5 that is 7.5, converted to an int),
	 * and the first dot starts selected to match the first page.
	 */
	private void initMainBannerImg()
	{
		homeMainDotes.clear();
		homeMainLayDotes.removeAllViews();
		for (int i = 0; i < bannerEntityList.size(); i++)
		{
			ImageView img_dote = new ImageView(CHomeActivity.this);
			img_dote.setImageResource(R.drawable.fra_chome_banner_selector);
			RelayoutViewTool.relayoutViewWithScale(img_dote, Salon.screenWidthScale);
			if (i != bannerEntityList.size() - 1)
			{
				img_dote.setPadding(0, 0, NumberUtil.convertFloatToInt(5 * Salon.screenWidthScale), 0);
			}
			if (i == 0)
			{
				img_dote.setSelected(true);
			}
			else
			{
				img_dote.setSelected(false);
			}
			homeMainDotes.add(img_dote);
			homeMainLayDotes.addView(img_dote);
		}
	}

	/**
	 * Builds the hairdresser dots the same way but without spacing padding, one per entry in
	 * hairdresserEntityList, with the first selected.
	 */
	private void initMainBanner3Img()
	{
		hairdresserDotes.clear();
		hairdresser_hot_banner_dotes.removeAllViews();
		for (int i = 0; i < hairdresserEntityList.size(); i++)
		{
			ImageView img_dote = new ImageView(CHomeActivity.this);
			img_dote.setImageResource(R.drawable.fra_chome_hothairdress_banner_selector);
			RelayoutViewTool.relayoutViewWithScale(img_dote, Salon.screenWidthScale);

			if (i == 0)
			{
				img_dote.setSelected(true);
			}
			else
			{
				img_dote.setSelected(false);
			}
			hairdresserDotes.add(img_dote);
			hairdresser_hot_banner_dotes.addView(img_dote);
		}
	}

	/**
	 * Shared handler for the four channel buttons and the two "more" buttons. It first builds an
	 * analytics map that records whether the top banner is showing, then branches on the view id;
	 * ids it does not know do nothing.
	 */
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		if (isBannerViewShow)
		{
			mapMsg.put("TopBanner是否展现", "TopBanner展现");
		}
		else
		{
			mapMsg.put("TopBanner是否展现", "TopBanner隐藏");
		}
		switch (id)
		{

		case R.id.home_header_llayout_info://资讯
			SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeChannelNewsClick", mapMsg);
			// Opens fixed web pages with no image; the false flag differs from the true passed for
			// banner entries.
			skipWebActivity(0, false, "时尚资讯", "http://www.salon.example/web/information/information.html", "", null);
			break;
		case R.id.home_header_llayout_video://视频
			SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeChannelVideoClick", mapMsg);
			skipWebActivity(0, false, "视频秀", "http://www.salon.example/web/information/video.html", "", null);
			break;
		case R.id.home_header_llayout_price://价格
			SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeChannelPriceListClick", mapMsg);
			skipPriceList();
			break;
		case R.id.home_header_llayout_bespeak_service://立即预约
			SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeChannelReservationClick", mapMsg);
			skipBespeakService();
			break;
		case R.id.act_chome_cateory_more_btn://更多分类
		{
			Bundle b = new Bundle();
			// Passes the selected city inside a nested Bundle under MoreCateoryActivity.VALUE, not
			// as a direct extra.
			b.putSerializable(MoreCateoryActivity.CITY, selectCity);
			Intent i = new Intent(CHomeActivity.this, MoreCateoryActivity.class);
			i.putExtra(MoreCateoryActivity.VALUE, b);
			startActivity(i);
		}
		break;
		case R.id.act_chome_hair_more_btn://跳转
		{
			Intent i = new Intent(CHomeActivity.this, HairdresserListActivity.class);
			i.putExtra("CActivityGroup", false);
			startActivity(i);
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Logs a rich-button event and opens the hairdresser works list without any extras.
	 */
	private void skipHairdresserWorks()
	{
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("美发师", "美发师信息");
		SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "RichBtnClick", mapMsg);
		Intent i = new Intent(CHomeActivity.this, HairdresserWorksActivity.class);
		startActivity(i);
	}

	/**
	 * Starts a booking with the logged-in user's name and mobile taken from the stored token, no
	 * hairdresser chosen yet, product type 2 and source tag "RF1". A token must therefore exist
	 * when this runs.
	 */
	private void skipBespeakService()
	{
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("立即预约", "立即预约");
		SalonLoading.getInstance().MobclickAgentonEvent(CHomeActivity.this, "HomeRBtnReserveClick", mapMsg);

		PayMessage payMessage = new PayMessage();
		Intent ProjectIntent = new Intent(CHomeActivity.this, NBespeakActivity.class);
		Bundle dateBundle = new Bundle();
		payMessage.userName = SalonLoading.getInstance().token.name;
		payMessage.userPhone = SalonLoading.getInstance().token.mobile;
		payMessage.bsHairdresser = null;
		payMessage.FromEvent = "RF1";
		payMessage.productType = 2;
		dateBundle.putSerializable("payMessage", payMessage);
		dateBundle.putString("choosestr", "选择美发师");
		ProjectIntent.putExtras(dateBundle);
		startActivity(ProjectIntent);
	}

	@Override
	protected void setWidgetState()
	{
	}

	public void getActivityResult(int result)
	{
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always shows the toast.
	 */
	private long back_time = 0;
	public boolean isGroupType = false;

	/**
	 * Handles only the first press of the back key, ignoring key repeats from holding it down. In
	 * group mode a second press within 2000 ms kills the process. For example, presses at 0 ms and
	 * 1500 ms exit, while a press at 2500 ms just shows the toast again and restarts the window.
	 * Outside group mode back simply finishes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (isGroupType)
			{
				if (System.currentTimeMillis() - back_time > 2000)
				{
					ToastUtil.toast(getResources().getString(R.string.exit_info));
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
				finish();
			}
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
