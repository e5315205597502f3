/*
 * Lets the customer rate an order with two star ratings, a text of 10 to 500 characters and up to
 * three images, and submit the result. When the order's evaluationStatus is 1, the earlier
 * evaluation is loaded into the form first and the update endpoint is used. On submit, local
 * images are base64-encoded on a background task and posted to the upload endpoint, the returned
 * ids are appended to imgIdList, and then the evaluation itself is posted. imgUrlList backs the
 * grid adapter and is shared with the picker, the image pager and the save/restore callbacks.
 */
package com.evraria.salon.quickcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.EvaluationModel;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ImageRotateUtils;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.TaskExecUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class QCOrderEvaluateFragment extends BaseFragmentV2 implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener, TextWatcher {

    @InjectView(value = R.id.commit)
    TextView commitBtn;
    @InjectView(R.id.skill_level)
    RatingBar skillLevelRatingView;
    @InjectView(R.id.skill_level_text)
    TextView skillLevelTextView;
    @InjectView(R.id.service_level)
    RatingBar serviceLevelRatingView;
    @InjectView(R.id.service_level_text)
    TextView serviceLevelTextView;
    @InjectView(R.id.evaluate_content)
    EditText evaluateContentView;
    @InjectView(R.id.evaluate_img)
    CustomGridView evaluateImgGridView;

    /**
     * Has no list of its own: it reads and rewrites the fragment's imgUrlList directly.
     */
    private QCEvaluateImgAdapter qcEvaluateImgAdapter;

    /**
     * Holds ids of images already on the server; a local image gets an id only after uploadImages
     * succeeds. onEvent removes entries from it at the same index as from imgUrlList.
     */
    private ArrayList<String> imgIdList = new ArrayList<>(); // 服务器图片id
    /**
     * Mixes remote entries (http URLs or bare ids) with local file paths; isUrlOrImgId tells them
     * apart.
     */
    private ArrayList<String> imgUrlList = new ArrayList<>(); // 图片显示Url
    // 评价数据
    private EvaluationModel evaluationModel;
    /**
     * An evaluationStatus of 1 selects loading the earlier evaluation, sending evaluationId and
     * posting to the update endpoint.
     */
    private OrderModel orderModel;
    /**
     * Matched against requestCode in onActivityResult to recognise the image selector's result.
     */
    private int imageCode = UniqueIdGenerator.getRequestCode();
    /**
     * Set when the progress dialog is cancelled and reset on each submit; it is read only when the
     * upload response arrives.
     */
    private boolean cancelUploadImgs = false;
    /**
     * Lets a failed evaluation post cut exactly these ids off the end of imgIdList.
     */
    private int uploadedImgCount = 0; // 本次提交上传后追加的图片id数量
    /**
     * Set in onTextChanged so that afterTextChanged knows how far to trim.
     */
    private int textNowLength = 0;

    @Override
    public void handleArgs() {
        orderModel = getSerializableParam("orderentity", OrderModel.class);
        String id = getStringParam("id");
        // A non-empty "id" argument overrides the id carried by the serialized order.
        if (!TextUtils.isEmpty(id)) {
            orderModel.id = id;
        }

    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        setHasActionBar(true);
        setTitle("评价");
    }

    @Override
    public void setupView() {
        // Stays disabled until checkCommitBtnStatus sees both ratings and at least 10 characters.
        commitBtn.setEnabled(false);
        skillLevelRatingView.setOnRatingBarChangeListener(this);
        serviceLevelRatingView.setOnRatingBarChangeListener(this);
        evaluateContentView.addTextChangedListener(this);
        qcEvaluateImgAdapter = new QCEvaluateImgAdapter();
        evaluateImgGridView.setAdapter(qcEvaluateImgAdapter);
        evaluateImgGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView parent, View view, int position, long id) {
                // The tile at position == size is the "add" tile from getItem, for example
                // position 2 with two images; with no images, position 0 is the camera tile. With
                // three images there is no add tile, so every tap opens the pager.
                if (imgUrlList.size() == 0 || imgUrlList.size() == position) {
                    Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                    // Passes the current list as the preselection; the result replaces the whole
                    // list in onActivityResult.
                    intent.putExtra("default_list", imgUrlList);
                    //多选模式，限制最多选择数量
                    intent.putExtra("max_select_count", 3);
                    startActivityForResult(intent, imageCode);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("selected_index", position);
                    bundle.putBoolean("is_edit", true);
                    bundle.putStringArrayList("image_urls", imgUrlList);
                    // Opens the pager in edit mode; deletions made there come back through the
                    // broadcast handled in onEvent.
                    startFragment(ImageViewPagerFragment.class, bundle);
                }
            }
        });
        getEvaluationData();
    }

    private void getEvaluationData() {
        // Only orders with an existing evaluation (status 1) fetch it; for others the form starts
        // empty.
        if (orderModel.evaluationStatus != 1) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("orderId", orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/order/getEvaluation",
                param, false, false, new SalonRequestCallback() {

                    @Override
                    public void requestSuccess(Exception exception, int statusCode, String body, boolean isCache) {
                        // evaluationModel is assigned even on a non-200 reply, but the form is
                        // filled only on 200.
                        evaluationModel = ModelParser.parseModel(body, EvaluationModel.class);
                        if (statusCode == 200) {
                            updateEvaluation(evaluationModel);
                        }
                    }
                });
    }

    /**
     * 点击监听
     */
    @Override
    @OnClick(value = {R.id.commit})
    public void onClick(View v) {
        // Checks the trimmed text, while checkCommitBtnStatus counts raw length. Ten characters
        // including spaces can therefore enable the button and still be rejected here.
        if (evaluateContentView.getText().toString().trim().length() < 10) {
            ToastUtils.toast("评价内容不能少于10个字哟～");
            return;
        }
        if (skillLevelRatingView.getRating() == 0 || serviceLevelRatingView.getRating() == 0) {
            ToastUtils.toast("您还没有为星级打分哟～");
            return;
        }
        // Resets the cancel flag and the rollback count so that a previous attempt does not affect
        // this one.
        cancelUploadImgs = false;
        uploadedImgCount = 0;
        showProgressDialog();
        deCodeImg();
    }

    /**
     * 解码每张需要上传的图片
     */
    void deCodeImg() {
        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<ArrayList<String>>() {
            @Override
            public ArrayList<String> run() {
                ArrayList<String> deCodedImgs = new ArrayList<>();
                // Uses the shorter screen side as the size limit for encoding, whichever way the
                // device is held.
                int screenSize = Math.min(DisplayUtils.getScreenHeight(getActivity()), DisplayUtils.getScreenWidth(getActivity()));
                for (String imgUrl : imgUrlList) {
                    // Only local paths are encoded; remote URLs and ids already exist on the
                    // server and are sent through imgIdList.
                    if (!isUrlOrImgId(imgUrl)) {
                        String imgStr = PickImageUtils.erectBitmap2base64(imgUrl, screenSize, 180);
                        // Drops line breaks from the base64 text and URL-encodes it, turning '+',
                        // '/' and '=' into percent escapes, before uploadImages joins the images
                        // with commas.
                        imgStr = imgStr.replace("\n", "");
                        imgStr = URLEncoder.encode(imgStr);
                        deCodedImgs.add(imgStr);
                    }
                }
                return deCodedImgs;
            }

            @Override
            public void call(ArrayList<String> imgs) {
                // With no local images, the upload step is skipped and the evaluation is posted
                // directly.
                if (Collection2Utils.isEmpty(imgs)) {
                    uploadEvaluateData();
                    return;
                }
                uploadImages(imgs);
            }
        });
    }

    /**
     * 上传图片到服务器
     *
     * @param images 图片信息
     */
    void uploadImages(ArrayList<String> images) {
        JsonObject imgObj = new JsonObject();
        // All images go in one request as a single comma-separated "bin" string.
        imgObj.addProperty("bin", Collection2Utils.toStr(images, ","));
        SalonLoading.getInstance().post(getActivity(), "/api/pub/upload", imgObj, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String body, boolean isCache) {
                EvaluationModel.EvaluationImgModel imgModel = ModelParser.parseModel(body, EvaluationModel.EvaluationImgModel.class);
                // The cancel check runs only after the server has replied, so images may already
                // be stored; their ids are discarded and the evaluation is not posted.
                if (cancelUploadImgs) {
                    return;
                }
                if (statusCode == 200) {
                    // New ids go after the ids of remote images, so the last uploadedImgCount
                    // entries are exactly this submission's.
                    imgIdList.addAll(imgModel.getImgIds());
                    uploadedImgCount = imgModel.getImgIds().size();
                    uploadEvaluateData();
                } else {
                    dismissProgressDialog();
                    ToastUtils.toast(imgModel.getMsg());
                }
            }
        });
    }

    /**
     * 上传评价数据
     */
    void uploadEvaluateData() {
        JsonObject params = new JsonObject();
        JsonParser parser = new JsonParser();
        params.addProperty("orderId", orderModel.id);
        params.addProperty("content", evaluateContentView.getText().toString().trim());
        params.addProperty("skillStar", skillLevelRatingView.getRating());
        params.addProperty("serviceStar", serviceLevelRatingView.getRating());

        if (!Collection2Utils.isEmpty(imgIdList)) {
            // Gson serializes the id list to JSON text, which is parsed back into a JsonArray so
            // it nests as an array rather than a string.
            params.add("imgs", parser.parse(new Gson().toJson(imgIdList)).getAsJsonArray());
        }
        // evaluationId is sent only when the earlier evaluation was fetched for a status-1 order.
        if (evaluationModel != null && orderModel.evaluationStatus == 1) {// 二次评价
            params.addProperty("evaluationId", evaluationModel.evaluationId);
        }

        String api = "/api/evaluation/order/evaluation";
        if (orderModel.evaluationStatus == 1) {
            api = "/api/evaluation/order/evaluationUpdate"; // 评价更新
        }

        SalonLoading.getInstance().post(getActivity(), api, params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String body, boolean isCache) {
                SimpleModel simpleModel = ModelParser.parseModel(body, SimpleModel.class);
                dismissProgressDialog();
                // On failure, ids are rolled back. For example, with 2 ids loaded and 1 uploaded
                // (3 in the list), the last 1 is removed and the list returns to 2.
                if (statusCode == 200) {
                    // Opens the result page, reports RESULT_OK to the caller and closes this page.
                    startFragment(QCOrderEvaluateResultFragment.class, null);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // Ids appended by this submission's upload are dropped; the next submission
                    // uploads the local images again.
                    imgIdList.subList(imgIdList.size() - uploadedImgCount, imgIdList.size()).clear();
                    uploadedImgCount = 0;
                }
                // The server's message is shown on success and on failure.
                ToastUtils.toast(simpleModel.getMsg());
            }
        });
    }

    /**
     * 检查提交按钮状态
     */
    void checkCommitBtnStatus() {
        commitBtn.setEnabled(skillLevelRatingView.getRating() > 0 && serviceLevelRatingView.getRating() > 0
                && evaluateContentView.getText().toString().length() >= 10);
    }

    /**
     * 发布浏览取消逻辑,这里是指图片上传过程中取消
     */
    @Override
    public void onProgressDialogCancel() {
        // Only sets the flag; no request is aborted. If nothing needed uploading, the evaluation
        // post still completes.
        cancelUploadImgs = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current images unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == imageCode) {
            // The selector returns the full selection, including the preselected images, so
            // replacing the list is correct.
            qcEvaluateImgAdapter.addData(data.getStringArrayListExtra("select_result"));
        }
    }

    /**
     * 监听广播消息
     */
    @Override
    public void onEvent(BroadcastMessage msg) {
        super.onEvent(msg);
        // arg1 is the deleted index in the pager. Each list is bounds-checked on its own, because
        // imgIdList can be shorter than imgUrlList when local images have no ids yet.
        if ("delete_image_in_image_view_pager".equals(msg.what)) {
            if (imgUrlList.size() > (int) msg.arg1)
                qcEvaluateImgAdapter.remove((int) msg.arg1);
            if (imgIdList.size() > (int) msg.arg1)
                imgIdList.remove((int) msg.arg1);
        }
    }

    /**
     * 页面保活
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trimmed text, so leading and trailing spaces are lost across a restore.
        outState.putString("content", evaluateContentView.getText().toString().trim());
        outState.putFloat("skill", skillLevelRatingView.getRating());
        outState.putFloat("service", serviceLevelRatingView.getRating());
        outState.putStringArrayList("imgidlist", imgIdList);
        outState.putStringArrayList("imgurllist", imgUrlList);
    }

    /**
     * 页面回复
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        if (state != null) {
            evaluateContentView.setText(state.getString("content"));
            skillLevelRatingView.setRating(state.getFloat("skill"));
            serviceLevelRatingView.setRating(state.getFloat("service"));
            // Ids are appended, while the adapter's addData replaces the URLs.
            imgIdList.addAll(state.getStringArrayList("imgidlist"));
            // If the adapter does not exist yet, the restored URLs are not applied, although the
            // ids already were.
            if (qcEvaluateImgAdapter != null) {
                qcEvaluateImgAdapter.addData(state.getStringArrayList("imgurllist"));
            }
        }
    }

    /**
     * 更新评价内容
     */
    public void updateEvaluation(EvaluationModel eObj) {
        // setRating fires onRatingChanged, which updates the labels and the commit button state.
        evaluateContentView.setText(eObj.content);
        skillLevelRatingView.setRating(eObj.skillStar);
        serviceLevelRatingView.setRating(eObj.serviceStar);
        // Appends the evaluation's image ids to those already held; the adapter then replaces the
        // URLs with the evaluation's image URLs.
        imgIdList.addAll(eObj.getImgs());
        if (qcEvaluateImgAdapter != null) {
            qcEvaluateImgAdapter.addData(eObj.getImgUrls());
        }
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.qc_order_evaluate_fragment;
    }

    /**
     * Builds a three-column grid of at most three tiles from imgUrlList: images first, then one
     * add tile while there is room.
     */
    class QCEvaluateImgAdapter extends CustomGridViewAdapter {

        public void addData(List<String> data) {
            // Replaces the list rather than appending to it, matching how the selector and the
            // restore code pass a full list.
            imgUrlList.clear();
            imgUrlList.addAll(data);
            notifyDataSetChanged();
        }

        public void remove(int idx) {
            imgUrlList.remove(idx);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // An empty list shows a single camera placeholder at position 0.
            if (imgUrlList.size() == 0)
                return R.drawable.add_photo_camera;
            if (imgUrlList.size() == position) {
                return R.drawable.add_photo;
            } else {
                return imgUrlList.get(position);
            }
        }

        @Override
        public int getItemCount() {
            // Two images give 3 tiles (two images plus the add tile); three or more images give
            // exactly 3 tiles with no add tile.
            if (imgUrlList.size() >= 3) {
                return 3;
            } else {
                return imgUrlList.size() + 1;
            }
        }

        @Override
        public void bindView(int position, View convertView) {
            ImageView imgView = (ImageView) convertView.findViewById(R.id.posts_image);
            Object object = getItem(position);
            if (object instanceof String) {
                String imageURL = (String) object;
                // Remote entries go through DSImageLoader; local paths are decoded and rotated
                // with a size of 200.
                if (isUrlOrImgId(imageURL)) {
                    DSImageLoader.displayImage(imgView, imageURL, 0);
                } else {
                    ImageRotateUtils.rotateImage(imgUrlList.get(position), imgView, 200);
                }
            } else {
                // Placeholder tiles carry a drawable resource id as an Integer.
                imgView.setImageResource((Integer) object);
            }
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.evaluate_image_item_view;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }
    }

    private boolean isUrlOrImgId(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        if (imgUrl.contains("/")) {
            if (imgUrl.toLowerCase().startsWith("http")) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * 服务水平和评分水平改变
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        String text = "";
        // Labels: (0,2] gives "dissatisfied", exactly 3 gives "average", (3,5] gives "satisfied".
        // A rating of 0, or a half step such as 2.5, leaves the label empty.
        if (rating > 0 && rating <= 2) {
            text = "不满意";
        } else if (rating == 3) {
            text = "一般";
        } else if (rating > 3 && rating <= 5) {
            text = "满意";
        }

        // Any bar other than the skill bar is treated as the service bar.
        if (ratingBar.equals(skillLevelRatingView)) {
            skillLevelTextView.setText(text);
        } else {
            serviceLevelTextView.setText(text);
        }
        checkCommitBtnStatus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textNowLength = s.length();
        checkCommitBtnStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cuts text beyond 500 characters. The delete fires the watcher again with a length of
        // 500, which needs no further trim.
        if (textNowLength > 500) {
            ToastUtils.toast("最多可输入500个字！");
            s.delete(500, textNowLength);
        }
    }
}
