/*
 * Profile completion screen for the forum, covering avatar, nickname and sex. Each field is saved
 * to the server as soon as it changes. The three boolean flags start from the account's stored
 * values and flip to true when a change succeeds. The Save action only checks those flags and
 * closes the screen; it sends nothing itself. An avatar comes from the camera or the album, then
 * passes through a clip screen, a file upload, and a profile update that stores the returned id. A
 * system avatar or a nickname change arrives instead as a broadcast handled in `onEvent`.
 */
package com.evraria.salon.bbs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.more.CusEditNickActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.ui.ClipImageActivity;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.CycleImageView;
import com.evraria.salonlibrary.widget.PickerPopupView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;
import java.util.List;

public class BBSUserInfoFragment extends BaseFragmentV2 implements View.OnClickListener {
    @InjectView(R.id.community_icon)
    CycleImageView icon;

    @InjectView(R.id.community_nick_item)
    BasicItem nickItem;

    @InjectView(R.id.community_sex_item)
    BasicItem sexItem;

    /**
     * Completion flags for avatar, nickname and sex, checked in that order by the Save action.
     */
    boolean isIcon = false;
    boolean isNickName = false;
    boolean isSex = false;

    // 拍照
    private static final int REQUEST_CODE_CAMERA = 0xff19;
    // 相册
    private static final int REQUEST_CODE_ALBUM = 0xff20;
    // 裁剪
    private static final int REQUEST_CODE_CLIP = 0xff21;
    /**
     * Output URI created just before the camera launches. The result handler reads the photo from
     * it, not from the result intent.
     */
    private Uri imageUriToSave;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.community_info_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("社区资料完善");
        actionBar.addAction("保存", "communityinfo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first unset field is reported and Save stops there, so only one toast shows
                // per tap.
                if (!isIcon) {
                    ToastUtils.toast("请选择您的头像");
                    return;
                }

                if (!isNickName) {
                    ToastUtils.toast("请填写您的昵称");
                    return;
                }

                if (!isSex) {
                    ToastUtils.toast("请选择您的性别");
                    return;
                }

                finish();
                ToastUtils.toast("保存成功");
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();
        setUserData();
    }

    void setUserData() {
        nickItem.setSubTitle(!TextUtils.isEmpty(accountService().bbsNickName()) ? accountService().bbsNickName() : "您暂未设置昵称");
        sexItem.setSubTitle(accountService().sexText());
        DSImageLoader.displayImage(icon, accountService().icon(), R.drawable.ic_user_head_icon);
        // A field counts as set when its stored account value is non-empty; for example, an empty
        // stored "sex" leaves `isSex` false until the user picks one.
        isNickName = !TextUtils.isEmpty(accountService().bbsNickName()) ? true : false;
        isSex = !TextUtils.isEmpty(accountService().getValue("sex", "")) ? true : false;
        isIcon = !TextUtils.isEmpty(accountService().getValue("icon", "")) ? true : false;
    }

    @Override
    public void onEvent(BroadcastMessage msg) {
        super.onEvent(msg);

        // A nickname-change broadcast refreshes the subtitle from the account and marks the
        // nickname set. A system-icon broadcast marks the avatar set and reloads it.
        if ("message_what_nick_name_change".equals(msg.what)) {
            nickItem.setSubTitle(accountService().bbsNickName());
            isNickName = true;
        } else if("change_syStem_ICON".equals(msg.what)) {
            isIcon = true;
            DSImageLoader.displayImage(icon, accountService().icon(), R.drawable.ic_user_head_icon);
        }
    }

    @OnClick({R.id.community_nick_item, R.id.community_sex_item, R.id.community_icon_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_icon_layout:
                changeIcon();
                break;
            case R.id.community_nick_item:
                startActivity(new Intent(getActivity(), CusEditNickActivity.class));
                break;
            case R.id.community_sex_item:
                changeSex();
                break;
            default:
                break;
        }
    }

    /**
     * 更换头像
     */
    void changeIcon() {
        String[] menus = new String[]{"相机", "相册", "选择系统头像"};
        AlertMenuDialog.showMenu(getActivity(), menus, new AlertMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItem(AlertMenuDialog dialog, int position) {
                // Menu positions match the `menus` array: 0 is the camera, 1 is the album, and 2
                // is the built-in avatar picker.
                if (position == 0) {
                    imageUriToSave = PickImageUtils.createImagePathUri(getActivity());
                    PickImageUtils.openCameraImage(BBSUserInfoFragment.this, imageUriToSave, REQUEST_CODE_CAMERA);
                } else if (position == 1) {
                    PickImageUtils.openLocalImage(BBSUserInfoFragment.this, REQUEST_CODE_ALBUM);
                } else if (position == 2) {
                    startFragment(CommunityIconFragment.class, null);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. The three request codes then route camera and
        // album results to the clip screen, and the clip result on to upload.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_CAMERA && imageUriToSave != null) // 拍照
        {
            String imagePath = PickImageUtils.Uri2FilePath(getActivity(), imageUriToSave);
            Intent intent = new Intent(getActivity(), ClipImageActivity.class);
            intent.putExtra("image_path", imagePath);
            startActivityForResult(intent, REQUEST_CODE_CLIP);
        } else if (requestCode == REQUEST_CODE_ALBUM && data != null)// 相册
        {
            String imagePath = PickImageUtils.Uri2FilePath(getActivity(), data.getData());
            Intent intent = new Intent(getActivity(), ClipImageActivity.class);
            intent.putExtra("image_path", imagePath);
            startActivityForResult(intent, REQUEST_CODE_CLIP); // 裁剪图片
        } else if (requestCode == REQUEST_CODE_CLIP && data != null) // 裁剪
        {
            // The clipped bitmap is shown at once, before the upload finishes. The saved file path
            // is what gets uploaded.
            Bitmap bitmap = (Bitmap) data.getParcelableExtra("out_bitmap");
            String path = data.getStringExtra("out_path");
            updateHeadImage(bitmap, path);
            requestUploadImage(path, path);
        }
    }

    private void requestUploadImage(final String imagePath, final String path) {
        if (CheckUtil.isEmpty(imagePath)) {
            ToastUtils.toast("未找到该图片");
            return;
        }

        // Two chained requests: the file upload returns an "id", which the second request saves as
        // the "icon" value. Only when that second request succeeds are the flag and the local
        // account value updated.
        SalonLoading.getInstance().uploadFile(getActivity(), "/api/pub/up", imagePath, "bin", false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String json, boolean isCache) {
                if (statusCode == 200) {
                    JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
                    final String url = jsonObject.get("id").getAsString();

                    // Returns with no toast when the upload response has no usable id.
                    if(CheckUtil.isEmpty(url)) return;

                    jsonObject = new JsonObject();

                    jsonObject.addProperty("key", "icon");
                    jsonObject.addProperty("val", url);

                    SalonLoading.getInstance().postBBS(getActivity(), "/customer/updateCustomerInfo", jsonObject, true, true, new SalonRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int statusCode, String json, boolean isCache) {
                            if (statusCode == 200) {
                                isIcon = true;
                                ToastUtils.toast("上传成功");
                                accountService().putValue("icon", url);
                            } else {
                                ToastUtils.toast("上传失败");
                            }
                        }
                    });
                } else {
                    ToastUtils.toast("头像上传失败");
                }

            }
        });
    }

    /**
     * 更新头像界面数据数据
     */
    public void updateHeadImage(Bitmap bitmap, String path) {
        icon.setImageBitmap(bitmap);
    }

    /**
     * 更换性别
     */
    void changeSex() {
        // Index and code are offset by one: female is index 0 and code 1, male is index 1 and code
        // 2. A stored sex of 2 therefore preselects index 1, "男".
        List<String> sex = new ArrayList<>();
        sex.add("女");
        sex.add("男");
        PickerPopupView popupView = new PickerPopupView(getActivity());
        popupView.setData(sex);
        popupView.setSelectedIndex(accountService().sex() - 1);
        popupView.setOnConfirmSelectListener(new PickerPopupView.OnConfirmSelectListener() {
            @Override
            public void onConfirm(PickerPopupView popupView, String text, int index) {
                updateSex(index + 1);
                // The subtitle changes right away, even though `updateSex` may later fail and show
                // an error toast.
                sexItem.setSubTitle(text);
            }
        });
        popupView.show();
    }

    /**
     * Sends the code as a string in the request but stores it locally as an int. `isSex` is set
     * only after a 200 response.
     */
    private void updateSex(final int sex) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", "sex");
        jsonObject.addProperty("val", sex + "");

        SalonLoading.getInstance().postBBS(getActivity(), "/customer/updateCustomerInfo", jsonObject, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String json, boolean isCache) {
                if (statusCode == 200) {
                    isSex = true;
                    accountService().putValue("sex", sex);
                    ToastUtils.toast("修改成功");
                } else {
                    ToastUtils.toast("修改失败");
                }
            }
        });
    }
}
