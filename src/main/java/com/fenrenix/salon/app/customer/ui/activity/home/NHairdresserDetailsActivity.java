/*
 * Shows one hairdresser's profile page: a list header with the profile, shop badge, newest
 * customer evaluation, coupon entry and intro, above a paged, sortable list of works in an
 * XListView. The hairdresser id comes from the launching Intent and keys every request: profile,
 * evaluation, works, and like or unlike. onResume reloads the profile and evaluation each time;
 * works load first through setTopState in setWidgetState, then through pull-to-refresh, load-more
 * and the three sort tabs. The fields state and px choose the sort key and direction. page,
 * isHaveMore and isLoading drive paging, and isChange tells the works callback to clear the list
 * before appending. Pages started for a result can close this page by returning PayBackToFrame.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.EvaluationEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.main.WebActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.HairCouponListActivity;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.customer.ui.widget.RoundAngleImageView;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.hairdresser.activity.HairdresserBigImgActivity;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.widget.CustomSharePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener: onClick dispatches on view id for the booking button, the three
 * sort tabs and the coupon entry.
 */
public class NHairdresserDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key that carries a product id to WorksDetailsActivity; the hairdresser key below is
	 * read in onCreate and matches the literal used when opening another hairdresser.
	 */
	public static final String PASS_DATA_PRODUCT_ID = "pass_data_product_id";
	public static final String PASS_DATA_HAIRDRESSER_ID = "pass_data_hairdresser_id";
	/**
	 * onActivityResult finishes this page when a RESULT_OK reply arrives under this request code.
	 */
	public static final int REQUEST_CODE = 1000;

	/**
	 * Same value as the starting state and px, which mean no tab or direction has been chosen yet.
	 */
	public static final int DEFAULT = -1;
	//排序方式
	public static final int PX_SX = 0;// 升序
	/**
	 * Only PX_JX maps to "desc" in getWorksData; PX_SX and the starting -1 both send "asc".
	 */
	public static final int PX_JX = 1;// 降序
	//排列状态
	public static final int STATE_ZH = 0;// 综合
	/**
	 * Tab values double as indices into txts and views, so 0, 1 and 2 must stay in the order
	 * initWidget fills those arrays.
	 */
	public static final int STATE_RQ = 1;// 人气
	public static final int STATE_JG = 2;// 价格
	//显示项
	public static final int TYPE_WORKS = 0;// 作品

	/**
	 * 每页作品数量
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * 当前排列状态
	 */
	private int state = -1;

	/**
	 * 当前排序方式
	 */
	public int px = -1;

	private TextView adapter_hairdress_shop_txt = null;

	private RatingBar adapter_bespeak_hairdresser_ratingBar;

	private TextView adapter_bespeak_hairdresser_address = null;// 地址

	private TextView common_hairdresserdetail_introduction_tv = null;

	private TextView adapter_bespeak_hairdresser_year = null;

	private TextView adapter_bespeak_hairdresser_service = null;

	private TextView adapter_bespeak_hairdresser_skill = null;

	private TextView adapter_bespeak_hairdresser_distance = null;

	private TextView nbespeak_bottom_prace_r = null;

	private TextView nbespeak_bottom_prace_base_item = null;// 价钱

	private WorksAdapter worksAdapter;// 作品

	/**
	 * Indexed by the STATE_* values: txts get the selected or default colour, and views get an up
	 * arrow, a down arrow or a plain drawable.
	 */
	private TextView[] txts = new TextView[3]; // 状态文本
	private View[] views = new View[3]; // 状态文本下方线

	private TextView act_hd_header_hairdress_more;// 更多作品

	private XListView act_hdd_works_xlv;// 作品

	/**
	 * Null until the first profile response arrives; each later response, such as the one after a
	 * like toggle, replaces it whole.
	 */
	private BespeakHairdresserEntity bespeakHairdresserEntity = null;

	/**
	 * Pages from live responses, appended in order; cleared whenever the sort changes or the list
	 * is refreshed.
	 */
	private List<ProductEntity> productEntityList = new ArrayList<ProductEntity>();

	/**
	 * Pages that the request layer flags as cached are kept apart from live ones, so a cached page
	 * never mixes into the live list.
	 */
	private List<ProductEntity> productEntityListCache = new ArrayList<ProductEntity>();

	private String id;

	/**
	 * One-based page number for the next works request; load-more raises it first, and a failed
	 * request lowers it back.
	 */
	private int page = 1;

	/**
	 * True only while the newest page came back full (PAGE_SIZE items before filtering); load-more
	 * does nothing when it is false.
	 */
	private boolean isHaveMore = false;

	/**
	 * Set while a works request is in flight so a second load-more does not stack another page on
	 * top.
	 */
	private boolean isLoading = false;

	private boolean isFirst = true;

	/**
	 * When true, the next live works response clears productEntityList before appending; that
	 * response then resets it to false.
	 */
	private boolean isChange = false;

	private TextView act_wd_txt_bespeak = null;// 预定

	private LinearLayout act_hdd_all_ll;// 综合

	private TextView act_hdd_all_tv;

	private View act_hdd_all_v;

	private LinearLayout act_hdd_popular_ll;// 人气

	private TextView act_hdd_popular_tv;

	private View act_hdd_popular_v;

	private LinearLayout act_hdd_price_ll;// 价格

	private TextView act_hdd_price_tv;

	private View act_hdd_price_v;

	/**
	 * Title-bar like icon; its selected state mirrors the like flag from each profile response.
	 */
	View common_title_right_v_img1 = null;


	private ViewGroup layout_customerevaluate = null;

	private RatingBar layout_customerevaluatio_evaluation_ratingBar = null;

	private EvaluationEntity evaluationEntity = null;

	private TextView txt_evaluation_num = null;

	private TextView adapter_bespeak_hairdresser_text = null;

	private TextView adapter_bespeak_top_text = null;

	private TextView adapter_bespeak_orders_text = null;

	private ImageView adapter_bespeak_hairdresser_img = null;

	private View adapter_bespeak_hairdresser_coupon = null; // 红包
	private LinearLayout include_hairdress_detail_coupon_layout = null;

	private RoundAngleImageView layout_customerevaluation_customer_img = null;

	private TextView layout_customerevaluation_name_txt = null;

	private TextView layout_customerevaluation_evaluation_txt = null;

	private ImageView layout_customerevaluation_evaluation_img1 = null;

	private ImageView layout_customerevaluation_evaluation_img2 = null;

	private ImageView layout_customerevaluation_evaluation_img3 = null;

	private LinearLayout layout_customerevaluation_layout = null;

	private LinearLayout layout_customerevaluation_img_lay = null;

	/**
	 * A single instance reused for every booking launch; toBespeakActivity overwrites its fields
	 * each time.
	 */
	private PayMessage payMessage = new PayMessage();

	private TextView adapter_bespeak_hairdresser_coupontitle = null;

	private TextView adapter_bespeak_hairdresser_couponnum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every request in this class keys on this id; when the extra is missing,
		// getHaridresserDetailsData sends nothing and toEvaluate does not navigate.
		id = getIntent().getStringExtra(PASS_DATA_HAIRDRESSER_ID);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hairdresser_detail);

		act_wd_txt_bespeak = (TextView) findViewById(R.id.act_wd_txt_bespeak);
		// Only the booking button is wired here; all other views belong to the list header and are
		// set up in initWidget and setWidgetState.
		act_wd_txt_bespeak.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the like icon, coupon count and evaluation
		// reflect changes made on pages opened from here.
		getHaridresserDetailsData(true);
		getEvaluationData();
	}

	@Override
	protected void initHeader() {
		// The back button just finishes; no result is set here.
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The first right button toggles the like, and the second opens the share popup built from
		// the loaded profile.
		showRightButton(R.drawable.common_title_right_hairdresser_collection_selector, R.drawable.common_title_right_share_selector, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkLikeState();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Title uses the hairdresser's name. The link falls back to a fixed page when the
				// profile has no shareUrl, and the text falls back to a stock sentence when intro
				// is empty.
				String title = "我是发型师" + bespeakHairdresserEntity.name + ", 我在小鹿沙龙等你";
                String link = "";
                if(CheckUtil.isEmpty(bespeakHairdresserEntity.shareUrl)){
                    link = "http://www.salon-app.example/web/go.html";
                } else {
                    link = bespeakHairdresserEntity.shareUrl;
                }
				String text = "";
				if(CheckUtil.isEmpty(bespeakHairdresserEntity.intro)){
					text = "我是小鹿沙龙发型师，我承诺消费不满意不要钱，绝不推销办卡";
				} else {
					text = bespeakHairdresserEntity.intro;
				}
				// dot reports a one-pair analytics event; the share popup callback below reports a
				// second event only for the two tracked targets.
				dot("美发师", "分享", "HdDetailShareClick");
				ShareObjModel shareModel = new ShareObjModel(title, bespeakHairdresserEntity.icon, text, link);
				ShareUtils.share(NHairdresserDetailsActivity.this, "分享内容到", shareModel, new CustomSharePopup.ShareCallback() {
					@Override
					public void call(String source) {
						// source tells which share target was tapped; only these two values are
						// tracked, and any other value is ignored.
						if(source.equals("wx_click")){
							dot("美发师", "wx", "HdDetailShareWechatFriendClick");
						}
						if(source.equals("wxc_click")){
							dot("美发师", "wxc", "HdDetailShareFriendCircleClick");
						}
					}
				});
			}
		});
		// Looked up after showRightButton so it finds the icon that button created.
		common_title_right_v_img1 = findViewById(R.id.common_title_right_v_img1);
		findViewById(R.id.right_view).setVisibility(View.VISIBLE);		
	}
	
	/**
	 * Logged-out users go to login. When logged in, nothing happens until a profile has loaded;
	 * otherwise the current like flag picks like or unlike.
	 */
	private void checkLikeState() {
		if (Salon.isLogin()){
			if(!CheckUtil.isEmpty(bespeakHairdresserEntity)){
			    if(bespeakHairdresserEntity.like){
					doCancelLike();
				} else {
					doLike();
				}
			}
		}else{
			intentCustomerLogin();
		}
	}
	
	/**
	 * The like flag is not flipped locally: on code 200 the profile is fetched again without a
	 * progress bar, and initHairdresserDetailsData redraws the icon from the server's flag.
	 */
	private void doLike(){
		SalonLoading.getInstance().like_hairdresser_cp(this, true, id, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString());
				} else if (!CheckUtil.isEmpty(result)) {
                    Lg.d("tg", "====WD.doCollection.result===>" + result);
					if (code == 200) {
					    getHaridresserDetailsData(false);
					}
				}
			}
		});
	}
	
	/**
	 * Mirrors doLike: errors are only logged, and a 200 reply re-fetches the profile so the icon
	 * follows the server's like flag.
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
                    	getHaridresserDetailsData(false);
                    }
				}
			}
		});
	}

	@Override
	protected void initWidget() {

		// Bottom price row views; initHairdresserDetailsData shows or hides them together.
		nbespeak_bottom_prace_r = (TextView) findViewById(R.id.nbespeak_bottom_prace_r);

		nbespeak_bottom_prace_base_item = (TextView) findViewById(R.id.nbespeak_bottom_prace_base_item);

		act_hdd_works_xlv = (XListView) findViewById(R.id.act_hdd_works_xlv);
		
		// The header is inflated with no parent and scaled to the screen; its children are looked
		// up on the header, because they enter the activity only once it is added to the list.
		View header = View.inflate(this, R.layout.hairdresser_detail_header, null);
		
		// 自适应屏幕
		RelayoutViewTool.relayoutViewWithScale(header, Salon.screenWidthScale);

		adapter_bespeak_hairdresser_img = (ImageView) header.findViewById(R.id.adapter_bespeak_hairdresser_img);
		adapter_bespeak_hairdresser_text = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_text);
		adapter_bespeak_top_text = (TextView) header.findViewById(R.id.adapter_bespeak_top_text);
		adapter_bespeak_orders_text = (TextView) header.findViewById(R.id.adapter_bespeak_orders_text);
		adapter_hairdress_shop_txt = (TextView) header.findViewById(R.id.adapter_hairdress_shop_txt);
		adapter_bespeak_hairdresser_address = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_address);
		adapter_bespeak_hairdresser_ratingBar = (RatingBar) header.findViewById(R.id.adapter_bespeak_hairdresser_ratingBar);
		adapter_bespeak_hairdresser_year = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_year);
		adapter_bespeak_hairdresser_service = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_service);
		adapter_bespeak_hairdresser_skill = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_skill);
		adapter_bespeak_hairdresser_distance = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_distance);
		common_hairdresserdetail_introduction_tv = (TextView) header.findViewById(R.id.common_hairdresserdetail_introduction_tv);
		
		adapter_bespeak_hairdresser_coupontitle = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_coupontitle);
		adapter_bespeak_hairdresser_couponnum = (TextView) header.findViewById(R.id.adapter_bespeak_hairdresser_couponnum);
		adapter_bespeak_hairdresser_coupon = header.findViewById(R.id.adapter_bespeak_hairdresser_coupon);
		act_hd_header_hairdress_more = (TextView) header.findViewById(R.id.act_hd_header_hairdress_more);
		include_hairdress_detail_coupon_layout = (LinearLayout) header.findViewById(R.id.include_hairdress_detail_coupon_layout);

		// Placeholder intro with the three empty headings, shown until the profile response
		// rebuilds it with the field contents.
		String introStr = "<p><font color='#4A4A4A' style='line-height:1.5;'>个人简介:</font></p>";
		introStr += "<p><font color='#4A4A4A' style='line-height:1.5;'>擅长:</font></p>";
		introStr += "<p><font color='#4A4A4A' style='line-height:1.5;'>获奖:</font></p>";
		common_hairdresserdetail_introduction_tv.setText(Html.fromHtml(introStr));

		txt_evaluation_num = (TextView) header.findViewById(R.id.txt_evaluation_num);

		// Starts at a count of zero; initCustomerValuate replaces it only when an evaluation with
		// a customer name arrives.
		txt_evaluation_num.setText("(全部0条)");

		layout_customerevaluation_layout = (LinearLayout) header.findViewById(R.id.layout_customerevaluation_layout);

		layout_customerevaluation_customer_img = (RoundAngleImageView) header.findViewById(R.id.layout_customerevaluation_customer_img);

		layout_customerevaluation_name_txt = (TextView) header.findViewById(R.id.layout_customerevaluation_name_txt);

		layout_customerevaluatio_evaluation_ratingBar = (RatingBar) header.findViewById(R.id.layout_customerevaluatio_evaluation_ratingBar);

		layout_customerevaluation_evaluation_txt = (TextView) header.findViewById(R.id.layout_customerevaluation_evaluation_txt);

		layout_customerevaluation_img_lay = (LinearLayout) header.findViewById(R.id.layout_customerevaluation_img_lay);

		layout_customerevaluation_evaluation_img1 = (ImageView) header.findViewById(R.id.layout_customerevaluation_evaluation_img1);

		layout_customerevaluation_evaluation_img2 = (ImageView) header.findViewById(R.id.layout_customerevaluation_evaluation_img2);

		layout_customerevaluation_evaluation_img3 = (ImageView) header.findViewById(R.id.layout_customerevaluation_evaluation_img3);

		// The evaluation block stays hidden until initCustomerValuate finds an evaluation with a
		// non-empty customer name.
		layout_customerevaluation_layout.setVisibility(View.GONE);

		layout_customerevaluate = (ViewGroup) header.findViewById(R.id.layout_customerevaluate);

		layout_customerevaluate.setClickable(true);

		layout_customerevaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toEvaluate();

			}
		});

		act_hdd_all_ll = (LinearLayout) header.findViewById(R.id.act_hdd_all_ll);

		act_hdd_popular_ll = (LinearLayout) header.findViewById(R.id.act_hdd_popular_ll);

		act_hdd_price_ll = (LinearLayout) header.findViewById(R.id.act_hdd_price_ll);

		act_hdd_all_tv = (TextView) header.findViewById(R.id.act_hdd_all_tv);
		// Filling index 0, 1, 2 with the all, popular and price tabs is what makes STATE_ZH,
		// STATE_RQ and STATE_JG usable as indices in the redraw loops.
		txts[0] = act_hdd_all_tv;

		act_hdd_all_v = header.findViewById(R.id.act_hdd_all_v);
		views[0] = act_hdd_all_v;

		act_hdd_popular_tv = (TextView) header.findViewById(R.id.act_hdd_popular_tv);
		txts[1] = act_hdd_popular_tv;

		act_hdd_popular_v = header.findViewById(R.id.act_hdd_popular_v);
		views[1] = act_hdd_popular_v;

		act_hdd_price_tv = (TextView) header.findViewById(R.id.act_hdd_price_tv);
		txts[2] = act_hdd_price_tv;

		act_hdd_price_v = header.findViewById(R.id.act_hdd_price_v);
		views[2] = act_hdd_price_v;

		// Added as a header so the profile scrolls with the works; setWidgetState attaches the
		// adapter afterwards.
		act_hdd_works_xlv.addHeaderView(header);
	}

	/**
	 * 显示顾客评价
	 */
	private void initCustomerValuate() {

		// Visibility depends on customerName, while the text shown is customerNick; an empty name
		// hides the whole block and leaves the count text unchanged.
		if (evaluationEntity != null) {

			if (CheckUtil.isEmpty(evaluationEntity.customerName)) {

				layout_customerevaluation_layout.setVisibility(View.GONE);

			} else {

				layout_customerevaluation_layout.setVisibility(View.VISIBLE);

				txt_evaluation_num.setText("(全部" + evaluationEntity.hairdresserEvaluationNum + "条)");

				// The avatar loads only when a URL is present, at 100 by 100; otherwise the view
				// keeps whatever it showed before.
				if (!CheckUtil.isEmpty(evaluationEntity.customerIconUrl)) {

					PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_customer_img,
							SalonLoading.getImageUrl(evaluationEntity.customerIconUrl, 100, 100), R.drawable.hair_my_img_default, 100, true);
				}
				if (!CheckUtil.isEmpty(evaluationEntity.customerNick)) {

					layout_customerevaluation_name_txt.setText(evaluationEntity.customerNick);

				}

				if (!CheckUtil.isEmpty(evaluationEntity.evaluationStar)) {

					layout_customerevaluatio_evaluation_ratingBar.setRating(evaluationEntity.evaluationStar);

				}

				// An empty comment clears the text, so a previous evaluation's wording does not
				// remain.
				if (!CheckUtil.isEmpty(evaluationEntity.evaluationContent)) {

					layout_customerevaluation_evaluation_txt.setText(evaluationEntity.evaluationContent);

				}else{
					
					layout_customerevaluation_evaluation_txt.setText("");
					
				}

				// A null image list leaves the image row as it was; an empty list hides the row.
				if (evaluationEntity.evaluationImgUrl != null) {

					if (!evaluationEntity.evaluationImgUrl.isEmpty()) {

						layout_customerevaluation_img_lay.setVisibility(View.VISIBLE);

						layout_customerevaluation_img_lay.setClickable(true);

						// Tapping anywhere in the row opens the big-image page with the whole
						// evaluation serialized into a Bundle stored under "value".
						layout_customerevaluation_img_lay.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								HashMap<String, String> mapMsg = new HashMap<String, String>();
								mapMsg.put("HdDetailUGCPicClick " + bespeakHairdresserEntity.name, bespeakHairdresserEntity.id);
								SalonLoading.getInstance().MobclickAgentonEvent(NHairdresserDetailsActivity.this,
										"HdDetailUGCPicClick", mapMsg);
								Intent i = new Intent(NHairdresserDetailsActivity.this, CustomerEvaluationBigImgActivity.class);
								Bundle b = new Bundle();
								b.putSerializable("EvaluationEntity", evaluationEntity);
								i.putExtra("value", b);
								startActivity(i);
							}
						});

						// i walks the three thumbnails. The first is shown only when the first URL
						// is non-empty; the second and third are shown when the list size exceeds
						// 1 and 2. With 2 URLs, img1 and img2 load and img3 is left as it was.
						int i = 0;
						if (!CheckUtil.isEmpty(evaluationEntity.evaluationImgUrl.get(i))) {

							layout_customerevaluation_evaluation_img1.setVisibility(View.VISIBLE);

							PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img1,
									SalonLoading.getImageUrl(evaluationEntity.evaluationImgUrl.get(0), 140, 140),
									R.drawable.default_page_img, 140);
						}

						if (++i < evaluationEntity.evaluationImgUrl.size()) {
							layout_customerevaluation_evaluation_img2.setVisibility(View.VISIBLE);

							PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img2,
									SalonLoading.getImageUrl(evaluationEntity.evaluationImgUrl.get(1), 140, 140),
									R.drawable.default_page_img, 140);
						}

						if (++i < evaluationEntity.evaluationImgUrl.size()) {
							layout_customerevaluation_evaluation_img3.setVisibility(View.VISIBLE);

							PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img3,
									SalonLoading.getImageUrl(evaluationEntity.evaluationImgUrl.get(2), 140, 140),
									R.drawable.default_page_img, 140);

						}
					} else {

						layout_customerevaluation_img_lay.setVisibility(View.GONE);

					}
				}
			}
		}

	}


	/**
	 * 得到顾客评价内容
	 */
	private void getEvaluationData() {
		// A -1 code is shown as a timeout toast; 200 parses the body and renders it; any other
		// code shows the raw body as a toast.
		SalonLoading.getInstance().get_hairdress_evaluate(NHairdresserDetailsActivity.this, id, new SalonRequest.SalonRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {

				Log.d("coupon_cp:", result + " ---e:" + e);
				switch (code) {
				case -1:
					ToastUtil.toast("连接超时，请稍候重试");
					break;
				case 200:
					if (result != null && !result.isEmpty()) {
						// A body that does not parse yields null, and the evaluation block keeps
						// its previous content.
						evaluationEntity = EvaluationEntity.getObjectData(result);
						if (evaluationEntity != null)
							initCustomerValuate();
					}
					break;
				default:
					if (result != null)
						ToastUtil.toast(result);
					break;
				}
			}
		});
	}

	@Override
	protected void setWidgetState() {

		// These listeners go on header views, so initWidget must have run first to find them.
		act_hdd_all_ll.setOnClickListener(this);
		act_hdd_popular_ll.setOnClickListener(this);
		act_hdd_price_ll.setOnClickListener(this);
		adapter_bespeak_hairdresser_coupon.setOnClickListener(this);
		
		worksAdapter = new WorksAdapter(this, new WorksAdapter.WorksAdapterListener() {

			@Override
			public void clickImage(ProductEntity productEntity) {

				Intent intent = new Intent(NHairdresserDetailsActivity.this, WorksDetailsActivity.class);

				intent.putExtra(PASS_DATA_PRODUCT_ID, productEntity.id);

				startActivity(intent);
			}

			// Opens another instance of this same activity for the work's hairdresser; the literal
			// key equals PASS_DATA_HAIRDRESSER_ID.
			@Override
			public void clickHaridresser(ProductEntity productEntity) {
				Intent intent = new Intent(NHairdresserDetailsActivity.this, NHairdresserDetailsActivity.class);
				intent.putExtra("pass_data_hairdresser_id", productEntity.hairdresser.id);
				startActivity(intent);
			}
		});

		act_hdd_works_xlv.setAdapter(worksAdapter);

		// Reset before setTopState so the first tab selection starts in descending order.
		px = -1;

		// state starts at -1, so this counts as a new tab: px becomes PX_JX, the all tab is
		// highlighted, and the first works page loads with a progress bar.
		setTopState(STATE_ZH);
		
		// 设置下拉刷新监听
		act_hdd_works_xlv.setOnRefreshListener(new XListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// A refresh restarts paging at page 1, marks the list for clearing, and reloads
				// works and the evaluation without the progress bar; the profile itself is not
				// reloaded here.
				page = 1;
				isHaveMore = true;
				isChange = true;
				clearList();
				getData(false, state, px);
				getEvaluationData();
			}
		});

		// 设置加载更多监听
		act_hdd_works_xlv.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more runs only when the last page was full, no request is in flight, and
				// live results exist (cached items don't count). The footer shows while loading
				// and hides otherwise.
				if (isHaveMore && !isLoading && productEntityList.size() > 0) {
					page++;
					getData(false, state, px);
					act_hdd_works_xlv.showOrHideFooter(true);
				} else
					act_hdd_works_xlv.showOrHideFooter(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ignored until a profile has loaded; otherwise it reports the hairdresser's name as an
		// analytics event and goes to booking.
		case R.id.act_wd_txt_bespeak:
			if (CheckUtil.isEmpty(bespeakHairdresserEntity))
				break;
			HashMap<String, String> mapMsg = new HashMap<String, String>();
			mapMsg.put("美发师", bespeakHairdresserEntity.name);
			SalonLoading.getInstance().MobclickAgentonEvent(NHairdresserDetailsActivity.this, "HdDetailPlaceOrderClick", mapMsg);
			toBespeakActivity();
			break;
		case R.id.act_hdd_all_ll:// 综合
			// 设置状态
			if (state != STATE_ZH) {
				// Unlike the price tab, a second tap on an already selected tab does nothing, and
				// selecting it always sorts descending.
				px = PX_JX;
				state = STATE_ZH;

				for (int i = 0; i < txts.length; i++) {
					if (i == state) {
						txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_selectd));
						// px was just set to PX_JX, so the selected tab always shows the
						// descending arrow here.
						views[i].setBackgroundResource(px == PX_SX ? R.drawable.act_hw_img_sx : R.drawable.act_hw_img_jx);
					} else {
						txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_default));
						views[i].setBackgroundResource(R.drawable.act_hw_img_d);
					}
				}
				// Marks the list for clearing and reloads page 1 with a progress bar; page itself
				// is not reset to 1 in this branch.
				isChange = true;
				clearList();
				getData(true, state, px);
			}
			break;
		case R.id.act_hdd_popular_ll:// 人气
			// 设置状态
			if (state != STATE_RQ) {
				// Same handling as the all tab: selecting switches to descending popularity, and a
				// repeat tap is ignored.
				px = PX_JX;
				state = STATE_RQ;

				for (int i = 0; i < txts.length; i++) {
					if (i == state) {
						txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_selectd));
						views[i].setBackgroundResource(px == PX_SX ? R.drawable.act_hw_img_sx : R.drawable.act_hw_img_jx);
					} else {
						txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_default));
						views[i].setBackgroundResource(R.drawable.act_hw_img_d);
					}
				}
				isChange = true;
				clearList();
				getData(true, state, px);
			}
			break;
		case R.id.act_hdd_price_ll:// 价格
			// Routed through setTopState, so repeat taps flip the direction: from another tab it
			// goes descending, then ascending, then descending again.
			setTopState(STATE_JG);
			break;
		
		//领取红包
		case R.id.adapter_bespeak_hairdresser_coupon:
			// The coupon entry is visible only after a profile with at least one coupon has
			// loaded, so the name and id read here come from that profile.
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("美发师", bespeakHairdresserEntity.name);
			SalonLoading.getInstance().MobclickAgentonEvent(NHairdresserDetailsActivity.this, "HdDetailClaimCouponClick", m);
			
			
			Intent projectIntent = new Intent(NHairdresserDetailsActivity.this, HairCouponListActivity.class);
			projectIntent.putExtra("HAIRDRESSID", bespeakHairdresserEntity.id);
			projectIntent.putExtra("HAIRDRESSNAME", bespeakHairdresserEntity.name);
			startActivityForResult(projectIntent, HairCouponListActivity.INTENT_CODE);
			break;
		case R.id.common_hairdresserdetail_evaluation_ll:
			// Same navigation as tapping the evaluation block in the header.
			toEvaluate();
			break;

		default:
			break;
		}
	}


	/**
	 * 跳转预约页面
	 */
	private void toBespeakActivity() {

		// Launches booking only when the profile has a non-empty name.
		if (!bespeakHairdresserEntity.name.isEmpty()) {

			Intent projectIntent = new Intent(NHairdresserDetailsActivity.this, NBespeakActivity.class);

			Bundle bundle = new Bundle();
			// Login name and phone come from stored preferences and default to empty strings. A
			// fixed source tag, product type 2 and the whole profile travel in the serialized
			// payMessage.
			payMessage.userName = PreferencesUtil.getPreferences("key-login-name", "");
			payMessage.userPhone = PreferencesUtil.getPreferences("key-login-phone", "");
			payMessage.FromEvent = "RF4";
			payMessage.bsHairdresser = bespeakHairdresserEntity;
			payMessage.productType = 2;
			payMessage.FromEvent = "RF4";
			bundle.putSerializable("payMessage", payMessage);

			projectIntent.putExtras(bundle);

			// Request code 2 is handled in onActivityResult, where a PayBackToFrame reply also
			// closes this page.
			startActivityForResult(projectIntent, 2);
		}
	}

	public void getWorksData(final boolean isShowBar) {
		// Ends any pull-to-refresh indicator before the request starts, because a refresh also
		// comes through here.
		act_hdd_works_xlv.stopRefresh();
		String sort = "composite";// 综合
		// Maps the tab to the server's sort key; an unknown state keeps "composite".
		switch (state) {
		case STATE_ZH:
			sort = "composite";// 综合
			break;
		case STATE_RQ:
			sort = "popularity";// 人气
			break;
		case STATE_JG:
			sort = "price";// 价格
			break;
		default:
			break;
		}

		// 升序
		String order = "asc";
		// Only PX_JX sends "desc"; PX_SX and -1 both send "asc".
		if (px == PX_JX) {
			order = "desc";
		}
		isLoading = true;

		SalonLoading.getInstance().productListOfHairdresser_cp(NHairdresserDetailsActivity.this, isShowBar, id, sort, order, page,
				PAGE_SIZE, new SalonRequest.SalonRequestCallback() {

					@Override
					public void requestSuccess(Exception e, int code, String result, boolean isCache) {
						// Cleared on every reply, success or failure, so load-more can run again.
						isLoading = false;
						if (!CheckUtil.isEmpty(e)) {
							Lg.e(e.toString());
							// Rolling back lets the next load-more retry the same page; page 1 is
							// never lowered below 1.
							if (page > 1) {
								page--;
							}
						} else if (!CheckUtil.isEmpty(result)) {
                            Lg.d("tg", "HaridresserWorksActivity.result===>" + result);
							List<ProductEntity> templist = ProductEntity.getProductEntityList(result);
							if (!CheckUtil.isEmpty(templist)) {
								// Fullness is judged before type-2 items are removed: 20 items
								// means more may follow and 13 means this was the last page, even
								// if filtering later drops some.
								if (templist.size() < PAGE_SIZE) {
									isHaveMore = false;
									act_hdd_works_xlv.showOrHideFooter(false);
								} else {
									isHaveMore = true;
									act_hdd_works_xlv.showOrHideFooter(true);
								}
								// 过滤掉 type 为 2 的作品
								for (int i = 0; i < templist.size(); i++) {
									// Removing at i shifts the next item into slot i, so i is
									// stepped back to recheck it. For types [2,2,1]: remove at 0,
									// recheck 0 and remove again, then keep the 1.
									if (templist.get(i).type == 2) {
										templist.remove(i);
										i -= 1;
									}
								}
								// Cached pages go into their own list and do not consume isChange,
								// so the next live reply still clears the live list first.
								if (isCache) {
									productEntityListCache.addAll(templist);
									worksAdapter.resetData(productEntityListCache);
								} else {
									if (isChange) { // 改变过排序状态或者排序方式，清空列表重新加载
										productEntityList.clear();
										isChange = false;
									}
									productEntityList.addAll(templist);
									worksAdapter.resetData(productEntityList);
								}

							} else {
								isHaveMore = false;
								act_hdd_works_xlv.showOrHideFooter(false);
							}
						} else {
							isHaveMore = false;
							act_hdd_works_xlv.showOrHideFooter(false);
						}

						//判断作品个数控制
						if(CheckUtil.isEmpty(productEntityList) && CheckUtil.isEmpty(productEntityListCache)){
							// The header's more-works label hides only when both the live and the
							// cached list are empty.
							findViewById(R.id.hairdresser_detail_header_more_works).setVisibility(View.GONE);
						} else {
							findViewById(R.id.hairdresser_detail_header_more_works).setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Empties both lists but does not redraw; the adapter keeps its old rows until the next works
	 * response calls resetData.
	 */
	private void clearList() {
		productEntityListCache.clear();
		productEntityList.clear();
	}

	/**
	 * 去评价页
	 */
	public void toEvaluate() {

		// The analytics map gets only the name and id fields that are present; both events are
		// reported even when neither field is available.
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		if(!CheckUtil.isEmpty(bespeakHairdresserEntity) && !CheckUtil.isEmpty(bespeakHairdresserEntity.name)){
			mapMsg.put("美发师", bespeakHairdresserEntity.name);
		}
		if(!CheckUtil.isEmpty(bespeakHairdresserEntity) && !CheckUtil.isEmpty(bespeakHairdresserEntity.id)){
			mapMsg.put("项目", bespeakHairdresserEntity.id);
		}
		SalonLoading.getInstance().MobclickAgentonEvent(NHairdresserDetailsActivity.this, "HdDetailUGCClick", mapMsg);
		SalonLoading.getInstance().MobclickAgentonEvent(NHairdresserDetailsActivity.this, "HdDetailUGCPicClick", mapMsg);
		// Without an id nothing opens; request_type 1 and the hairdresser id go to the evaluation
		// list.
		if (!CheckUtil.isEmpty(id)) {
			Intent intent = new Intent(NHairdresserDetailsActivity.this, CusEvaluateActivity.class);
			intent.putExtra("request_type", 1);
			intent.putExtra("pass_data_id", id);
			startActivity(intent);
		}
	}

	/**
	 * Tapping the selected tab again flips the direction; a new tab starts descending. For
	 * example, state STATE_JG with PX_JX, then a price tap, gives PX_SX and the up arrow.
	 */
	private void setTopState(int tempState) {
		if (state == tempState) {
			if (px == PX_SX) {
				px = PX_JX;
			} else {
				px = PX_SX;
			}
		} else {
			px = PX_JX;
		}
		state = tempState;

		// Redraws all three tabs: the selected one gets the highlight colour and an arrow for the
		// current direction, and the others get the default colour and the plain drawable.
		for (int i = 0; i < txts.length; i++) {
			if (i == state) {
				txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_selectd));

				views[i].setBackgroundResource(px == PX_SX ? R.drawable.act_hw_img_sx : R.drawable.act_hw_img_jx);
			} else {
				txts[i].setTextColor(getResources().getColor(R.color.act_hw_title_txt_default));
				views[i].setBackgroundResource(R.drawable.act_hw_img_d);
			}
		}
		// Marks the list for clearing, empties both lists and reloads with a progress bar using
		// the new state and px fields.
		isChange = true;
		clearList();
		getData(true, state, px);

	}

	/**
	 * getWorksData reads the state and px fields, not these parameters, so callers must set the
	 * fields before calling.
	 */
	private void getData(boolean isShowBar, int state, int px) {
		getWorksData(isShowBar);
		isFirst = false;
	}

	/**
	 * Skipped when the id is empty. The extra arguments are passed as fixed values; errors are
	 * only logged, and a non-empty body is parsed and rendered.
	 */
	public void getHaridresserDetailsData(final boolean isShowBar) {

		if (!CheckUtil.isEmpty(id)) {
			SalonLoading.getInstance().haridresserDetails_cp(NHairdresserDetailsActivity.this, isShowBar, id, "", -1, -1, 0,
					new SalonRequest.SalonRequestCallback() {

						@Override
						public void requestSuccess(Exception e, int code, String result, boolean isCache) {
							if (!CheckUtil.isEmpty(e)) {
								Lg.e(e.toString());
							} else if (!CheckUtil.isEmpty(result)) {
                                Lg.d("tg", "====HairdresserDetailsActivity.hairdresser.result==>" + result);
								bespeakHairdresserEntity = BespeakHairdresserEntity.getObjectData(result);
								initHairdresserDetailsData();
							}
						}
					});
		}
	}

	/**
	 * Renders the whole profile header from bespeakHairdresserEntity; when the entity is empty
	 * nothing changes, so the previous content stays.
	 */
	private void initHairdresserDetailsData() {

		if (!CheckUtil.isEmpty(bespeakHairdresserEntity)) {
			
			common_title_right_v_img1.setSelected(bespeakHairdresserEntity.like);

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.name) ) {
				// Label falls back to the generic wording when the name is empty.
				act_hd_header_hairdress_more.setText("更多" + bespeakHairdresserEntity.name + "的作品");
			} else {
				act_hd_header_hairdress_more.setText("更多作品");				
			}

			// The shop-type badge is only ever made visible here, never hidden again, and it keeps
			// its last text when the type is empty.
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.type)) {
				adapter_hairdress_shop_txt.setText(bespeakHairdresserEntity.shop.type);
				adapter_hairdress_shop_txt.setVisibility(View.VISIBLE);
			}

			// Color.parseColor throws on a malformed string, so both a missing and an unparseable
			// typecolor fall back to the default light colour.
			int color;
			if (CheckUtil.isEmpty(bespeakHairdresserEntity.shop.typecolor)) {
				color = Color.parseColor("#DEF8FF");
			} else {
				try {
					color = Color.parseColor(bespeakHairdresserEntity.shop.typecolor);
				} catch (Exception ex) {
					color = Color.parseColor("#DEF8FF");
				}
			}

			// The cast requires the badge's background to be a GradientDrawable; another
			// background type would throw here.
			GradientDrawable myGrad = (GradientDrawable) adapter_hairdress_shop_txt.getBackground();
			myGrad.setColor(color);

			// Font colour uses the same fallback pattern, with white as the default.
			if (CheckUtil.isEmpty(bespeakHairdresserEntity.shop.fontColor)) {
				color = Color.parseColor("#FFFFFF");
			} else {
				try {
					color = Color.parseColor(bespeakHairdresserEntity.shop.fontColor);
				} catch (Exception ex) {
					color = Color.parseColor("#FFFFFF");
				}
			}
			adapter_hairdress_shop_txt.setTextColor(color);
			// An empty business area clears the text, and the click listener from a previous
			// render stays attached.
			if(CheckUtil.isEmpty(bespeakHairdresserEntity.shop.business)) {
				adapter_bespeak_hairdresser_address.setText("");
			}else {
				adapter_bespeak_hairdresser_address.setText(Html.fromHtml("<u>"+bespeakHairdresserEntity.shop.business+"</u>"));
				// Each tap reports an analytics event, but the map page opens in WebActivity only
				// when the shop has a map URL.
				adapter_bespeak_hairdresser_address.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						String s = mapMsg.put("美发师", bespeakHairdresserEntity.name);
						SalonLoading.getInstance().MobclickAgentonEvent(NHairdresserDetailsActivity.this, "HdListLocationClick", mapMsg);
    					if(!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.mapUrl)) {
	    					Intent intent = new Intent(NHairdresserDetailsActivity.this,WebActivity.class);
    						intent.putExtra("title", bespeakHairdresserEntity.shop.name);
    						intent.putExtra("web_url", bespeakHairdresserEntity.shop.mapUrl);
	    					startActivity(intent);
    					}
					}
				});
				
			}

			// The avatar loads at 100 by 100 only when an icon URL is present.
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.icon)) {
				PicassoImageLoading.getInstance().downLoadImage(adapter_bespeak_hairdresser_img,
						SalonLoading.getImageUrl(bespeakHairdresserEntity.icon, 100, 100), R.drawable.hair_my_img_default,
						100, true);
			}
			adapter_bespeak_hairdresser_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(NHairdresserDetailsActivity.this, HairdresserBigImgActivity.class);
					// The large-image page gets bigIcon when present, otherwise icon; both are
					// requested at the same 100 by 100 size.
					if(!CheckUtil.isEmpty(bespeakHairdresserEntity.bigIcon)) {
						i.putExtra("haridresserbigimg",  SalonLoading.getImageUrl(bespeakHairdresserEntity.bigIcon, 100, 100));
					}else {
						i.putExtra("haridresserbigimg",  SalonLoading.getImageUrl(bespeakHairdresserEntity.icon, 100, 100));
					}
					startActivity(i);
				}
			});

			// The name becomes both the page title and the header name.
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.name)) {
				showTitle(bespeakHairdresserEntity.name);
				adapter_bespeak_hairdresser_text.setText(bespeakHairdresserEntity.name);
			}

			// Keeps name plus brand about 16 characters. A name over 11 cuts a brand over 5 to 3
			// characters plus "..". Otherwise, when both together exceed 16, the brand is cut to
			// 14 minus the name length: name 6 with brand 12 gives 8 characters plus "..".
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.name) && !CheckUtil.isEmpty(bespeakHairdresserEntity.shop.brandName)) {
				// 美发师姓名11个字以上 截取品牌名称  5个字以上 只放3个字符之后 在加上 '..'
				if(bespeakHairdresserEntity.name.length()>11 ) {
					if(bespeakHairdresserEntity.shop.brandName.length()>5) {
						adapter_bespeak_top_text.setText(bespeakHairdresserEntity.shop.brandName.substring(0, 3)+"..");
					}else {
						adapter_bespeak_top_text.setText(bespeakHairdresserEntity.shop.brandName);
					}
				}else {
					if((bespeakHairdresserEntity.name.length()+bespeakHairdresserEntity.shop.brandName.length())<=16) {
						adapter_bespeak_top_text.setText(bespeakHairdresserEntity.shop.brandName);
					}else {
						adapter_bespeak_top_text.setText(bespeakHairdresserEntity.shop.brandName.substring(0, 14-bespeakHairdresserEntity.name.length())+"..");
					}
				}
			}

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.popularity)) {
				// Shown as the order count between fixed words when popularity is present.
				adapter_bespeak_orders_text.setText("接单" + bespeakHairdresserEntity.popularity + "次");
			}

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.star)) {
				adapter_bespeak_hairdresser_ratingBar.setRating(bespeakHairdresserEntity.star);
			}

			// Years, service level and skill level are each set only when present, in the same
			// grey, so missing values keep the layout's default text.
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.workYears)) {

				String year = "<font color='#9b9b9b'>从业</font><font color='#9b9b9b'>" + bespeakHairdresserEntity.workYears
						+ "</font><font color='#9b9b9b'>年</font>";

				adapter_bespeak_hairdresser_year.setText(Html.fromHtml(year));
			}

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.serviceStar)) {

				String service = "<font color='#9b9b9b'>服务等级</font><font color='#9b9b9b'>" + bespeakHairdresserEntity.serviceStar
						+ "</font><font color='#9b9b9b'>星</font>";

				adapter_bespeak_hairdresser_service.setText(Html.fromHtml(service));

			}

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.skillStar)) {

				String skill = "<font color='#9b9b9b'>技能等级</font><font color='#9b9b9b'>" + bespeakHairdresserEntity.skillStar
						+ "</font><font color='#9b9b9b'>星</font>";

				adapter_bespeak_hairdresser_skill.setText(Html.fromHtml(skill));
			}

			// Distance is computed only when both coordinates are present; getDistance returns
			// markup for Html.fromHtml. Otherwise a no-data placeholder is shown.
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.location.geo.x)
					&& !CheckUtil.isEmpty(bespeakHairdresserEntity.shop.location.geo.y)) {
				adapter_bespeak_hairdresser_distance.setText(Html.fromHtml(bespeakHairdresserEntity.shop.location.geo.getDistance(
						bespeakHairdresserEntity.shop.location.geo.x, bespeakHairdresserEntity.shop.location.geo.y, "",
						bespeakHairdresserEntity.shop.location.city)));
			}else {
				adapter_bespeak_hairdresser_distance.setText("暂无数据");
			}

			// Rebuilds the three headings, adding a line break and a grey body under each only
			// when that field is non-empty; an empty field closes the paragraph right after its
			// heading.
			String introStr = "<p><font color='#4A4A4A' style='line-height:1.3;'>个人简介:</font>";
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.intro)) {
				introStr += ("<br></br><font color='#9B9B9B' style='line-height:1.2;'> " + bespeakHairdresserEntity.intro +"</font></p>");
			} else {
				introStr += "</p>";
			}

			introStr += "<p><font color='#4A4A4A' style='line-height:1.3;'>擅长:</font> ";
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.feature)) {
				introStr += ("<br></br><font color='#9B9B9B' style='line-height:1.2;'> " + bespeakHairdresserEntity.feature +"</font></p>");
			} else {
				introStr += "</p>";
			}
			
			introStr += "<p><font color='#4A4A4A' style='line-height:1.3;'>获奖:</font>";
			if (CheckUtil.isEmpty(bespeakHairdresserEntity.awards)) {
				introStr += "</p>";
			}else {
				introStr += ("<br></br><font color='#9B9B9B' style='line-height:1.2;'>" + bespeakHairdresserEntity.awards +"</font></p>");
			}
			common_hairdresserdetail_introduction_tv.setText(Html.fromHtml(introStr));

			/**
			 * 发型师基础项目
			 */
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.baseItem.name)) {

				// The three bottom price views change together; INVISIBLE rather than GONE keeps
				// their space in the layout when there is no base item.
				findViewById(R.id.nbespeak_bottom_prace_r).setVisibility(View.VISIBLE);
				findViewById(R.id.nbespeak_bottom_prace_n).setVisibility(View.VISIBLE);
				findViewById(R.id.nbespeak_bottom_prace_base_item).setVisibility(View.VISIBLE);

				nbespeak_bottom_prace_r.setText(bespeakHairdresserEntity.baseItem.name);// 显示文本
				nbespeak_bottom_prace_base_item = (TextView) findViewById(R.id.nbespeak_bottom_prace_base_item);
				nbespeak_bottom_prace_base_item.setText(bespeakHairdresserEntity.baseItem.price);// 价钱
			} else {
				findViewById(R.id.nbespeak_bottom_prace_r).setVisibility(View.INVISIBLE);
				findViewById(R.id.nbespeak_bottom_prace_n).setVisibility(View.INVISIBLE);
				findViewById(R.id.nbespeak_bottom_prace_base_item).setVisibility(View.INVISIBLE);
			}
			
			/**
			 * 领取红包控制
			 */
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.couponInfo) && bespeakHairdresserEntity.couponInfo.couponCount > 0) {
				// The coupon entry and its layout show only when coupon info exists with a count
				// above zero.
				adapter_bespeak_hairdresser_coupon.setVisibility(View.VISIBLE);
				include_hairdress_detail_coupon_layout.setVisibility(View.VISIBLE);
			} else {
				adapter_bespeak_hairdresser_coupon.setVisibility(View.GONE);
				include_hairdress_detail_coupon_layout.setVisibility(View.GONE);
			}

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.couponInfo) && !CheckUtil.isEmpty(bespeakHairdresserEntity.couponInfo.title)) {
				adapter_bespeak_hairdresser_coupontitle.setText(Html.fromHtml("<b>" + bespeakHairdresserEntity.couponInfo.title + "</b>"));
			}

			if (!CheckUtil.isEmpty(bespeakHairdresserEntity.couponInfo)) {
				// The count text is set whenever coupon info exists, even at zero while the entry
				// is hidden.
				adapter_bespeak_hairdresser_couponnum.setText("共" + bespeakHairdresserEntity.couponInfo.couponCount + "张优惠券");
			}

		}
	}
	
    /**
     * Reports an analytics event whose map holds one key-value pair.
     */
    private void dot(String key, String value, String eventName) {
        HashMap<String, String> mapMsg = new HashMap<String, String>();
        mapMsg.put(key, value);
        SalonLoading.getInstance().MobclickAgentonEvent(this, eventName, mapMsg);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This check runs before the extras check, so a RESULT_OK reply under REQUEST_CODE
		// finishes the page even when it carries no data.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			finish();
		}

		// 返回时可能没有携带数据
		if (data == null || data.getExtras() == null) {
			// Replies with no Intent or no extras stop here, so the switch below always has extras
			// to read.
			return;
		}

		switch (requestCode) {
		case 2:
			// PayBackToFrame defaults to false. When it is true, it is passed up with RESULT_OK
			// and this page finishes, so a chain of pages closes back to the frame; request codes
			// 2 and 3 are handled the same way.
			Boolean f = data.getExtras().getBoolean("PayBackToFrame", false);
			if (f) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("PayBackToFrame", true);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			break;

		case 3:
			Boolean fs = data.getExtras().getBoolean("PayBackToFrame", false);
			if (fs) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("PayBackToFrame", true);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			break;
		}
	}

}
