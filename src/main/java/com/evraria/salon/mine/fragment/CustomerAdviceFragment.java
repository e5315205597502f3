/*
 * Collects a feedback message of up to 500 characters plus up to three images, then submits them.
 * The submit action checks login and non-empty text, shows a progress dialog and calls
 * decodeImage, which on a background task turns each local image path in listImg into a
 * URL-encoded base64 string. If there are no local images it goes straight to commitAdvice.
 * Otherwise uploadImage posts them, swaps each local path in listImg for a returned image id in
 * order, then calls commitAdvice. The cancelRequest flag is set when the progress dialog is
 * cancelled and is checked between these steps to stop the chain. listImg is shared by the grid
 * adapter, the image picker, the image viewer's delete event and the submit chain.
 */
package com.evraria.salon.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.BbsImageListModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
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
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CustomerAdviceFragment extends BaseFragmentV2 {

    @InjectView(R.id.advice_message)
    private EditText adviceMessage;
    @InjectView(R.id.grid_view)
    private CustomGridView customGridView;
    @InjectView(R.id.hint)
    TextView hint;

    AdviceImgAdapter adviceImgAdapter;
    /**
     * Holds the chosen images in display order. Each entry is either a local file path or a remote
     * URL or image id, and isUrlOrImgId tells them apart.
     */
    ArrayList<String> listImg = new ArrayList<>();

    /**
     * Argument key whose value, if non-empty, becomes the first entry of listImg in setupView.
     */
    public static final String EXTRA_IMAGE_PATH = "_image_path";
    String imgUri;
    /**
     * Request code of the last image picker launch; onActivityResult only accepts results that
     * match it.
     */
    int selectImageCode;
    /**
     * Set by onProgressDialogCancel and reset at the start of each decodeImage; each async step
     * checks it before going on.
     */
    boolean cancelRequest;

    @Override
    public void handleArgs() {
        super.handleArgs();
        imgUri = getStringParam(EXTRA_IMAGE_PATH);

    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.customer_advice_fragment, container, false);
        return view;
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("意见反馈");
        actionBar.addAction("提交", "commit", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin(true)) {
                    return;
                }
                // Only the trimmed text is tested for emptiness, but commitAdvice sends the
                // untrimmed text.
                if (TextUtils.isEmpty(adviceMessage.getText().toString().trim())) {
                    ToastUtils.toast("说点什么吧~");
                    return;
                }
                // The dialog stays open through decode, upload and save, and each exit from that
                // chain dismisses it.
                showProgressDialog();
                decodeImage();
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();
        customGridView.setAdapter(adviceImgAdapter = new AdviceImgAdapter());
        if (!TextUtils.isEmpty(imgUri)) {
            listImg.add(imgUri);
        }
        adviceMessage.addTextChangedListener(new TextWatcher() {

            // Length captured in onTextChanged so afterTextChanged can trim the text and update
            // the counter.
            private int nowLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                nowLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps input at 500 characters: with 503 characters, indexes 500 to 502 are
                // deleted. The delete fires this watcher again, which sets nowLength to 500, so
                // the counter reads 500/500.
                if (nowLength > 500) {
                    s.delete(500, nowLength);
                }
                hint.setText(nowLength + "/500");
                // Above 490 characters the counter is put in its selected state: 491/500 is
                // selected, 490/500 is not.
                if (nowLength > 490) {
                    hint.setSelected(true);
                } else {
                    hint.setSelected(false);
                }
            }
        });

    }

    public void decodeImage() {
        cancelRequest = false;
        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<List<String>>() {
            @Override
            public List<String> run() {
                // The shorter screen side bounds the encoded bitmap size; for example, a 1080x1920
                // screen gives 1080.
                int maxScreen = Math.min(DisplayUtils.getScreenHeight(getActivity()), DisplayUtils.getScreenWidth(getActivity()));
                List<String> listEnpty = new ArrayList<>();
                for (String imagePath : listImg) {
                    // URLs and image ids are skipped, so the returned list holds only local
                    // images, in listImg order.
                    if (!isUrlOrImgId(imagePath)) {
                        String file = PickImageUtils.erectBitmap2base64(imagePath, maxScreen, 180);
                        listEnpty.add(URLEncoder.encode(file.replace("\n", "")));
                    }
                }
                return listEnpty;
            }

            @Override
            public void call(List<String> strings) {
                // Runs once encoding finishes. If the dialog was cancelled meanwhile, nothing is
                // sent.
                if (cancelRequest) {
                    dismissProgressDialog();
                    return;
                }
                // No local images: save directly with listImg as it is.
                if (Collection2Utils.isEmpty(strings)) {
                    commitAdvice();
                    return;
                }
                uploadImage(strings);
            }
        });
    }

    private void uploadImage(List<String> strings) {
        JsonObject jsonObject = new JsonObject();
        // All encoded images go as one comma-joined string in field "bin". Base64 and URL encoding
        // produce no commas, so the separator is unambiguous.
        jsonObject.addProperty("bin", Collection2Utils.toStr(strings, ","));
        SalonLoading.getInstance().post(getActivity(), "/api/pub/upload", jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int httpCode, String response, boolean localData) {
                BbsImageListModel bbsImageListModel = ModelParser.parseModel(response, BbsImageListModel.class);
                if (httpCode == 200) {
                    // Returned ids are taken from the front, so the n-th local path is replaced by
                    // the n-th id. For example, [url, a.jpg, b.jpg] with ids [7, 9] becomes [url,
                    // 7, 9].
                    for (int i = 0; i < listImg.size(); i++) {
                        if (!isUrlOrImgId(listImg.get(i))) {
                            listImg.remove(i);
                            listImg.add(i, bbsImageListModel.getImgIds().remove(0));
                        }
                    }
                } else {
                    dismissProgressDialog();
                    ToastUtils.toast(bbsImageListModel.getMsg());
                    return;
                }
                // Checked after listImg has been rewritten with ids, so a later submit does not
                // upload these images again.
                if (cancelRequest) {
                    dismissProgressDialog();
                    ToastUtils.toast(bbsImageListModel.getMsg());
                    return;
                }
                commitAdvice();
            }
        });
    }

    public void commitAdvice() {
        String message = adviceMessage.getText().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", message);
        if (!Collection2Utils.isEmpty(listImg)) {
            // listImg is serialized to a JSON array of strings, for example ["7","9"], and sent as
            // "imgs". The field is left out when the list is empty.
            jsonObject.add("imgs", new JsonParser().parse(new Gson().toJson(listImg)).getAsJsonArray());
        }
        SalonLoading.getInstance().post(getActivity(), "/api/v2/feedback/save", jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int httpCode, String response, boolean localData) {
                SimpleModel simpleModel = ModelParser.parseModel(response, SimpleModel.class);
                // The dialog is dismissed on any response, but the fragment finishes only on 200.
                // The server message is toasted either way.
                dismissProgressDialog();
                if (httpCode == 200) {
                    finish();
                }
                ToastUtils.toast(simpleModel.getMsg());
            }
        });
    }

    @Override
    public boolean canBack() {
        AndroidUtils.hideKeyboard(adviceMessage);
        return super.canBack();
    }

    @Override
    public void onEvent(BroadcastMessage event) {
        super.onEvent(event);
        // The viewer's delete event carries the index in arg1. The viewer's list is built from
        // listImg position by position, so the index applies to listImg directly.
        if ("delete_image_in_image_view_pager".equals(event.what)) {
            adviceImgAdapter.removeItem((int) event.arg1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == selectImageCode) {
            if (resultCode == Activity.RESULT_OK) {
                // addData replaces listImg with the returned paths rather than appending to it.
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                adviceImgAdapter.addData(paths);
            }
        }

    }

    /**
     * Three-column grid over listImg, with a trailing add slot while fewer than three images are
     * chosen.
     */
    class AdviceImgAdapter extends CustomGridViewAdapter {


        @Override
        public int verticalSpace() {
            return DisplayUtils.dip2px(getContext(), 5);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.evaluate_image_item_view;
        }

        @Override
        public void bindView(int position, View view) {
            ImageView image = (ImageView) view;
            final String itemImg = getItem(position);
            // A null item is the add slot (see getItem).
            if (TextUtils.isEmpty(itemImg)) {
                image.setImageResource(R.drawable.add_photo_camera);
            } else {
                // Local paths are loaded through ImageRotateUtils; URLs and ids through
                // DSImageLoader.
                if (!isUrlOrImgId(itemImg)) {
                    ImageRotateUtils.rotateImage(itemImg, image, 200);
                } else {
                    DSImageLoader.displayImage(image, itemImg, 0);
                }
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the add slot opens the multi-image picker with the current list
                    // preselected and a cap of 3. A fresh request code is stored in
                    // selectImageCode for onActivityResult.
                    if (TextUtils.isEmpty(itemImg)) {
                        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
                        intent.putExtra("default_list", listImg);
                        intent.putExtra("max_select_count", 3);
                        startActivityForResult(intent, selectImageCode = UniqueIdGenerator.getRequestCode());
                    } else {
                        // Ids and URLs are mapped through getImageUrlById and local paths kept, so
                        // positions in the viewer line up with listImg.
                        ArrayList<String> listS = new ArrayList<>();
                        for (int i = 0; i < listImg.size(); i++) {
                            if (isUrlOrImgId(listImg.get(i))) {
                                listS.add(DSImageLoader.getImageUrlById(listImg.get(i)));
                            } else {
                                listS.add(listImg.get(i));
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("selected_index", position);
                        bundle.putBoolean("is_edit", true);
                        bundle.putStringArrayList("image_urls", listS);
                        startFragment(ImageViewPagerFragment.class, bundle);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Adds the add slot while below three: 0 images give 1 cell, 2 give 3, 3 give 3.
            return listImg.size() < 3 ? listImg.size() + 1 : listImg.size();
        }

        public void addData(List<String> data) {
            listImg.clear();
            listImg.addAll(data);
            notifyDataSetChanged();
        }

        public void removeItem(int position) {
            listImg.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public String getItem(int position) {
            // The position equal to the list size is the add slot; with an empty list, position 0
            // is that slot.
            if (listImg.size() == 0 || listImg.size() == position) {
                return null;
            } else {
                return listImg.get(position);
            }
        }

    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Only sets a flag. Work already running finishes, and the next callback in decodeImage or
        // uploadImage stops the chain.
        cancelRequest = true;
    }

    private boolean isUrlOrImgId(String img) {
        if (TextUtils.isEmpty(img)) {
            return false;
        }
        if (img.contains("/") && !img.toLowerCase().startsWith("http")) {
            return false;
        }
        return true;
    }

}
