/*
 * Shows the customer's own uploaded hair works in a paged pull-to-refresh list, and adds new ones
 * from the camera or a picked image. The header's right button opens a two-choice dialog. A camera
 * shot or a cropped pick is written to the path held in imageFileName, rescaled by
 * ImageUtils.transformBitmap, uploaded with FileUpLoad, and the returned id is published through
 * release_page, after which the list reloads. getData asks hair_cp for a window bounded by since
 * and util and merges each page by id into list or list_cache, depending on whether the answer
 * came from cache. list_shown points at whichever list was filled last, so the adapter's position
 * callbacks index the same data the adapter shows.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.CustomerHairEntity;
import com.fenrenix.salon.app.customer.entity.DialogHeaderEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.ui.activity.more.CusUploadPreviewActivity;
import com.fenrenix.salon.app.customer.ui.adapter.PageAdapter;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.PictureUtil;
import com.fenrenix.salon.app.lib.net.FileCallback;
import com.fenrenix.salon.app.lib.net.FileUpLoad;
import com.fenrenix.salon.app.lib.net.loadbuilder.LibraryLoadingCallback;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.IntentUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.evraria.salonlibrary.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 顾客端个人作品
 *
 */

public class CusMyPageActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is recreated while the camera or crop screen is in front, this restores
        // the output path so onActivityResult can still find the written file.
        if (savedInstanceState != null) {
            imageFileName = savedInstanceState.getString("imageFileName");
        }
        setContentView(R.layout.act_cus_my_page);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back; the two must stay in step.
        outState.putString("imageFileName", imageFileName);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.act_cus_my_hair);

        // Only the camera and album callbacks of the dialog do anything; confirm and cancel are
        // empty.
        showRightButton(R.drawable.common_title_right_add_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String camera = "相机";
                String album = "相册";

                DialogHeaderEntity entity = new DialogHeaderEntity(camera, album);
                DialogUtil.getInstance().changeHeaderDialog(CusMyPageActivity.this, entity, new DialogUtil.CallDialogListener() {
                    @Override
                    public void clickComfirm() {
                    }

                    @Override
                    public void clickCancel() {

                    }

                    @Override
                    public void clickCamera() {
                        // HEAD_CAMERA sends the result to the branch that rescales and uploads the
                        // shot directly, with no crop step.
                        toCrameView(HEAD_CAMERA);
                    }

                    @Override
                    public void clickAlbum() {
                        getHeadFromAlbum();
                    }
                });
            }
        });
    }
    /**
     * Builds the path <external storage>/.salon/<millis>.jpg and stores it in imageFileName before
     * launching. The camera receives a file Uri as EXTRA_OUTPUT and writes the full image there,
     * so the result intent's data is never read. For example, a getTime() of 1000 gives
     * ".../.salon/1000.jpg".
     */
    private void toCrameView(int keyInt) {
        if (Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED)) {
            try {
                File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.salon");
                String img = new Date().getTime() + ".jpg";
                imageFileName = myFile + "/" + img;
                // The hidden directory is created on first use.
                if (!myFile.exists()) {
                    myFile.mkdirs();
                }
                File f = new File(myFile, img);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

                startActivityForResult(intent, keyInt);
            } catch (ActivityNotFoundException e) {
                ToastUtil.toast("没有找到储存目录..");
            }
        } else {
            ToastUtil.toast("没有储存卡..");
        }
    }
    /**
     * Asks for any openable image. On API 19 and up the result comes back under ALBUM_MAX and may
     * be a document URI that needs path resolution. Below that, the intent is wrapped in a chooser
     * and the result comes back under ALBUM_PIC.
     */
    private void getHeadFromAlbum() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, ALBUM_MAX);
        } else {
            // 如果手机版本小于 19，直接启动Intent创造Chooser
            Intent wrapperIntent = Intent.createChooser(intent, null);
            startActivityForResult(wrapperIntent, ALBUM_PIC);
        }
    }

    /**
     * Request codes must be distinct so onActivityResult can tell the four round trips apart.
     * ALBUM_BACK is the one used for the crop result.
     */
    public static final int ALBUM_PIC = 5101;
    public static final int ALBUM_MAX = 5102;
    public static final int ALBUM_BACK = 5104;
    public static final int HEAD_CAMERA = 5109;
    /**
     * Absolute path of the file that the pending camera or crop request writes into. The
     * ALBUM_BACK and HEAD_CAMERA branches read it back.
     */
    private String imageFileName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, for example the user backing out, is ignored, so
        // imageFileName is simply overwritten by the next launch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crop finished: the cropped file at imageFileName is re-encoded by
                // transformBitmap (640 passed) into a fresh timestamped file under
                // Salon.FILE_HOME, and that new path is uploaded.
                case ALBUM_BACK:
                    Uri uri1 = Uri.fromFile(new File(imageFileName));
                    if (uri1 != null) {
                        String _picturePath = ImageUtils.transformBitmap(imageFileName, 640, Salon.FILE_HOME + new Date().getTime() + ".jpg");
                        requestUploadImage(_picturePath);
                    }
                    break;
                case ALBUM_MAX:
                    // Unlike the camera branch, both album branches read the picked URI from the
                    // result intent.
                    Uri uri_add = data.getData();
                    String path_add = "";
                    boolean is_add = false;
                    // isDocumentUri exists only from API 19. Below that, is_add stays false and
                    // the raw URI is cropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        is_add = DocumentsContract.isDocumentUri(this, uri_add);
                    }
                    if (is_add) {
                        path_add = PictureUtil.getPath(getApplicationContext(), uri_add);
                    }
                    // Without a resolved file path the returned URI is cropped. When a document
                    // URI resolves to a path, that file is cropped.
                    // The crop output path is kept in imageFileName so the ALBUM_BACK branch
                    // can find the cropped file.
                    imageFileName = Salon.FILE_HOME + new Date().getTime() + ".jpg";

                    Uri uriCat1 = Uri.fromFile(new File(imageFileName));
                    toCatPhoto(CheckUtil.isEmpty(path_add) ? data.getData() : Uri.fromFile(new File(path_add)), uriCat1, 640, ALBUM_BACK);
                    break;

                // Branch for the pre-API-19 chooser: the returned URI goes straight to the crop
                // screen, with no path resolution.
                case ALBUM_PIC:

                    imageFileName = Salon.FILE_HOME + new Date().getTime() + ".jpg";

                    Uri uriCat2 = Uri.fromFile(new File(imageFileName));
                    toCatPhoto(data.getData(), uriCat2, 640, ALBUM_BACK);

                    break;

                // The camera already wrote to imageFileName. Any exception from rescaling or
                // starting the upload is printed and dropped, so nothing is uploaded in that case.
                case HEAD_CAMERA:
                    try {
                        String _picturePath2 = ImageUtils.transformBitmap(imageFileName, 640, Salon.FILE_HOME + new Date().getTime() + ".jpg");
                        requestUploadImage(_picturePath2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 调用系统截图功能
     *
     * @param uri
     * @param uriPhoto
     * @param size
     * @param requestCode
     */
    private void toCatPhoto(Uri uri, Uri uriPhoto, int size, int requestCode) {

        // The crop result comes back under requestCode, and size is passed to the crop intent as 640
        // by both callers.
        Intent intent = IntentUtil.startPhotoZoomIntent(uri, uriPhoto, size);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 上传图片
     */
    private void requestUploadImage(String path) {

        // The progress bar is started before the empty-path check, so the empty branch closes it
        // at once. Otherwise onError or the end of onSuccess closes it.
        startProgressBar(R.string.updata_img_ing, true, false, null);
        if (CheckUtil.isEmpty(path)) {
            ToastUtil.toast("未找到该图片");
            closeProgressBar();
        } else {
            // Posts the file at path to SERVER_URL + "/api/pub/up", passing the "bin" argument as
            // given.
            FileUpLoad.getInstance().upLoadImage(this, SalonLoading.SERVER_URL + "/api/pub/up", path, "bin", new FileCallback() {
                @Override
                public void onProgress(long total, long progress) {

                }

                @Override
                public void onSuccess(int responseCode, String result) {
                    // Only a 200 response with a non-empty body is parsed. Other responses are
                    // just logged and the progress bar is closed.
                    if (responseCode == 200 && !CheckUtil.isEmpty(result)) {
                        Gson gson = new Gson();
                        JsonObject jo1 = gson.fromJson(result, JsonObject.class);
                        // JsonElement.toString gives the JSON form, so a string id keeps its
                        // surrounding quotes, for example "\"abc\"". userInfoUpdate strips them.
                        String url = jo1.get("id").toString();
                        if (CheckUtil.isEmpty(url)) {
                            return;
                        }
                        userInfoUpdate(url);

                    }
                    closeProgressBar();
                    Lg.d("upload_cus_my_page:", result + "--->i:" + responseCode);
                }

                @Override
                public void onError(Exception e) {

                    closeProgressBar();
                }
            });
        }
    }

    /**
     * Loads the image behind uri through the content resolver. It returns null when getBitmap
     * throws.
     */
    private Bitmap UriToBitmap(Uri uri) {
        Bitmap bitmap = null;

        try {

            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);


        } catch (Exception e) {
            e.printStackTrace();

        }

        return bitmap;
    }


    //发布上传的作品
    private void userInfoUpdate(String id_icon) {
        // Removes the quotes left by toString on the uploaded id. On a non-empty result with no
        // exception, both lists are cleared and reloaded with the current since, util and size.
        SalonLoading.getInstance().release_page(this, true, id_icon.replace("\"", ""), new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                Lg.d("release_page:", result + "-->e" + e);
                if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                    ToastUtil.toast("上传作品成功,正在加载...");
                    list.clear();
                    list_cache.clear();
                    getData(since, util, size);
                }
            }
        });
    }

    /**
     * Broadcasts a media-scanner request for the file at fName so media providers index it.
     */
    public void fileScan(final String fName) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fName));
        intent.setData(uri);
        sendBroadcast(intent);
    }


    private XListView lv_cus_page;
    private PageAdapter pageAdapter;

    @Override
    protected void initWidget() {

        lv_cus_page = (XListView) findViewById(R.id.lv_cus_page);
        // The footer starts hidden. getData shows it again only after a full page arrives.
        lv_cus_page.showOrHideFooter(false);

        // Both callbacks get a position that indexes list_shown, which always refers to the list
        // last passed to reSetData.
        pageAdapter = new PageAdapter(getApplicationContext(), new PageAdapter.DelListener() {
            @Override
            public void delListener(final int position) {
                // position indexes into list_shown. An entry with an empty id cannot be deleted.
                if (!CheckUtil.isEmpty(list_shown) && !CheckUtil.isEmpty(list_shown.get(position).id)) {
                    DialogUtil.getInstance().showCommonDialog(CusMyPageActivity.this, new DialogInfoEntity("系统提示", "是否删除该发型？", "取消", "确定"),
                            new DialogUtil.CommonDialogListener() {
                                @Override
                                public void clickConfirm() {
                                    // Deletes by the entry's id. On code 200 it resets since and
                                    // util to 0 and reloads from scratch. Any other code only
                                    // produces the log line.
                                    SalonLoading.getInstance().delete_hair_cp(CusMyPageActivity.this, true, list_shown.get(position).id, new LibraryLoadingCallback() {
                                        @Override
                                        public void onCompleted(Exception e, int code, String result) {
                                            Lg.d("delete_cp_hair", result + "--->i" + code + "---->e:" + e);
                                            if (code == 200) {
                                                ToastUtil.toast("删除成功！");
                                                list.clear();
                                                list_cache.clear();
                                                util = 0;
                                                since = 0;
                                                getData(since, util, size);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void clickCancel() {

                                }
                            });
                }
            }

            @Override
            public void pass(int pass_way) {
                //查看大图
                Intent intent = new Intent(getApplicationContext(), CusUploadPreviewActivity.class);
                // With an empty list_shown nothing is started. An entry with an empty img still
                // opens the preview, just without the "issue_pics" extra.
                if (!CheckUtil.isEmpty(list_shown)) {
                    if (!CheckUtil.isEmpty(list_shown.get(pass_way).img)) {
                        String url_img = SalonLoading.getImageUrl(list_shown.get(pass_way).img, 640, 640);
                        intent.putExtra("issue_pics", url_img);
                    }

                    startActivity(intent);
                }
            }
        });

        lv_cus_page.setAdapter(pageAdapter);
    }

    /**
     * list holds network pages and list_cache holds cached pages. list_shown is an alias of one of
     * them, not a copy, so clearing the aliased list also empties what the callbacks index.
     */
    private List<CustomerHairEntity> list = new ArrayList<>();
    private List<CustomerHairEntity> list_cache = new ArrayList<>();
    private List<CustomerHairEntity> list_shown = list;

    @Override
    protected void setWidgetState() {

        lv_cus_page.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Because both lists were just cleared, newSince evaluates to 0 here, so a refresh
                // requests since 0 with the current util.
                list.clear();
                list_cache.clear();
                long newSince = list.size() == 0 ? 0 : list.get(0).ct + 1;
                getData(newSince, util, size);
            }
        });

        lv_cus_page.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Once getData has marked the end, load-more only hides the footer and sends no
                // request.
                if (isEnd) {
                    lv_cus_page.showOrHideFooter(false);

                } else {
                    lv_cus_page.showOrHideFooter(true);
                    if (list.size() == 0 || list.size() < 1) {
                        return;
                    }
                    // The next page keeps since and uses the oldest loaded ct minus 1 as the upper
                    // bound. For example, a last item with ct 500 gives util 499, so that item is
                    // not fetched again. The bound is read from list, not list_cache.
                    getData(since, list.get(list.size() - 1).ct - 1, size);
                }
            }
        });
    }

    /**
     * since and util bound the hair_cp time window, size is the page size, and isEnd turns true
     * after an empty result or a page shorter than size.
     */
    long since = 0;
    long util = 0;
    int size = 20;
    boolean isEnd = false;

    /**
     * 获取数据
     */
    private void getData(long since, long util, int size) {

        // Ends the pull-to-refresh animation as soon as the request starts, not when it finishes.
        lv_cus_page.stopRefresh();

        // The callback carries an isCache flag, and cached and network pages are merged into
        // separate lists.
        SalonLoading.getInstance().hair_cp(this, since, util, size, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int responseCode, String result, boolean isCache) {

                Log.d("hair_cp:", result + "-->e:", e);

                // All handling, including the 401 check, runs only when no exception came back.
                // With an exception the callback does nothing.
                if (CheckUtil.isEmpty(e)) {
                    if (!CheckUtil.isEmpty(e) || CheckUtil.isEmpty(result)) {
                        isEnd = true;
                        lv_cus_page.showOrHideFooter(false);
                    } else {
                        if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {

                            List<CustomerHairEntity> list_page = CustomerHairEntity.getObjectData(result);

                            Lg.d("list_page_hair", "" + list_page.size());

                            // With size 20, a page of 12 entries sets isEnd and hides the footer,
                            // while a page of 20 keeps load-more active.
                            if (list_page.size() < size) {
                                isEnd = true;
                                lv_cus_page.showOrHideFooter(false);
                            } else {
                                isEnd = false;
                                lv_cus_page.showOrHideFooter(true);
                            }

                            if (isCache) {

                                // The first page is copied whole. Later pages append only entries
                                // whose id is not yet present, comparing each new id against every
                                // kept one, which keeps the existing order.
                                if (list_cache.isEmpty()) {
                                    list_cache.addAll(list_page);
                                } else {
                                    // 只追加尚未存在的条目
                                    for (int i = 0; i < list_page.size(); i++) {

                                        boolean compare = false;
                                        for (int i1 = 0; i1 < list_cache.size(); i1++) {
                                            if (list_page.get(i).id.compareTo(list_cache.get(i1).id) == 0) {
                                                compare = true;
                                                break;
                                            }
                                        }
                                        if (!compare) list_cache.add(list_page.get(i));
                                    }
                                }

                                // Repointing list_shown keeps the delete and preview callbacks
                                // indexing the list the adapter now shows.
                                list_shown = list_cache;
                                pageAdapter.reSetData(list_cache);
                            } else {

                                if (list.isEmpty()) {
                                    list.addAll(list_page);
                                } else {
                                    for (int i = 0; i < list_page.size(); i++) {

                                        boolean compare = false;
                                        for (int i1 = 0; i1 < list.size(); i1++) {
                                            if (list_page.get(i).id.compareTo(list.get(i1).id) == 0) {
                                                compare = true;
                                                break;
                                            }
                                        }
                                        if (!compare) list.add(list_page.get(i));
                                    }
                                }
                                list_shown = list;
                                pageAdapter.reSetData(list);
                            }
                        }
                    }

                    // A 401 code opens the login screen and closes this activity. It is checked
                    // after any page has been merged.
                    if (responseCode == 401) {
                        IntentLogin();
                        finish();
                    }
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and returns from the
        // camera, crop or preview screens, so the list is always reloaded with the current window.
        list.clear();
        list_cache.clear();
        getData(since, util, size);

    }

    @Override
    public void onClick(View v) {

    }

}
