/*
 * Shows the customer's profile screen. onResume first fills the nickname and phone from saved
 * preferences, then getData fetches the customer record and fills the avatar, nickname, phone and
 * three count badges. Taps open other screens, and the nickname edit screen returns its result
 * through onActivityResult. A new avatar comes from the camera or the gallery: gallery images are
 * first cropped, then scaled and uploaded, update_me stores the returned id as the icon, and
 * getData reloads the profile. imageFileName carries the photo or crop target path from starting
 * an activity to its result, and survives recreation through the saved instance state.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrenix.salon.app.lib.net.FileCallback;
import com.fenrenix.salon.app.lib.net.FileUpLoad;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.IntentUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.CustomerEntity;
import com.fenrenix.salon.app.customer.entity.DialogHeaderEntity;
import com.fenrenix.salon.app.customer.ui.activity.mine.CusCollectActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.CusMyPageActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.MyLikeActivity;
import com.fenrenix.salon.app.customer.ui.activity.more.CusEditNickActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.CouponListActivity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.PictureUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.TheImgUtil;

import java.io.File;
import java.util.Date;

public class CMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the fragment most recently built by getInstance; each call replaces it.
     */
    public static CMineFragment instance;
    public static boolean isRefresh = false;

    /**
     * Creates a new fragment on every call instead of reusing the stored one.
     */
    public static CMineFragment getInstance() {

        instance = new CMineFragment();
        return instance;
    }

    private ImageView iv_my_center_head;
    private TextView tv_my_center_nick, tv_my_center_mobile;
    private LinearLayout ll_cus_coupon, ll_cus_collection, ll_cus_hair, ll_cus_my_salon;
    private TextView tv_cus_my_coupon_num, tv_cus_my_page_num, tv_cus_my_hair_num, tv_cus_my_like_num;

    @Override
    public View onCreateView() {
        // Pan mode shifts the window so a focused field stays visible when the soft keyboard
        // opens, instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return View.inflate(getActivity(), R.layout.act_mycenter, null);
    }

    @Override
    public void initWidget(View view) {
        setTitleBg(view, R.color.fra_order_title_bg_color);
        showTitle(view, R.string.act_cmain_txt_mine);

        iv_my_center_head = (ImageView) view.findViewById(R.id.iv_my_center_head);
        tv_my_center_nick = (TextView) view.findViewById(R.id.tv_my_center_nick);
        tv_my_center_mobile = (TextView) view.findViewById(R.id.tv_my_center_mobile);

        ll_cus_coupon = (LinearLayout) view.findViewById(R.id.ll_cus_coupon);
        ll_cus_collection = (LinearLayout) view.findViewById(R.id.ll_cus_collection);
        ll_cus_hair = (LinearLayout) view.findViewById(R.id.ll_cus_hair);
        ll_cus_my_salon = (LinearLayout) view.findViewById(R.id.ll_cus_my_salon);

        tv_cus_my_coupon_num = (TextView) view.findViewById(R.id.tv_cus_my_coupon_num);
        tv_cus_my_page_num = (TextView) view.findViewById(R.id.tv_cus_my_page_num);
        tv_cus_my_hair_num = (TextView) view.findViewById(R.id.tv_cus_my_hair_num);
        tv_cus_my_like_num = (TextView) view.findViewById(R.id.tv_cus_my_like_num);

        // The coupon badge starts hidden, and getData sets visibility only on the other three
        // badges.
        tv_cus_my_coupon_num.setVisibility(View.GONE);
    }

    @Override
    public void addListener() {
        iv_my_center_head.setOnClickListener(this);
        tv_my_center_nick.setOnClickListener(this);

        ll_cus_coupon.setOnClickListener(this);
        ll_cus_collection.setOnClickListener(this);
        ll_cus_hair.setOnClickListener(this);
        ll_cus_my_salon.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Loads the customer profile from the server and fills the header and badges. On any page
     * other than 3, the request is skipped when checkLoginStatus returns false; on page 3 it is
     * sent regardless of login status.
     */
    private void getData() {
        if (CMainActivity.page != 3) {
            if (!SalonLoading.getInstance().token.checkLoginStatus()) {
                return;
            }
        }

        SalonLoading.getInstance().get_cus_info(getActivity(), new SalonRequest.SalonRequestCallback() {
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("get-customer——info：", result + "-->code:" + code + "-->：e：" + e);

                // A 401 sends the user to login, but the parsing below still runs if a body came
                // back with no exception.
                if (code == 401) {
                    intentLogin();
                }

                // Fields are applied only when there is a body and no exception. Each empty field
                // leaves the text from onResume or from the previous load in place.
                if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                    CustomerEntity customerEntity = CustomerEntity.getObjectData(result);

                    if (!CheckUtil.isEmpty(customerEntity)) {
                        if (!CheckUtil.isEmpty(customerEntity.icon)) {
                            // Asks getImageUrl for a 128 by 128 version of the icon and passes the
                            // default avatar drawable with it.
                            PicassoImageLoading.getInstance().downLoadImage(iv_my_center_head, SalonLoading.getImageUrl(customerEntity.icon, 128, 128), R.drawable.cus_my_img_default, 128, 9.0f);
                        }

                        if (!CheckUtil.isEmpty(customerEntity.nick)) {
                            tv_my_center_nick.setText(customerEntity.nick);
                        }

                        if (!CheckUtil.isEmpty(customerEntity.mobile)) {
                            tv_my_center_mobile.setText(customerEntity.mobile);
                        }

                        // A count of zero hides its badge, and any other value shows it as text; a
                        // missing count leaves the badge as it was. The same rule repeats below
                        // for the hair count and the liked hairdresser count.
                        if (!CheckUtil.isEmpty(customerEntity.favorProductsNum)) {
                            if (customerEntity.favorProductsNum == 0) {
                                tv_cus_my_page_num.setVisibility(View.GONE);
                            } else {
                                tv_cus_my_page_num.setVisibility(View.VISIBLE);
                                tv_cus_my_page_num.setText(customerEntity.favorProductsNum + "");
                            }
                        }

                        if (!CheckUtil.isEmpty(customerEntity.myHairNum)) {
                            if (customerEntity.myHairNum == 0) {
                                tv_cus_my_hair_num.setVisibility(View.GONE);
                            } else {
                                tv_cus_my_hair_num.setVisibility(View.VISIBLE);
                                tv_cus_my_hair_num.setText(customerEntity.myHairNum + "");
                            }
                        }

                        if (!CheckUtil.isEmpty(customerEntity.likeHairdresserNum)) {
                            if (customerEntity.likeHairdresserNum == 0) {
                                tv_cus_my_like_num.setVisibility(View.GONE);
                            } else {
                                tv_cus_my_like_num.setVisibility(View.VISIBLE);
                                tv_cus_my_like_num.setText(customerEntity.likeHairdresserNum + "");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes each of the six views registered in addListener to its action by id; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.iv_my_center_head:
                changeIcon();
                break;

            case R.id.tv_my_center_nick:
                changeNick();
                break;

            case R.id.ll_cus_coupon:
                toCoupon();
                break;

            case R.id.ll_cus_collection:
                toCollection();
                break;

            case R.id.ll_cus_hair:
                toMyHair();
                break;

            case R.id.ll_cus_my_salon:
                toMySalon();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cached login name and phone appear at once, before getData's reply overwrites them; a
        // missing key shows an empty string.
        tv_my_center_nick.setText(PreferencesUtil.getPreferences("key-login-name", ""));
        tv_my_center_mobile.setText(PreferencesUtil.getPreferences("key-login-phone", ""));

        getData();
    }

    private void toMySalon() {
        Intent intent_like = new Intent(getActivity(), MyLikeActivity.class);
        startActivity(intent_like);
    }

    private void toMyHair() {
        Intent intent_page = new Intent(getActivity(), CusMyPageActivity.class);
        startActivity(intent_page);
    }

    private void toCollection() {
        Intent intent = new Intent(getActivity(), CusCollectActivity.class);
        startActivity(intent);
    }

    private void toCoupon() {
        Intent intent_coupon = new Intent(getActivity(), CouponListActivity.class);
        intent_coupon.putExtra("from_intent", 2);
        startActivity(intent_coupon);
    }

    private void changeNick() {
        Intent intent_info = new Intent(getActivity(), CusEditNickActivity.class);
        // Sends the current nickname under the data key. onActivityResult reads the edited name
        // back from the same key under REQUEST_INFO.
        intent_info.putExtra("data", tv_my_center_nick.getText().toString());
        startActivityForResult(intent_info, CusEditNickActivity.REQUEST_INFO);
    }

    private void requestModify() {
    }

    private void changeIcon() {
        // Builds the avatar source dialog. clickCamera starts a capture under HEAD_CAMERA and
        // clickAlbum opens the image picker, while confirm and cancel do nothing.
        DialogHeaderEntity entity = new DialogHeaderEntity("相机", "相册");
        DialogUtil.getInstance().changeHeaderDialog(getActivity(), entity, new DialogUtil.CallDialogListener() {
            @Override
            public void clickComfirm() {

            }

            @Override
            public void clickCancel() {

            }

            @Override
            public void clickCamera() {
                toCrameView(HEAD_CAMERA);

            }

            @Override
            public void clickAlbum() {

                getHeadFromAlbum();
            }
        });


    }


    public static final String INTENT_CAMERA = "intent_camera";
    /**
     * Equals Activity.RESULT_OK, which is -1, so onActivityResult can compare resultCode against
     * it directly.
     */
    public static final int RESULT_OK = -1;

    /**
     * Request codes for the avatar flows. ALBUM_PIC and ALBUM_MAX are the picker below and from
     * KitKat, HEAD_CAMERA is the camera capture, and ALBUM_BACK is the crop result. They must
     * differ from each other and from CusEditNickActivity.REQUEST_INFO, because one switch tells
     * them apart.
     */
    public static final int ALBUM_PIC = 5101;
    public static final int ALBUM_MAX = 5102;
    public static final int HEAD_CAMERA = 5103;
    public static final int ALBUM_BACK = 5104;
    /**
     * Path of the pending camera or crop output. It is set just before the activity starts and
     * read when that activity's result arrives.
     */
    private String imageFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending path when the fragment is recreated, so a result that arrives
        // afterwards still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("image_file_name") != null) {
            imageFileName = savedInstanceState.getString("image_file_name");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending path so onCreate can restore it.
        outState.putString("image_file_name", imageFileName);
    }

    /**
     * Starts the camera writing to a new JPEG in a hidden .salon folder on external storage, and
     * records that path in imageFileName before the camera app starts.
     */
    private void toCrameView(int requestCode) {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            try {
                File dir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/.salon");

                // The current time in milliseconds names the file, so each capture gets its own
                // file.
                String pathname = new Date().getTime() + ".jpg";

                imageFileName = dir + "/" + pathname;

                // The folder has to exist before the camera app can write into it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, pathname);

                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The file URI goes to the camera as EXTRA_OUTPUT, so the full image is written to
                // that file rather than returned in the result intent.
                Uri u = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                ToastUtil.toast("没有找到储存目录..");
            }
        } else {
            // Without mounted external storage, no capture starts and only a toast appears.
            ToastUtil.toast("没有储存卡..");
        }
    }

    /**
     * 裁切图片
     */
    private void toCatPhoto(Uri uri, Uri toUri, int size, int requestCode) {
        // The cropped image of the given size goes to toUri, and the result comes back under
        // requestCode.
        Intent intent = IntentUtil.startPhotoZoomIntent(uri, toUri, size); // 裁剪图片
        startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册取
     */
    private void getHeadFromAlbum() {

        // Asks for any openable image. From KitKat the picker starts directly under ALBUM_MAX,
        // whose result may be a document URI; older versions wrap it in a chooser and use
        // ALBUM_PIC.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, ALBUM_MAX);
        } else {
            intent = Intent.createChooser(intent, null);
            startActivityForResult(intent, ALBUM_PIC);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CusEditNickActivity.REQUEST_INFO:
                    // Shows the nickname that the edit screen returned under the data key.
                    tv_my_center_nick.setText(data.getExtras().getString("data"));
                    break;
                case HEAD_CAMERA://从相机取
                    try {
                        // Scales the captured file, passing 320, into a new timestamped file under
                        // Salon.FILE_HOME, then uploads that copy. An exception here is only
                        // printed.
                        String _picturePath = TheImgUtil
                                .getTheScaleFile(imageFileName, 320, Salon.FILE_HOME + new Date().getTime() + ".jpg");
                        requestUploadImage(_picturePath);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;

                case ALBUM_PIC:// 从图库选择
                    // Points imageFileName at a new crop target so the ALBUM_BACK case reads the
                    // cropped file. The picked URI is cropped with size 128.
                    imageFileName = Salon.FILE_HOME + new Date().getTime() + ".jpg";
                    Uri uriCat2 = Uri.fromFile(new File(imageFileName));
                    toCatPhoto(data.getData(), uriCat2, 128, ALBUM_BACK);
                    break;

                case ALBUM_MAX://从相册中取
                    Uri uri_add = data.getData();
                    String path_add = "";
                    boolean is_add = false;
                    // A document URI that resolves to a file path is cropped from that file. A
                    // non-document URI, or one with no path, is cropped from the returned URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        is_add = DocumentsContract.isDocumentUri(getActivity(), uri_add);
                    }
                    if (is_add) {
                        path_add = PictureUtil.getPath(getActivity(), uri_add);
                    }

                    imageFileName = Salon.FILE_HOME + new Date().getTime() + ".jpg";
                    Uri uriCat1 = Uri.fromFile(new File(imageFileName));
                    toCatPhoto(CheckUtil.isEmpty(path_add) ? data.getData() : Uri.fromFile(new File(path_add)), uriCat1, 128, ALBUM_BACK);
                    break;

                case ALBUM_BACK:
                    // Reads the crop output written to imageFileName, decodes it, then scales and
                    // uploads it the same way as a camera photo.
                    Uri uri = Uri.fromFile(new File(
                            imageFileName));
                    if (uri != null) {
                        UriToBitmap(uri);
                        String _picturePath = TheImgUtil
                                .getTheScaleFile(imageFileName, 320, Salon.FILE_HOME + new Date().getTime() + ".jpg");
                        requestUploadImage(_picturePath);
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Decodes the image at uri through the content resolver; any failure is printed and null is
     * returned.
     */
    private Bitmap UriToBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getActivity()
                    .getContentResolver(), uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uploads the file at path, sets the returned id as the profile icon and reloads the profile.
     * An empty path only shows a toast.
     */
    private void requestUploadImage(final String path) {

        if (CheckUtil.isEmpty(path)) {
            ToastUtil.toast("未找到该图片,更换头像失败！");
        } else {
            ((CMainActivity) getActivity()).startProgressBar("正在上传图片...", new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return null;
                }
            });

            // Sends the file to SERVER_URL plus /api/pub/up, using the application context so the
            // call does not hold the activity.
            FileUpLoad.getInstance().upLoadImage(getActivity().getApplicationContext(), SalonLoading.SERVER_URL + "/api/pub/up", path, "bin", new FileCallback() {

                @Override
                public void onError(Exception e) {
                    Lg.e("onError", e.toString());
                    e.printStackTrace();
                    // The fragment may be detached by the time this callback runs, so the progress
                    // bar is closed only when an activity is present.
                    if (getActivity() != null) {
                        ((CMainActivity) getActivity()).closeProgressBar();
                    }
                    ToastUtil.toast("上传失败...");
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    // A detached fragment drops the response, so the icon is not updated.
                    if (getActivity() == null) {
                        return;
                    }
                    ((CMainActivity) getActivity()).closeProgressBar();
                    Lg.d("upload_CmineFragment:", response + "--->i:" + statusCode);
                    if (statusCode == 200) {
                        // On status 200 the body is parsed as JSON and its id field becomes the
                        // new icon value. Other status codes end with the progress bar closed and
                        // no message.
                        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                        final String url = jsonObject.get("id").getAsString();

                        if (!CheckUtil.isEmpty(url)) {

                            // Writes the uploaded id into the icon field. On a 200 reply it shows
                            // a toast and calls getData again, so the new avatar loads.
                            SalonLoading.getInstance().update_me(getActivity(), true, "icon", url, new SalonRequest.SalonRequestCallback() {
                                @Override
                                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                                    Lg.d("change_icon:", result + "-->e" + e + "--》code:" + code);
                                    if (code == 200) {
                                        ToastUtil.toast("上传成功,正在加载...");
                                        getData();
                                    }

                                }
                            });
                        }
                    }
                }

                @Override
                public void onProgress(long uploaded, long total) {

                }
            });
        }
    }
}
