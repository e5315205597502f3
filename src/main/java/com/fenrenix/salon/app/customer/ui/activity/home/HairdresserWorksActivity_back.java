/*
 * Shows a two-tab screen, with a works tab and a hairdresser tab, each an XListView with
 * pull-to-refresh and load-more, sorted by composite, popularity or price in ascending or
 * descending order. setWidgetState wires the click and list listeners, then selects the
 * hairdresser tab through setTitleType. setTitleType resets the sort and calls setTopState, which
 * clears every list and calls getData, and getData runs the loader for the current tab. Both tabs
 * share page, isHaveMore, isLoading and isChange. Each response callback either replaces a cache
 * list or appends to the live list, then hands that list to the adapter.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragmentActivity;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.adapter.HairdresserListAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * setWidgetState uses views looked up in initHeader and initWidget, so both must run before it.
 */
public class HairdresserWorksActivity_back extends BaseFragmentActivity implements View.OnClickListener {

	public static final String PASS_DATA_PRODUCT_ID = "pass_data_product_id";
	// 表头切换
	public static final int DEFAULT = -1;// 默认
	public static final int TYPE_WORKS = 0;// 作品
	public static final int TYPE_HAIRDRESSER = 1;// 发型师

	// 表头排序
	public static final int STATE_ZH = 0;// 综合
	public static final int STATE_RQ = 1;// 人气
	public static final int STATE_JG = 2;// 价格
	
	public static final int PX_SX = 0;// 升序
	public static final int PX_JX = 1;// 降序
	
	/**
	 * Rows requested per page; a response shorter than this marks the end of the data.
	 */
	private static final int PAGE_SIZE = 20;

	// 表头添加
	private LinearLayout common_title_center_llayout_hw;//分类布局
	private LinearLayout common_title_llayout_works;//作品按钮
	private LinearLayout common_title_llayout_hairdresser;//发型师按钮
	private View common_title_v_line_works;//作品下滑线
	private View common_title_v_line_hairdresser;//发型师下滑线
	private RelativeLayout common_title_layout_left;//返回按钮布局
	private ImageView common_title_v_left;//返回按钮

	// widget
	private LinearLayout act_hw_llayout_zh;// 综合
	private LinearLayout act_hw_llayout_rq;// 人气
	private LinearLayout act_hw_llayout_jg;// 价格
	private TextView act_hw_txt_zh;// 综合
	private TextView act_hw_txt_rq;// 人气
	private TextView act_hw_txt_jg;// 价格
	private View act_hw_v_zh;// 综合下面条
	private View act_hw_v_rq;// 人气下面条
	private View act_hw_v_jg;// 价格下面条
	private View act_hw_v_line1;// 灰色条
	private View act_hw_v_line2;// 分割竖线
	private XListView act_hw_xlv_works;// 作品
	private WorksAdapter worksAdapter;// 作品适配器
	private XListView act_hw_xlv_hairdresser;// 发型师
	private HairdresserListAdapter hairdresserListAdapter;// 发型师适配器

	// data
	private int type = DEFAULT;// 切换表头
	private int state = STATE_ZH;// 综合、人气、价格
	/**
	 * Indexes txts and views so that each slot matches its state value (0 composite, 1 popularity,
	 * 2 price), which setTopState relies on when it loops.
	 */
	public int px = PX_JX;// 排序(升序、降序)
	private TextView[] txts = new TextView[3];// 综合、人气、价格布局.
	private View[] views = new View[3];// 综合、人气、价格布局下面条.
	private List<ProductEntity> productEntityList = new ArrayList<ProductEntity>();// 作品数据
	/**
	 * Holds only the latest page delivered with isCache true; it is replaced, not appended to.
	 */
	private List<ProductEntity> productEntityListCache = new ArrayList<ProductEntity>();// 作品数据缓存
	private PayMessage payMessage = new PayMessage();//预约数据封装
	/**
	 * Shared by both tabs; it is reset to 1 on refresh, on a sort change and on a tab change.
	 */
	private int page = 1;// 页数(加载)
	private boolean isHaveMore = false;// 是否有更多
	private boolean isLoading = false;// 是否在加载中
	/**
	 * Set by refresh and by setTopState so the next network response clears the live list before
	 * appending, instead of adding to stale rows.
	 */
	private boolean isChange = false;// 转换list
	private boolean	isFirst	= true;
	private List<BespeakHairdresserEntity> bespeakHairdresserEntityList = new ArrayList<BespeakHairdresserEntity>();//发型师数据
	private List<BespeakHairdresserEntity> bespeakHairdresserEntityListCache = new ArrayList<BespeakHairdresserEntity>();//发型师数据缓存
	//初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hairdresser_works);
	}

	@Override
	protected void initHeader() {
		// 分类标题布局
		common_title_center_llayout_hw =(LinearLayout) findViewById(R.id.common_title_center_llayout_hw);
		common_title_center_llayout_hw.setVisibility(View.VISIBLE);
		
		// 作品按钮布局
		common_title_llayout_works = (LinearLayout) findViewById(R.id.common_title_llayout_works);
		// 发型师按钮布局
		common_title_llayout_hairdresser = (LinearLayout) findViewById(R.id.common_title_llayout_hairdresser);
		// 作品下滑线
		common_title_v_line_works = (View) findViewById(R.id.common_title_v_line_works);
		// 发型师下滑线
		common_title_v_line_hairdresser = (View) findViewById(R.id.common_title_v_line_hairdresser);
		// 返回按钮和文字布局
		common_title_layout_left = (RelativeLayout) findViewById(R.id.common_title_layout_left);
		// 返回左箭头按钮
		common_title_v_left = (ImageView) findViewById(R.id.common_title_v_left);
		common_title_v_left.setVisibility(View.VISIBLE);
		
	}

	@Override
	protected void initWidget() {
		// 综合
		act_hw_llayout_zh = (LinearLayout) findViewById(R.id.act_hw_llayout_zh);
		txts[0] = act_hw_txt_zh = (TextView) findViewById(R.id.act_hw_txt_zh);
		views[0] = act_hw_v_zh = (View) findViewById(R.id.act_hw_v_zh);
		// 人气
		act_hw_llayout_rq = (LinearLayout) findViewById(R.id.act_hw_llayout_rq);
		txts[1] = act_hw_txt_rq = (TextView) findViewById(R.id.act_hw_txt_rq);
		views[1] = act_hw_v_rq = (View) findViewById(R.id.act_hw_v_rq);
		// 价格
		act_hw_llayout_jg = (LinearLayout) findViewById(R.id.act_hw_llayout_jg);
		txts[2] = act_hw_txt_jg = (TextView) findViewById(R.id.act_hw_txt_jg);
		views[2] = act_hw_v_jg = (View) findViewById(R.id.act_hw_v_jg);
		act_hw_v_line1 = (View) findViewById(R.id.act_hw_v_line1);
		act_hw_v_line2 = (View) findViewById(R.id.act_hw_v_line2);

		// 创建作品列表适配器
		act_hw_xlv_works = (XListView) findViewById(R.id.act_hw_xlv_works);
		// Each works row opens either the hairdresser detail screen or the work detail screen,
		// passing only the id.
		worksAdapter = new WorksAdapter(this, new WorksAdapter.WorksAdapterListener() {
			@Override
			public void clickHaridresser(ProductEntity productEntity) {
				Intent intent = new Intent(HairdresserWorksActivity_back.this, NHairdresserDetailsActivity.class);
				//intent(跳转所需数据存储)
				intent.putExtra("pass_data_hairdresser_id", productEntity.hairdresser.id);
				//执行跳转
				startActivity(intent);
			}

			@Override
			public void clickImage(ProductEntity productEntity) {
				Intent intent = new Intent(HairdresserWorksActivity_back.this, WorksDetailsActivity.class);
				//intent(跳转所需数据存储)
				intent.putExtra(PASS_DATA_PRODUCT_ID, productEntity.id);
				//执行跳转
				startActivity(intent);
			}
		});
		act_hw_xlv_works.setAdapter(worksAdapter);
		
		
		
		// 创建发型师列表适配器
		act_hw_xlv_hairdresser = (XListView) findViewById(R.id.act_hw_xlv_hairdresser);
		hairdresserListAdapter = new HairdresserListAdapter(this, new HairdresserListAdapter.HairdresserListener() {
			@Override
			public void HairdresserLay(BespeakHairdresserEntity data) {
				
			}
			
			@Override
			public void HairdresserIcon(BespeakHairdresserEntity data) {
				
			}
			
			@Override
			public void HairdresserButtonMore(BespeakHairdresserEntity data) {
				//跳转到发型师详情（带数据）
				Intent intent = new Intent(HairdresserWorksActivity_back.this, NHairdresserDetailsActivity.class);
				intent.putExtra("pass_data_hairdresser_id", data.id);
				startActivity(intent);
			}
			
			// Opens booking only when the hairdresser has a non-empty name; the shared payMessage
			// field is filled with the stored login name and phone and sent as a Serializable
			// under "payMessage". The result returns under request code 2.
			@Override
			public void HairdresserToBespeak(BespeakHairdresserEntity data) {
				//跳转到预约（带数据）
				if (!data.name.isEmpty()) {
					Intent projectIntent = new Intent(HairdresserWorksActivity_back.this, NBespeakActivity.class);
					Bundle bundle = new Bundle();
					payMessage.bsHairdresser = data;
					payMessage.userName = PreferencesUtil.getPreferences("key-login-name", "");
					payMessage.userPhone = PreferencesUtil.getPreferences("key-login-phone", "");
					payMessage.productType = 2;
					bundle.putSerializable("payMessage", payMessage);
					projectIntent.putExtras(bundle);
					startActivityForResult(projectIntent, 2);
				}
			}
		});
		act_hw_xlv_hairdresser.setAdapter(hairdresserListAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from request code 2 or 3 whose PayBackToFrame extra is true are passed on to
		// this screen's own caller, and this screen closes, so a finished payment unwinds back
		// through it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
			case 3:
		          boolean paybackFrame =data.getExtras().getBoolean("PayBackToFrame",false);
		          
		          if (paybackFrame) {
		           Intent a_intent = new Intent();
		           a_intent.putExtra("PayBackToFrame", true);
		           setResult(RESULT_OK, a_intent);
		           finish();
		          }
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void setWidgetState() {
		// 设置切换表头监听
		common_title_layout_left.setOnClickListener(this);
		common_title_llayout_works.setOnClickListener(this);
		common_title_llayout_hairdresser.setOnClickListener(this);
		
		// 设置排序监听
		act_hw_llayout_zh.setOnClickListener(this);
		act_hw_llayout_rq.setOnClickListener(this);
		act_hw_llayout_jg.setOnClickListener(this);
		
		// Runs after the listeners are set; it selects the hairdresser tab and triggers the first
		// load with the progress bar shown.
		setTitleType(TYPE_HAIRDRESSER);
		
		// 设置作品下拉、上拉监听
		act_hw_xlv_works.setOnRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				isHaveMore = true;
				isChange = true;
				getData(false, type, state, px);
			}
		});
		act_hw_xlv_works.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Skips paging when the last page was short, a request is still running, or the
				// list is empty, so the same page is never requested twice at once.
				if (!isHaveMore || isLoading || productEntityList.size() <= 0) {
					act_hw_xlv_works.showOrHideFooter(false);
					return;
				}
				// 加载更多
				page++;
				getData(false, type, state, px);
				act_hw_xlv_works.showOrHideFooter(true);
			}
		});
		
		// 设置发型师下拉、上拉监听
		act_hw_xlv_hairdresser.setOnRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				isHaveMore = true;
				isChange = true;
				getData(false, type, state, px);
			}
		});
		act_hw_xlv_hairdresser.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (!isHaveMore || isLoading || bespeakHairdresserEntityList.size() <= 0) {
					act_hw_xlv_hairdresser.showOrHideFooter(false);
					return;
				}
				// 加载更多
				page++;
				getData(false, type, state, px);
				act_hw_xlv_hairdresser.showOrHideFooter(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_llayout_works://作品按钮
			setTitleType(TYPE_WORKS);
			break;
		case R.id.common_title_llayout_hairdresser://发型师按钮
			Lg.d("tg", "===clickH====11111");
			setTitleType(TYPE_HAIRDRESSER);
			break;
		case R.id.common_title_layout_left://返回按钮布局
			finish();
			break;
		case R.id.act_hw_llayout_zh://综合
			setTopState(0);
			break;
		case R.id.act_hw_llayout_rq://人气
			setTopState(1);
			break;
		case R.id.act_hw_llayout_jg://价格
			setTopState(2);
			break;
		default:
			break;
		}
	}

	/** 综合、人气、价格：0、1、2 */
	private void setTopState(int tempState) {
		if (state == tempState) {
			px = px == PX_JX ? PX_SX : PX_JX;
		} else {
			px = PX_JX;// tempstate和state不同时，默认降序
		}
		state = tempState;
		// 设置表头文字颜色和下面条颜色修改
		for (int i = 0; i < txts.length; i++) {
			if (i == state) {
				txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_selectd));
				// Only the selected column gets an arrow image matching px; the other two get the
				// neutral image.
				views[i].setBackgroundResource(px == PX_SX ? R.drawable.act_hw_img_sx : R.drawable.act_hw_img_jx);
			} else {
				txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_default));
				views[i].setBackgroundResource(R.drawable.act_hw_img_d);
			}
		}
		// 下拉上拉和转换list
		page = 1;
		isChange = true;
		clearList();
		// 加载数据
		getData(true, type, state, px);
	}

	// 表头变换
	private void setTitleType(int tempType) {
		if (type != tempType) {
			type = tempType;
			if (type == TYPE_WORKS) {
				// 设置标题颜色
				common_title_v_line_works.setVisibility(View.VISIBLE);
				common_title_v_line_hairdresser.setVisibility(View.INVISIBLE);
				// 设置布局
				act_hw_v_line2.setVisibility(View.VISIBLE);
				act_hw_llayout_jg.setVisibility(View.VISIBLE);
			} else {
				// 设置标题颜色
				common_title_v_line_works.setVisibility(View.INVISIBLE);
				common_title_v_line_hairdresser.setVisibility(View.VISIBLE);
				// 设置布局
				act_hw_v_line2.setVisibility(View.GONE);
				act_hw_llayout_jg.setVisibility(View.GONE);
			}
			// 重置排序
			px = DEFAULT;
			page = 1;
			isHaveMore = true;
			setTopState(STATE_ZH);
		}
	}

	// 根据条件加载数据
	private void getData(boolean isShowBar, int type, int state, int px) {
		if (type == TYPE_WORKS) {
			act_hw_xlv_works.setVisibility(View.VISIBLE);
			act_hw_xlv_hairdresser.setVisibility(View.GONE);
			getWorksData(isShowBar);
		} else {
			act_hw_xlv_works.setVisibility(View.GONE);
			act_hw_xlv_hairdresser.setVisibility(View.VISIBLE);
			getHairdresserData(isShowBar);
		}
		isFirst=false;
	}

	// 作品数据
	public void getWorksData(boolean isShowBar) {
		// 开始加载
		isLoading = true;
		// The pull header is closed at once, when the request starts, not when the response
		// arrives.
		act_hw_xlv_works.stopRefresh();
		String sort = "composite";
		// Maps state 0, 1 and 2 to the sort key sent to the server; any other value keeps
		// "composite".
		switch (state) {
		case 0:// 综合
			sort = "composite";
			break;
		case 1:// 人气
			sort = "popularity";
			break;
		case 2:// 价格
			sort = "price";
			break;
		default:
			break;
		}
		String order;
		// Only PX_JX gives "desc"; PX_SX and DEFAULT both give "asc".
		if (px == PX_JX) {
			order = "desc";
		} else {
			order = "asc";
		}
		SalonLoading.getInstance().get_product_cp(this, isShowBar, sort, order, page, PAGE_SIZE, 0L, 0L, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				// 结束加载
				isLoading = false;
				// 错误信息打印
				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString());
					// On a failed network request the page is stepped back, so the next load-more
					// asks for the same page again; cached results and page 1 are left unchanged.
					if (!isCache && page > 1) {
						page--;
					}
					return;
				}
				if (CheckUtil.isEmpty(result)) {
					isHaveMore = false;
					act_hw_xlv_works.showOrHideFooter(false);
					return;
				}
				Lg.d("tg", "HaridresserWorksActivity.result===>" + result);
				List<ProductEntity> templist = ProductEntity.getProductEntityList(result);
				if (CheckUtil.isEmpty(templist)) {
					isHaveMore = false;
					act_hw_xlv_works.showOrHideFooter(false);
					return;
				}
				// isHaveMore is decided from the raw page size before filtering. For example, 20
				// items with 3 of type 2 still show the footer with 17 rows added.
				if (templist.size() < PAGE_SIZE) {
					isHaveMore = false;
					act_hw_xlv_works.showOrHideFooter(false);
				} else {
					isHaveMore = true;
					act_hw_xlv_works.showOrHideFooter(true);
				}
				//去除type = 2 的产品
				for (int i = 0; i < templist.size(); i++) {
					if(templist.get(i).type==2){
						templist.remove(i);
						i--;
					}
				}
				// 设置数据
				if (isCache) {
					productEntityListCache.clear();
					productEntityListCache.addAll(templist);
					worksAdapter.resetData(productEntityListCache);
				} else {
					if (isChange) {
						productEntityList.clear();
						isChange = false;
					}
					productEntityList.addAll(templist);
					Lg.d("tg", "======HaridresserWorksActivity.productEntityList.size===>" + productEntityList.size());
					worksAdapter.resetData(productEntityList);
				}
			}
		});
	}

	// 发型师数据
	private void getHairdresserData(boolean isShowBar) {
		isLoading = true;
		act_hw_xlv_hairdresser.stopRefresh();
		String sort = "composite";
		// Only composite and popularity are mapped; state 2 keeps "composite", because this tab
		// hides the price column.
		switch (state) {
		case 0:// 综合
			sort = "composite";
			break;
		case 1:// 人气
			sort = "popularity";
			break;
		default:
			break;
		}
		String order;
		if (px == PX_JX) {
			order = "desc";
		} else {
			order = "asc";
		}
		SalonLoading.getInstance().get_hairdresserList_cp(this, isShowBar, sort, order, page, PAGE_SIZE, "", "", 0L, 0L, new SalonRequest.SalonRequestCallback() {
			
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				isLoading = false;
				// On error only isLoading is reset; the page counter and the footer are left as
				// they are.
				if (!CheckUtil.isEmpty(e)) {
					Log.d("error", "exception==" + e);
					return;
				}
				if (CheckUtil.isEmpty(result)) {
					isHaveMore = false;
					act_hw_xlv_hairdresser.showOrHideFooter(false);
					return;
				}
				Log.d("result", "result==" + result);
				List<BespeakHairdresserEntity> templist = BespeakHairdresserEntity.getListData(result);
				if (CheckUtil.isEmpty(templist)) {
					isHaveMore = false;
					act_hw_xlv_hairdresser.showOrHideFooter(false);
					return;
				}
				
				Lg.d("tg", "===hhhhh===tempList.size===>" + templist.size());
				
				// Fewer than PAGE_SIZE rows ends paging and hides the footer; exactly PAGE_SIZE
				// rows keeps load-more on.
				if (templist.size() < PAGE_SIZE) {
					isHaveMore = false;
					act_hw_xlv_hairdresser.showOrHideFooter(false);
				} else {
					isHaveMore = true;
					act_hw_xlv_hairdresser.showOrHideFooter(true);
				}
				//设置数据
				if (isCache) {
					bespeakHairdresserEntityListCache.clear();
					bespeakHairdresserEntityListCache.addAll(templist);
					hairdresserListAdapter.resetData(bespeakHairdresserEntityListCache);
				} else {
					if (isChange) {
						bespeakHairdresserEntityList.clear();
						isChange = false;
					}
					bespeakHairdresserEntityList.addAll(templist);
					Lg.d("tg", "======HaridresserWorksActivity.bespeakHairdresserEntityList.size===>" + bespeakHairdresserEntityList.size());
					hairdresserListAdapter.resetData(bespeakHairdresserEntityList);
				}
			}
		});
	}
	
	/**
	 * Clears the live and cache lists of both tabs; the adapters are only updated when the next
	 * response calls resetData.
	 */
	private void clearList() {
		bespeakHairdresserEntityListCache.clear();
		bespeakHairdresserEntityList.clear();
		productEntityListCache.clear();
		productEntityList.clear();
	}
}
