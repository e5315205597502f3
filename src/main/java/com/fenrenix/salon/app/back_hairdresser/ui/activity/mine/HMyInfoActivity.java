/*
 * Shows the signed-in hairdresser's profile loaded from the server and lets the user edit it. Each
 * text field opens HMyInfoEditActivity with request codes 1001 to 1005, and onActivityResult
 * writes the returned text into the matching view. The avatar can come from the camera or from a
 * picker; picked images go through a crop step, and the cropped or camera file is uploaded. The id
 * from that upload is saved as the icon, and the profile is then reloaded. imageFileName is the
 * state shared across these steps: it is set before the camera or crop activity starts and read
 * again when its result arrives.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.fenrenix.salon.app.lib.net.FileCallback;
import com.fenrenix.salon.app.lib.net.FileUpLoad;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ImageUtil;
import com.fenrenix.salon.app.lib.util.IntentUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.StorageUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.DialogEntity;
import com.fenrenix.salon.app.back_hairdresser.entity.HairdresserEntity;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.PictureUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.FileUtils;
import com.fenrenix.salon.app.util.TheImgUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class HMyInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String PS_INFO = "ps_info";
    public static final int PS_NICK = 5004;
    public static final int PS_SIGN = 5005;
    /**
     * Result code that onActivityResult treats as a returned text edit; it is checked before
     * RESULT_OK, and FitFaceActivity also returns it.
     */
    public static final int RESULT_CODE = 10000;

    /**
     * Request code for the picker wrapped in a chooser, used below KitKat.
     */
    public static final int ALBUM_PIC = 5101;//相册
    /**
     * Request code for the direct picker on KitKat and later, whose result may be a document URI.
     */
    public static final int ALBUM_MAX = 5102;//4.4相册
    /**
     * Request code for the camera capture that writes to imageFileName.
     */
    public static final int HEAD_CAMERA = 5103;
    /**
     * Request code for the crop activity; its output file is imageFileName.
     */
    public static final int ALBUM_BACK = 5104;
    //头像
    private ImageView act_hmyinfo_head_iv;
    //美发师姓名
    private TextView act_hmyinfo_name_tv;
    private View act_hmyinfo_sign_v;
    private TextView act_hmyinfo_level_tv;
    private RatingBar act_hmyinfo_level_rb;

    private LinearLayout act_hmyinfo_nick_ll;
    private TextView act_hmyinfo_nick_tv;
    private TextView act_hmyinfo_address_tv;
    private LinearLayout act_hmyinfo_workyear_ll;
    private TextView act_hmyinfo_workyear_tv;
    private LinearLayout act_hmyinfo_introduce_ll;
    private TextView act_hmyinfo_introduce_tv;
    private LinearLayout act_hmyinfo_goodat_ll;
    private TextView act_hmyinfo_goodat_tv;
    private LinearLayout act_hmyinfo_honor_ll;
    private TextView act_hmyinfo_honor_tv;
    private TextView tv_modify_year;
    /**
     * Null until getData gets its first good response; setData does nothing while it is null.
     */
    HairdresserEntity hairdressEntity;
    /**
     * Target path of the pending camera or crop output. It must keep its value from the launch
     * until onActivityResult, because the result handlers read the file from here.
     */
    private String imageFileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hmyinfo);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        act_hmyinfo_head_iv = (ImageView) findViewById(R.id.act_hmyinfo_head_iv);
        act_hmyinfo_name_tv = (TextView) findViewById(R.id.act_hmyinfo_name_tv);
        act_hmyinfo_sign_v = findViewById(R.id.act_hmyinfo_sign_v);
        act_hmyinfo_level_tv = (TextView) findViewById(R.id.act_hmyinfo_level_tv);
        act_hmyinfo_level_rb = (RatingBar) findViewById(R.id.act_hmyinfo_level_rb);

        act_hmyinfo_nick_ll = (LinearLayout) findViewById(R.id.act_hmyinfo_nick_ll);
        act_hmyinfo_nick_tv = (TextView) findViewById(R.id.act_hmyinfo_nick_tv);
        act_hmyinfo_address_tv = (TextView) findViewById(R.id.act_hmyinfo_address_tv);
        act_hmyinfo_workyear_ll = (LinearLayout) findViewById(R.id.act_hmyinfo_workyear_ll);
        act_hmyinfo_workyear_tv = (TextView) findViewById(R.id.act_hmyinfo_workyear_tv);
        act_hmyinfo_introduce_ll = (LinearLayout) findViewById(R.id.act_hmyinfo_introduce_ll);
        act_hmyinfo_introduce_tv = (TextView) findViewById(R.id.act_hmyinfo_introduce_tv);
        act_hmyinfo_goodat_ll = (LinearLayout) findViewById(R.id.act_hmyinfo_goodat_ll);
        act_hmyinfo_goodat_tv = (TextView) findViewById(R.id.act_hmyinfo_goodat_tv);
        act_hmyinfo_honor_ll = (LinearLayout) findViewById(R.id.act_hmyinfo_honor_ll);
        act_hmyinfo_honor_tv = (TextView) findViewById(R.id.act_hmyinfo_honor_tv);
        tv_modify_year = (TextView) findViewById(R.id.tv_modify_year);
        // Fetching only after every view is bound lets the callback's setData write into them.
        getData();
    }

    @Override
    protected void setWidgetState() {
        act_hmyinfo_head_iv.setOnClickListener(this);
        act_hmyinfo_nick_ll.setOnClickListener(this);
        act_hmyinfo_workyear_ll.setOnClickListener(this);
        act_hmyinfo_introduce_ll.setOnClickListener(this);
        act_hmyinfo_goodat_ll.setOnClickListener(this);
        act_hmyinfo_honor_ll.setOnClickListener(this);

    }

    /**
     * Only a non-empty result with no exception is used; any other response leaves the screen as
     * it was, with no message.
     */
    private void getData() {
        SalonLoading.getInstance().hairdresser_me(HMyInfoActivity.this, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("hairdreesor_Me:", result + "---->e" + ":" + e);
                if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                    hairdressEntity = HairdresserEntity.getObjectData(result);
                    if (!CheckUtil.isEmpty(hairdressEntity) && !CheckUtil.isEmpty(hairdressEntity.name)) {
                        showTitle(hairdressEntity.name);
                    }
                    setData();
                }
            }
        });
    }

    /**
     * Each field is written only when its value is non-empty, so an empty server value keeps
     * whatever text the view already shows.
     */
    private void setData() {
        if (!CheckUtil.isEmpty(hairdressEntity)) {

            if (!CheckUtil.isEmpty(hairdressEntity.nick)) {
                act_hmyinfo_nick_tv.setText(hairdressEntity.nick);
            }

            if (!CheckUtil.isEmpty(hairdressEntity.icon)) {
                // Requests the icon at 105x105, showing the default avatar until it loads.
                PicassoImageLoading.getInstance().downLoadImage(act_hmyinfo_head_iv, SalonLoading.getImageUrl(hairdressEntity.icon, 105, 105), R.drawable.hair_my_img_default, 105, true);
            }
            if (!CheckUtil.isEmpty(hairdressEntity.name)) {
                act_hmyinfo_name_tv.setText(hairdressEntity.name);
            }
            if (!CheckUtil.isEmpty(hairdressEntity.grade)) {
                // The grade is mapped by BespeakHairdresserEntity to a drawable resource used as
                // the badge background.
                act_hmyinfo_sign_v.setBackgroundResource(BespeakHairdresserEntity.getHairdresserGrade(hairdressEntity.grade));
            }

            if (!CheckUtil.isEmpty(hairdressEntity.title)) {
                act_hmyinfo_level_tv.setText(hairdressEntity.title);
            }

            if (!CheckUtil.isEmpty(hairdressEntity.serviceStar)) {
                // setNumStars sets how many stars the bar draws.
                act_hmyinfo_level_rb.setNumStars(hairdressEntity.serviceStar);
            }

            if (!CheckUtil.isEmpty(hairdressEntity.nick)) {
                act_hmyinfo_nick_tv.setText(hairdressEntity.nick);
            }

            if (!CheckUtil.isEmpty(hairdressEntity.shop.location.address)) {
                act_hmyinfo_address_tv.setText(hairdressEntity.shop.location.address);
            }

            if (!CheckUtil.isEmpty(hairdressEntity.workYears)) {
                // Appending an empty string passes text, so even a numeric workYears is shown as a
                // string and is not looked up as a resource id. The modify hint is visible only
                // when a year exists.
                act_hmyinfo_workyear_tv.setText(hairdressEntity.workYears + "");
                tv_modify_year.setVisibility(View.VISIBLE);
            } else {
                tv_modify_year.setVisibility(View.GONE);
            }

            if (!CheckUtil.isEmpty(hairdressEntity.intro)) {
                act_hmyinfo_introduce_tv.setText(hairdressEntity.intro);
            }

            if (!CheckUtil.isEmpty(hairdressEntity.feature)) {
                act_hmyinfo_goodat_tv.setText(hairdressEntity.feature);
            }

            if (!CheckUtil.isEmpty(hairdressEntity.awards)) {
                act_hmyinfo_honor_tv.setText(hairdressEntity.awards);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each clickable row starts its own edit flow; the avatar opens the camera or album
        // choice.
        switch (v.getId()) {
            //更换头像
            case R.id.act_hmyinfo_head_iv:
                changeHead();
                break;
            //修改昵称
            case R.id.act_hmyinfo_nick_ll:
                changeNick();
                break;
            case R.id.act_hmyinfo_workyear_ll:
                toWorkyear();
                break;
            case R.id.act_hmyinfo_introduce_ll:
                toIntroduce();
                break;
            case R.id.act_hmyinfo_goodat_ll:
                toGoodat();
                break;
            case R.id.act_hmyinfo_honor_ll:
                toHonor();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current text as "data" and uses the same number as "request_which" and as the
     * request code, so the edit screen knows the field and onActivityResult can route the reply.
     */
    private void changeNick() {
        Intent intent = new Intent();
        intent.setClass(HMyInfoActivity.this, HMyInfoEditActivity.class);
        intent.putExtra("data", act_hmyinfo_nick_tv.getText().toString());
        intent.putExtra("request_which", 1001);
        startActivityForResult(intent, 1001);
    }

    public String info_get = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //info回调
        if (resultCode == RESULT_CODE) {
            // data.getExtras() is read directly, so each edit screen must return an intent
            // carrying a "data" string.
            switch (requestCode) {
                case 1001:
                    act_hmyinfo_nick_tv.setText(data.getExtras().getString("data"));
                    break;
                case 1002:
                    // An empty year hides the modify hint but leaves the old year text in place.
                    if (!CheckUtil.isEmpty(data.getExtras().getString("data"))) {
                        act_hmyinfo_workyear_tv.setText(data.getExtras().getString("data"));
                    } else {
                        tv_modify_year.setVisibility(View.GONE);
                    }
                    break;
                case 1003:
                    act_hmyinfo_introduce_tv.setText(data.getExtras().getString("data"));
                    break;
                case 1004:
                    act_hmyinfo_goodat_tv.setText(data.getExtras().getString("data"));
                    break;
                case 1005:
                    act_hmyinfo_honor_tv.setText(data.getExtras().getString("data"));
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_OK) { // activity回调

            // Photo flow: picker results go to cropping and come back as ALBUM_BACK; camera and
            // crop results are uploaded.
            switch (requestCode) {
                case ALBUM_PIC: {//4.4以下
                    // The crop output gets a new file under FILE_HOME named by the current time in
                    // milliseconds; it is cropped to 128 and returns as ALBUM_BACK.
                    imageFileName = Salon.FILE_HOME + new Date().getTime() + ".jpg";
                    Uri uriCat2 = Uri.fromFile(new File(imageFileName));
                    toCatPhoto(data.getData(), uriCat2, 128, ALBUM_BACK);
                    break;
                }
                // A document URI that PictureUtil resolves to a path is cropped from that file;
                // any other URI is cropped as returned.
                case ALBUM_MAX:
                    Uri uri_add = data.getData();
                    String path_add = "";
                    boolean is_add = false;
                    // isDocumentUri exists only from KitKat, so on older systems is_add stays
                    // false and the raw URI is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        is_add = DocumentsContract.isDocumentUri(this, uri_add);//4.4以上
                    }
                    if (is_add) {
                        path_add = PictureUtil.getPath(getApplicationContext(), uri_add);
                    }
                    imageFileName = Salon.FILE_HOME + new Date().getTime() + ".jpg";
                    Uri uriCat1 = Uri.fromFile(new File(imageFileName));
                    // When PictureUtil gives no path, the URI returned by the picker is cropped
                    // as-is.
                    toCatPhoto(CheckUtil.isEmpty(path_add) ? data.getData() : Uri.fromFile(new File(path_add)), uriCat1, 128, ALBUM_BACK);
                    break;
                case HEAD_CAMERA: {
                    // The camera wrote to imageFileName, set in toCrameView.
                    // ImageUtil.convertBitmap is run on that file with 128.
                    // TheImgUtil.getTheScaleFile then gets it with 128 and a new time-named path,
                    // and the path it returns is uploaded; an empty path is rejected in
                    // requestUploadImage.
                    ImageUtil.convertBitmap(imageFileName, (float) 128.0);
                    String picturePath = TheImgUtil.getTheScaleFile(imageFileName, 128, Salon.FILE_HOME + new Date().getTime() + ".jpg");
                    requestUploadImage(picturePath);
                    break;
                }
                case ALBUM_BACK: {
                    // The crop wrote to imageFileName. The file is read back through the content
                    // resolver, and then its path is uploaded.
                    Uri uri = Uri.fromFile(new File(imageFileName));
                    if (uri != null) {
                        UriToBitmap(uri);
                        requestUploadImage(imageFileName);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Work years edit: current text plus request code 1002; the reply is handled in the 1002 case.
     */
    private void toWorkyear() {
        Intent intent = new Intent();
        intent.setClass(HMyInfoActivity.this, HMyInfoEditActivity.class);
        intent.putExtra("data", act_hmyinfo_workyear_tv.getText().toString());
        intent.putExtra("request_which", 1002);
        startActivityForResult(intent, 1002);
    }

    /**
     * Introduction edit: current text plus request code 1003.
     */
    private void toIntroduce() {
        Intent intent = new Intent();
        intent.setClass(HMyInfoActivity.this, HMyInfoEditActivity.class);
        intent.putExtra("data", act_hmyinfo_introduce_tv.getText().toString());
        intent.putExtra("request_which", 1003);
        startActivityForResult(intent, 1003);
    }

    /**
     * Specialty edit: current text plus request code 1004.
     */
    private void toGoodat() {
        Intent intent = new Intent();
        intent.setClass(HMyInfoActivity.this, HMyInfoEditActivity.class);
        intent.putExtra("data", act_hmyinfo_goodat_tv.getText().toString());
        intent.putExtra("request_which", 1004);
        startActivityForResult(intent, 1004);
    }

    /**
     * Awards edit: current text plus request code 1005.
     */
    private void toHonor() {
        Intent intent = new Intent();
        intent.setClass(HMyInfoActivity.this, HMyInfoEditActivity.class);
        intent.putExtra("data", act_hmyinfo_honor_tv.getText().toString());
        intent.putExtra("request_which", 1005);
        startActivityForResult(intent, 1005);
    }

    /**
     * IntentUtil builds the crop intent from source URI, destination URI and output size; the
     * result arrives under requestCode.
     */
    private void toCatPhoto(Uri uri, Uri toUri, int size, int requestCode) {
        Intent intent = IntentUtil.startPhotoZoomIntent(uri, toUri, size);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Only two entries are given to the dialog, camera and album, so items 3 and 4 have nothing to
     * do.
     */
    private void changeHead() {
        DialogEntity dialogEntity1 = new DialogEntity(R.string.act_personal_dialog_camera, R.drawable.act_personal_camera);
        DialogEntity dialogEntity2 = new DialogEntity(R.string.act_personal_dialog_album, R.drawable.act_personal_album);
        DialogUtil.getInstance().showDialog(HMyInfoActivity.this, dialogEntity1, dialogEntity2, new DialogUtil.DialogListener() {
            @Override
            public void doClickItem1() {
                toCrameView(HEAD_CAMERA);
            }

            @Override
            public void doClickItem2() {
                getHeadFromAlbum();
            }

            @Override
            public void doClickItem3() {
            }

            @Override
            public void doClickItem4() {
            }
        });
    }

    /**
     * Requires mounted external storage and creates the hidden ".salon" folder if needed.
     * imageFileName is set before the camera starts, so the HEAD_CAMERA result knows where the
     * photo is.
     */
    private void toCrameView(int requestCode) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.salon");
                String pathname = new Date().getTime() + ".jpg";
                imageFileName = dir + "/" + pathname;
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, pathname);
                // 开启系统拍照的Action
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                Uri u = Uri.fromFile(file);
                // 设置系统相机拍摄照片完成后图片文件的存放地址
                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning a thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                ToastUtil.toast("没有找到储存目录..");
            }
        } else {
            ToastUtil.toast("没有储存卡..");
        }
    }

    private void getHeadFromAlbum() {
        // Asks for any openable image. KitKat and later start it directly as ALBUM_MAX; older
        // systems wrap it in a chooser as ALBUM_PIC, and onActivityResult handles the two codes
        // differently.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上
            startActivityForResult(intent, ALBUM_MAX);
        } else {//4.4以下
            Intent wrapperIntent = Intent.createChooser(intent, null);
            startActivityForResult(wrapperIntent, ALBUM_PIC);
        }
    }

    private void requestUploadImage(String path) {

        // An empty path shows a toast and sends nothing, so the progress bar is never opened.
        if (CheckUtil.isEmpty(path)) {
            ToastUtil.toast("未找到该图片");
            return;
        }

        // The bar stays up until onSuccess or onError closes it.
        startProgressBar(R.string.updata_img_ing, true, false, null);
        // The file at path is posted to SERVER_URL plus "/api/pub/up", with "bin" as the fourth
        // argument to upLoadImage.
        FileUpLoad.getInstance().upLoadImage(getApplicationContext(), SalonLoading.SERVER_URL + "/api/pub/up", path, "bin", new FileCallback() {
            @Override
            public void onProgress(long current, long count) {
            }

            @Override
            public void onSuccess(int code, String message) {
                closeProgressBar();
                Lg.d("upload_CmineFragment:", message + "--->i" + ":" + code);
                // A non-200 upload closes the progress bar and does nothing else.
                if (code == 200) {
                    // Expects message to be a JSON object whose "id" field names the stored image;
                    // that id is sent as the "icon" profile field.
                    String url = new Gson().fromJson(message, com.google.gson.JsonObject.class).get("id").getAsString();
                    if (!CheckUtil.isEmpty(url)) {
                        SalonLoading.getInstance().update_info(HMyInfoActivity.this, true, "icon", url, new SalonRequest.SalonRequestCallback() {
                            @Override
                            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                                Lg.d("change_icon:", result + "-->" + "e" + e + "--》code:" + code);
                                // After a 200 update, the profile is fetched again so the new
                                // avatar and other fields are redrawn from the server.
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
            public void onError(Exception e) {
                // Closes the progress bar and tells the user the upload failed.
                Lg.e("onError", e.toString());
                e.printStackTrace();
                closeProgressBar();
                ToastUtil.toast("上传失败...");
            }
        });
    }

    /**
     * Returns null when the content resolver cannot decode the URI; the exception is only printed.
     */
    private Bitmap UriToBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void userInfoUpdate(String id_icon) {
    }

    //图片保存到本地相册
    private void doSaveIntoPhone(String uri) {
        // Needs a usable SD card, otherwise it stops with a toast.
        if (!StorageUtil.isSdcardAvailable()) {
            ToastUtil.toast("SD卡异常，保存失败！");
            return;
        }

        // Creates the FILE_SAVE folder so Ion can write the download into it.
        File file = new File(Salon.FILE_SAVE);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Downloads uri into FILE_SAVE, named by the stored user_id, or "temp" when none is
        // stored.
        Ion
                .with(getApplicationContext(), uri)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                    }
                })
                .write(new File(Salon.FILE_SAVE + PreferencesUtil.getPreferences("user_id", "temp") + ".jpg"))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // The app folder is created first. The download is then copied to APP_PATH
                        // only if no file exists there yet, so later downloads never replace the
                        // first copy.
                        FileUtils.createAppDir();
                        if (!CheckUtil.isEmpty(file)) {
                            try {
                                String fileName = FileUtils.APP_PATH;
                                File tempFile = new File(fileName);
                                if (!tempFile.exists()) {
                                    FileUtils.copyFile(file, tempFile);
                                    // Scans the copy, not the download, so only the APP_PATH file
                                    // is announced.
                                    fileScan(fileName);
                                }
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE for the file so the media store indexes it and gallery
     * apps can list it.
     */
    public void fileScan(String fName) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fName));
        intent.setData(uri);
        sendBroadcast(intent);
    }

}
