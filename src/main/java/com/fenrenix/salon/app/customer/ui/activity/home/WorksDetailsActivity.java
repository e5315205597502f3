/*
 * Shows one salon service product (a hairdresser's work) in a pull-to-refresh list whose inflated
 * header holds the product, its hairdresser, shop and latest customer review, with the
 * hairdresser's other works as list rows. Each resume with a non-empty product id fires two
 * independent requests: product details and the latest evaluation. Only after details arrive, and
 * only if they carry a hairdresser, is that hairdresser's first page of works requested, because
 * that request needs the hairdresser id. The parsed details are kept in productEntity and read
 * later by the share, like, coupon, booking, review and map click paths. Booking screens are
 * opened for a result so a completed payment can close this page and report back to the caller.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.EvaluationEntity;
import com.fenrenix.salon.app.customer.entity.FaceTypeEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.main.WebActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.HairCouponListActivity;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.customer.ui.widget.RoundAngleImageView;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView.OnRefreshListener;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest.SalonRequestCallback;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.hairdresser.activity.HairdresserBigImgActivity;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.widget.CustomSharePopup;

import java.util.HashMap;
import java.util.List;

public class WorksDetailsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key for the product id. Callers set it to open this page, and clickImage reuses
	 * it to open a different work.
	 */
	public static final String PASS_DATA_PRODUCT_ID = "pass_data_product_id";
	private XListView act_wd_xlv_works;
	private WorksAdapter worksAdapter;
	/**
	 * Header view inflated in initWidget. Every product, hairdresser, coupon and evaluation widget
	 * below is found inside it rather than in the activity layout.
	 */
	private View v_header;

	private ImageView act_wd_img_modling;
	private TextView act_wd_txt_price, act_wd_txt_preprice, act_wd_txt_info, act_wd_txt_fit, act_wd_txt_done_num;
	private LinearLayout adapter_bespeak_hairdresser_margin;
	private ImageView include_wd_hairdresser_img;
	private TextView include_workdetails_name_text;
	private TextView include_wd_ordernum_txt;
	private RatingBar include_wd_ratingBar;
	private TextView include_hairdress_shop_txt;
	private TextView include_hairdress_shop_brandname_txt;
	private TextView include_wd_adress_txt;
	private TextView include_wd_distance_txt;
	/**
	 * Product id read once in onCreate. The details, evaluation, like and unlike requests all send
	 * it, and when it is empty getData sends nothing.
	 */
	private String id;
	private View include_wd_hairdress_layout;
	private TextView txt_evaluation_num;
	private RoundAngleImageView layout_customerevaluation_customer_img;
	private TextView layout_customerevaluation_evaluation_txt;
	private TextView layout_customerevaluation_name_txt;
	private ImageView layout_customerevaluation_evaluation_img1;
	private ImageView layout_customerevaluation_evaluation_img2;
	private ImageView layout_customerevaluation_evaluation_img3;
	private RatingBar layout_customerevaluatio_evaluation_ratingBar;
	private View act_wd_customerevaluation_layout;
	private TextView adapter_bespeak_hairdresser_address = null;
	/**
	 * These two booking buttons live in the activity layout, not in the list header, so they are
	 * looked up with the activity's findViewById.
	 */
	private Button id_works_details_to_select_data = null, id_works_details_to_choose_item = null;
	private View adapter_bespeak_hairdresser_coupon;
	private TextView adapter_bespeak_hairdresser_coupontitle;
	private TextView act_wd_header_hairdress_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_works_details);
		// Only the id is read here. Loading waits for onResume, so the first show and every later
		// return to this page both fetch fresh data.
		id = getIntent().getStringExtra(PASS_DATA_PRODUCT_ID);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the like state, counts and review after the user
		// comes back from login, booking or coupon screens.
		getData();
	}

	@Override
	protected void initHeader() {
		showLeftButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first right button toggles like, the second shares. Both handlers read
		// productEntity, which is only filled after the details request succeeds.
		showRightButton(R.drawable.common_title_right_collection_selector, R.drawable.common_title_right_share_selector, new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCollectionState();
			}
		},new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("美发师", productEntity.hairdresser.name);
				SalonLoading.getInstance().MobclickAgentonEvent(WorksDetailsActivity.this, "PdDetailShareClick", mapMsg);
				// Share title is a fixed prefix plus the product name. Text comes from the intro,
				// and the image from the product's img field.
				String shareTitle = "示例美发 - "+ productEntity.name;
				String shareUrl="";
				// An empty shareUrl from the server falls back to a fixed landing page, so the
				// share always carries a link.
				if(CheckUtil.isEmpty(productEntity.shareUrl)){
					shareUrl="http://www.salon-app.example/web/go.html";
				}else{
					shareUrl= productEntity.shareUrl;
				}
				String shareContent = productEntity.intro;
				ShareObjModel shareObjModel = new ShareObjModel(shareTitle,productEntity.img,shareContent,shareUrl);
				// The share callback ignores which share target was chosen.
				ShareUtils.share(WorksDetailsActivity.this,"分享内容到",shareObjModel, new CustomSharePopup.ShareCallback() {
					@Override
					public void call(String source) {
					}
				});
			}
		});
	}

	@Override
	protected void initWidget() {
		act_wd_xlv_works = (XListView) findViewById(R.id.act_wd_xlv_works);
		// The header is inflated without a parent, then scaled by the app-wide screen width factor
		// so its fixed sizes match the device width.
		v_header = View.inflate(this, R.layout.act_wd_header, null);
		RelayoutViewTool.relayoutViewWithScale(v_header, Salon.screenWidthScale);
		act_wd_img_modling = (ImageView) v_header.findViewById(R.id.act_wd_img_modling);
		act_wd_txt_price = (TextView) v_header.findViewById(R.id.act_wd_txt_price);
		act_wd_txt_preprice = (TextView) v_header.findViewById(R.id.act_wd_txt_preprice);
		act_wd_txt_info = (TextView) v_header.findViewById(R.id.act_wd_txt_info);
		act_wd_txt_fit = (TextView) v_header.findViewById(R.id.act_wd_txt_fit);
		act_wd_txt_done_num = (TextView) v_header.findViewById(R.id.act_wd_txt_done_num);
		adapter_bespeak_hairdresser_margin = (LinearLayout) v_header.findViewById(R.id.adapter_bespeak_hairdresser_margin);
		include_wd_hairdresser_img = (ImageView) v_header.findViewById(R.id.include_wd_hairdresser_img);
		include_workdetails_name_text = (TextView) v_header.findViewById(R.id.include_workdetails_name_text);
		include_wd_ordernum_txt = (TextView) v_header.findViewById(R.id.include_wd_ordernum_txt);
		include_wd_ratingBar = (RatingBar) v_header.findViewById(R.id.include_wd_ratingBar);
		include_wd_adress_txt = (TextView) v_header.findViewById(R.id.include_wd_adress_txt);
		include_hairdress_shop_txt = (TextView) v_header.findViewById(R.id.include_hairdress_shop_txt);
		include_hairdress_shop_brandname_txt = (TextView) v_header.findViewById(R.id.include_hairdress_shop_brandname_txt);
		include_wd_hairdress_layout = v_header.findViewById(R.id.include_wd_hairdress_layout);
		txt_evaluation_num = (TextView) v_header.findViewById(R.id.txt_evaluation_num);
		layout_customerevaluation_customer_img = (RoundAngleImageView) v_header.findViewById(R.id.layout_customerevaluation_customer_img);
		layout_customerevaluation_evaluation_txt = (TextView) v_header.findViewById(R.id.layout_customerevaluation_evaluation_txt);
		layout_customerevaluation_name_txt = (TextView) v_header.findViewById(R.id.layout_customerevaluation_name_txt);
		layout_customerevaluation_evaluation_img1 = (ImageView) v_header.findViewById(R.id.layout_customerevaluation_evaluation_img1);
		layout_customerevaluation_evaluation_img2 = (ImageView) v_header.findViewById(R.id.layout_customerevaluation_evaluation_img2);
		layout_customerevaluation_evaluation_img3 = (ImageView) v_header.findViewById(R.id.layout_customerevaluation_evaluation_img3);
		// This field and layout_customerevaluation are declared further down the class but are
		// assigned here with the rest of the header widgets.
		layout_customerevaluate_imglayout = v_header.findViewById(R.id.layout_customerevaluation_img_lay);
		layout_customerevaluatio_evaluation_ratingBar = (RatingBar) v_header.findViewById(R.id.layout_customerevaluatio_evaluation_ratingBar);
		act_wd_customerevaluation_layout = v_header.findViewById(R.id.act_wd_customerevaluation_layout);
		adapter_bespeak_hairdresser_address = (TextView) v_header.findViewById(R.id.adapter_bespeak_hairdresser_address);
		include_wd_distance_txt = (TextView) v_header.findViewById(R.id.include_wd_distance_txt);
		layout_customerevaluation= (LinearLayout) v_header.findViewById(R.id.layout_customerevaluation);
		act_wd_header_hairdress_more = (TextView) v_header.findViewById(R.id.act_wd_header_hairdress_more);
		adapter_bespeak_hairdresser_coupon = v_header.findViewById(R.id.adapter_bespeak_hairdresser_coupon);
		adapter_bespeak_hairdresser_coupontitle = (TextView) v_header.findViewById(R.id.adapter_bespeak_hairdresser_coupontitle);
		
		id_works_details_to_select_data = (Button) findViewById(R.id.id_works_details_to_select_data);
		id_works_details_to_choose_item = (Button) findViewById(R.id.id_works_details_to_choose_item);
		// Coupon row, both booking buttons and the hairdresser card all route to this activity's
		// onClick, which switches on the view id.
		adapter_bespeak_hairdresser_coupon.setOnClickListener(this);
		id_works_details_to_select_data.setOnClickListener(this);
		id_works_details_to_choose_item.setOnClickListener(this);
		include_wd_hairdress_layout.setOnClickListener(this);
		// The header sits above the recommended works rows, so the whole page scrolls as one list.
		act_wd_xlv_works.addHeaderView(v_header);
		worksAdapter = new WorksAdapter(this, new WorksAdapter.WorksAdapterListener() {
			
			// Tapping another work opens a fresh instance of this page for that product id and
			// finishes the current one, so browsing works does not stack pages.
			@Override
			public void clickImage(ProductEntity productEntity) {
				//本页打开
				Intent intent = new Intent(WorksDetailsActivity.this ,WorksDetailsActivity.class);
				intent.putExtra(PASS_DATA_PRODUCT_ID, productEntity.id);
				startActivity(intent);
				finish();
			}

			@Override
			public void clickHaridresser(ProductEntity productEntity) {
				Intent intent = new Intent(WorksDetailsActivity.this ,NHairdresserDetailsActivity.class);
				intent.putExtra("pass_data_hairdresser_id", productEntity.hairdresser.id);
				startActivity(intent);
			}
		});
		act_wd_xlv_works.setAdapter(worksAdapter);
		// The footer is hidden because only one fixed page of works is ever loaded; there is no
		// load-more path.
		act_wd_xlv_works.showOrHideFooter(false);
	}

	@Override
	protected void setWidgetState() {
		act_wd_customerevaluation_layout.setOnClickListener(this);
		// Pull-to-refresh reruns both initial requests without a progress bar. The details
		// callback and getRecommendProductData stop the refresh animation.
		act_wd_xlv_works.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getProductDetailsData(false);
				getCustomerEvalutionData(false);
			}
		});
	}

	/**
	 * 获取内容
	 */
	private void getData() {
		// With no product id nothing is requested, and the header keeps its layout defaults.
		if (!CheckUtil.isEmpty(id)) {
			getProductDetailsData(false);
			getCustomerEvalutionData(false);
		}
	}

	/**
	 * Latest parsed product details. It stays null until the first successful details response,
	 * and each reload replaces it with a new parsed object.
	 */
	private ProductEntity productEntity = null;

	/**
	 * 获取服务产品详情
	 * 
	 */
	private void getProductDetailsData(boolean isShowBar) {
		// isShowBar is passed through to the request to choose whether a progress bar shows. Every
		// caller in this class passes false.
		SalonLoading.getInstance().productDetails_cp(this, isShowBar, id, new SalonRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				// The refresh animation stops before any checks, so it also ends when the request
				// fails or returns nothing.
				act_wd_xlv_works.stopRefresh();//停止刷新
				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString());
					return;
				}

				if (!CheckUtil.isEmpty(result)) {
					Lg.d("tg", "===WorksDetailsActivity.result====>" + result);
					// productID is filled from the id this page was opened with, since the parsed
					// JSON is not relied on to carry it.
					productEntity = ProductEntity.getProductEntity(result);
					productEntity.productID=id;
					Lg.d("tg", "===WorksDetailsActivity.productEntity====>" + productEntity);
					initProductDetailsData(productEntity);

					// 获取推荐列表
					if (!CheckUtil.isEmpty(productEntity.hairdresser)) {
						getRecommendProductData(false);
					}

				}
			}
		});
	}

	/**
	 * Root of the customer evaluation block inside the header; it is looked up in initWidget.
	 */
	private LinearLayout layout_customerevaluation;
	/**
	 * Container of the evaluation images. A tap listener is attached to it only when the review
	 * has at least one image.
	 */
	private View layout_customerevaluate_imglayout;
	/**
	 * 初始化学产品详情
	 * 
	 * @param productEntity
	 */
	private void initProductDetailsData(ProductEntity productEntity) {
		// Fills the header from one details response. Each field is written only when present, so
		// an absent field leaves the previous or layout text in place.
		if (!CheckUtil.isEmpty(productEntity)) {

			// 喜欢图标的初始状态
			View common_title_right_v_img1 = findViewById(R.id.common_title_right_v_img1);
			// The title bar's first right image shows selected when the product is already liked.
			// That view comes from the shared header layout, so it is found on the activity.
			common_title_right_v_img1.setSelected(productEntity.favor);

			// 图片
			String img = productEntity.img;
			// The view's tag holds the last image URL loaded into it. A refresh or resume with the
			// same img skips a reload; for example, tag "a.jpg" and img "a.jpg" does nothing,
			// while img "b.jpg" loads and sets the tag to "b.jpg".
			if (!CheckUtil.isEmpty(img) && (CheckUtil.isEmpty(act_wd_img_modling.getTag()) || !img.equals(act_wd_img_modling.getTag()))) {
				PicassoImageLoading.getInstance().downLoadImage(act_wd_img_modling, SalonLoading.getImageUrl(productEntity.img, 640, 752), R.drawable.default_page_img,
						752, false);
				act_wd_img_modling.setTag(productEntity.img);
			}

			// 价格
			act_wd_txt_price.setText(SalonLoading.getInstance().numPraceToString(Double.valueOf(productEntity.price)));

			// 服务介绍
			if (!CheckUtil.isEmpty(productEntity.intro)) {
				act_wd_txt_info.setText(productEntity.intro);
			}

			// 适合脸型
			if (!CheckUtil.isEmpty(productEntity.faceTypes)) {
				// Face type names are joined with a trailing space each, so types "round" and
				// "oval" give "round oval " after the prefix.
				String faceTypeStr = "";
				for (FaceTypeEntity faceTypeEntity : productEntity.faceTypes) {
					faceTypeStr += faceTypeEntity.name + " ";
				}
				act_wd_txt_fit.setText("适合脸型：" + faceTypeStr);
			}

			// 做过的人数
			if (!CheckUtil.isEmpty(productEntity.popularity)) {
				act_wd_txt_done_num.setText(productEntity.popularity + "人做过");
			}

			// title点赞数初始化
			showRightTextView(productEntity.likeNum <= 0 ? 0 + "" : productEntity.likeNum + "");
			//显示优惠券
			if(!CheckUtil.isEmpty(productEntity.couponInfo)&&!CheckUtil.isEmpty(productEntity.couponInfo.title)){
				adapter_bespeak_hairdresser_coupontitle.setText(productEntity.couponInfo.title);
			}
			// 有可领的优惠券时显示领券入口
			if (!CheckUtil.isEmpty(productEntity.couponInfo)&&productEntity.couponInfo.couponCount>0) {
				adapter_bespeak_hairdresser_coupon.setVisibility(View.VISIBLE);
				findViewById(R.id.act_wd_header_coupon_line).setVisibility(View.VISIBLE);
			}else{
				adapter_bespeak_hairdresser_coupon.setVisibility(View.GONE);
				findViewById(R.id.act_wd_header_coupon_line).setVisibility(View.GONE);
			}
			// Held in a final local because the avatar and address click listeners below capture
			// it.
			final BespeakHairdresserEntity bespeakHairdresserEntity = productEntity.hairdresser;
			if (!CheckUtil.isEmpty(bespeakHairdresserEntity)) {

				//更多作品
				if (!CheckUtil.isEmpty(bespeakHairdresserEntity.name)) {
					act_wd_header_hairdress_more.setText("更多"+bespeakHairdresserEntity.name+"的作品");
				}else{
					act_wd_header_hairdress_more.setText("更多作品");
				}
				
				// 头像
				if (!CheckUtil.isEmpty(bespeakHairdresserEntity.icon)) {
					PicassoImageLoading.getInstance().downLoadImage(include_wd_hairdresser_img,
							SalonLoading.getImageUrl(bespeakHairdresserEntity.icon, 100, 100), R.drawable.hair_my_img_default, 100, true);

				}
				//美发师头像点击事件
				include_wd_hairdresser_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(WorksDetailsActivity.this ,HairdresserBigImgActivity.class);
						if(!CheckUtil.isEmpty(bespeakHairdresserEntity.bigIcon)){
							i.putExtra("haridresserbigimg",SalonLoading.getImageUrl(bespeakHairdresserEntity.bigIcon, 100, 100));
						}else{
							i.putExtra("haridresserbigimg",SalonLoading.getImageUrl(bespeakHairdresserEntity.icon, 100, 100));
						}
						startActivity(i);
					}
				});

				// 人名称
				if (!CheckUtil.isEmpty(bespeakHairdresserEntity.name)) {
					include_workdetails_name_text.setText(bespeakHairdresserEntity.name);
				}
				// Shortens the brand name so that name plus brand fit one line. This runs only
				// when brand and name are both present.
				if(!CheckUtil.isEmpty(bespeakHairdresserEntity.shop)&&!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.brandName)&&!CheckUtil.isEmpty(bespeakHairdresserEntity.name)){
					// A name longer than 11 characters leaves little room. A brand over 5
					// characters keeps its first 3 plus "..", so "Salonbrand" becomes "Sal..".
					if(bespeakHairdresserEntity.name.length() > 11){
						if(bespeakHairdresserEntity.shop.brandName.length() > 5){
							include_hairdress_shop_brandname_txt.setText(bespeakHairdresserEntity.shop.brandName.substring(0, 3)+"..");
						}else{
							include_hairdress_shop_brandname_txt.setText(bespeakHairdresserEntity.shop.brandName);
						}
					}else if(bespeakHairdresserEntity.name.length() + bespeakHairdresserEntity.shop.brandName.length() > 16){
						include_hairdress_shop_brandname_txt.setText(bespeakHairdresserEntity.shop.brandName.substring(0,14-bespeakHairdresserEntity.name.length())+"..");
					}else{
						include_hairdress_shop_brandname_txt.setText(bespeakHairdresserEntity.shop.brandName);
					}
				}

				// 接单次数
				if (!CheckUtil.isEmpty(bespeakHairdresserEntity.popularity)) {
					include_wd_ordernum_txt.setText("接单" + bespeakHairdresserEntity.popularity + "次");
				}

				// 评分
				if (!CheckUtil.isEmpty(bespeakHairdresserEntity.star)) {
					include_wd_ratingBar.setRating(bespeakHairdresserEntity.star);
				}

				// 店铺类型标签的颜色
				int color ;
				if (CheckUtil.isEmpty(bespeakHairdresserEntity.shop) || CheckUtil.isEmpty(bespeakHairdresserEntity.shop.typecolor)) {
					color = Color.parseColor("#DEF8FF");
				}else{
					// Color.parseColor throws IllegalArgumentException for strings it cannot
					// parse, so a bad server value falls back to the default instead of crashing.
					try{
						color = Color.parseColor(bespeakHairdresserEntity.shop.typecolor);
					}catch(Exception e){
						color = Color.parseColor("#DEF8FF");
					}
				}
				// The label's background must be a GradientDrawable in the layout for this cast;
				// setColor then tints its fill.
				GradientDrawable myGrad = (GradientDrawable)include_hairdress_shop_txt.getBackground();
				myGrad.setColor(color);
				
				// The text color follows the same rule as the background, with white as the
				// default.
				if (CheckUtil.isEmpty(bespeakHairdresserEntity.shop) || CheckUtil.isEmpty(bespeakHairdresserEntity.shop.fontColor)) {
					color = Color.parseColor("#FFFFFF");
				}else{
					try{
						color = Color.parseColor(bespeakHairdresserEntity.shop.fontColor);
					}catch(Exception e){
						color = Color.parseColor("#FFFFFF");
					}
				}
				include_hairdress_shop_txt.setTextColor(color);
				// The label is made visible only when a type exists; otherwise its visibility
				// stays as the layout sets it.
				if (!CheckUtil.isEmpty(bespeakHairdresserEntity.shop) && !CheckUtil.isEmpty(bespeakHairdresserEntity.shop.type)) {
					include_hairdress_shop_txt.setText(bespeakHairdresserEntity.shop.type);
					include_hairdress_shop_txt.setVisibility(View.VISIBLE);
				}

				// 地址
				if (!CheckUtil.isEmpty(bespeakHairdresserEntity.shop)&&!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.business)) {
					// The business area text is underlined through HTML to mark it as tappable.
					include_wd_adress_txt.setText( Html.fromHtml("<u>"+bespeakHairdresserEntity.shop.business+"</u>"));
				}
				
				// The map listener is set even when no address text was written. showGaoDeMap
				// itself checks for a mapUrl.
				include_wd_adress_txt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showGaoDeMap(bespeakHairdresserEntity);
					}
				});

				// 与我的距离
				if(!CheckUtil.isEmpty(bespeakHairdresserEntity.shop)&&!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.location)&&!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.location.geo.x)&&!CheckUtil.isEmpty(bespeakHairdresserEntity.shop.location.geo.y)){
					// getDistance gets the coordinates and the shop city. Its result is parsed as
					// HTML, so it may carry markup.
					include_wd_distance_txt.setText(
							Html.fromHtml(bespeakHairdresserEntity.shop.location.geo.getDistance(bespeakHairdresserEntity.shop.location.geo.x
							, bespeakHairdresserEntity.shop.location.geo.y,"",bespeakHairdresserEntity.shop.location.city)
									));
				}else{
					include_wd_distance_txt.setText("暂无数据");
				}
			}

		}

	}

	/**
	 * 获取用户评论信息
	 * 
	 * @param e
	 */
	private void initCustomerEvalution(EvaluationEntity e) {

		// A missing evaluation, or one without a customer name, hides the whole review block.
		if (CheckUtil.isEmpty(e)) {

			act_wd_customerevaluation_layout.setVisibility(View.GONE);
		} else if (CheckUtil.isEmpty(e.customerName)) {
			act_wd_customerevaluation_layout.setVisibility(View.GONE);
		} else {
			act_wd_customerevaluation_layout.setVisibility(View.VISIBLE);
			// 用户头像
			if (!CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(e.customerIconUrl)) {
				PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_customer_img,
						SalonLoading.getImageUrl(e.customerIconUrl, 80, 80), R.drawable.hair_my_img_default, 100, true);

			}

			// 客户名称
			if (!CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(e.customerNick)) {
				layout_customerevaluation_name_txt.setText(e.customerNick);
			}

			// 评论内容
			if (!CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(e.evaluationContent)) {
				layout_customerevaluation_evaluation_txt.setText(e.evaluationContent);
			}
			if (!CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(e.evaluationContent)) {
				layout_customerevaluation_evaluation_txt.setText(e.evaluationContent);
			}

			// 评论总数量
			if (!CheckUtil.isEmpty(e.hairdresserEvaluationNum)) {
				txt_evaluation_num.setText("(全部" + e.hairdresserEvaluationNum + "条)");
			}
			// 用户评分
			layout_customerevaluatio_evaluation_ratingBar.setRating(e.evaluationStar);
			// 评论图片
			if (!CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(e.evaluationImgUrl)) {

				// At most three review images show. Extra URLs beyond the third are ignored.
				if (e.evaluationImgUrl.size() >= 3) {
					layout_customerevaluation_evaluation_img1.setVisibility(View.VISIBLE);
					layout_customerevaluation_evaluation_img2.setVisibility(View.VISIBLE);
					layout_customerevaluation_evaluation_img3.setVisibility(View.VISIBLE);
					PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img1,
							SalonLoading.getImageUrl(e.evaluationImgUrl.get(0), 140, 140), R.drawable.default_page_img, 140);
					PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img2,
							SalonLoading.getImageUrl(e.evaluationImgUrl.get(1), 140, 140), R.drawable.default_page_img, 140);
					PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img3,
							SalonLoading.getImageUrl(e.evaluationImgUrl.get(2), 140, 140), R.drawable.default_page_img, 140);
				} else if (e.evaluationImgUrl.size() == 2) {
					layout_customerevaluation_evaluation_img1.setVisibility(View.VISIBLE);
					layout_customerevaluation_evaluation_img2.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the empty slots' space, so the shown images
					// keep their positions and size.
					layout_customerevaluation_evaluation_img3.setVisibility(View.INVISIBLE);
					PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img1,
							SalonLoading.getImageUrl(e.evaluationImgUrl.get(0), 140, 140), R.drawable.default_page_img, 140);
					PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img2,
							SalonLoading.getImageUrl(e.evaluationImgUrl.get(1), 140, 140), R.drawable.default_page_img, 140);
				} else if (e.evaluationImgUrl.size() == 1) {
					layout_customerevaluation_evaluation_img3.setVisibility(View.INVISIBLE);
					layout_customerevaluation_evaluation_img2.setVisibility(View.INVISIBLE);
					layout_customerevaluation_evaluation_img1.setVisibility(View.VISIBLE);
					PicassoImageLoading.getInstance().downLoadImage(layout_customerevaluation_evaluation_img1,
							SalonLoading.getImageUrl(e.evaluationImgUrl.get(0), 140, 140), R.drawable.default_page_img, 140);
				} else {
					layout_customerevaluation_evaluation_img3.setVisibility(View.GONE);
					layout_customerevaluation_evaluation_img2.setVisibility(View.GONE);
					layout_customerevaluation_evaluation_img1.setVisibility(View.GONE);
				}
			}else{
				layout_customerevaluation_evaluation_img3.setVisibility(View.GONE);
				layout_customerevaluation_evaluation_img2.setVisibility(View.GONE);
				layout_customerevaluation_evaluation_img1.setVisibility(View.GONE);
			}
			// The image area opens the big-image screen only when the review has at least one
			// image URL.
			if (!CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(e.evaluationImgUrl)&&e.evaluationImgUrl.size()>0) {
				layout_customerevaluate_imglayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						//友盟统计
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("美发师", productEntity.hairdresser.name);
						mapMsg.put("项目", productEntity.name);
						SalonLoading.getInstance().MobclickAgentonEvent(WorksDetailsActivity.this, "PdDetailUGCPicClick", mapMsg);
						
						Intent i = new Intent(WorksDetailsActivity.this ,CustomerEvaluationBigImgActivity.class);
						Bundle b = new Bundle();
						// The whole evaluation object goes to the image screen as a Serializable
						// inside a bundle stored under "value".
						b.putSerializable("EvaluationEntity", e);
						i.putExtra("value", b);
						startActivity(i);
					}
				});
			}
			
		}
	}

	/**
	 * 获取推荐作品内容
	 * 
	 */
	private void getRecommendProductData(boolean isShowBar) {
		// The refresh animation is stopped here too, before the works request is sent.
		act_wd_xlv_works.stopRefresh();//停止刷新
		// Requests page 1 with 6 items of this hairdresser's works, using "composite" ordering,
		// descending.
		SalonLoading.getInstance().productListOfHairdresser_cp(this, isShowBar, productEntity.hairdresser.id, "composite", "desc", 1, 6, new SalonRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				// The list stays null on an error or an empty result, which hides the "more works"
				// heading below.
				List<ProductEntity> productEntityList = null;
				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString());
				} else if (!CheckUtil.isEmpty(result)) {
					Lg.d("tg", "===RecommendProductData====>" + result);

					productEntityList = ProductEntity.getProductEntityList(result);
					if (!CheckUtil.isEmpty(productEntityList)) {
						// The adapter is reset only with a non-empty list. An empty response
						// leaves the earlier rows in the adapter but hides the heading.
						worksAdapter.resetData(productEntityList);
					}
				}
				if(CheckUtil.isEmpty(productEntityList)){
					findViewById(R.id.works_detail_header_more_works).setVisibility(View.GONE);
				}else{
					findViewById(R.id.works_detail_header_more_works).setVisibility(View.VISIBLE);
				}
			}

		});
	}

	/**
	 * 获取用户评论内容
	 * 
	 */
	private void getCustomerEvalutionData(boolean isShowBar) {
		// Fetches the product's latest evaluation by the same product id. Errors are logged and
		// leave the review block as it was.
		SalonLoading.getInstance().getCustomerEvalution(this, isShowBar, id, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {

				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString() + "err");
					return;
				}
				if (!CheckUtil.isEmpty(result)) {
					Lg.i("sss " + result);
					// The parsed evaluation goes to initCustomerEvalution, which decides whether
					// the block shows.
					EvaluationEntity evaluation = EvaluationEntity.getObjectData(result);
					initCustomerEvalution(evaluation);
				}

			}
		});
	}

	/**
	 * 喜欢或取消喜欢 状态改变
	 */
	private void changeCollectionState() {
		// Each path logs the same analytics event name, with a different key telling like, unlike
		// or not logged in.
		HashMap<String, String> map = new HashMap<String, String>();
		if (Salon.isLogin()) {
			if (!CheckUtil.isEmpty(productEntity)) {
				// The current favor flag chooses the request: a liked product is unliked,
				// otherwise liked.
				if (productEntity.favor) {
					map.put("喜欢-取消", productEntity.name);
					SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailLikeClick", map);
					doCancelCollection();
				} else {
					map.put("喜欢-喜欢", productEntity.name);
					SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailLikeClick", map);
					doCollection();

				}
			}
		} else {
			// When not logged in, the product name is logged if details are loaded (else an empty
			// string) and the user is sent to login.
			map.put("喜欢-末登录", CheckUtil.isEmpty(productEntity) ? "" : productEntity.name);
			SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailLikeClick", map);
			intentCustomerLogin();
		}
	}

	/**
	 * 喜欢的接口提交
	 */
	private void doCollection() {
		// Likes with a progress bar. Only an HTTP 200 with a body reloads details, which refreshes
		// favor and likeNum from the server.
		SalonLoading.getInstance().favor_cp(this, true, id, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e)) {
					Lg.e(e.toString());
					return;
				}
				if (!CheckUtil.isEmpty(result)) {
					Lg.d("tg", "====WD.doCollection.result===>" + result);
					if (code == 200) {
						getProductDetailsData(false);
					}
				}
			}
		});
	}

	/**
	 * 取消喜欢
	 */
	private void doCancelCollection() {
		// The unlike request has no progress-bar flag. Like doCollection, only an HTTP 200 with a
		// body triggers the details reload.
		SalonLoading.getInstance().del_favor_cp(this, id, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				if (!CheckUtil.isEmpty(e)) {
					Lg.e("error", "=====e====" + e.toString());
					return;
				}
				if (!CheckUtil.isEmpty(result)) {
					Lg.d("tg", "====WD.doCancelCollection.result===>" + result);

					if (code == 200) {
						Lg.d("tg", "====WD.doCancelCollection.result===>" + "11111111");
						getProductDetailsData(false);
						
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Shared click handler for header and bottom-bar views registered with this activity.
		switch (v.getId()) {
		case R.id.act_wd_customerevaluation_layout:
			
			skipEvaluation();
			break;
		case R.id.adapter_bespeak_hairdresser_coupon:
			
			// Coupon tap logs an event, then opens the coupon list for this hairdresser and
			// product for a result.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("领券-点击", productEntity.hairdresser.name);
			SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailClaimCouponClick", map);
			
			Intent projectIntent = new Intent(WorksDetailsActivity.this, HairCouponListActivity.class);
			projectIntent.putExtra("HAIRDRESSID", productEntity.hairdresser.id);
			projectIntent.putExtra("HAIRDRESSNAME", productEntity.hairdresser.name);
			projectIntent.putExtra("PRODUCTID", productEntity.id);
			startActivityForResult(projectIntent, HairCouponListActivity.INTENT_CODE);
			break;
		case R.id.act_wd_llayout_like:// 喜欢
			
			doLike();
			
			break;
		case R.id.id_works_details_to_select_data:// 一键预约
			// isFastLogin is true when the token says the user is not logged in, so the booking
			// screen can handle login itself.
			payMessage.isFastLogin = !SalonLoading.getInstance().token.checkLoginStatus();
			// One-key booking needs loaded details with a name; before that only a debug toast
			// shows.
			if (!CheckUtil.isEmpty(productEntity) && !CheckUtil.isEmpty(productEntity.name)) {
				
				//友盟统计   项目页一键预约单击
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("美发师", productEntity.hairdresser.name);
				mapMsg.put("项目", productEntity.name);
				SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailPlaceOrderClick", mapMsg);
				
				SalonLoading.getInstance().MobclickAgentonEvent(this, "OrderAction", mapMsg);
				
				payMessage.orderid = productEntity.id;
				payMessage.bsHairdresser = productEntity.hairdresser;
				payMessage.worksProduct = productEntity;
				payMessage.FromEvent="RF3";
				// Name and phone come from stored login preferences, defaulting to empty strings.
				payMessage.userName = PreferencesUtil.getPreferences("key-login-name", "");
				payMessage.userPhone = PreferencesUtil.getPreferences("key-login-phone", "");
				// Product type 1 marks one-key booking of this product; the custom path uses 2.
				payMessage.productType = 1;
				payMessage.FromEvent="RF3";
				// Items are cleared so selections from an earlier booking attempt on the shared
				// payMessage are not carried over.
				payMessage.items.clear();
				// subPay returns the object that is sent on, so payMessage is reassigned to its
				// result.
				payMessage = subPay(payMessage);

				Intent projectIntent1 = new Intent(WorksDetailsActivity.this, NBespeakActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("payMessage", payMessage);
				projectIntent1.putExtras(bundle);
				// Booking opens for a result so onActivityResult can close this page after
				// payment.
				startActivityForResult(projectIntent1, NBespeakActivity.INTENT_CODE);
			} else {
				ToastUtil.debug("项目信息加载中");
			}
		   break;
		case R.id.id_works_details_to_choose_item:// 自主选项
			toBespeakActivity();
			break;
		// The hairdresser card logs an event and opens that hairdresser's details.
		case R.id.include_wd_hairdress_layout:
			//友盟统计
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("美发师", productEntity.hairdresser.name);
			map1.put("项目", productEntity.name);
			SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailHdCardClick", map1);
			
			Intent i = new Intent(WorksDetailsActivity.this, NHairdresserDetailsActivity.class);
			i.putExtra("pass_data_hairdresser_id", productEntity.hairdresser.id);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * 喜欢
	 */
	private void doLike() {
	}

	/**
	 * 去评价
	 */
	private void skipEvaluation() {
		// One tap logs three analytics events with the same hairdresser and product values.
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("美发师", productEntity.hairdresser.name);
		mapMsg.put("项目", productEntity.name);
		SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailUGCClick", mapMsg);
		SalonLoading.getInstance().MobclickAgentonEvent(this, "ProductCustomComment", mapMsg);
		SalonLoading.getInstance().MobclickAgentonEvent(this, "HdDetailProfilePicClick", mapMsg);
		Intent intent = new Intent(WorksDetailsActivity.this, CusEvaluateActivity.class);
		// request_type 1 and the hairdresser id tell the evaluation list which reviews to load.
		intent.putExtra("request_type", 1);
		intent.putExtra("pass_data_id", productEntity.hairdresser.id);
		Lg.i("sss id" + productEntity.hairdresser.id);
		startActivity(intent);
	}

	/**
	 * 进入自主页面
	 */
	private void toBespeakActivity() {
		// Custom booking reuses the shared payMessage and sets its login flag the same way as
		// one-key booking.
		payMessage.isFastLogin = !SalonLoading.getInstance().token.checkLoginStatus();
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("美发师", productEntity.hairdresser.name);
		mapMsg.put("作品", productEntity.name);
		SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailPlaceCusOrderClick", mapMsg);
		// The booking screen opens only when the hairdresser has a name. The analytics event above
		// is logged either way.
		if (!CheckUtil.isEmpty(productEntity.hairdresser.name)) {
			Intent projectIntent = new Intent(WorksDetailsActivity.this, NBespeakActivity.class);
			Bundle bundle = new Bundle();
			// Unlike one-key booking, name and phone here come from the current token, not stored
			// preferences.
			payMessage.userName = SalonLoading.getInstance().token.name;
			payMessage.userPhone = SalonLoading.getInstance().token.mobile;
			payMessage.orderid = productEntity.id;
			payMessage.bsHairdresser = productEntity.hairdresser;
			payMessage.productType = 2;
			bundle.putSerializable("payMessage", payMessage);
			projectIntent.putExtras(bundle);
			startActivityForResult(projectIntent, NBespeakActivity.INTENT_CODE);
		}
	}
	/**
	 * Logs a location tap, then opens the shop's map page in the in-app web view titled with the
	 * shop name, only when the shop has a mapUrl.
	 */
	private void showGaoDeMap( BespeakHairdresserEntity bhe){
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("美发师", productEntity.hairdresser.name);
		mapMsg.put("项目", productEntity.name);
		SalonLoading.getInstance().MobclickAgentonEvent(this, "PdDetailLocationClick", mapMsg);
		if(!CheckUtil.isEmpty(bhe.shop) && !CheckUtil.isEmpty(bhe.shop.mapUrl)){
			
			Intent intent =	new Intent( this,WebActivity.class);
			intent.putExtra("title", bhe.shop.name);
			intent.putExtra("web_url", bhe.shop.mapUrl);
			startActivity(intent);
		}
	}
	
	/**
	 * Booking data shared by both booking paths. It lives as long as the activity, so fields not
	 * reset by a path keep their last values.
	 */
	private PayMessage payMessage = new PayMessage();
	/**
	 * Request code that, with RESULT_OK, makes this page finish. No start call in this class uses
	 * it.
	 */
	public static final int REQUEST_CODE = 1000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			finish();
		}

		switch (requestCode) {
		case NBespeakActivity.INTENT_CODE:
			// A null result intent or missing extras count as no payment return.
			Bundle bundle = data == null ? null : data.getExtras();
			boolean isPayBack = bundle != null && bundle.getBoolean("PayBackToFrame", false);
			// When booking reports a finished payment, this page passes the same flag up with
			// RESULT_OK and closes, so the caller can return to its main frame.
			if (isPayBack) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("PayBackToFrame", true);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
