/*
 * Builds the screen where a hairdresser creates or edits a work: an image, one project, a name, an
 * intro and the suitable face types, then submits them or deletes an existing work. The image is
 * taken with the camera or picked from the gallery and cropped. A scaled copy is uploaded, and the
 * returned id is kept in icon. Name, intro, project and face choices come back from child screens
 * through onActivityResult. Those results update the labels, and list holds the face choices.
 * imageFileName is shared between launching the camera or crop and reading its result, so it must
 * be set before those activities start. When a ProductEntity is passed, its fields prefill the
 * form and the face list is fetched asynchronously to mark its face types.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrenix.salon.app.lib.net.FileCallback;
import com.fenrenix.salon.app.lib.net.FileUpLoad;
import com.fenrenix.salon.app.lib.net.loadbuilder.LibraryLoadingCallback;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ImageUtil;
import com.fenrenix.salon.app.lib.util.IntentUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.FaceEntity;
import com.fenrenix.salon.app.back_hairdresser.entity.ProductEntity;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.DialogHeaderEntity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.PictureUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.TheImgUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishPageActivity extends BaseActivity implements View.OnClickListener {

    public static final int RESULT_CODE = 10001;//返回结果
    //自定义拍照标签
    public static final int HEAD_CAMERA = 5103;//头像
    //key
    public static final String KEY_PASS_ID = "key_pass_id";
    /**
     * Extra key for a boolean that shows the delete row and both divider lines when true; they
     * stay hidden when it is absent.
     */
    public static final String KEY_DEL_SHOW = "key_del_show";
    public static final String KEY_FACE_LIST = "key_face_list";
    /**
     * Request code for the gallery picker used below API 19 through a chooser; its result is
     * cropped into a new timestamped file.
     */
    public static final int ALBUM_PIC = 5101;
    /**
     * Request code for the gallery picker on API 19 and up, whose returned URI may be a document
     * URI that is resolved to a file path before cropping.
     */
    public static final int ALBUM_MAX = 5102;
    /**
     * Request code for the crop screen; its result is read back from the file named by
     * imageFileName, not from the returned Intent.
     */
    public static final int ALBUM_BACK = 5104;

    /**
     * icon is the image id sent on submit; it comes from the edited work's img or from the upload
     * response, and submit is refused while it is empty.
     */
    public String name = "", hairdressingId = "", faceTypeId = "", introduction = "", icon = "";
    /**
     * Project ids sent on submit; initWidget adds the edited work's first project id, and submit
     * replaces the contents with the id from preferences when that is not blank.
     */
    List<String> list_item = new ArrayList<>();
    /**
     * Face types offered to the user; an entry is selected when its chooseStatus is true. The
     * whole list is replaced by the server response or by the list FitFaceActivity returns.
     */
    public List<FaceEntity> list = new ArrayList<>();
    /**
     * Work being edited, from the KEY_PASS_ID extra; when absent, no field is prefilled and del()
     * sends nothing.
     */
    ProductEntity hWorksEntity;
    private ImageView iv_publish_url;
    private TextView tv_publish_name, tv_publish_intro, tv_publish_face, tv_publish_project;
    private LinearLayout ll_publish_project, ll_publish_name, ll_publish_intro, ll_publish_face, ll_publish_delete;
    private View v_del_line_top, v_del_line_botton;
    //图片缓存名称
    private String imageFileName;//CAMERA TEMP


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the header, widgets and listeners are set up in the
        // initHeader, initWidget and setWidgetState overrides.
        setContentView(R.layout.act_publish_page);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.act_publish_title);
        // The right button gathers the form, checks it and submits; nothing is sent until every
        // check passes.
        showRightButton2("提交作品", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local name shadows the field of the same name; the value sent is the
                // trimmed text of the name row.
                String name = tv_publish_name.getText().toString().trim();
                List<String> list_faceType = new ArrayList<String>();
                String intro = tv_publish_intro.getText().toString().trim();
                // Collects the ids of the face types whose chooseStatus is set, in list order;
                // with an empty list nothing is added, so the face-type check below fails.
                if (!CheckUtil.isEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).chooseStatus)
                            list_faceType.add(list.get(i).id);
                    }
                }

                // The chosen project id is read from preferences, not from the project row. It is
                // trimmed and replaces the contents of list_item only when it is not blank;
                // otherwise list_item keeps whatever was loaded from the edited work.
                String item_txt = PreferencesUtil.getPreferences("key_id", "");
                Lg.d("project_id:", item_txt);
                if (!CheckUtil.isEmpty(item_txt.trim())) {
                    list_item.clear();
                    list_item.add(item_txt.trim());
                }

                // Checks run in this order, and only the first failing one is shown as a toast:
                // image, project, name, intro, then face types.
                if (CheckUtil.isEmpty(icon)) {
                    ToastUtil.toast("请上传作品图片！");
                } else if (CheckUtil.isEmpty(list_item)) {
                    ToastUtil.toast("请选择作品项目！");
                } else if (CheckUtil.isEmpty(name)) {
                    ToastUtil.toast("请输入作品名称！");
                } else if (CheckUtil.isEmpty(intro)) {
                    ToastUtil.toast("请输入作品介绍！");
                } else if (CheckUtil.isEmpty(list_faceType)) {
                    ToastUtil.toast("请选择适合脸型！");
                } else {

                    // Quotes are stripped from icon because the upload stores the JSON text of its
                    // id field, which keeps the quotes of a string value; for example "abc" is
                    // sent as abc.
                    SalonLoading.getInstance().publish_page(PublishPageActivity.this, true, name, list_faceType, list_item, intro, icon.replace("\"", ""), new SalonRequest.SalonRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                            Lg.d("releaseProduct:", result + "--->e:" + e);
                            // Success is judged only by a non-empty result and no exception; the
                            // status code is not checked. On success the static
                            // HMyWorkPublishedFragment.isSuccess is set before the screen closes.
                            if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                                ToastUtil.toast("提交作品成功！");
                                HMyWorkPublishedFragment.isSuccess = true;
                                finish();
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    protected void initWidget() {
        iv_publish_url = (ImageView) findViewById(R.id.iv_publish_url);

        ll_publish_project = (LinearLayout) findViewById(R.id.ll_publish_project);
        ll_publish_name = (LinearLayout) findViewById(R.id.ll_publish_name);
        ll_publish_intro = (LinearLayout) findViewById(R.id.ll_publish_intro);
        ll_publish_face = (LinearLayout) findViewById(R.id.ll_publish_face);
        ll_publish_delete = (LinearLayout) findViewById(R.id.ll_publish_delete);

        tv_publish_face = (TextView) findViewById(R.id.tv_publish_face);
        tv_publish_project = (TextView) findViewById(R.id.tv_publish_project);
        tv_publish_name = (TextView) findViewById(R.id.tv_publish_name);
        tv_publish_intro = (TextView) findViewById(R.id.tv_publish_intro);

        v_del_line_top = findViewById(R.id.v_del_line_top);
        v_del_line_botton = findViewById(R.id.v_del_line_botton);


        // The delete row and its lines are hidden by default and shown only when the caller passes
        // true.
        boolean isShow = getIntent().getBooleanExtra(KEY_DEL_SHOW, false);
        if (isShow) {
            ll_publish_delete.setVisibility(View.VISIBLE);
            v_del_line_top.setVisibility(View.VISIBLE);
            v_del_line_botton.setVisibility(View.VISIBLE);
        } else {
            ll_publish_delete.setVisibility(View.GONE);
            v_del_line_top.setVisibility(View.GONE);
            v_del_line_botton.setVisibility(View.GONE);
        }


        // Null when no work was passed; every prefill step below is then skipped.
        hWorksEntity = (ProductEntity) getIntent().getSerializableExtra(KEY_PASS_ID);


        // The face list request returns later, after the fields below are filled. When it arrives
        // it replaces list and marks each entry whose name equals any face type of the work.
        if (!CheckUtil.isEmpty(hWorksEntity)) {
            //获取适合脸型数据
            SalonLoading.getInstance().get_face_list(PublishPageActivity.this, false, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                    Lg.d("getfacelist：", result + "-->e:" + e + "---->code:" + statusCode);
                    if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                        list = FaceEntity.getObjectData(result);
                        if (!CheckUtil.isEmpty(list) && !CheckUtil.isEmpty(hWorksEntity.faceTypes)) {
                            for (int j = 0; j < list.size(); j++) {
                                for (int t = 0; t < hWorksEntity.faceTypes.size(); t++) {

                                    // Matching is by name, not id, so an entry stays unmarked when
                                    // the names differ.
                                    if (hWorksEntity.faceTypes.get(t).name.equals(list.get(j).name))
                                        list.get(j).chooseStatus = true;

                                }
                            }
                        }
                    }
                }
            });


            //图片icon
            if (!CheckUtil.isEmpty(hWorksEntity.img)) {
                // The displayed URL is built for 342 by 282, while icon keeps the raw img value,
                // which is what submit sends.
                String url = SalonLoading.getImageUrl(hWorksEntity.img, 342, 282);
                icon = hWorksEntity.img;
                PicassoImageLoading.getInstance().downLoadImage(iv_publish_url, url, R.drawable.act_publish_default_img, 342);
            }

            //项目
            if (!CheckUtil.isEmpty(hWorksEntity.items.get(0)) && !CheckUtil.isEmpty(hWorksEntity.items.get(0).name)) {
                tv_publish_project.setText(hWorksEntity.items.get(0).name);
                list_item.add(hWorksEntity.items.get(0).id);
            }
            //作品名称
            if (!CheckUtil.isEmpty(hWorksEntity.name)) {
                tv_publish_name.setText(hWorksEntity.name);
            }
            //作品介绍
            if (!CheckUtil.isEmpty(hWorksEntity.intro)) {
                tv_publish_intro.setText(hWorksEntity.intro);
            }

            //适合脸型
            if (!CheckUtil.isEmpty(hWorksEntity.faceTypes)) {

                // Face names are joined with commas and the trailing comma is cut; for example
                // Round and Oval give "Round,Oval".
                String faceType = "";

                if (hWorksEntity.faceTypes.size() > 0) {
                    for (int i = 0; i < hWorksEntity.faceTypes.size(); i++) {

                        faceType += hWorksEntity.faceTypes.get(i).name + ",";
                    }
                    // The size check above keeps this substring from running on an empty string,
                    // where length() - 1 would be -1.
                    faceType = faceType.substring(0, faceType.length() - 1).trim();
                    tv_publish_face.setText(faceType);
                } else {
                    tv_publish_face.setText("");
                }
            }


        }

    }

    @Override
    protected void setWidgetState() {
        iv_publish_url.setOnClickListener(this);
        ll_publish_project.setOnClickListener(this);
        ll_publish_name.setOnClickListener(this);
        ll_publish_intro.setOnClickListener(this);
        ll_publish_face.setOnClickListener(this);
        ll_publish_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own editor or action; the image view opens the camera or album
        // choice.
        switch (v.getId()) {
            case R.id.iv_publish_url:
                addUrl();
                break;
            case R.id.ll_publish_project: //项目
                toProject();
                break;
            case R.id.ll_publish_name: //名称
                toName();
                break;
            case R.id.ll_publish_intro: //介绍
                toIntro();
                break;
            case R.id.ll_publish_face: //脸型
                toFace();
                break;
            case R.id.ll_publish_delete: //删除
                del();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edit and choose screens return HMyInfoActivity.RESULT_CODE. The request codes match the
        // request_which extras set in toProject, toFace, toName and toIntro.
        if (resultCode == HMyInfoActivity.RESULT_CODE) {

            switch (requestCode) {
                case PageChooseActivity.REQUEST_PROJECT: //项目选择回调
                    try {
                        // Only the label changes here; the project id sent on submit is read from
                        // preferences. A missing Intent or extras throws, which is caught, and the
                        // label is left unchanged.
                        if (!CheckUtil.isEmpty(data.getExtras().getString("data")))
                            tv_publish_project.setText(data.getExtras().getString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case FitFaceActivity.REQUEST_FACE: //适合推荐回调
                    String face = "";
                    // The returned list replaces list, so the selection carries into the next
                    // toFace call and into submit.
                    list = (List<FaceEntity>) data.getExtras().getSerializable("data");

                    Lg.d("getfacelist3：", list + "");


                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).chooseStatus) {
                            face += list.get(i).name + ",";
                        }
                    }
                    // face is either empty or ends with a comma, so a length above 1 means at
                    // least one name was chosen; the trailing comma is dropped before display.
                    if (face.length() > 1) {
                        tv_publish_face.setText(face.substring(0, face.length() - 1).trim());
                    } else {
                        tv_publish_face.setText("");
                    }
                    break;
                // 1006 and 1007 are the request codes that toName and toIntro pass to
                // HMyInfoEditActivity; the edited text comes back under data.
                case 1006: //名称
                    tv_publish_name.setText(data.getExtras().getString("data"));
                    break;
                case 1007: //简介
                    tv_publish_intro.setText(data.getExtras().getString("data"));
                    break;
            }

        } else if (resultCode == RESULT_OK) {//OK返回
            switch (requestCode) {
                case ALBUM_BACK:
                    // The crop wrote to imageFileName, set in the ALBUM_PIC or ALBUM_MAX case, so
                    // the preview is loaded from that file. A copy scaled to 640 under a new
                    // timestamped name is then uploaded.
                    Uri uri = Uri.fromFile(new File(imageFileName));
                    if (uri != null) {
                        Bitmap _bitMap = UriToBitmap(uri);
                        iv_publish_url.setImageBitmap(_bitMap);
                        String _picturePath = TheImgUtil.getTheScaleFile(imageFileName, 640, Salon.FILE_HOME + new Date().getTime() + ".jpg");
                        //上传图片服务器
                        requestUploadImage(_picturePath);
                    }
                    break;
                case ALBUM_PIC: // 相册处理
                    // A new timestamped file under Salon.FILE_HOME becomes the crop output, and
                    // ALBUM_BACK later reads it through imageFileName.
                    imageFileName = Salon.FILE_HOME + new Date().getTime() + ".jpg";
                    Uri uriCat2 = Uri.fromFile(new File(imageFileName));
                    toCatPhoto(data.getData(), uriCat2, 640, ALBUM_BACK);
                    break;
                // On API 19+ a document URI is turned into a file path, and the crop reads that
                // file; with no path it reads the returned URI.
                case ALBUM_MAX:

                    Uri uri_add = data.getData();

                    String path_add = "";
                    boolean is_add = false;
                    //4.4以上适配
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        is_add = DocumentsContract.isDocumentUri(PublishPageActivity.this, uri_add);
                    }

                    if (is_add) {
                        path_add = PictureUtil.getPath(getApplicationContext(), uri_add);
                    }

                    // Same crop step as ALBUM_PIC: the output goes to a new timestamped file that
                    // ALBUM_BACK reads back.
                    imageFileName = Salon.FILE_HOME + new Date().getTime() + ".jpg";
                    Uri uriCat1 = Uri.fromFile(new File(imageFileName));
                    toCatPhoto(CheckUtil.isEmpty(path_add) ? data.getData() : Uri.fromFile(new File(path_add)), uriCat1, 640, ALBUM_BACK);
                    break;


                case HEAD_CAMERA: //拍照处理
                    try {
                        // The camera wrote the full-size photo to the imageFileName set in
                        // toCrameView; the preview is decoded at 640 and a scaled copy is
                        // uploaded. Any exception is only printed, so the earlier preview and icon
                        // remain.
                        Bitmap bitmap = ImageUtil.convertBitmap(imageFileName, 640.0F);
                        iv_publish_url.setImageBitmap(bitmap);
                        String _picturePath = TheImgUtil.getTheScaleFile(imageFileName, 640, Salon.FILE_HOME + new Date().getTime() + ".jpg");
                        //上传图片服务器
                        requestUploadImage(_picturePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }


    /*****************************
     * 作品删除操作
     *******************************/
    private void del() {

        // Runs only for an existing work with an id. Success is decided by code 200 alone; on any
        // other code the screen stays open and no message is shown.
        if (!CheckUtil.isEmpty(hWorksEntity) && !CheckUtil.isEmpty(hWorksEntity.id)) {
            SalonLoading.getInstance().delete_page_hp(PublishPageActivity.this, true, hWorksEntity.id, new LibraryLoadingCallback() {
                @Override
                public void onCompleted(Exception e, int code, String result) {
                    Lg.d("delete_page", result + "---->e:" + e + "--code:" + code);
                    if (code == 200) {
                        ToastUtil.toast("删除作品成功！");
                        finish();
                    }
                }
            });
        }

    }

    /*******************************
     * 获取适合脸型数据
     ********************************/
    private void toFace() {
        // The face list is fetched only when list is empty. Otherwise the current list, with its
        // chooseStatus flags, is passed on, so earlier choices are kept. Both paths start
        // FitFaceActivity with the same extras.
        if (CheckUtil.isEmpty(list)) {
            //获取适合脸型数据
            SalonLoading.getInstance().get_face_list(PublishPageActivity.this, true, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                    Lg.d("getfacelist：", result + "-->e:" + e + "---->code:" + statusCode);
                    if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                        list = FaceEntity.getObjectData(result);
                        Intent intent_face = new Intent(getApplicationContext(), FitFaceActivity.class);
                        intent_face.putExtra("request_which", 19991);
                        // The list goes in as a Serializable extra, so its runtime type and the
                        // FaceEntity items must be serializable or the intent fails.
                        intent_face.putExtra("data", (Serializable) list);
                        startActivityForResult(intent_face, FitFaceActivity.REQUEST_FACE);
                    }
                }
            });
        } else {
            Intent intent_face = new Intent(getApplicationContext(), FitFaceActivity.class);
            intent_face.putExtra("request_which", 19991);
            intent_face.putExtra("data", (Serializable) list);
            startActivityForResult(intent_face, FitFaceActivity.REQUEST_FACE);
        }
    }

    //作品介绍
    private void toIntro() {
        // The current intro is passed as the starting text; the edited text returns under data
        // with request code 1007.
        Intent intent_info = new Intent(getApplicationContext(), HMyInfoEditActivity.class);
        intent_info.putExtra("request_which", 1007);
        intent_info.putExtra("data", tv_publish_intro.getText().toString());
        startActivityForResult(intent_info, 1007);
    }

    //作品名称修改
    private void toName() {

        // The current name is passed as the starting text; the edited text returns with request
        // code 1006.
        Intent intent_name = new Intent(getApplicationContext(), HMyInfoEditActivity.class);
        intent_name.putExtra("data", tv_publish_name.getText().toString());
        intent_name.putExtra("request_which", 1006);
        startActivityForResult(intent_name, 1006);

    }

    //项目选择
    private void toProject() {

        // The current project label is passed; when the screen returns, only the label is updated
        // from its data extra.
        Intent intent_project = new Intent(getApplicationContext(), PageChooseActivity.class);
        intent_project.putExtra("request_which", 19990);
        intent_project.putExtra("data", tv_publish_project.getText().toString());
        startActivityForResult(intent_project, PageChooseActivity.REQUEST_PROJECT);
    }

    //作品上传选择
    private void addUrl() {
        // Two-option dialog: camera goes to toCrameView with HEAD_CAMERA and album goes to
        // getHeadFromAlbum; confirm and cancel do nothing.
        DialogHeaderEntity header = new DialogHeaderEntity("相机", "相册");

        DialogUtil.getInstance().changeHeaderDialog(this, header, new DialogUtil.CallDialogListener() {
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

    //相册
    private void getHeadFromAlbum() {

        // On API 19 and up the picker starts directly with ALBUM_MAX, so a document URI can be
        // resolved to a path. Older versions wrap it in a chooser and use ALBUM_PIC.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, ALBUM_MAX);
        } else {
            Intent wrapperIntent = Intent.createChooser(intent, null);
            startActivityForResult(wrapperIntent, ALBUM_PIC);
        }
    }

    /**
     * The camera writes to a timestamped file in a .salon folder on external storage.
     * imageFileName is set before the camera starts, so the HEAD_CAMERA result can find the file.
     * Only ActivityNotFoundException is caught, which is thrown when no app handles the capture
     * intent.
     */
    private void toCrameView(int request_code) { // 调用相机接口

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 判断是否有储存卡
            try {

                File dir = new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/.salon");
                String pathname = new Date().getTime() + ".jpg";
                imageFileName = dir + "/" + pathname;

                // The folder is created on first use so the camera has a place to write its output
                // file.
                if (!dir.exists())
                    dir.mkdirs();

                File file = new File(dir, pathname);
                Intent i = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                Uri u = Uri.fromFile(file);
                i.putExtra(MediaStore.EXTRA_OUTPUT, u);
                i.putExtra("orientation", 0);
                startActivityForResult(i, request_code);
            } catch (ActivityNotFoundException ex) {
                ToastUtil.toast("没有找到储存目录..");
            }

        } else {
            ToastUtil.toast("没有储存卡..");
        }
    }

    /**
     * 调用系统自带处理图片
     *
     * @param uri
     * @param toUri
     * @param size
     */
    private void toCatPhoto(Uri uri, Uri toUri, int size, int requestCode) {
        // IntentUtil builds the crop intent from the source uri to toUri at the given size; the
        // result arrives under requestCode, which every caller here sets to ALBUM_BACK.
        final Intent intent = IntentUtil.startPhotoZoomIntent(uri, toUri, size);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 上传图片
     *
     * @param _picturePath
     */
    private void requestUploadImage(final String _picturePath) { // 上传
        // The progress bar opens first and is closed when the path is empty, when the upload
        // fails, and after a response is handled.
        startProgressBar(R.string.updata_img_ing,
                true, false, null);
        if (CheckUtil.isEmpty(_picturePath)) {
            ToastUtil.toast("未找到该图片");
            closeProgressBar();
        } else {

            // The scaled file is posted to the server's /api/pub/up endpoint, and the id field of
            // the JSON response becomes icon.
            FileUpLoad.getInstance().upLoadImage(PublishPageActivity.this, SalonLoading.SERVER_URL + "/api/pub/up", _picturePath, "bin", new FileCallback() {
                @Override
                public void onProgress(long bytesRead, long contentLength) {
                }

                @Override
                public void onError(Exception e) {
                    closeProgressBar();
                }

                @Override
                public void onSuccess(int code, String result) {
                    if (code == 200 && !CheckUtil.isEmpty(result)) {
                        JsonObject obj = new Gson().fromJson(result, JsonObject.class);

                        // icon changes only for code 200 with a non-empty body; on any other code
                        // it keeps its earlier value, and an earlier image stays as the one
                        // submitted.
                        icon = obj.get("id").toString();
                        if (CheckUtil.isEmpty(icon))
                            return;
                    }
                    closeProgressBar();

                    Lg.d("upload_cus_my_page:", result + "--->i:" + code);
                }
            });
        }

    }

    // 将 Uri 转成 Bitmap，失败时返回 null
    private Bitmap UriToBitmap(Uri photo_bitmap) {
        Bitmap bitmap = null;
        try {
            // Decodes the full-size image through the content resolver; any failure leaves the
            // result null, and setImageBitmap(null) then shows no image.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photo_bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
