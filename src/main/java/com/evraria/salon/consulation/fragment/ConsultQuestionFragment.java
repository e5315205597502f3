/*
 * Lets the user write a question of at least five characters, attach up to three images and post
 * it as a consultation for a hairdresser and, when given, a product. With no images, publishing
 * posts the question directly. Otherwise a background task encodes the local images to Base64 and
 * uploads them in one request, and the image ids that come back are sent with the question. The
 * grid adapter, the image picker and the image pager all work on the shared list bitmapList of
 * paths or URLs. The cancelRequeset flag links the progress dialog's cancel to the encode loop and
 * to the upload callback.
 */
package com.evraria.salon.consulation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.BbsImageListModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.ext.OnFastClickListener;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ImageRotateUtils;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.TaskExecUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.CountTextWatcher;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 提问
 */
public class ConsultQuestionFragment extends BaseFragmentV2 {

    @InjectView(R.id.content)
    EditText contentEditText;


    @InjectView(com.fenrenix.salon.app.R.id.img_grid)
    CustomGridView imgGridView;

    ImageGridViewAdapter imageGridAdapter;
    /**
     * Request code from the latest picker launch; onActivityResult accepts only a result that
     * carries this code.
     */
    int selectImgaeCode;

    /**
     * Local image paths or http URLs. The adapter reads this field on every call, so when
     * onRestoreInstanceState replaces the list, the grid uses the new one without a new adapter.
     */
    ArrayList<String> bitmapList = new ArrayList<>();
    @InjectView(com.fenrenix.salon.app.R.id.threshhold)
    TextView threshholdTextView;
    /**
     * Set once leaving is confirmed or the question is posted, so canBack stops prompting.
     */
    boolean isClosePage;

    /**
     * Base64 text of the local images only, rebuilt by decodeImg before each upload.
     */
    ArrayList<String> bitmapBase64List = new ArrayList<>();
    /**
     * Image ids from the last successful upload, sent as imgs by submitAsk; empty until an upload
     * succeeds.
     */
    ArrayList<String> bitmapIdsList = new ArrayList<>();

    /**
     * Set when the progress dialog is cancelled or an upload fails; it stops the encode loop and
     * keeps the upload callback from submitting.
     */
    boolean cancelRequeset;

    HairdresserModel hairdresserModel;
    ProductV2Model productV2Model;

    @Override
    public void handleArgs() {
        super.handleArgs();
        // The models come from serializable params, and a non-empty hairdresserid or productid
        // string param overrides that model's id.
        hairdresserModel = getSerializableParam("hairdressermodel", HairdresserModel.class);
        String hairdresserId = getStringParam("hairdresserid");
        if (!TextUtils.isEmpty(hairdresserId)) {
            hairdresserModel.id = hairdresserId;
        }

        productV2Model = getSerializableParam("productmodel", ProductV2Model.class);
        String productid = getStringParam("productid");
        if (!TextUtils.isEmpty(productid)) {
            productV2Model.id = productid;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("提问");
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container){
        return inflater.inflate(com.fenrenix.salon.app.R.layout.consult_question_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar){
        actionBar.addAction("发布", "ask", new OnFastClickListener() {
            @Override
            public void onFastClick(View v) {

                // With no images picked, the encode and upload steps are skipped and the question
                // is posted at once.
                if (!checkContent()) {
                    return;
                }

                if (Collection2Utils.isEmpty(bitmapList)) {
                    submitAsk();
                } else {
                    decodeImg();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Picked images and draft text are saved so that a recreated page can restore both.
        outState.putStringArrayList("bitmaplist", bitmapList);
        outState.putString("content", contentEditText.getText().toString());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            bitmapList = savedInstanceState.getStringArrayList("bitmaplist");
            contentEditText.setText(savedInstanceState.getString("content"));
        }
    }

    @Override
    public void setupView(){
        super.setupView();

        // Wires a length counter into threshholdTextView, configured with 200, a threshold of 10
        // and the red text colour; the counting rule lives in CountTextWatcher.
        CountTextWatcher countTextWatcher = new CountTextWatcher(contentEditText, threshholdTextView, 200);
        countTextWatcher.setThreshhold(10);
        countTextWatcher.setThreshholdColor(getResources().getColor(com.fenrenix.salon.app.R.color.text_color_red));
        contentEditText.addTextChangedListener(countTextWatcher);

        imgGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView parent, View view, int position, long id) {
                // String items are picked images and open the pager in edit mode at that index.
                // Any other item is the add slot and opens the multi-image picker, seeded with the
                // current list and limited to three.
                if(imageGridAdapter.getItem(position) instanceof String) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("selected_index", position);
                    bundle.putBoolean("is_edit", true);
                    bundle.putStringArrayList("image_urls", bitmapList);
                    startFragment(ImageViewPagerFragment.class, bundle);
                } else {
                    Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
                    intent.putExtra("default_list", bitmapList);
                    // 最大可选择图片数量
                    intent.putExtra("max_select_count", 3);
                    // A fresh request code is made for each launch and stored so that
                    // onActivityResult can match it.
                    selectImgaeCode = UniqueIdGenerator.getRequestCode();
                    startActivityForResult(intent, selectImgaeCode);
                }
            }
        });

        imgGridView.setAdapter(imageGridAdapter = new ImageGridViewAdapter());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectImgaeCode && resultCode == Activity.RESULT_OK) {
            // The picker's result replaces the whole list rather than being appended to it.
            imageGridAdapter.addData(data.getStringArrayListExtra("select_result"));
        }
    }

    @Override
    public void onEvent(BroadcastMessage message) {
        super.onEvent(message);
        // The pager reports a deletion by broadcast, with the removed position in arg1.
        if (message.what.equals("delete_image_in_image_view_pager")) {
            imageGridAdapter.remove((int) message.arg1);
        }
    }

    @Override
    public boolean canBack() {

        AndroidUtils.hideKeyboard(contentEditText);
        boolean ret;
        // With unsaved text, back is blocked by returning false and a confirm dialog is shown.
        // Confirming sets isClosePage before finishing, so any later canBack call goes straight to
        // the base class.
        if (!isClosePage && !TextUtils.isEmpty(contentEditText.getText().toString())) {
            ret = false;
            DialogUtils.showCenterAlert(getContext(), "是否放弃提问", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClosePage = true;
                    finish();
                }
            });
        } else {
            ret = super.canBack();
        }
        return ret;
    }

    /**
     * 检查问题是否不少于5个字
     */
    boolean checkContent() {

        String content = contentEditText.getText().toString();
        boolean isValidate = true;
        // Length counts Java chars, so "abcd" (4) is rejected with a toast while "abcde" (5)
        // passes.
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            isValidate = false;
        }
        if (!isValidate) {
            ToastUtils.toast("问题不能少于5个字哦");
        }
        return isValidate;
    }

    /**
     * 请求网络提交提问
     */
    void submitAsk() {

        String content = contentEditText.getText().toString();

        // The body carries hairdresserId, productId only when the product id is non-empty,
        // content, and imgs built from bitmapIdsList.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("hairdresserId", hairdresserModel.id);
        if (!TextUtils.isEmpty(productV2Model.id)) {
            requestParams.addProperty("productId", productV2Model.id);
        }

        requestParams.addProperty("content", content);
        SalonLoading.getInstance();
        requestParams.add("imgs", SalonLoading.getJsonArray(bitmapIdsList));
        SalonLoading.getInstance().post(
                getActivity(),
                "/api/consulation/create",
                requestParams,
                false,
                false,
                new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception ex, int code, String response, boolean fromCache) {

                        SimpleMessageModel resultModel = ModelParser.parseModel(response, SimpleMessageModel.class);

                        // On 200 the list change is announced by broadcast and the page closes
                        // without the discard prompt. Otherwise the server message is toasted and
                        // the draft stays.
                        dismissProgressDialog();
                        if (code == 200) {
                            sendBroadcastMessage("consUlt_liSt_chaNGed");
                            isClosePage = true;
                            finish();
                        } else {
                            ToastUtils.toast(resultModel.getMsg());
                        }

                    }
                });
    }

    @Override
    public void onProgressDialogCancel(){
        // Only the encode loop and the upload callback check this flag; a create request already
        // sent still completes.
        cancelRequeset = true;
    }

    /**
     * Shows the progress dialog, clears the cancel flag and old Base64 results, then encodes on a
     * background task. Success hands off to uploadImg; a cancel only dismisses the dialog.
     */
    void decodeImg() {

        showProgressDialog();
        cancelRequeset = false;

        bitmapBase64List.clear();
        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<Boolean>() {

            @Override
            public Boolean run() {

                for (int i = 0; i < bitmapList.size(); ++i) {
                    if (!bitmapList.get(i).contains("http")) { // 如果不是网络图片，才要转码
                        // The size limit passed to the encoder is the smaller screen dimension,
                        // e.g. 1080 on a 1080x1920 screen.
                        int imageMaxWidth = Math.min(DisplayUtils.getScreenHeight(getContext()), DisplayUtils.getScreenWidth(getContext()));
                        // Line breaks are removed from the Base64 text and the result is
                        // URL-encoded before it is queued for upload.
                        String imageBase64 = URLEncoder.encode(PickImageUtils.erectBitmap2base64(bitmapList.get(i), imageMaxWidth,180).replace("\n",""));
                        bitmapBase64List.add(imageBase64);
                    }
                    // The flag is checked after each image, so a cancel takes effect once the
                    // current image is done.
                    if (cancelRequeset) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void call(Boolean success) {
                if (success) {
                    uploadImg();
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    private void uploadImg() {

        JsonObject jsonObject = new JsonObject();
        // All encoded images go in one bin field, joined by commas.
        jsonObject.addProperty("bin", Collection2Utils.toStr(bitmapBase64List, ","));
        SalonLoading.getInstance().post(getActivity(), "/api/pub/upload", jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int code, String response, boolean fromCache) {
                BbsImageListModel model = ModelParser.parseModel(response, BbsImageListModel.class);
                // A failed upload toasts the message and sets the cancel flag, which also skips
                // the submit below.
                if (code != 200) {
                    dismissProgressDialog();
                    ToastUtils.toast(model.getMsg());
                    cancelRequeset = true;
                }

                // If the dialog was cancelled while the upload ran, the flag is still set and the
                // response is ignored.
                if (!cancelRequeset) {
                    if (code == 200) {
                        // The new ids replace those from any earlier upload before submitAsk reads
                        // them.
                        bitmapIdsList.clear();
                        bitmapIdsList.addAll(model.getImgIds());
                    }
                    submitAsk();
                }
            }
        });
    }


    // 组合数据
    class ImageGridViewAdapter extends CustomGridViewAdapter{

        @Override
        public int getItemViewLayoutId(){
            return com.fenrenix.salon.app.R.layout.post_list_item_image_view;
        }

        @Override
        public int verticalSpace(){
            return DisplayUtils.dip2px(getContext(), 5.0F);
        }

        @Override
        public int horizontalSpace() {
            return verticalSpace();
        }

        @Override
        public int getColumnCount(){
            return 3;
        }

        @Override
        public int getItemCount(){
            int length = Collection2Utils.length(bitmapList);
            // While fewer than three images are picked, one extra cell serves as the add slot: 0
            // images give 1 cell, 2 give 3, and 3 give 3 with no add slot.
            return (length < 3)? (length + 1) : 3;
        }

        @Override
        public Object getItem(int i){
            // Positions past the list are the add slot: HEAD when the list is empty, FOOT
            // otherwise. bindView tells these apart by identity.
            if(i < Collection2Utils.length(bitmapList)){
                return bitmapList.get(i);
            }else{
                return i == 0? HEAD : FOOT;
            }
        }

        @Override
        public long getItemId(int i){
            return i;
        }

        @Override
        public void bindView(int index, View itemView){
            ImageView imgeView = (ImageView)itemView;
            Object item = getItem(index);
            if(item == HEAD){
                imgeView.setImageResource(com.fenrenix.salon.app.R.drawable.add_photo_camera);
            } else if(item == FOOT){
                imgeView.setImageResource(com.fenrenix.salon.app.R.drawable.add_photo);
            } else{
                String imagePath = (String)item;
                // URLs load through DSImageLoader; local paths are shown through ImageRotateUtils.
                if (imagePath.contains("http")) {
                    DSImageLoader.displayImage(imgeView, imagePath, null);
                } else {
                    ImageRotateUtils.rotateImage(bitmapList.get(index), imgeView, 200);
                }
            }
        }

        public void addData(List<String> picList) {
            bitmapList.clear();
            bitmapList.addAll(picList);
            notifyDataSetChanged();
        }

        public void remove(int index) {
            // An int index selects the remove-by-position overload.
            bitmapList.remove(index);
            notifyDataSetChanged();
        }
    }
}
