package com.fenrenix.salon.app.customer.ui.activity.order;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.DialogHeaderEntity;
import com.fenrenix.salon.app.customer.entity.OrderEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.ResultMsg;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.PictureUtil;
import com.fenrenix.salon.app.lib.net.FileCallback;
import com.fenrenix.salon.app.lib.net.FileUpLoad;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.IntentUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.DateUtils;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.model.EvaluationModel;
import com.evraria.salon.model.EventPromoModel;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.order.activity.OrderEvaluateConfirmActivity;
import com.evraria.salonlibrary.util.ImageUtils;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salon.widget.CustomSharePopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 订单评论
 */
public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

    /*EntityName*/
    public static final String ISFIXEVALUATION = "isfixevaluation";
    /**
     * Title of every ShareObjModel built here, both for the share popup and for the confirm
     * screen.
     */
    private static final String shareTitle = "我在云剪换了一个超赞的发型，来看看我的美发体验吧！";
    /**
     * Key of the OrderEntity in the incoming extras and also in the saved instance state.
     */
    public static final String INTENT_ENTITY = "entity";

    /*RequestCode_ResultCode*/
    public static final int INTENT_CODE = 0;
    public static final String INTENT_RESULT_CODE = "result";
    /**
     * Key of the optional EventPromoModel in the incoming extras; startEvaluationConfirmActivity
     * writes the same string value as a literal when passing the model on.
     */
    public static final String EVENTPROMOMODEL = "eventpromomodel";

    /*AfterCrameCode*/
    public static final int SET_PIC = 5101;//获取相册图片
    /**
     * Album pick on KitKat and later, whose result may be a document URI that needs resolving
     * before cropping.
     */
    public static final int SET_MAX = 5102;
    /**
     * Camera capture; the photo is written to the file named by imageFileName, not returned in the
     * result intent.
     */
    public static final int SET_CAMERA = 5103;
    /**
     * Crop result; the cropped image is written to the URI from createNewUri, whose path is left
     * in imageFileName.
     */
    public static final int SET_BACK = 5104;
    /* Banner领奖 */
    private EventPromoModel eventPromoModel;
    /**
     * Container for the promo text; setAwardtips and the promo request callback toggle it between
     * VISIBLE and GONE.
     */
    private LinearLayout ll_awardtips;
    private TextView txt_awardtips;
    /*Data*/
    private boolean isRecovery = false;// 是否恢复
    /**
     * Comes from the intent on a fresh start and from the saved state after recreation; most
     * methods dereference it without a null check.
     */
    private OrderEntity orderEntity;//订单
    /**
     * Existing evaluation, loaded only in edit mode; its id is required by updataEvaluation and
     * its share URL is preferred after an update.
     */
    private EvaluationModel.EvaluationEntity evaluationEntity; //评论
    /**
     * True when the order's evaluationStatus is 1; commitEvaluation then calls the update request
     * instead of the create request.
     */
    private boolean isFixEvaluation;//判断是否点击之前评论过
    /*Widget*/
    private LinearLayout act_order_evaluate_order_attach_project;//已支付确认项目
    private LinearLayout act_order_evaluate_order_add_items;//添加项目
    private ImageView act_order_evaluate_hairsresser_image;//发型师头像
    private TextView act_order_evaluate_hairsresser;//发型师名字
    private TextView act_order_evaluate_top;//发型师称号
    private ImageView act_order_evaluate_image;//发型师等级
    private RatingBar act_order_evaluate_service_ratingBar;//服务星级
    private RatingBar act_order_evaluate_skill_ratingBar;//专业技能星级
    private EditText act_order_evaluate_edit;//刚说点什么
    private RelativeLayout act_order_evaluate_phone_lay;
    private ImageView act_order_evaluate_phone_one;//look相机图片1
    private ImageView act_order_evaluate_phone_two;//look相机图片2
    private ImageView act_order_evaluate_three;//look相机图片3
    private ImageView act_order_evaluate_img_del_one;//图片删除1
    private ImageView act_order_evaluate_img_del_two;//图片删除2
    private ImageView act_order_evaluate_img_del_three;//图片删除3
    private Button btn_commitonly;
    private Button btn_commitshare;
    private TextView adapter_order_obligation_project, adapter_order_obligation_time, adapter_order_obligation_price;//项目名称
    private ImageView adapter_order_obligation_project_image;//项目名称图标
    /**
     * Integer part of each rating as text, e.g. a rating of 4.0 is stored as "4"; they stay null
     * until a rating changes or an evaluation is loaded, and commitEvaluation rejects null or
     * non-positive values.
     */
    private String service, skill;//服务星级 专业技能

    /**
     * Slot index 0 to 2 of the photo last tapped; imageData reads it when the upload finishes, so
     * the uploaded id lands in that slot.
     */
    private int clickPhone;//点击那个图片
    /**
     * Path of the camera output or crop target; the camera path is also saved to preferences so it
     * survives loss of this field.
     */
    private String imageFileName;//图片相机路径
    /**
     * Index matches the slot index and the key used in map, so setView and recoveryEvalustionView
     * can address views by position.
     */
    private ImageView[] imageViews = new ImageView[3];//相机图片控件ImageView数组
    private ImageView[] delImageViews = new ImageView[3];//相机图片删除控件ImageView数组
    /**
     * Upload list sent with the request; commitEvaluation clears and rebuilds it from map on every
     * submit.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Slot index to image id; keys are 0 to 2, filled by uploads or by loaded/restored images, and
     * removed by the delete buttons.
     */
    private HashMap<Integer, String> map = new HashMap<Integer, String>();

    // Banner
    private boolean isShare = false;// 是否要分享
    /**
     * First banner from the banner request; its image and link feed the share popup, and it stays
     * null if the request fails or returns nothing.
     */
    private BannerEntity bannerEntity;// Banner

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_evaluate);
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_evaluate_title);
        // The back button records an analytics event before closing the screen.
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dot("评论", "返回", "WriteCommentGoBackClick");
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        act_order_evaluate_order_attach_project = (LinearLayout) findViewById(R.id.act_order_evaluate_order_attach_project);
        act_order_evaluate_order_add_items = (LinearLayout) findViewById(R.id.act_order_evaluate_order_add_items);
        ll_awardtips = (LinearLayout) findViewById(R.id.ll_awardtips);
        act_order_evaluate_hairsresser_image = (ImageView) findViewById(R.id.act_order_evaluate_hairsresser_image);
        act_order_evaluate_hairsresser = (TextView) findViewById(R.id.act_order_evaluate_hairsresser);
        act_order_evaluate_image = (ImageView) findViewById(R.id.act_order_evaluate_image);
        act_order_evaluate_top = (TextView) findViewById(R.id.act_order_evaluate_top);
        act_order_evaluate_service_ratingBar = (RatingBar) findViewById(R.id.act_order_evaluate_service_ratingBar);
        act_order_evaluate_skill_ratingBar = (RatingBar) findViewById(R.id.act_order_evaluate_skill_ratingBar);
        act_order_evaluate_edit = (EditText) findViewById(R.id.act_order_evaluate_edit);
        act_order_evaluate_phone_lay = (RelativeLayout) findViewById(R.id.act_order_evaluate_phone_lay);
        act_order_evaluate_phone_one = (ImageView) findViewById(R.id.act_order_evaluate_phone_one);
        act_order_evaluate_phone_two = (ImageView) findViewById(R.id.act_order_evaluate_phone_two);
        act_order_evaluate_three = (ImageView) findViewById(R.id.act_order_evaluate_three);
        act_order_evaluate_img_del_one = (ImageView) findViewById(R.id.act_order_evaluate_img_del_one);
        act_order_evaluate_img_del_two = (ImageView) findViewById(R.id.act_order_evaluate_img_del_two);
        act_order_evaluate_img_del_three = (ImageView) findViewById(R.id.act_order_evaluate_img_del_three);
        btn_commitonly = (Button) findViewById(R.id.btn_commitonly);
        btn_commitshare = (Button) findViewById(R.id.btn_commitshare);
        txt_awardtips = (TextView) findViewById(R.id.txt_awardtips);

        // Both arrays are filled in slot order so index j refers to the same photo view, delete
        // button and map key.
        imageViews[0] = act_order_evaluate_phone_one;
        imageViews[1] = act_order_evaluate_phone_two;
        imageViews[2] = act_order_evaluate_three;
        delImageViews[0] = act_order_evaluate_img_del_one;
        delImageViews[1] = act_order_evaluate_img_del_two;
        delImageViews[2] = act_order_evaluate_img_del_three;

        // getData must run first because setData reads the orderEntity that getData loads from the
        // intent.
        getData();
        setData();
    }

    @Override
    protected void setWidgetState() {
        /*提交*/
        btn_commitonly.setOnClickListener(this);
        // Both submit buttons share onClick, which sets isShare before calling commitEvaluation.
        btn_commitshare.setOnClickListener(this);

        /*星级*/
        act_order_evaluate_service_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.d("服务态度====", "rating==" + rating);
                // Float text always contains a dot, so the first part is the whole stars, e.g. 3.5
                // becomes "3.5", splits into ["3","5"] and stores "3"; half stars are dropped.
                String[] serviceList = (rating + "").split("\\.");
                service = serviceList[0];
            }
        });
        act_order_evaluate_skill_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.d("专业技术====", "rating==" + rating);
                // Same truncation as the service bar, e.g. 4.0 gives "4".
                String[] skillList = (rating + "").split("\\.");
                skill = skillList[0];
            }
        });

        /*图片*/
        act_order_evaluate_phone_one.setOnClickListener(this);
        act_order_evaluate_phone_two.setOnClickListener(this);
        act_order_evaluate_three.setOnClickListener(this);
        act_order_evaluate_img_del_one.setOnClickListener(this);
        act_order_evaluate_img_del_two.setOnClickListener(this);
        act_order_evaluate_img_del_three.setOnClickListener(this);

        /*EditText*/
        act_order_evaluate_edit.addTextChangedListener(new MaxLengthWatcher(500, act_order_evaluate_edit));

    }

    /**
     * Caps an EditText at maxLen characters by cutting the text back in onTextChanged and
     * restoring the cursor; the other two callbacks do nothing.
     */
    public class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the current text from the EditText itself rather than from the callback
            // argument, so the whole field is measured.
            Editable editable = editText.getText();
            int len = editable.length();

            // setText below triggers onTextChanged again, but the length is then exactly maxLen,
            // so this branch is not re-entered.
            if (len > maxLen) {
                // The cursor must be saved before setText, which resets the selection.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                    ToastUtil.toast("最多不超过500字");
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }

        }

    }

    /**
     * Fills the stars, text and up to three photo slots from the evaluation loaded in edit mode;
     * called from the getEvaluationData callback.
     */
    private void setView() {
        /*有评论的状态*/
        if (!CheckUtil.isEmpty(evaluationEntity)) {
            act_order_evaluate_service_ratingBar.setRating(evaluationEntity.getServiceStar());
            act_order_evaluate_skill_ratingBar.setRating(evaluationEntity.getSkillStar());
            act_order_evaluate_edit.setText(evaluationEntity.getContent());

            // Copies the loaded stars into the fields commitEvaluation validates, so an unchanged
            // resubmit still passes the star checks.
            skill = "" + evaluationEntity.getSkillStar();
            service = "" + evaluationEntity.getServiceStar();

            if (!CheckUtil.isEmpty(evaluationEntity.getImgs())) {
                int max;
                // Caps the photos at the three slots, e.g. five stored images fill slots 0 to 2
                // and two images fill slots 0 and 1.
                if (evaluationEntity.getImgs().size() >= 3) {
                    max = 3;
                } else {
                    max = evaluationEntity.getImgs().size();
                }
                for (int j = 0; j < max; j++) {
                    // The stored image value goes into map so a resubmit without touching the
                    // photo keeps it.
                    map.put(j, evaluationEntity.getImgs().get(j));
                    if (!CheckUtil.isEmpty(imageViews[j])) {
                        delImageViews[j].setVisibility(View.VISIBLE);
                        // Requests a 100 by 100 thumbnail with the default head drawable as
                        // placeholder.
                        PicassoImageLoading.getInstance().downLoadImage(imageViews[j], SalonLoading.getImageUrl(evaluationEntity.getImgs().get(j), 100, 100), R.drawable.head_default, 100);
                    }
                }
            }
        }
    }

    /*recoveryData*/
    private void recoveryEvalustionView(List<String> list, String content, float serviceStar, float skillStar) {
        act_order_evaluate_service_ratingBar.setRating(serviceStar);
        act_order_evaluate_skill_ratingBar.setRating(skillStar);
        // Empty saved text leaves the field as it is rather than clearing it.
        if (!CheckUtil.isEmpty(content)) {
            act_order_evaluate_edit.setText(content);
        }
        if (!CheckUtil.isEmpty(list)) {
            int max;
            if (list.size() >= 3) {
                max = 3;
            } else {
                max = list.size();
            }
            for (int j = 0; j < max; j++) {
                map.put(j, list.get(j));
                if (!CheckUtil.isEmpty(imageViews[j])) {
                    delImageViews[j].setVisibility(View.VISIBLE);
                    PicassoImageLoading.getInstance().downLoadImage(imageViews[j], SalonLoading.getImageUrl(list.get(j), 100, 100), R.drawable.head_default, 100);
                }
            }
        }
    }

    /**
     * On a fresh start reads the order and optional promo model from the extras, starts the banner
     * and promo requests, and decides edit mode from the order's evaluationStatus; after recovery
     * it does nothing.
     */
    private void getData() {
        if (!isRecovery) {
            Bundle bundle = getIntent().getExtras();
            orderEntity = (OrderEntity) bundle.getSerializable(INTENT_ENTITY);
            eventPromoModel = (EventPromoModel) bundle.getSerializable(EVENTPROMOMODEL);
            // The banner is always fetched, since the share popup may need its image after
            // submitting.
            getBannerData();

            // A promo model passed in the intent is shown at once; otherwise it is requested for
            // this order id.
            if (CheckUtil.isEmpty(eventPromoModel)) {
                getEventPromoData();
            } else {
                setAwardtips();
            }

            if (orderEntity.evaluationStatus == 1) {
                isFixEvaluation = true;
            } else {
                isFixEvaluation = false;
            }

            // Only edit mode loads the existing evaluation, which setView then shows.
            if (isFixEvaluation) {
                if (!CheckUtil.isEmpty(orderEntity)) {
                    getEvaluationData();
                }
            }
        }
    }

    /**
     * Requests the promo model for this order; a 200 response shows it through setAwardtips, a
     * non-200 response hides the tip, and an exception leaves the view unchanged.
     */
    private void getEventPromoData() {
        SalonLoading.getInstance().getEventPromoData(this, false, orderEntity.id, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                if (CheckUtil.isEmpty(e)) {
                    if (statusCode == 200) {
                        eventPromoModel = ModelParser.parseModel(responseString, EventPromoModel.class);
                        if (!CheckUtil.isEmpty(eventPromoModel)) {
                            setAwardtips();
                        } else {
                            ll_awardtips.setVisibility(View.GONE);
                        }
                    } else {
                        ll_awardtips.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows the tip only when the model, its event attribute and the evaluation promo text are all
     * present; any missing level hides the container.
     */
    private void setAwardtips() {
        if (!CheckUtil.isEmpty(eventPromoModel) && !CheckUtil.isEmpty(eventPromoModel.getEventAttr()) && !CheckUtil.isEmpty(eventPromoModel.getEventAttr().getPromoInfoOnEvaluation())) {
            ll_awardtips.setVisibility(View.VISIBLE);
            txt_awardtips.setText(eventPromoModel.getEventAttr().getPromoInfoOnEvaluation());
        } else {
            ll_awardtips.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the main product row by product type, then one row per additional order, then the
     * hairdresser header; both containers are cleared first so a second call after restore does
     * not duplicate rows.
     */
    private void setData() {
        if (!CheckUtil.isEmpty(orderEntity)) {
    		/*项目信息*/
            act_order_evaluate_order_add_items.removeAllViews();
            // Type 1 shows one product's name and image, type 2 joins the names of its items; any
            // other value adds no main row.
            switch (orderEntity.productType) {
                case 1:
                    View viewPro = View.inflate(OrderEvaluateActivity.this, R.layout.common_order_list, null);
                    LinearLayout adapter_order_pay_state = (LinearLayout) viewPro.findViewById(R.id.adapter_order_pay_state);
                    TextView adapter_order_obligation_project = (TextView) viewPro.findViewById(R.id.adapter_order_obligation_project);
                    TextView adapter_order_obligation_time = (TextView) viewPro.findViewById(R.id.adapter_order_obligation_time);
                    TextView adapter_order_obligation_price = (TextView) viewPro.findViewById(R.id.adapter_order_obligation_price);
                    ImageView adapter_order_obligation_project_image = (ImageView) viewPro.findViewById(R.id.adapter_order_obligation_project_image);
                    /*Relayout*/
                    RelayoutViewTool.relayoutViewWithScale(viewPro, Salon.screenWidthScale);
                    adapter_order_obligation_project_image.setEnabled(false);

                    adapter_order_pay_state.setVisibility(View.GONE);
                    adapter_order_obligation_project.setText(orderEntity.product.name);
                    // Shows the start date followed by the first entry of orderTime converted to
                    // clock text, so orderTime must hold at least one entry.
                    adapter_order_obligation_time.setText(DateUtils.getDateStr(orderEntity.orderStartTime, DateUtils.FORMATOR_YMD_1) + " " + SalonLoading.getInstance().integerToStrTime(orderEntity.orderTime.get(0)));
                    // Price is parsed to a double and formatted behind a currency sign.
                    adapter_order_obligation_price.setText("￥" + SalonLoading.getInstance().numPraceToString(Double.valueOf(orderEntity.price)));
                    PicassoImageLoading.getInstance().downLoadImage(adapter_order_obligation_project_image, orderEntity.product.img, R.drawable.cus_my_img_default, 300);
                    adapter_order_obligation_project_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderEvaluateActivity.this, NHairdresserDetailsActivity.class);
                            startActivity(intent);
                        }
                    });
                    act_order_evaluate_order_add_items.addView(viewPro);
                    break;
                case 2:
                    View view2 = View.inflate(OrderEvaluateActivity.this, R.layout.common_order_list, null);
                    LinearLayout adapter_order_pay_state2 = (LinearLayout) view2.findViewById(R.id.adapter_order_pay_state);
                    TextView adapter_order_obligation_project2 = (TextView) view2.findViewById(R.id.adapter_order_obligation_project);
                    TextView adapter_order_obligation_time2 = (TextView) view2.findViewById(R.id.adapter_order_obligation_time);
                    TextView adapter_order_obligation_price2 = (TextView) view2.findViewById(R.id.adapter_order_obligation_price);
                    ImageView adapter_order_obligation_project_image2 = (ImageView) view2.findViewById(R.id.adapter_order_obligation_project_image);
                    /*Relayout*/
                    RelayoutViewTool.relayoutViewWithScale(view2, Salon.screenWidthScale);
                    adapter_order_obligation_project_image2.setEnabled(false);

                    adapter_order_pay_state2.setVisibility(View.GONE);
                    adapter_order_obligation_time2.setText(DateUtils.getDateStr(orderEntity.orderStartTime, DateUtils.FORMATOR_YMD_1) + " " + SalonLoading.getInstance().integerToStrTime(orderEntity.orderTime.get(0)));
                    adapter_order_obligation_price2.setText("￥" + SalonLoading.getInstance().numPraceToString(Double.valueOf(orderEntity.price)));
                    act_order_evaluate_order_add_items.addView(view2);
                    // Joins item names with " , ", e.g. items "Cut" and "Wash" give "Cut , Wash";
                    // the text is reset each pass so the last pass shows the full list, and the
                    // last item's icon is requested last.
                    String addAllName = "";
                    for (int j = 0; j < orderEntity.items.size(); j++) {
                        if (j == orderEntity.items.size() - 1) {
                            addAllName += orderEntity.items.get(j).name;
                        } else {
                            addAllName += orderEntity.items.get(j).name + " , ";
                        }
                        adapter_order_obligation_project2.setText(addAllName);
                        PicassoImageLoading.getInstance().downLoadImage(adapter_order_obligation_project_image2, SalonLoading.getImageUrl(orderEntity.items.get(j).icon, 100, 100), R.drawable.cus_my_img_default, 300);
                    }
                    break;
            }

            if (!CheckUtil.isEmpty(orderEntity.additionalOrders)) {
                // The attachment container is cleared only when there are additional orders to
                // show.
                act_order_evaluate_order_attach_project.removeAllViews();
                for (int i = 0; i < orderEntity.additionalOrders.size(); i++) {
                    String addAllItemName = "";
                    View viewTime = View.inflate(OrderEvaluateActivity.this, R.layout.common_order_list, null);
                    TextView adapter_order_confirm_add_project = (TextView) viewTime.findViewById(R.id.adapter_order_confirm_add_project);
                    LinearLayout adapter_order_pay_state = (LinearLayout) viewTime.findViewById(R.id.adapter_order_pay_state);
                    TextView adapter_order_states_text = (TextView) viewTime.findViewById(R.id.adapter_order_states_text);
                    TextView adapter_order_obligation_project = (TextView) viewTime.findViewById(R.id.adapter_order_obligation_project);
                    TextView adapter_order_obligation_time = (TextView) viewTime.findViewById(R.id.adapter_order_obligation_time);
                    TextView adapter_order_obligation_price = (TextView) viewTime.findViewById(R.id.adapter_order_obligation_price);
                    ImageView adapter_order_obligation_project_image = (ImageView) viewTime.findViewById(R.id.adapter_order_obligation_project_image);
                    /*Relayout*/
                    RelayoutViewTool.relayoutViewWithScale(viewTime, Salon.screenWidthScale);
                    // Additional orders take their date from orderDay rather than orderStartTime.
                    adapter_order_obligation_time.setText(DateUtils.getDateStr(orderEntity.additionalOrders.get(i).orderDay, DateUtils.FORMATOR_YMD_1) + " " + SalonLoading.getInstance().integerToStrTime(orderEntity.additionalOrders.get(i).orderTime.get(0)));
                    adapter_order_obligation_price.setText("￥" + SalonLoading.getInstance().numPraceToString(Double.valueOf(orderEntity.additionalOrders.get(i).price)));
                    adapter_order_obligation_project_image.setEnabled(false);
                    /*支付状态*/
                    switch (orderEntity.additionalOrders.get(i).paymentStatus) {
                        case 1:
                            adapter_order_confirm_add_project.setVisibility(View.VISIBLE);
                            adapter_order_pay_state.setVisibility(View.GONE);
                            break;
                        case 2:
                            adapter_order_confirm_add_project.setVisibility(View.GONE);
                            adapter_order_pay_state.setVisibility(View.GONE);
                            adapter_order_states_text.setText("已支付");
                            break;
                        case 3:
                            adapter_order_confirm_add_project.setVisibility(View.GONE);
                            adapter_order_pay_state.setVisibility(View.GONE);
                            adapter_order_states_text.setText("退款中");
                            break;
                        case 4:
                            adapter_order_confirm_add_project.setVisibility(View.GONE);
                            adapter_order_pay_state.setVisibility(View.GONE);
                            adapter_order_states_text.setText("退款已完成");
                            break;
                    }
                    act_order_evaluate_order_attach_project.addView(viewTime);

                    // Same name joining as for the main product, e.g. two items give "A , B".
                    for (int j = 0; j < orderEntity.additionalOrders.get(i).items.size(); j++) {
                        if (j == orderEntity.additionalOrders.get(i).items.size() - 1) {
                            addAllItemName += orderEntity.additionalOrders.get(i).items.get(j).name;
                        } else {
                            addAllItemName += orderEntity.additionalOrders.get(i).items.get(j).name + " , ";
                        }
                        adapter_order_obligation_project.setText(addAllItemName);
                        PicassoImageLoading.getInstance().downLoadImage(adapter_order_obligation_project_image, SalonLoading.getImageUrl(orderEntity.additionalOrders.get(i).items.get(j).icon, 100, 100), R.drawable.cus_my_img_default, 300);
                    }
                }
            }

            /*发型师*/
            PicassoImageLoading.getInstance().downLoadImage(act_order_evaluate_hairsresser_image, SalonLoading.getImageUrl(orderEntity.hairdresser.icon, 100, 100), R.drawable.hair_my_img_default, 300);
            act_order_evaluate_hairsresser.setText(orderEntity.hairdresser.name);
            // The hairdresser's grade is mapped to a badge drawable by
            // BespeakHairdresserEntity.getHairdresserGrade.
            act_order_evaluate_image.setBackgroundResource(BespeakHairdresserEntity.getHairdresserGrade(orderEntity.hairdresser.grade));
            act_order_evaluate_top.setText(orderEntity.hairdresser.title);

        }
    }

    /*Data*/
    private void getEvaluationData() {
        // A 401 opens the login screen and closes this one; a 200 parses the evaluation and fills
        // the view; other codes show a busy toast; an exception is only logged.
        SalonLoading.getInstance().getEvaluationData(this, true, orderEntity.id, new SalonRequest.SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) {
                    Log.d("error", "exceptione");
                } else {
                    if (statusCode == 401) {
                        IntentLogin();
                        finish();
                    } else if (statusCode == 200) {
                        // After recovery the restored input is kept, so a late response does not
                        // overwrite what the user typed before recreation.
                        if (!isRecovery) {
                            evaluationEntity = ModelParser.parseModel(responseString, EvaluationModel.class).getEvaluation();
                            setView();
                        }
                    } else {
                        ToastUtil.toast("服务器忙");
                    }
                }
            }
        });
    }

    /* Get Banner List */
    private void getBannerData() {
        // Fetches the banner list for the evaluate-submit key and keeps only its first entry;
        // errors and empty results leave bannerEntity unchanged.
        SalonLoading.getInstance().home_banner_list(this, "app_evaluate_submit", false, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) {
                    Lg.e("error", e.toString());
                } else {
                    Lg.d("tg", "====banner====>" + responseString);
                    if (statusCode == 200 && !CheckUtil.isEmpty(responseString)) {
                        // 解析数据
                        List<BannerEntity> tempList = BannerEntity.getData(responseString);

                        // 填充数据
                        if (!CheckUtil.isEmpty(tempList)) {
                            bannerEntity = tempList.get(0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Photo taps record the slot and open the source dialog; delete taps remove that slot from
        // map and restore the placeholder; the submit buttons set isShare and submit.
        switch (v.getId()) {
            case R.id.act_order_evaluate_phone_one: //look图片
                clickPhone = 0;
                changeIcon();
                break;
            case R.id.act_order_evaluate_img_del_one: /*图片删除一*/
                // Removing a key that is absent is harmless, so deleting an empty slot just resets
                // its view.
                if (!CheckUtil.isEmpty(map)) {
                    map.remove(0);
                }
                act_order_evaluate_phone_one.setImageResource(R.drawable.order_evaluate_phone_click);
                act_order_evaluate_img_del_one.setVisibility(View.GONE);
                break;
            case R.id.act_order_evaluate_phone_two: //look图片
                clickPhone = 1;
                changeIcon();
                break;
            case R.id.act_order_evaluate_img_del_two: /*图片删除二*/
                if (!CheckUtil.isEmpty(map)) {
                    map.remove(1);
                }
                act_order_evaluate_phone_two.setImageResource(R.drawable.order_evaluate_phone_click);
                act_order_evaluate_img_del_two.setVisibility(View.GONE);
                break;
            case R.id.act_order_evaluate_three: //look图片
                clickPhone = 2;
                changeIcon();
                break;
            case R.id.act_order_evaluate_img_del_three: /*图片删除三*/
                if (!CheckUtil.isEmpty(map)) {
                    map.remove(2);
                }
                act_order_evaluate_three.setImageResource(R.drawable.order_evaluate_phone_click);
                act_order_evaluate_img_del_three.setVisibility(View.GONE);
                break;
            case R.id.btn_commitonly://仅提交
                isShare = false;
                dot("评论", "仅提交", "WriteCommentSubmitOnlyClick");
                commitEvaluation();
                break;
            case R.id.btn_commitshare://提交分享
                isShare = true;
                dot("评论", "提交分享", "WriteCommentSubmitAndShareClick");
                commitEvaluation();
                break;
        }
    }

    /*相机相册*/
    private void changeIcon() {
        // Offers camera or album; camera starts toCrameView with SET_CAMERA, album starts
        // getHeadFromAlbum, and confirm and cancel do nothing.
        DialogHeaderEntity entity = new DialogHeaderEntity("相机", "相册");
        DialogUtil.getInstance().changeHeaderDialog(this, entity, new DialogUtil.CallDialogListener() {
            @Override
            public void clickComfirm() {
            }

            @Override
            public void clickCancel() {
            }

            @Override
            public void clickCamera() {
                toCrameView(SET_CAMERA);
            }

            @Override
            public void clickAlbum() {
                getHeadFromAlbum();
            }

        });
    }


    /**
     * Validates in order service stars, skill stars, then trimmed text, stopping at the first
     * failure with a toast; e.g. text of only spaces trims to empty and is rejected.
     */
    private void commitEvaluation() {
        String content = act_order_evaluate_edit.getText().toString();
        // The star strings must be whole numbers, which the rating listeners produce by dropping
        // the fraction.
        if (CheckUtil.isEmpty(service) || Integer.parseInt(service) <= 0) {
            ToastUtil.toast("请填写服务星级");
            return;
        }
        if (CheckUtil.isEmpty(skill) || Integer.parseInt(skill) <= 0) {
            ToastUtil.toast("请填写技能星级");
            return;
        }
        if (!CheckUtil.isEmpty(content)) {
            content = content.trim();
        }
        if (CheckUtil.isEmpty(content)) {
            ToastUtil.toast("请说点什么吧。");
            return;
        }

        list.clear();
        // Rebuilds the upload list in slot order and skips empty slots. For example, slots
        // {0:"a", 2:"c"} give ["a", "c"], so a deleted middle photo leaves no gap; no photo gives [].
        for (int i = 0; i < 3; i++) {
            if (!CheckUtil.isEmpty(map.get(i))) {
                list.add(map.get(i));
            }
        }
        // Edit mode needs the loaded evaluation for its id; if that request failed, submitting is
        // refused with a busy toast.
        if (isFixEvaluation) {
            if (CheckUtil.isEmpty(evaluationEntity)) {
                ToastUtil.toast("服务器忙");
                return;
            }
            updataEvaluation(orderEntity.id, evaluationEntity.getId(), service, skill, content, list);
        } else {
            getDataCommit(orderEntity.id, service, skill, content, list);
        }
    }

    /**
     * Sends a new evaluation; on a 200 the response body is used as the share link after removing
     * quotes, e.g. "\"abc\"" becomes abc, and an empty body falls back to the fixed link.
     */
    private void getDataCommit(String id, String serviceStar, String skillStar, final String content, final List<String> img) {
        SalonLoading.getInstance().evaluation_cp(this, true, id, serviceStar, skillStar, content, img, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                String eImg = ""; // 图片都是取第一张，其他的不要
                if (!CheckUtil.isEmpty(img)) {
                    eImg = img.get(0);
                }

                if (!CheckUtil.isEmpty(e)) {
                    Log.d("error", "exceptione");
                } else {
                    // Any non-200 status shows a failure toast; an exception is only logged and
                    // the screen stays open.
                    if (statusCode == 200) {
                        Lg.d("result", "result===" + responseString);
                        // 分享
                        if (CheckUtil.isEmpty(responseString)) {
                            responseString = "http://www.salonapp.example/ngcmweb/go.html";
                        }
                        responseString = responseString.replaceAll("\"", "");
                        shareAfterCommit(eImg, content, responseString);
                    } else {
                        ToastUtil.toast("评价失败");
                    }
                }
            }
        });
    }

    /**
     * Sends an edit of the existing evaluation; the body is parsed as a ResultMsg and only its own
     * code 200 leads to sharing, other codes show msg and message joined.
     */
    private void updataEvaluation(String orderId, String evaluationId, String serviceStar, String skillStar, final String content, final List<String> img) {
        SalonLoading.getInstance().evaluation_updata(this, true, orderId, evaluationId, serviceStar, skillStar, content, img, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                String eImg = ""; // 图片都是取第一张，其他的不要
                if (!CheckUtil.isEmpty(img)) {
                    eImg = img.get(0);
                }

                if (!CheckUtil.isEmpty(e)) {
                    Log.d("error", "exceptione");
                } else {
                    if (statusCode == 200) {
                        Lg.d("result", "result===" + responseString);
                        ResultMsg msg = ResultMsg.getObjectData(responseString);
                        if (msg.code == 200) {
                            String linkUrl;
                            // The loaded evaluation's share URL is preferred; without it the fixed
                            // link is used.
                            if (!CheckUtil.isEmpty(evaluationEntity) && !CheckUtil.isEmpty(evaluationEntity.getShareUrl())) {
                                linkUrl = evaluationEntity.getShareUrl();
                            } else {
                                linkUrl = "http://www.salonapp.example/ngcmweb/go.html";
                            }

                            // 分享
                            shareAfterCommit(eImg, content, linkUrl);
                        } else {
                            ToastUtil.toast(msg.msg + msg.message);
                        }
                    } else {
                        ToastUtil.toast("修改失败");
                    }
                }
            }
        });
    }

    /* 提交或修改评论之后的分享 */
    private void shareAfterCommit(final String eImg, final String content, final String linkUrl) {
        // With isShare set, the popup decides when to finish; without it the confirm screen opens
        // and this activity finishes with RESULT_OK at once.
        if (isShare) {
            // Banner
            String bannerImg = "";
            if (!CheckUtil.isEmpty(bannerEntity)) {
                // The banner image is requested at 100 by 100; without a banner an empty string is
                // passed.
                bannerImg = SalonLoading.getImageUrl(bannerEntity.image, 100, 100);
            }

            ShareObjModel shareObjModel = new ShareObjModel(shareTitle, eImg, content, linkUrl);
            ShareUtils.shareWithEvent(this, "评价提交成功", bannerImg, "分享评价到", shareObjModel, new CustomSharePopup.ShareCallback() {
                @Override
                public void call(String type) {
                    // A successful share claims the promo reward for this order and event, but
                    // only when a promo model is present; the response is ignored.
                    if (type.equals("share_success") && !CheckUtil.isEmpty(eventPromoModel)) {
                        SalonLoading.getInstance().getRewardsAfterShowed(OrderEvaluateActivity.this, false, orderEntity.id, eventPromoModel.getEventId(), new SalonRequest.SalonRequestCallback() {
                            @Override
                            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {

                            }
                        });
                    }

                    // These four outcomes end the flow; other callback types, such as the banner
                    // tap or share-target clicks, keep the activity open.
                    if (type.equals("share_success") || type.equals("share_fail") || type.equals("close_click") || type.equals("back_key_pressed")) {
                        startEvaluationConfirmActivity(content, eImg, linkUrl);
                        setResult(RESULT_OK);
                        finish();
                    }
                    // A banner tap opens its target only when the banner has a link.
                    if (type.equals("event_image_click") && !CheckUtil.isEmpty(bannerEntity) && !CheckUtil.isEmpty(bannerEntity.linkUrl)) {
                        JumpUtils.jump2Activity(OrderEvaluateActivity.this, bannerEntity.type, true, bannerEntity.linkUrlTitle, bannerEntity.linkUrl, bannerEntity.image, bannerEntity.extraContent);
                    }

                    if (type.equals("close_click")) {
                        dot("评论分享", "close", "SubmitAndShareWinCloseClick");
                    }
                    // Share-target clicks are only recorded as analytics events here.
                    if (type.equals("wx_click")) {
                        dot("评论分享", "wx", "SubmitAndShareWechatFriendClick");
                    }
                    if (type.equals("wxc_click")) {
                        dot("评论分享", "wxc", "SubmitAndShareFriendCircleClick");
                    }

                }
            });
        } else {
            startEvaluationConfirmActivity(content, eImg, linkUrl);
            setResult(RESULT_OK);
            finish();
        }
    }

    /* 商户评价确认界面 */
    private void startEvaluationConfirmActivity(String content, String img, String linkUrl) {
        Intent i = new Intent(OrderEvaluateActivity.this, OrderEvaluateConfirmActivity.class);
        ShareObjModel shareObjModel = new ShareObjModel(shareTitle, img, content, linkUrl);
        i.putExtra("orderentity", orderEntity);
        i.putExtra("shareobj", shareObjModel);
        if (!CheckUtil.isEmpty(eventPromoModel)) {
            i.putExtra("eventpromomodel", eventPromoModel);
        }
        startActivity(i);
    }

    //-----------------------------拍照------------------------------------------//
    private void getHeadFromAlbum() {
        // On KitKat and later the picker is started directly as SET_MAX, whose result may be a
        // document URI; older versions go through a chooser as SET_PIC.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SET_MAX);
        } else {
            Intent wrapperIntent = Intent.createChooser(intent, null);
            startActivityForResult(wrapperIntent, SET_PIC);
        }
    }

    /**
     * Builds a crop intent through IntentUtil that writes a square of the given size, here always
     * 640, to toUri.
     */
    private void toCatPhoto(Uri uri, Uri toUri, int size, int requestCode) {
        Intent intent = IntentUtil.startPhotoZoomIntent(uri, toUri, size);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Names the photo file after the current millisecond time under the .salon folder, e.g.
     * dir/.salon/<millis>.jpg, and saves the path in preferences so the SET_CAMERA result can
     * recover it if the field was lost.
     */
    private void toCrameView(int requestCode) {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.salon");
                String pathname = new Date().getTime() + ".jpg";
                imageFileName = dir + "/" + pathname;
                PreferencesUtil.putPreferences("imageFileName", imageFileName);
                // The folder is created on first use, before the camera app is asked to write into
                // it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, pathname);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri u = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, requestCode);
            } catch (android.content.ActivityNotFoundException ex) {
                ToastUtil.toast("没有找到储存目录..");
            }
        } else {
            ToastUtil.toast("没有储存卡..");
        }
    }

    /**
     * Gives a fresh crop target with the same naming as the camera file and sets imageFileName to
     * its path, which the SET_BACK branch then uploads; returns null when storage is not mounted.
     */
    private Uri createNewUri() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.salon");
                String pathname = new Date().getTime() + ".jpg";
                imageFileName = dir + "/" + pathname;
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, pathname);

                return Uri.fromFile(file);
            } catch (android.content.ActivityNotFoundException ex) {
                ToastUtil.toast("没有找到储存目录..");
            }
        } else {
            ToastUtil.toast("没有储存卡..");
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET_PIC:
                    // Pre-KitKat album results are cropped straight from the returned URI.
                    toCatPhoto(data.getData(), createNewUri(), 640, SET_BACK);
                    break;
                case SET_MAX:
                    Uri uri_add = data.getData();
                    String path_add = "";
                    boolean is_add = false;
                    // isDocumentUri only exists from KitKat on, so older versions treat the URI as
                    // a plain one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        is_add = DocumentsContract.isDocumentUri(this, uri_add);
                    }
                    if (is_add) {
                        path_add = PictureUtil.getPath(getApplicationContext(), uri_add);
                    } else {
                        toCatPhoto(data.getData(), createNewUri(), 640, SET_BACK);
                        return;
                    }
                    // A document URI that resolves to a path is cropped from that file. One that
                    // resolves to nothing is cropped from the returned URI.
                    if (!CheckUtil.isEmpty(path_add)) {
                        toCatPhoto(Uri.fromFile(new File(path_add)), createNewUri(), 640, SET_BACK);
                        return;
                    } else {
                        toCatPhoto(data.getData(), createNewUri(), 640, SET_BACK);
                    }
                    break;
                case SET_CAMERA:
                    // If the field was lost, the path saved by toCrameView is read back.
                    if (CheckUtil.isEmpty(imageFileName)) {
                        imageFileName = PreferencesUtil.getPreferences("imageFileName", "");
                    }
                    // Scales the camera photo to 640 into a new file under FILE_HOME and uploads
                    // that copy rather than the original.
                    String _picturePath = ImageUtils.transformBitmap(imageFileName, 640, Salon.FILE_HOME + new Date().getTime() + ".jpg");
                    imageData(_picturePath);
                    break;
                case SET_BACK:
                    // The crop wrote into the file createNewUri chose, so that path is uploaded.
                    imageData(imageFileName);
                    break;
            }
        }
    }

    /**
     * Uploads the image with a progress bar; on a 200 it stores the returned id under the slot in
     * clickPhone and shows a rounded thumbnail with its delete button; other codes only close the
     * progress bar.
     */
    private void imageData(final String path) {
        if (CheckUtil.isEmpty(path)) {
            ToastUtil.toast("未找到该图片");
        } else {
            startProgressBar(R.string.act_evaluate_image_post, true, false, null);
            FileUpLoad.getInstance().upLoadImage(OrderEvaluateActivity.this, SalonLoading.SERVER_URL + "/api/pub/up", path, "bin", new FileCallback() {
                @Override
                public void onSuccess(final int code, final String response) {
                    Lg.d("i===", "i===" + code);
                    Lg.d("s===", "s===" + response);

                    closeProgressBar();
                    if (code == 200) {
                        String imgId = null;
                        try {
                            // The upload response is JSON whose "id" field is the image id later
                            // sent with the evaluation.
                            imgId = new JSONObject(response).getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // clickPhone is read when the upload completes, so the id goes to the slot
                        // tapped last.
                        map.put(clickPhone, imgId);
                        Bitmap bitmap = ImageUtils.loadBitmap(path, 172);
                        switch (clickPhone) {
                            case 0:
                                // The thumbnail is loaded at 172 and given rounded corners of
                                // radius 15.
                                act_order_evaluate_phone_one.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 15));
                                act_order_evaluate_img_del_one.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                act_order_evaluate_phone_two.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 15));
                                act_order_evaluate_img_del_two.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                act_order_evaluate_three.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 15));
                                act_order_evaluate_img_del_three.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.toast("图片上传失败");
                    closeProgressBar();
                    Lg.e("----requestUploadImage--onError", e.toString());
                }

                @Override
                public void onProgress(long current, long count) {
                }
            });
        }
    }

    //-------------------灾难恢复---------------------//

    /**
     * 统计打点
     */
    private void dot(String key, String value, String eventName) {
        // Records one analytics event with a single key/value pair.
        HashMap<String, String> mapMsg = new HashMap<String, String>();
        mapMsg.put(key, value);
        SalonLoading.getInstance().MobclickAgentonEvent(OrderEvaluateActivity.this, eventName, mapMsg);
    }

    /**
     * Marks the activity as recovered, restores the order, evaluation, text, stars and image ids,
     * and redraws the order rows and evaluation inputs; the promo model and banner are not part of
     * the saved state.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (!CheckUtil.isEmpty(savedInstanceState)) {
            isRecovery = true;
            String content;
            float skillStar;
            float serviceStar;
            ArrayList<String> imgList;
            orderEntity = (OrderEntity) savedInstanceState.getSerializable(INTENT_ENTITY);
            evaluationEntity = (EvaluationModel.EvaluationEntity) savedInstanceState.getSerializable("evaluation");
            content = savedInstanceState.getString("content");
            // Keys absent from the bundle read as 0, e.g. a star never chosen restores as an empty
            // bar.
            skillStar = savedInstanceState.getFloat("skillStar");
            serviceStar = savedInstanceState.getFloat("servicestar");
            imgList = new ArrayList<String>();
            imgList = savedInstanceState.getStringArrayList("imgList");
            // Rebuilds the order rows from the restored order before the evaluation inputs are
            // filled.
            setData();

            recoveryEvalustionView(imgList, content, serviceStar, skillStar);
        } else {
            isRecovery = false;
        }

    }

    /**
     * Saves the order, evaluation, current text and stars, plus image ids compacted in slot order
     * as commitEvaluation does, e.g. slots {1:"b"} save ["b"].
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(INTENT_ENTITY, orderEntity);
        outState.putSerializable("evaluation", evaluationEntity);
        outState.putString("content", act_order_evaluate_edit.getText().toString());
        if (!CheckUtil.isEmpty(skill)) {
            // Stars are saved only when set, e.g. "4" is stored as 4.0; unset stars restore as 0.
            outState.putFloat("skillStar", Float.parseFloat(skill));
        }
        if (!CheckUtil.isEmpty(service)) {
            outState.putFloat("servicestar", Float.parseFloat(service));
        }

        ArrayList<String> imgList = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            if (!CheckUtil.isEmpty(map.get(i))) {
                imgList.add(map.get(i));
            }
        }
        outState.putStringArrayList("imgList", imgList);
    }
}
