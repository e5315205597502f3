/*
 * Runs an order review screen where the customer rates service, skill and shampoo on three star
 * bars, writes at least ten characters, picks up to three tags, attaches up to three photos and
 * fills in survey options, then submits. setupView fires a promo-banner request and a tag request.
 * The tag callback loads an existing review when evaluationStatus is 1, seeds the bars with the
 * passed-in rating and shows the survey list. Each rating change re-runs updateEvaluationTag.
 * Submitting encodes local photos, uploads them, posts a create or update request and opens the
 * confirmation activity, with shared mutable lists tying these steps together.
 */
package com.evraria.salon.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.EvaluationListTagModel;
import com.evraria.salon.model.EvaluationModel;
import com.evraria.salon.model.EvaluationTagModel;
import com.evraria.salon.model.EventPromoModel;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.model.OrderShareModel;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.OrderEvaluateConfirmActivity;
import com.evraria.salon.order.view.ImpressionPopView;
import com.evraria.salon.order.view.OrderEvaluationServiceItemView;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ImageRotateUtils;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.TaskExecUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 订单评价
 */
public class OrderEvaluateFragment extends BaseFragmentV2 implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Lists the survey options through EvaluationServiceAdapter; setServiceTagData makes it
     * visible once the tag response holds options.
     */
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Shown only while the text box is non-empty and all three bars are nonzero; both
     * afterTextChanged and updateEvaluationTag re-evaluate this.
     */
    @InjectView(R.id.foot_content)
    LinearLayout footContent;
    /**
     * Filled by setBannerData from promoInfoOnEvaluation and hidden when that text is empty.
     */
    @InjectView(R.id.evaluate_banner_top)
    TextView bannerTop;
    /**
     * All three bars send changes to this fragment's onRatingChanged, and each must be nonzero
     * before tags appear or the text can be submitted.
     */
    @InjectView(R.id.evaluate_skill_level)
    RatingBar skillLevel;//技术评价分数
    @InjectView(R.id.evaluate_service_level)
    RatingBar serviceLevel;//服务评价分数
    @InjectView(R.id.evaluate_shampoo_level)
    RatingBar shampooLevel;//洗头评价分数

    /**
     * Set by onRatingChanged to one of three satisfaction labels derived from this bar's value.
     */
    @InjectView(R.id.service_level_text)
    TextView serviceText;//服务评价文字描述
    @InjectView(R.id.skill_level_text)
    TextView skillText;//技术评价文字描述
    @InjectView(R.id.evaluate_shampoo_text)
    TextView shampooText;//洗头评价文字描述


    /**
     * Below ten characters it shows how many are still missing; from ten on it shows the count out
     * of 500.
     */
    @InjectView(R.id.edit_text_hint)
    TextView editTextHint;//输入框提示文案
    /**
     * Enabled by checkCommitBtn only when text is present and all three bars are rated; onClick
     * still enforces the ten-character minimum.
     */
    @InjectView(R.id.sure_commit)
    TextView sureCommit;//提交评价按钮
    /**
     * Displays stage tags first, then user impression tags, then the add-impression entry as the
     * last cell.
     */
    @InjectView(R.id.evaluate_tag)
    TagFlowLayout evaluateTag;//建议标签存放布局
    /**
     * Three-column photo grid backed by imageListUrl through EvaluateImgAdapter.
     */
    @InjectView(R.id.evaluate_img)
    CustomGridView evaluateImg;//评价图片存放布局
    @InjectView(R.id.evaluate_content)
    EditText evaluateContent;//评价内容
    @InjectView(R.id.text_note1)
    TextView textNote1;//评价图片添加提示
    @InjectView(R.id.text_note2)
    TextView textNote2;//评价图片添加提示



    /**
     * Returned by canBack; it becomes true after a successful submit, after confirming the give-up
     * menu, or when no give-up text exists.
     */
    private boolean canback=false;//是否可以返回
    /**
     * Mixes local file paths and remote URLs; entries containing "http" count as already uploaded,
     * the rest are encoded by decodeImg.
     */
    ArrayList<String> imageListUrl=new ArrayList<>();//获得相册选择的图片地址
    /**
     * Server-side image ids sent as imgs; filled from a loaded review, trimmed and extended by
     * uploadImg, and shrunk by index on image deletion.
     */
    List<String> ImageListId=new ArrayList<>();//通过上传图片得到的图片id

    private TagAdapter tagAdapter;//标签adapter
    private float rating;//传入的默认评分值

    /**
     * Reused sentinel appended last to the tag list so the add-impression cell always sits at the
     * final position.
     */
    private EvaluationTagModel evaluationTagTextModel=new EvaluationTagModel();//添加印象标签的标签
    /**
     * Exactly what the tag adapter displays: stage tags, then impression tags, then the sentinel,
     * rebuilt on every updateEvaluationTag call.
     */
    private List<EvaluationTagModel> selectableTagList=new ArrayList<>();//总共的标签
    /**
     * Selected stage tags; their ids become tagIds in the submit body.
     */
    private List<EvaluationTagModel> selectedTagListId=new ArrayList<>();//已选的服务者点评标签
    /**
     * User-typed tags accepted by the newTag check; sent by name as newTags and always shown
     * selected.
     */
    private List<EvaluationTagModel> ImpressionTagList=new ArrayList<>();//印象标签的名字集合
    /**
     * Holds only the current stage's tags, so its size is the index where impression tags start in
     * selectableTagList.
     */
    private List<EvaluationTagModel> selectAbleTagWithIdList=new ArrayList<>();//服务者本身点评的标签产生的id集合
    /**
     * Positions in selectableTagList that the tag adapter shows as checked.
     */
    private Set<Integer> currentSelectedTagSet = new HashSet<>();//总的标签，用于判断标签个数
    /**
     * Replaced by the getTagData response; supplies the bad, normal and good tag sets and the
     * survey options.
     */
    private EvaluationListTagModel evaluationListTagModel =new EvaluationListTagModel();//评价标签matter，存有点评标签和服务者点评标签
    @InjectView(R.id.text2_layout)
    LinearLayout text2Layout;//点评和印象布局按需显示
    @InjectView(R.id.text_1)
    TextView textView1;//点评文字按需显示
    /**
     * Starts at -1, which matches no stage value 0 to 3, so the first computed stage always clears
     * selectedTagListId.
     */
    private int oldRatingLevel=-1;//判断评分等级,防止重复选同一等级,用于清空已选标签id的判定
    private OrderModel orderModel;//订单实体
    private EventPromoModel eventPromoModel;
    private EvaluationModel evaluationModel;

    private String orderId;

    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    int selectImageCode = UniqueIdGenerator.getRequestCode();

    boolean checkEvaluateText=false;//已输入评价内容时为true
    boolean checkRatinglevel=false;//三项评分均已打分时为true
    /**
     * Reset at each submit; set by a progress-dialog cancel or a failed upload, and checked by the
     * upload callback before saving.
     */
    boolean isCancel;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("评价");
    }

    /**
     * Reads the order, an optional promo model and the default rating; the rating arrives as a
     * double and is narrowed to float. orderModel must be present, since every request below
     * dereferences it.
     */
    @Override
    public void handleArgs() {
        super.handleArgs();
        eventPromoModel=getSerializableParam("eventpromomodel_topbanner", EventPromoModel.class);
        orderModel=getSerializableParam("orderentity",OrderModel.class);
        rating= (float) getDoubleParam("rating");

    }

    @Override
    public void setupView() {
        super.setupView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Submit starts disabled; checkCommitBtn enables it once text and all three ratings exist.
        sureCommit.setEnabled(false);

        // The passed rating picks the first hint: 1 or 2 gets the complaint prompt, while 0 or 3
        // and above gets the what-pleased-you prompt.
        evaluateContent.setHint((rating<=2&&rating>0?"这次的服务哪里不满意,请吐槽":"此次服务哪里让你最满意?"));
        evaluateContent.addTextChangedListener(new TextWatcher() {
            // nowLength is captured in onTextChanged and read in afterTextChanged, so both
            // callbacks work on the length after the edit.
            private int nowLength = 0;
            // Ensures the 500-character toast appears at most once for the lifetime of this
            // watcher.
            private boolean isToastTextChangedShow;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nowLength=s.length();

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(nowLength>0){
                    checkEvaluateText=true;
                }else {
                    checkEvaluateText=false;
                }
                footContent.setVisibility(checkEvaluateText&&skillLevel.getRating()!=0&&serviceLevel.getRating()!=0&&shampooLevel.getRating()!=0?View.VISIBLE:View.GONE);

                // For example, 7 characters shows "还差3字,加油~" (three characters to go) and 12 shows
                // "12/500".
                if(nowLength>=10){
                    editTextHint.setText(nowLength+"/500");
                }else {
                    editTextHint.setText("还差"+(10-nowLength)+"字,加油~");
                }

                checkCommitBtn();
                if(nowLength>500){
                    if (!isToastTextChangedShow){
                        ToastUtils.toast("最多可输入500个字！");
                        isToastTextChangedShow = true;
                    }
                    // Deleting inside afterTextChanged re-enters this watcher with length 500,
                    // which passes the limit check, so trimming happens once.
                    s.delete(500,nowLength);
                }
            }
        });

        serviceLevel.setOnRatingBarChangeListener(OrderEvaluateFragment.this);
        skillLevel.setOnRatingBarChangeListener(OrderEvaluateFragment.this);
        shampooLevel.setOnRatingBarChangeListener(OrderEvaluateFragment.this);
        // The adapter is stored before getTagData runs because the tag callback calls
        // notifyDataSetChanged on it and keepOrUpdateEvaluation reads its survey tags.
        recyclerView.setAdapter(evaluationServiceAdapter = new EvaluationServiceAdapter());
        initEvaluateImg();

        // The two requests are independent; each callback updates only its own part of the screen.
        getTopBannerData();
        getTagData();

    }

    /**
     * banner数据获取
     */
    void getTopBannerData(){

        // Posts the order id; the banner model replaces the argument copy and is applied only on
        // status 200, leaving the old one otherwise.
        JsonObject jsonObject= new JsonObject();
        jsonObject.addProperty("orderId", orderModel.id);

        SalonLoading.getInstance().post(getActivity(), "/api/customer/order/eventPromo", jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int state, String ret, boolean isCache) {
                EventPromoModel model= ModelParser.parseModel(ret,EventPromoModel.class);
                if(state==200){
                    eventPromoModel=model;
                    setBannerData();
                }
            }
        });

    }

    /**
     * 标签数据获取
     */
    void getTagData(){
        // Asks for the hairdresser's tags for this order and status. The callback parses the model
        // regardless of status, then chains loading any existing review, resetting the bars and
        // showing survey options when there are any.
        Map<String,String> param=new HashMap<>();
        param.put("hairdresserId",orderModel.getHairdresser().id);
        param.put("evaluationStatus",orderModel.evaluationStatus+"");
        param.put("orderId",orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/evaluation/hairdresserTag", param, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int state, String ret, boolean isCache) {
                evaluationListTagModel =ModelParser.parseModel(ret,EvaluationListTagModel.class);
                getEvaluationData();
                // Each setRating can fire onRatingChanged, which rebuilds the tag cloud for the
                // new average.
                updateRatingFromResult();
                if(!Collection2Utils.isEmpty(evaluationListTagModel.getSurveyOpts())) {
                    setServiceTagData();
                }


            }
        });

    }

    /**
     * 用传入的评分设置默认评分
     */
    void updateRatingFromResult(){
        // With a passed rating of 0 all bars stay unrated, so tags stay hidden and submit stays
        // disabled until the user rates.
        serviceLevel.setRating(rating);
        skillLevel.setRating(rating);
        shampooLevel.setRating(rating);
    }

    /**
     * 已评价的数据获取
     */
    void getEvaluationData(){
        // Only status 1 means a saved review exists to edit; the same flag later picks the update
        // endpoint and adds evaluationId.
        if(orderModel.evaluationStatus!=1){
            return;
        }
        Map<String,String> param=new HashMap<>();
        param.put("orderId",orderModel.id);

        SalonLoading.getInstance().get(getActivity(), "/api/customer/order/getEvaluation", param, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int state, String ret, boolean isCache) {
                // The model is parsed before the status check, but the form is refilled only on
                // 200; keepOrUpdateEvaluation later reads evaluationModel.id for updates.
                evaluationModel=ModelParser.parseModel(ret,EvaluationModel.class);
                if(state==200){
                    updateEvaluationData(evaluationModel);
                }
            }
        });

    }

    /**
     * 检查"标签"输入是否符合规范
     */
    void checkTag(final String tag, final ImpressionPopView popView){

        // Text failing the local DSUtils.checkImpression rule never reaches the server; the popup
        // stays open showing the warning.
        if(!DSUtils.checkImpression(tag)){
            popView.setWarnText("内容不符合规范");
            return;
        }

        Map<String,String > params=new HashMap<>();
        params.put("tagName",tag);

        // Server-side check of the new tag name; on 200 the tag is appended to ImpressionTagList
        // and the popup closes, otherwise the server message is shown in the popup.
        SalonLoading.getInstance().get(getActivity(), "/api/evaluation/newTag", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int state, String ret, boolean isCache) {
                if(state==200){

                    EvaluationTagModel tagModel=new EvaluationTagModel();
                    tagModel.name=tag;
                    ImpressionTagList.add(tagModel);

                    popView.dismiss();
                }else {
                    SimpleModel model=ModelParser.parseModel(ret,SimpleModel.class);

                    popView.setWarnText(model.getMsg());
                }

                // Runs on both branches so the cloud redraws, with an accepted tag appearing at
                // the end of the impression section.
                updateEvaluationTag();//更新tag数据

            }
        });

    }

    /**
     * 解码图片
     */
    private void decodeImg(){
        // run builds base64 payloads for local images and call hands the list on; an empty list
        // skips uploading and saves with the existing ImageListId.
        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<List<String>>() {
            @Override
            public List<String> run() {
                List baseImgUrlList = new ArrayList<>();
                // Shorter screen side, passed as the size limit; a 1080x1920 screen gives 1080.
                int lengthlimit = Math.min(DisplayUtils.getScreenHeight(getContext()), DisplayUtils.getScreenWidth(getContext()));
                for (int i = 0; i < imageListUrl.size(); i++) {
                    if(!imageListUrl.get(i).contains("http")){
                        // Newlines are stripped from the base64 text and the result is URL-encoded
                        // before it joins the comma-separated upload field.
                        baseImgUrlList.add(URLEncoder.encode(PickImageUtils.erectBitmap2base64(imageListUrl.get(i), lengthlimit, 180).replace("\n","")));
                    }

                }

                return baseImgUrlList;
            }

            @Override
            public void call(List<String> imgUrlList) {
                if(Collection2Utils.isEmpty(imgUrlList)) {
                    keepOrUpdateEvaluation();
                } else {
                    uploadImg(imgUrlList);
                }

            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImg(List<String> imgUrlList) {
        // All new images go in one request as a comma-joined "bin" string.
        JsonObject param = new JsonObject();
        param.addProperty("bin", Collection2Utils.toStr(imgUrlList, ","));
        // Counts remote images already in the list. With 1 remote and 2 local images,
        // uploadedCount is 3 - 2 = 1, so ImageListId keeps its first id and then gains the two new
        // ones.
        final int uploadedCount = imageListUrl.size() - imgUrlList.size();

        SalonLoading.getInstance().post(getActivity(), "/api/pub/upload", param, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int state, String ret, boolean isCache) {
                EvaluationModel.EvaluationImgModel evaluationImgModel = ModelParser.parseModel(ret, EvaluationModel.EvaluationImgModel.class);

                // A failed upload closes the dialog, sets isCancel so the save below is skipped,
                // and shows the server message.
                if (state!=200){
                    dismissProgressDialog();
                    isCancel=true;
                    ToastUtils.toast(evaluationImgModel.getMsg());
                }

                // Also skips saving when the user cancelled the progress dialog while the upload
                // ran.
                if (!isCancel) {
                    // New image ids are appended after any ids loaded from an earlier evaluation.
                    // Ids kept from an earlier upload of the same local images are dropped first.
                    if (evaluationImgModel != null) {
                        while (ImageListId.size() > uploadedCount) ImageListId.remove(ImageListId.size() - 1);
                        ImageListId.addAll(evaluationImgModel.getImgIds());
                    }

                    keepOrUpdateEvaluation();

                }

            }
        });
    }

    /**
     * 保存或更新评价数据
     */
    void keepOrUpdateEvaluation(){

        // Builds the submit body: the three star values, content, order id, image ids, selected
        // stage tag ids and impression tag names; surveyOpts goes only into a new review and
        // evaluationId only into an update.
        JsonObject jsonObject=new JsonObject();
        JsonParser jsonParser=new JsonParser();
        JsonArray array=new JsonArray();
        JsonArray ImageArray=new JsonArray();
        JsonArray ImpressionArray=new JsonArray();
        JsonArray serviceTagArray=new JsonArray();

        for (int i = 0; i < selectedTagListId.size(); i++) {
            array.add(jsonParser.parse(selectedTagListId.get(i).id));
        }

        for (int i = 0; i < ImageListId.size(); i++) {
            ImageArray.add(jsonParser.parse(ImageListId.get(i)));
        }

        for (int i = 0; i< ImpressionTagList.size(); i++) {
            ImpressionArray.add(jsonParser.parse(ImpressionTagList.get(i).name));
        }

        // Each survey entry is formatted by getServiceTag as id, underscore, serviceStatus.
        for (String s : evaluationServiceAdapter.getServiceTag()) {
            serviceTagArray.add(jsonParser.parse(s));
        }

        jsonObject.addProperty("serviceStar",serviceLevel.getRating());
        jsonObject.addProperty("skillStar",skillLevel.getRating());
        jsonObject.addProperty("shampooStar",shampooLevel.getRating());
        jsonObject.addProperty("content",evaluateContent.getText().toString());
        jsonObject.addProperty("orderId",orderModel.id);

        if(orderModel.evaluationStatus==1){

            // Depends on evaluationModel having been loaded by getEvaluationData for status-1
            // orders.
            jsonObject.addProperty("evaluationId",evaluationModel.id);
        }else{

            jsonObject.add("surveyOpts",serviceTagArray);
        }

        jsonObject.add("imgs",ImageArray);
        jsonObject.add("tagIds",array);
        jsonObject.add("newTags",ImpressionArray);

        String upOrKeep=(orderModel.evaluationStatus==1)? "/api/evaluation/order/evaluationUpdate" : "/api/evaluation/order/evaluation";

        SalonLoading.getInstance().post(getActivity(), upOrKeep,jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int state, String ret, boolean isCache) {
                OrderShareModel resultModel=ModelParser.parseModel(ret,OrderShareModel.class);
                // The progress dialog closes on every response, success or not.
                dismissProgressDialog();
                if(state==200){
                    ShareObjModel shareObjModel = resultModel.getShareInfo().toShareObj();
                    // Missing share fields are filled with defaults before the confirmation screen
                    // receives them.
                    shareObjModel = checkShareObj(shareObjModel);

                    Intent intent=new Intent(getActivity(), OrderEvaluateConfirmActivity.class);
                    intent.putExtra("orderentity",orderModel);
                    intent.putExtra("shareobj", shareObjModel);
                    if(eventPromoModel!=null) {
                        intent.putExtra("eventpromomodel", eventPromoModel);
                    }
                    startActivity(intent);
                    // canback is set before finish so canBack lets this screen close without the
                    // give-up menu, and RESULT_OK tells the caller the review was saved.
                    canback=true;
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                // The server message is toasted after both success and failure.
                ToastUtils.toast(resultModel.getMsg());

            }

        });
    }

    /**
     * 回显数据
     */
    void updateEvaluationData(EvaluationModel model){

        // Refills text, bars and the photo grid from a saved review; addData replaces imageListUrl
        // with the saved URLs while the saved ids are appended to ImageListId.
        evaluateContent.setText(model.content);
        serviceLevel.setRating(model.serviceStar);
        skillLevel.setRating(model.skillStar);
        shampooLevel.setRating(model.shampooStar);
        evaluateImgAdapter.addData(model.getImgUrls());
        ImageListId.addAll(model.getImgs());


        Set<Integer> selectedSet = new HashSet<>();

        // Matches saved tag ids against the currently displayed tags by id; break stops at the
        // first match per displayed tag, and each match is stored as both a position and a
        // selected tag.
        for (int i = 0; i < selectableTagList.size() ; i++) {
            for (int j = 0; j < model.getTagIds().size(); j++) {

                if(selectableTagList.get(i).id.equals(model.getTagIds().get(j))){
                    currentSelectedTagSet.add(i);
                    selectedTagListId.add(selectableTagList.get(i));
                    selectedSet.add(i);
                    break;
                }
            }
        }

        // The photo hint notes are visible only while no image is attached.
        textNote1.setVisibility((Collection2Utils.isEmpty(imageListUrl)?View.VISIBLE:View.GONE));
        textNote2.setVisibility((Collection2Utils.isEmpty(imageListUrl)?View.VISIBLE:View.GONE));

        // Requires tagAdapter to exist, which updateEvaluationTag creates once all bars are rated.
        tagAdapter.setSelectedList(selectedSet);

    }

    /**
     * 服务tag添加
     */
    public void setServiceTagData() {
        // Called only after survey options arrive; reveals the survey list and the text sections
        // that go with it.
        evaluationServiceAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        textView1.setVisibility(View.VISIBLE);
        text2Layout.setVisibility(View.VISIBLE);
    }

    /**
     * 控制评价按钮点击
     */
    void checkCommitBtn(){
        // When text or ratings are missing, the button text depends on the average: 1,2,3 averages
        // 2.0 and asks for a reason for the bad review, while 2,2,3 averages about 2.33 and shows
        // the generic rate-this-service prompt.
        sureCommit.setEnabled(checkEvaluateText&&checkRatinglevel);

        if(checkEvaluateText&&checkRatinglevel){
            sureCommit.setText("提交评价");
        }else {
            if(skillLevel.getRating()>0 && serviceLevel.getRating()>0 && shampooLevel.getRating()>0 &&(skillLevel.getRating()+serviceLevel.getRating()+shampooLevel.getRating())/3<=2){
                sureCommit.setText("请说明服务差评理由");
            }else {
                sureCommit.setText("请评价此次服务");
            }
        }

    }

    /*-----------------------------------------------添加印象标签adapter-----------------------------------------------------*/

    /**
     * 印象标签部分展示
     * 按评分等级展示的点评标签加上用户自己添加的印象标签
     */
    void updateEvaluationTag(){

        // Rebuilds the cloud from scratch, so these lists are cleared first to avoid duplicates
        // across repeated calls.
        selectableTagList.clear();//显示标签的集合
        selectAbleTagWithIdList.clear();//服务者本身点评的标签产生的id集合
        currentSelectedTagSet.clear();//总的标签，用于判断标签个数


        // Tags, footer and submit all require every bar to be nonzero; otherwise the else branch
        // resets the section.
        if (skillLevel.getRating()!=0&&serviceLevel.getRating()!=0&&shampooLevel.getRating()!=0){
            evaluateTag.setVisibility(View.VISIBLE);//显示印象标签

            footContent.setVisibility((TextUtils.isEmpty(evaluateContent.getText().toString())?View.GONE:View.VISIBLE));

            checkRatinglevel=true;
            checkCommitBtn();

            // Plain mean of the three bars; it drives both the hint and the tag stage.
            float allStage= (skillLevel.getRating()+serviceLevel.getRating()+shampooLevel.getRating())/3;//点评总评分

            // Uses a threshold of 3, while checkCommitBtn uses 2 or less for its bad-review button
            // text.
            evaluateContent.setHint((allStage<3?"这次的服务哪里不满意,请吐槽":"此次服务哪里让你最满意?"));//输入框hint切换

            int stage=0;//评分等级将1,2,3分别标记1,2,3
            // An average below 3 falls into the bad-tag stage. For example, 2,3,3 gives about
            // 2.67 and stage 1, while 3,3,3 gives 3.0 and stage 2. Only stage tags go into
            // selectAbleTagWithIdList, so its size marks where the impression tags begin.
            if(allStage<3){

                selectAbleTagWithIdList.addAll(evaluationListTagModel.getBadTags());//不及格标签集合
                selectableTagList.addAll(evaluationListTagModel.getBadTags());//不及格标签集合
                stage=1;

            } else if(3<=allStage&&allStage<4){

                selectAbleTagWithIdList.addAll(evaluationListTagModel.getNormalTags());//合格标签集合
                selectableTagList.addAll(evaluationListTagModel.getNormalTags());//合格标签集合
                stage=2;

            }else if(allStage<=5&&allStage>=4){

                selectAbleTagWithIdList.addAll(evaluationListTagModel.getGoodTags());//及格标签集合
                selectableTagList.addAll(evaluationListTagModel.getGoodTags());//及格标签集合
                stage=3;
            }else {
                stage=0;
            }

            // Moving to another stage drops selected stage tags because they belong to a different
            // tag set; staying in the same stage keeps them.
            if(stage!=oldRatingLevel){//如果选择到不同等级的标签则清空已选好的标签id集合
                oldRatingLevel=stage;
                selectedTagListId.clear();
            }
            if(!Collection2Utils.isEmpty(ImpressionTagList)){
                selectableTagList.addAll(ImpressionTagList);//印象标签集合，用户自己添加的标签集合
            }

            // Impression tags are always marked selected, offset by the stage tag count: 4 stage
            // tags and 2 impressions give positions 4 and 5.
            for (int i = 0; i < ImpressionTagList.size(); i++) {//让印象标签选中
                currentSelectedTagSet.add(selectAbleTagWithIdList.size()+i);
            }

            // Re-marks previously chosen stage tags by equals so the selection survives a rebuild
            // within the same stage.
            for (int i = 0; i < selectAbleTagWithIdList.size(); i++) {

                for (int j = 0; j < selectedTagListId.size(); j++) {

                    if(currentSelectedTagSet.size()>3){//超过3个后停止
                        return;
                    }

                    if(selectAbleTagWithIdList.get(i).equals(selectedTagListId.get(j))){
                        currentSelectedTagSet.add(i);
                    }

                }

            }

            // The add entry's label reads "+ 添加印象" (add impression) and it is always appended
            // last.
            evaluationTagTextModel.id="1";
            evaluationTagTextModel.name="+ 添加印象";
            selectableTagList.add(evaluationTagTextModel);//印象标签添加

            // getView picks a layout by position range: with 4 stage tags, 2 impressions and 7
            // items, positions 0 to 3 are stage tags, 4 and 5 are impressions, and 6 is the add
            // cell.
            evaluateTag.setAdapter(tagAdapter = new TagAdapter<EvaluationTagModel>(selectableTagList) {

                @Override
                public View getView(FlowLayout parent, int position, EvaluationTagModel tag) {
                    View view;
                    if(position<selectAbleTagWithIdList.size()){
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluation_tag_item_view, parent, false);
                    }else if (position>=selectAbleTagWithIdList.size()&&position<selectableTagList.size()-1){
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluation_tag_impression_item_view, parent, false);
                    }else {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluation_tag_item_add_view, parent, false);
                    }

                    TextView textView = (TextView) view.findViewById(R.id.tag_text);
                    textView.setText(tag.name);

                    return view;
                }
            });

            tagAdapter.setSelectedList(currentSelectedTagSet);
            // The listener replaces the selection, and only positions before the impression
            // section are kept as stage tags: with size 7 and 2 impressions, indices below 4
            // count.
            evaluateTag.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    currentSelectedTagSet.clear();//总的标签
                    selectedTagListId.clear();//已选id标签
                    currentSelectedTagSet.addAll(selectPosSet);
                    for (int index  : currentSelectedTagSet) {

                        if(index<selectableTagList.size()-ImpressionTagList.size()-1){
                            selectedTagListId.add(selectableTagList.get(index));

                        }

                    }

                }
            });
            evaluateTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // Tapping an impression tag deletes it from both lists and rebuilds the cloud
                    // rather than toggling it.
                    if(position>=selectAbleTagWithIdList.size()&&position<selectableTagList.size()-1){

                        GAStatistics.event(getActivity(),"CommentPageCustomizedTagClick");

                        ImpressionTagList.remove(position-selectAbleTagWithIdList.size());//删除这个印象标签
                        selectableTagList.remove(position);//删除这个印象标签
                        updateEvaluationTag();

                    }else if (position==selectableTagList.size()-1&&selectedTagListId.size()+ImpressionTagList.size()<3){
                        final ImpressionPopView popView = new ImpressionPopView(getActivity());
                        popView.show();
                        popView.setOnClickListener(new ImpressionPopView.OnClickListener() {
                            @Override
                            public void commitClickListener(String text) {

                                GAStatistics.event(getActivity(),"CommentPageSubmitClick");

                                checkTag(text,popView);
                            }

                            @Override
                            public void cancelClickListener() {
                                updateEvaluationTag();
                            }
                        });
                    }

                    // Warns when the three-tag limit is reached and the tapped position is not
                    // already selected.
                    if(selectedTagListId.size()+ImpressionTagList.size()>=3&&!currentSelectedTagSet.contains(position)){
                        ToastUtils.toast("最多可提交3个印象");
                    }

                    return false;
                }
            });
        }else {
            // Any unrated bar drops stage tag selection, disables submit, hides tags and footer
            // and restores the default hint.
            selectedTagListId.clear();//已选id标签
            checkRatinglevel=false;
            evaluateTag.setVisibility(View.GONE);//隐藏印象标签
            footContent.setVisibility(View.GONE);
            evaluateContent.setHint("此次服务哪里让你最满意?");
            checkCommitBtn();
        }
    }
    /*--------------------------------------------评价图片adapter--------------------------------------------*/

    /**
     * 评价照片部分展示
     */
    void initEvaluateImg(){

        // Grid cells map to imageListUrl by index, plus a trailing add cell while fewer than three
        // images exist.
        evaluateImg.setAdapter(evaluateImgAdapter = new EvaluateImgAdapter());
        evaluateImg.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView parent, View view, int position, long id) {
                // The add cell, or the only cell when empty, opens the picker limited to three
                // with the current list preselected; other cells open the pager in edit mode,
                // whose deletions return through onEvent.
                if(imageListUrl.size()==0|| imageListUrl.size()==position){
                    Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 3);
                    // 默认选择的数据集
                    intent.putExtra("default_list", imageListUrl);
                    startActivityForResult(intent, selectImageCode);
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putInt("selected_index",position);
                    bundle.putBoolean("is_edit", true);
                    bundle.putStringArrayList("image_urls", imageListUrl);
                    startFragment(ImageViewPagerFragment.class, bundle);
                }
            }
        });
    }

    /**
     * 服务评价adapter
     */
    EvaluationServiceAdapter evaluationServiceAdapter;

    /**
     * One row per survey option; rows bind to the same models that getServiceTag later reads
     * serviceStatus from.
     */
    class EvaluationServiceAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.order_evaluation_service_item_view);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            ((OrderEvaluationServiceItemView)holder.getConvertView()).setData(getItem(position));
        }

        public EvaluationTagModel getItem(final int pos) {
            return evaluationListTagModel.getSurveyOpts().get(pos);
        }

        /**
         * A model with id "12" and serviceStatus 1 gives "12_1".
         */
        public List<String> getServiceTag() {

            List<String> serviceTagList = new ArrayList<>();

            for (EvaluationTagModel model : evaluationListTagModel.getSurveyOpts()) {
                serviceTagList.add(model.id + "_" + model.serviceStatus);
            }

            return serviceTagList;
        }

        @Override
        public int getItemCount() {
            return evaluationListTagModel.getSurveyOpts().size();
        }
    }

    /**
     * 评价照片adapter
     */
    private EvaluateImgAdapter evaluateImgAdapter;

    /**
     * Backed directly by the fragment's imageListUrl, so the picker, the pager and uploads all see
     * the same list.
     */
    class EvaluateImgAdapter extends CustomGridViewAdapter {

        /**
         * Replaces rather than appends, because the picker returns the full selection including
         * the preselected entries.
         */
        public void addData(List<String> imgUrlList){
            imageListUrl.clear();
            imageListUrl.addAll(imgUrlList);
            notifyDataSetChanged();
        }

        /**
         * Used when the pager broadcasts a deletion; onEvent updates the id list and hint notes
         * alongside.
         */
        public void remove(int pos){
            imageListUrl.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            if(imageListUrl.size()==0||position==imageListUrl.size()){
                return null;
            }else {
                return imageListUrl.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // 0 images give 1 add cell, 2 images give 3 cells with the add cell last, and 3 images
            // give 3 cells with no add cell.
            return (imageListUrl.size()==3?3:imageListUrl.size()+1);
        }

        @Override
        public void bindView(int position, View itemView) {
            ImageView imageView= (ImageView) itemView.findViewById(R.id.posts_image);
            // An empty list shows the camera icon; otherwise the position equal to the list size
            // is the add cell.
            if(imageListUrl.size()==0){
                imageView.setImageResource(R.drawable.add_photo_camera);
            }else if(position==imageListUrl.size()){
                imageView.setImageResource(R.drawable.add_photo);
            }else{
                String path = (String) getItem(position);
                // Local paths load through ImageRotateUtils with a size of 200, while remote URLs
                // go through DSImageLoader.
                if(!path.contains("http")) {
                    ImageRotateUtils.rotateImage(imageListUrl.get(position), imageView,200);
                } else {
                    DSImageLoader.displayImage(imageView,path,null);
                }
            }
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.evaluate_image_item_view;
        }

    }

    /*------------------------------------------动态显示banner--------------------------------------------*/

    /**
     * 设置编辑点评tip显示
     */
    void setBannerData(){

        // Shows the banner only when the promo text for this screen is non-empty.
        if(!TextUtils.isEmpty(eventPromoModel.getEventAttr().promoInfoOnEvaluation)) {
            bannerTop.setVisibility(View.VISIBLE);
            bannerTop.setText(eventPromoModel.getEventAttr().promoInfoOnEvaluation);
        }else {
            bannerTop.setVisibility(View.GONE);
        }

    }

    /**
     * 评价提交取消dialog显示
     */
    public void showPop(){
        // Called on every back press from canBack. With give-up text and no permission to leave
        // yet, a two-item menu appears where only the confirm item at index 1 allows leaving;
        // otherwise canback becomes true so this back press exits.
        AndroidUtils.hideKeyboard(evaluateContent);
        if (!TextUtils.isEmpty(eventPromoModel.getEventAttr().promoInfoOnGiveupComment) && !canback) {//如果文案存在且不能返回
            String[] items = new String[]{eventPromoModel.getEventAttr().promoInfoOnGiveupComment, "确定"};
            int[] colors = new int[]{R.color.main_text_grey_color, R.color.main_text_black_color};
            AlertMenuDialog.showMenu(getActivity(), items, colors, new AlertMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItem(AlertMenuDialog menu, int position) {

                    if (position == 1) {
                        canback=true;
                        finish();
                    }
                }
            });
        }else {
            canback=true;
        }
    }

    /*-------------------------------------------activity回调监听--------------------------------------------*/

    /**
     * 监听评分回调
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Labels: above 0 and below 3 is "不满意" (unsatisfied), 3 to 4 is "一般" (average), above 4 to
        // 5 is "满意" (satisfied); 3.5 gives average and 0 gives an empty label.
        String startText="";

        if(rating>0 && rating<3){
            startText="不满意";
        }else if(rating>=3 && rating<=4){
            startText="一般";
        }else if(rating>4 && rating<=5){
            startText="满意";
        }

        // Identity comparison picks which bar's label to update, since all three bars share this
        // listener.
        if(ratingBar.equals(serviceLevel)){

            serviceText.setVisibility(View.VISIBLE);
            serviceText.setText(startText);
        }else if(ratingBar.equals(skillLevel)){

            skillText.setVisibility(View.VISIBLE);
            skillText.setText(startText);
        }else if(ratingBar.equals(shampooLevel)){

            shampooText.setVisibility(View.VISIBLE);
            shampooText.setText(startText);
        }
        // Every rating change rebuilds the tag section, because stage and visibility depend on all
        // three bars.
        updateEvaluationTag();
    }

    /**
     * 监听点击回调
     */
    @OnClick(R.id.sure_commit)
    @Override
    public void onClick(View v) {

        // Enabling the button only needs non-empty text, so the ten-character minimum is enforced
        // here; 7 characters shows the toast and stops.
        if(evaluateContent.getText().toString().length()<10){
            ToastUtils.toast("评价内容不能少于10个字哟～");
            return;
        }
        if (serviceLevel.getRating()==0||skillLevel.getRating()==0||shampooLevel.getRating()==0){
            ToastUtils.toast("您还没有为星级打分哟～");
            return;
        }

        // isCancel is cleared before starting the chain decodeImg, then uploadImg, then
        // keepOrUpdateEvaluation, and the progress dialog is shown.
        isCancel = false;
        decodeImg();//解析图片上传
        showProgressDialog();//进度dialog

    }
    @Override
    public void onProgressDialogCancel() {
        // The upload callback checks this flag and skips saving after a cancel.
        isCancel=true;
    }

    /**
     * 监听选择图片回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's code with RESULT_OK changes anything; a cancelled pick keeps the
        // current images. The returned list replaces imageListUrl through addData.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == selectImageCode) {
            if(resultCode == Activity.RESULT_OK) {
                ArrayList<String> backData=data.getStringArrayListExtra("select_result");
                textNote1.setVisibility((Collection2Utils.isEmpty(backData)?View.VISIBLE:View.GONE));
                textNote2.setVisibility((Collection2Utils.isEmpty(backData)?View.VISIBLE:View.GONE));
                evaluateImgAdapter.addData(backData);
            }
        }
    }

    /**
     * 广播监听
     */
    @Override
    public void onEvent(BroadcastMessage event) {
        super.onEvent(event);

        // The pager's delete broadcast carries the index in arg1; the id at that index is removed
        // when it exists, then the URL, and the hint notes are re-evaluated.
        if (event.what.equals("delete_image_in_image_view_pager")){

            if(ImageListId.size()> (int) event.arg1){
                ImageListId.remove((int) event.arg1);
            }
            evaluateImgAdapter.remove((int) event.arg1);
            textNote1.setVisibility((Collection2Utils.isEmpty(imageListUrl)?View.VISIBLE:View.GONE));
            textNote2.setVisibility((Collection2Utils.isEmpty(imageListUrl)?View.VISIBLE:View.GONE));
        }

    }
    @Override
    public boolean canBack() {
        // showPop runs first because it may set canback to true, which decides whether this back
        // press closes the screen.
        showPop();
        return canback;
    }

    /*----------------------------------------checkShareObjectModel-----------------------------------------*/

    private String defaultShareTitle = "推荐你去南瓜车！";
    private String defaultShareDesc = "想做什么服务你说了算！透明的价格，享受明星般的待遇！";
    private String defaultShareWXCDesc = "南瓜车手艺人给我做了新造型，以后就跟着他了！";

    /**
     * An empty model is replaced by a default share object; otherwise each empty title,
     * description, circle description or URL is filled in place with its default.
     */
    private ShareObjModel checkShareObj(ShareObjModel shareObjModel) {
        if (CheckUtil.isEmpty(shareObjModel))
            return new ShareObjModel(defaultShareTitle, defaultShareDesc, defaultShareWXCDesc, "http://www.share.example/web/go.html", null, null);

        if (TextUtils.isEmpty(shareObjModel.getShareTitle()))
            shareObjModel.setShareTitle(defaultShareTitle);

        if (TextUtils.isEmpty(shareObjModel.getShareDesc()))
            shareObjModel.setShareDesc(defaultShareDesc);

        if (TextUtils.isEmpty(shareObjModel.getShareCircleDesc()))
            shareObjModel.setShareCircleDesc(defaultShareWXCDesc);

        if (TextUtils.isEmpty(shareObjModel.getShareWebUrl()))
            shareObjModel.setShareWebUrl("http://www.share.example/web/go.html");

        return shareObjModel;
    }

    /*--------------------------------------------OnCreateViewLayoutId-----------------------------------------*/
    @Override
    public int onGetViewLayoutId() {
        // Layout that supplies every view injected through the InjectView fields above.
        return R.layout.order_evaluate_fragment;
    }


}
