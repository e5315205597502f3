/*
 * The two row views report taps through the listener methods here. Each tap either opens a picker
 * on this screen and saves the choice with its own request, or opens another screen that saves and
 * posts a BroadcastMessage, which onEvent turns into a row update. An avatar goes from the camera
 * or album through ClipImageActivity to an upload, and the returned id is saved as the icon;
 * imageUriToSave carries the camera target between iconClick and onActivityResult. A logout
 * anywhere closes the screen through onAccountChanged.
 */
package com.evraria.salon.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.more.CusEditNickActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bbs.fragment.ChangeNameFragment;
import com.evraria.salon.bbs.fragment.CommunityIconFragment;
import com.evraria.salon.mine.view.CustomerAccountInfoView;
import com.evraria.salon.mine.view.CustomerPersonalInfoView;
import com.evraria.salon.model.CustomerDetailModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.user.fragment.ForcePerfectUserInfoFragment;
import com.evraria.salon.user.fragment.ForceRecommendCodeFragment;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.ui.ClipImageActivity;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.DatePickerPopView;
import com.evraria.salonlibrary.widget.PickerPopupView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 个人资料: the personal rows (avatar, community nickname, booking name, birthday, sex, job, hair
 * length, face type) and the account rows (mobile, password, referral code, WeChat, logout). The
 * rows first show the cached account and then what GET /api/customer/me returns. Each change is
 * saved on its own, by this screen or by the editing screen it opens, and the cache follows.
 */
public class CustomerInfoFragment extends BaseFragmentV2 implements CustomerPersonalInfoView.CustomerPersonalInfoListener,
        CustomerAccountInfoView.CustomerAccountInfoListener {

    /**
     * Posted after a new avatar is saved; the "mine" screens reload on it.
     */
    public static final String MESSAGE_WHAT_ICON_CHANGE = "Message_whaT_Icon_Change";

    // 拍照
    private static final int REQUEST_CODE_CAMERA = 0xff29;
    // 相册
    private static final int REQUEST_CODE_ALBUM = 0xff30;
    // 裁剪
    private static final int REQUEST_CODE_CLIP = 0xff31;

    @InjectView(R.id.personal_info_view)
    CustomerPersonalInfoView personalInfoView;
    @InjectView(R.id.account_info_view)
    CustomerAccountInfoView accountInfoView;

    /**
     * Set only when the camera is chosen; while it is null a camera result is ignored.
     */
    private Uri imageUriToSave;

    @Override
    public int onGetViewLayoutId() {
        return R.layout.customer_info_fragment;
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("个人资料");
    }

    @Override
    public void setupView() {
        super.setupView();
        personalInfoView.setCustomerPersonalInfoListener(this);
        accountInfoView.setCustomerAccountInfoListener(this);
        // null: the cached account fills the rows until the server answers.
        personalInfoView.setData(null);
        accountInfoView.setData(null);
        // Loaded once per setupView; later changes update single rows rather than reloading.
        getCustomerInfo();
    }

    void getCustomerInfo() {
        SalonLoading.getInstance().get(getActivity(), "/api/customer/me", null, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean isCache) {
                // Parsed before the code check, so a failure can still show the server's message.
                CustomerDetailModel model = ModelParser.parseModel(response, CustomerDetailModel.class);
                if (code == 200) {
                    // The row shows iconUrl; like AccountService.icon(), an empty iconUrl falls
                    // back to the icon id.
                    if (TextUtils.isEmpty(model.iconUrl)) {
                        model.iconUrl = model.icon;
                    }
                    // The cache is filled before the rows, so it already matches the data the
                    // views are given.
                    cacheCustomer(model);
                    personalInfoView.setData(model);
                    accountInfoView.setData(model);
                } else {
                    ToastUtils.toast(model.getMsg());
                }
            }
        });
    }

    /**
     * Keeps the account cache in step with the server for the values this screen shows.
     */
    private void cacheCustomer(CustomerDetailModel model) {
        // Null strings are stored as "", so these cache keys never hold null; the numeric and
        // boolean fields are stored as they come.
        AccountService accountService = accountService();
        accountService.putValue("mobile", model.mobile == null ? "" : model.mobile);
        accountService.putValue("nick", model.nick == null ? "" : model.nick);
        accountService.putValue("nickName", model.nickName == null ? "" : model.nickName);
        accountService.putValue("sex", model.sex);
        accountService.putValue("birthYear", model.birthYear);
        accountService.putValue("birthMonth", model.birthMonth);
        accountService.putValue("birthDay", model.birthDay);
        accountService.putValue("wxBinding", model.wxBinding);
        accountService.putValue("referralCode", model.referralCode == null ? "" : model.referralCode);
        // Each key-value feature is cached as a JSON object with "key" and "value" members.
        accountService.putValue("faceType", keyValueJson(model.getFaceType()));
        accountService.putValue("career", keyValueJson(model.getCareer()));
        accountService.putValue("hairLength", keyValueJson(model.getHairLength()));
    }

    /**
     * Expects a non-null model; the caller passes the model getters' results directly.
     */
    private static JsonObject keyValueJson(KeyValueModel model) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", model.key);
        jsonObject.addProperty("value", model.value);
        return jsonObject;
    }

    /*---------------------- personal rows ---------------------*/

    @Override
    public void nickNameClick() {
        // The community nickname; the editor posts CusEditNickActivity.MESSAGE_WHAT_NICK_NAME_CHANGE.
        startActivity(new Intent(getActivity(), CusEditNickActivity.class));
    }

    @Override
    public void nickClick() {
        // The booking name; ChangeNameFragment posts MESSAGE_WHAT_CHANGE_NICK.
        startFragment(ChangeNameFragment.class, null);
    }

    @Override
    public void birthdayClick(Date date) {
        DatePickerPopView datePicker = new DatePickerPopView(getActivity());
        // Without a saved birthday the picker starts on 1992-01-01.
        Date current = date != null ? date : DateTimeUtils.str2Date("1992-01-01", DateTimeUtils.FORMAT_YMD);
        // Years run from 1945 to the current year.
        datePicker.setDate(1945, Calendar.getInstance().get(Calendar.YEAR), current);
        datePicker.setOnDateConfirmListener(new DatePickerPopView.OnDateConfirmListener() {
            @Override
            public void onConfirm(DatePickerPopView picker, Date birthday) {
                // The picker closes at once; the row changes only after the server accepts the
                // date.
                picker.dismiss();
                updateBirthday(birthday);
            }
        });
        datePicker.show();
    }

    @Override
    public void iconClick() {
        // Menu positions 0, 1 and 2 select camera, album and system icon, in that order.
        String[] menus = new String[]{"相机", "相册", "选择系统头像"};
        AlertMenuDialog.showMenu(getActivity(), menus, new AlertMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItem(AlertMenuDialog dialog, int position) {
                if (position == 0) {
                    // The camera writes to this Uri; the result is read back from it.
                    imageUriToSave = PickImageUtils.createImagePathUri(getActivity());
                    PickImageUtils.openCameraImage(CustomerInfoFragment.this, imageUriToSave, REQUEST_CODE_CAMERA);
                } else if (position == 1) {
                    PickImageUtils.openLocalImage(CustomerInfoFragment.this, REQUEST_CODE_ALBUM);
                } else if (position == 2) {
                    // CommunityIconFragment saves the choice and posts CHOOSE_SYSTEM_ICON.
                    startFragment(CommunityIconFragment.class, null);
                }
            }
        });
    }

    @Override
    public void sexClick(int sexType) {
        // Index 0 is 女 (sex 1) and index 1 is 男 (sex 2).
        List<String> sex = new ArrayList<>();
        sex.add("女");
        sex.add("男");
        PickerPopupView popupView = new PickerPopupView(getActivity());
        popupView.setData(sex);
        popupView.setNotLoop();
        // Sex 2 selects 男; any other value, including an unset one, starts on 女.
        popupView.setSelectedIndex(sexType == 2 ? 1 : 0);
        popupView.setOnConfirmSelectListener(new PickerPopupView.OnConfirmSelectListener() {
            @Override
            public void onConfirm(PickerPopupView popupView, String text, int index) {
                // Index to sex: index 0 gives 1, index 1 gives 2.
                updateSex(index + 1);
            }
        });
        popupView.show();
    }

    @Override
    public void jobClick(KeyValueModel career) {
        // Feature key 2 is the job; hair length is 3 and face type is 1.
        startFeatureFragment(2, career);
    }

    @Override
    public void hairClick(KeyValueModel hairLong) {
        startFeatureFragment(3, hairLong);
    }

    @Override
    public void faceClick(KeyValueModel faceType) {
        startFeatureFragment(1, faceType);
    }

    /**
     * featurekey: 1 face type, 2 job, 3 hair length; the picker posts its own change message.
     */
    private void startFeatureFragment(int featureKey, KeyValueModel feature) {
        Bundle bundle = new Bundle();
        bundle.putInt("featurekey", featureKey);
        bundle.putSerializable("feature", feature);
        // The picker screen posts a MESSAGE_WHAT_CHANGE_* message carrying the chosen
        // KeyValueModel, which onEvent puts into the row.
        startFragment(CustomerFaceJobHairFragment.class, bundle);
    }

    /*---------------------- account rows ---------------------*/

    @Override
    public void changePhoneClick() {
        // Without WeChat arguments BindMobileFragment moves the account to a new number.
        startFragment(BindMobileFragment.class, null);
    }

    @Override
    public void pwdClick() {
        // Resets the password with a code sent to the account's number.
        startFragment(ResetPassWordFragment.class, null);
    }

    @Override
    public void wxBoundClick(boolean isBindWx) {
        // An account already bound only gets a notice; this row offers no unbinding.
        if (isBindWx) {
            ToastUtils.toast("已绑定微信");
            return;
        }
        // Runs WeChat OAuth through the Umeng API; the map it returns holds the token and openid.
        UMShareAPI.get(getActivity()).doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Both access_token and openid must be non-empty before the bind request is sent.
                if (!TextUtils.isEmpty(map.get("access_token")) && !TextUtils.isEmpty(map.get("openid"))) {
                    bindWx(map.get("access_token"), map.get("openid"));
                } else {
                    ToastUtils.toast("微信授权失败");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.toast("微信授权失败");
            }

            // A cancelled authorisation shows nothing.
            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    @Override
    public void recommendCodeClick(boolean isEditCode) {
        // A referral code can be entered once; after that the row only shows it.
        if (isEditCode) {
            // With isEditCode false the tap does nothing.
            startFragment(ForceRecommendCodeFragment.class, null);
        }
    }

    @Override
    public void loginOutClick() {
        DialogUtils.showCenterAlert(getActivity(), "确定要退出登录吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out, then closes this screen.
                accountService().logout();
                finish();
            }
        });
    }

    /*---------------------- requests ---------------------*/

    void updateBirthday(final Date birthday) {
        JsonObject params = new JsonObject();
        params.addProperty("key", "birthDay");
        // Formatted with FORMAT_YMD, the same format used to parse the default date.
        params.addProperty("val", DateTimeUtils.date2Str(birthday, DateTimeUtils.FORMAT_YMD));
        SalonLoading.getInstance().post(getActivity(), "/api/customer/me", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean isCache) {
                // On success the cache, the row and the user-info broadcast follow; the server
                // message is shown either way.
                if (code == 200) {
                    accountService().updateBirthDay(birthday);
                    personalInfoView.setBirthday(birthday);
                    postMessage(ForcePerfectUserInfoFragment.MESSAGE_WHAT_USER_INFO_CHANGE);
                }
                ToastUtils.toast(ModelParser.parseModel(response, SimpleModel.class).getMsg());
            }
        });
    }

    void updateSex(final int sex) {
        JsonObject params = new JsonObject();
        params.addProperty("key", "sex");
        // Sent as the string "1" or "2".
        params.addProperty("val", sex + "");
        // Unlike the birthday, sex is saved through the community server's update call.
        SalonLoading.getInstance().postBBS(getActivity(), "/customer/updateCustomerInfo", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean isCache) {
                if (code == 200) {
                    accountService().putValue("sex", sex);
                    personalInfoView.setSex(sex);
                    postMessage(ForcePerfectUserInfoFragment.MESSAGE_WHAT_USER_INFO_CHANGE);
                }
                ToastUtils.toast(ModelParser.parseModel(response, SimpleModel.class).getMsg());
            }
        });
    }

    void bindWx(String token, String openid) {
        JsonObject params = new JsonObject();
        params.addProperty("openId", openid);
        params.addProperty("accessToken", token);
        SalonLoading.getInstance().post(getActivity(), "/api/customer/wxBinding", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean isCache) {
                if (code == 200) {
                    // The cache is updated first, then the row, so both show WeChat as bound.
                    accountService().putValue("wxBinding", true);
                    accountInfoView.setBoundWx(true);
                }
                ToastUtils.toast(ModelParser.parseModel(response, SimpleModel.class).getMsg());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The camera returns no image in data; the picture is read from the Uri it was told to
        // write.
        if (requestCode == REQUEST_CODE_CAMERA && imageUriToSave != null) {
            clipImage(PickImageUtils.Uri2FilePath(getActivity(), imageUriToSave));
        } else if (requestCode == REQUEST_CODE_ALBUM && data != null) {
            // The album returns the picked image's Uri in data.
            clipImage(PickImageUtils.Uri2FilePath(getActivity(), data.getData()));
        } else if (requestCode == REQUEST_CODE_CLIP && data != null) {
            Bitmap bitmap = data.getParcelableExtra("out_bitmap");
            // The preview changes at once; the upload then stores the file as the avatar.
            if (bitmap != null) {
                // A missing preview bitmap leaves the old avatar showing, but the upload below
                // still runs.
                personalInfoView.setIcon(bitmap);
            }
            uploadIcon(data.getStringExtra("out_path"));
        }
        // Reached only for an OK result; cancelled results return before it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void clipImage(String imagePath) {
        Intent intent = new Intent(getActivity(), ClipImageActivity.class);
        intent.putExtra("image_path", imagePath);
        startActivityForResult(intent, REQUEST_CODE_CLIP);
    }

    /**
     * Uploads the clipped file, then stores the returned id as the account's icon.
     */
    private void uploadIcon(String imagePath) {
        // An empty path from the clipper stops here, with no request.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.toast("未找到该图片");
            return;
        }
        SalonLoading.getInstance().uploadFile(getActivity(), "/api/pub/up", imagePath, "bin", true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String json, boolean isCache) {
                if (code != 200) {
                    ToastUtils.toast("头像上传失败");
                    return;
                }
                // The upload reply's id is the icon id; a missing id becomes "" and is treated as
                // a failure.
                JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
                final String iconId = jsonObject.has("id") ? jsonObject.get("id").getAsString() : "";
                if (TextUtils.isEmpty(iconId)) {
                    ToastUtils.toast("头像上传失败");
                    return;
                }
                JsonObject params = new JsonObject();
                params.addProperty("key", "icon");
                params.addProperty("val", iconId);
                // A second request, to the community server, makes the uploaded id the account's
                // icon.
                SalonLoading.getInstance().postBBS(getActivity(), "/customer/updateCustomerInfo", params, true, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String json, boolean isCache) {
                        if (code == 200) {
                            // The server clears iconUrl too, so the new icon is the one shown.
                            accountService().putValue("icon", iconId);
                            accountService().putValue("iconUrl", "");
                            // Posted only after both requests succeed.
                            postMessage(MESSAGE_WHAT_ICON_CHANGE);
                            ToastUtils.toast("上传成功");
                        } else {
                            ToastUtils.toast("上传失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a message with only what set and no obj.
     */
    private void postMessage(String what) {
        BroadcastMessage message = BroadcastMessage.obtain();
        message.what = what;
        EventBus.getDefault().post(message);
    }

    /**
     * A password reset or a logout elsewhere ends the account this screen shows, so it closes.
     */
    @Override
    public void onAccountChanged(AccountService accountService) {
        super.onAccountChanged(accountService);
        // Closes only when no account is logged in any more; other account changes keep the screen
        // open.
        if (!accountService.isLogined()) {
            finish();
        }
    }

    /**
     * The changes made on the screens this one opens.
     */
    @Override
    public void onEvent(BroadcastMessage msg) {
        // Names and the icon are re-read from the cache, which the editing screens update; feature
        // changes carry the new value in msg.obj.
        super.onEvent(msg);
        if (CusEditNickActivity.MESSAGE_WHAT_NICK_NAME_CHANGE.equals(msg.what)) {
            personalInfoView.setNickName(accountService().bbsNickName());
        } else if (ChangeNameFragment.MESSAGE_WHAT_CHANGE_NICK.equals(msg.what)) {
            personalInfoView.setNick(accountService().userName());
        } else if (CommunityIconFragment.CHOOSE_SYSTEM_ICON.equals(msg.what)) {
            personalInfoView.setIcon(accountService().icon());
        } else if (CustomerFaceJobHairFragment.MESSAGE_WHAT_CHANGE_FACE.equals(msg.what)) {
            personalInfoView.setFaceType((KeyValueModel) msg.obj);
        } else if (CustomerFaceJobHairFragment.MESSAGE_WHAT_CHANGE_JOB.equals(msg.what)) {
            personalInfoView.setJob((KeyValueModel) msg.obj);
        } else if (CustomerFaceJobHairFragment.MESSAGE_WHAT_CHANGE_HAIR.equals(msg.what)) {
            personalInfoView.setHairLength((KeyValueModel) msg.obj);
        } else if (ForceRecommendCodeFragment.MESSAGE_WHAT_CHANGE_RECOMMEND_CODE.equals(msg.what)) {
            accountInfoView.setReferralCode(accountService().getValue("referralCode", ""), false);
        } else if (BindMobileFragment.MESSAGE_WHAT_MOBILE_CHANGE.equals(msg.what)) {
            // setData(null) refills the account rows from the cache, which already holds the new
            // number.
            accountInfoView.setData(null);
        }
    }
}
