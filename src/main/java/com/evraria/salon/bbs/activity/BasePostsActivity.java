/*
 * A shared composer screen for posts and comments. It holds a grid of picked images plus title,
 * body and comment fields, and runs a commit pipeline that subclasses finish. The action-bar
 * button runs checkCanCommit, then decodeImg encodes each local image on a background task.
 * uploadImg sends the encoded images in batches of three and collects the returned ids in
 * bbsImageListModel, then calls commit() so the subclass sends its own request. bitmapList backs
 * the grid and feeds the picker, the pager and the encoder; tmpBbsImageListModel is the baseline
 * copied back on cancel or failure.
 */
package com.evraria.salon.bbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.model.BbsImageListModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.view.ServiceItemFlowLayout;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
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
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class BasePostsActivity extends BaseActivityV2 {
    @InjectView(R.id.comment_edit)
    EditText commentEdit;
    /**
     * Image paths or URLs shown in the grid. Entries containing "http" count as already remote:
     * the encoder skips them and the grid loads them by URL.
     */
    ArrayList<String> bitmapList = new ArrayList<>();
    /**
     * Encoded payloads of local images only, filled by decodeImg. When remote URLs are mixed in,
     * its indices do not line up with bitmapList.
     */
    ArrayList<String> bitmapBase64List = new ArrayList<>();
    ImageGridViewAdapter adapter;
    /**
     * Image ids and thumbnail ids returned by the upload endpoint, appended batch by batch.
     * Subclasses read them in commit().
     */
    BbsImageListModel bbsImageListModel = new BbsImageListModel();
    @InjectView(R.id.image_gridview)
    CustomGridView imageGridView;
    @InjectView(R.id.posts_title_edit)
    EditText titleEdit;
    @InjectView(R.id.posts_edit)
    EditText postEdit;
    @InjectView(R.id.community_tag_layout)
    ServiceItemFlowLayout communityTagLayout;
    PostModel postModel;
    @InjectView(R.id.send_posts_layout)
    View sendPostsLayout;
    /**
     * Baseline ids that resetBbsImageListModel copies back into bbsImageListModel; it is also
     * saved and restored with instance state.
     */
    BbsImageListModel tmpBbsImageListModel = new BbsImageListModel();
    /**
     * Written on the UI thread and read inside the background encoding loop and upload callbacks,
     * so it is volatile.
     */
    volatile boolean isCancle;
    /**
     * Picker request code, taken from a generator so onActivityResult can match this screen's
     * result.
     */
    int selectImgaeCode = UniqueIdGenerator.getRequestCode();

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.base_posts_activity);
    }

    @Override
    public void onCreateActionBar(DSActionBar bar) {
        super.onCreateActionBar(bar);
        // Commit proceeds only if the subclass's checkCanCommit passes, since the base version
        // returns false. The flag is cleared first so an earlier cancellation does not stop the
        // new run at its first image.
        bar.addAction("发表", "postscommit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCanCommit()) {
                    isCancle = false;
                    decodeImg();
                    showProgressDialog();
                }
            }
        });
        bar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation. The analytics event fires only when postModel is
                // set.
                DialogUtils.showCenterAlert(BasePostsActivity.this, "确认离开此页面？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (postModel != null) {
                            GAStatistics.event(BasePostsActivity.this, "PostDetailMoreItemsEditCancel");
                        }
                        onBackPressed();
                    }
                });
            }
        });
    }

    @Override
    public void onProgressDialogCancel() {
        // Cancelling also rolls bbsImageListModel back to the baseline, so ids from a partial
        // upload are not kept.
        isCancle = true;
        resetBbsImageListModel();
    }


    @Override
    public void setupView() {
        super.setupView();

        adapter = new ImageGridViewAdapter();
        imageGridView.setAdapter(adapter);
        communityTagLayout.setTextViewID(R.layout.community_item_view);
        imageGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView parent, View view, int position, long id) {
                // The grid always has one extra cell after the images. Tapping that cell, or the
                // only cell when the grid is empty, opens the multi-selector seeded with the
                // current list. Any other cell opens the pager at that index in edit mode.
                if (bitmapList.size() == 0 || bitmapList.size() == position) {
                    Intent intent = new Intent(BasePostsActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("default_list", bitmapList);
                    startActivityForResult(intent, selectImgaeCode);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("selected_index", position);
                    bundle.putBoolean("is_edit", true);
                    bundle.putStringArrayList("image_urls", bitmapList);
                    startFragment(ImageViewPagerFragment.class, bundle);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector returns the whole selection, so addData replaces bitmapList instead of
        // appending to it.
        if (requestCode == selectImgaeCode && resultCode == RESULT_OK) {
            adapter.addData(data.getStringArrayListExtra("select_result"));
        }
    }

    @Override
    public void onEvent(BroadcastMessage message) {
        super.onEvent(message);
        // The pager reports the deleted index in arg1. That index is removed from each id model
        // only when it is in range, then from the grid. Example: with three uploaded ids and arg1
        // = 1, the second id and second thumbnail id are dropped from both models.
        if ("delete_image_in_image_view_pager".equals(message.what)) {
            if (bbsImageListModel.getImgIds().size() > (int) message.arg1) {
                bbsImageListModel.getImgIds().remove((int) message.arg1);
                bbsImageListModel.getNarrowIds().remove((int) message.arg1);
            }
            if (tmpBbsImageListModel.getImgIds().size() > (int) message.arg1) {
                tmpBbsImageListModel.getImgIds().remove((int) message.arg1);
                tmpBbsImageListModel.getNarrowIds().remove((int) message.arg1);
            }
            adapter.remove((int) message.arg1);

        }
    }

    @Override
    public boolean canBack() {
        AndroidUtils.hideKeyboard(sendPostsLayout);
        return super.canBack();
    }

    class ImageGridViewAdapter extends CustomGridViewAdapter {
        @Override
        public int getColumnCount() {
            // Four columns with equal 5dp spacing in both directions.
            return 4;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.post_list_item_image_view;
        }

        @Override
        public int verticalSpace() {
            return DisplayUtils.dip2px(BasePostsActivity.this, 5);
        }


        @Override
        public int horizontalSpace() {
            return verticalSpace();
        }

        @Override
        public int getItemCount() {
            // One cell beyond the images for the add button.
            return bitmapList.size() + 1;
        }

        @Override
        public void bindView(int i, View view) {
            ImageView imageView = (ImageView) view;
            // With no images the single cell shows the camera icon. Otherwise the cell after the
            // last image shows the add icon.
            if (bitmapList.size() == 0) {
                imageView.setImageResource(R.drawable.add_photo_camera);
            } else if (i == bitmapList.size()) {
                imageView.setImageResource(R.drawable.add_photo);
            } else {
                String url = (String) getItem(i);
                // Remote URLs go through the image loader. Local paths are decoded with rotation
                // handling at size 200.
                if (url.contains("http")) {
                    DSImageLoader.displayImage(imageView, url, null);
                } else {
                    ImageRotateUtils.rotateImage(bitmapList.get(i), imageView, 200);
                }
            }
        }

        @Override
        public Object getItem(int i) {
            // Returns null for the add cell; bindView only asks for real image positions.
            if (bitmapList.size() != 0 && i != bitmapList.size()) {
                return bitmapList.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void addData(List<String> list) {
            bitmapList.clear();
            bitmapList.addAll(list);
            notifyDataSetChanged();
        }

        public void remove(int pos) {
            bitmapList.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Subclasses override this to validate input; false blocks the commit.
     */
    protected boolean checkCanCommit() {
        return false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picked images, the three text fields and the baseline ids so they survive
        // recreation.
        outState.putStringArrayList("bitmaplist", bitmapList);
        outState.putString("posttitle", titleEdit.getText().toString());
        outState.putString("postcotent", postEdit.getText().toString());
        outState.putString("commentcontent", commentEdit.getText().toString());
        outState.putSerializable("bbsimagelistmodel", tmpBbsImageListModel);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            bitmapList = savedInstanceState.getStringArrayList("bitmaplist");
            titleEdit.setText(savedInstanceState.getString("posttitle"));
            postEdit.setText(savedInstanceState.getString("postcotent"));
            commentEdit.setText(savedInstanceState.getString("commentcontent"));
            tmpBbsImageListModel = (BbsImageListModel) savedInstanceState.getSerializable("bbsimagelistmodel");
            // A missing saved model falls back to an empty one, so later code can read its lists.
            if (tmpBbsImageListModel == null) {
                tmpBbsImageListModel = new BbsImageListModel();
            }
        }
    }

    /**
     * The base commit only hides the keyboard and closes the progress dialog. Subclasses call
     * super and then send their request.
     */
    protected void commit() {

        AndroidUtils.hideKeyboard(sendPostsLayout);
        dismissProgressDialog();

    }

    private void decodeImg() {
        // A fresh list is assigned before the task starts so payloads from a previous run are not
        // reused. The task writes into this same list.
        final ArrayList<String> encodedList = new ArrayList<>();
        bitmapBase64List = encodedList;
        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<Boolean>() {
            @Override
            public Boolean run() {
                for (int i = 0; i < bitmapList.size(); i++) {
                    if (!bitmapList.get(i).contains("http")) {
                        // Images are scaled against the shorter screen side. Newlines are stripped
                        // and the text URL-encoded so each entry is one line that uploadImg can
                        // join with commas.
                        int maxSize = Math.min(DisplayUtils.getScreenHeight(BasePostsActivity.this), DisplayUtils.getScreenWidth(BasePostsActivity.this));
                        encodedList.add(URLEncoder.encode(PickImageUtils.erectBitmap2base64(bitmapList.get(i), maxSize, 180).replace("\n", "")));
                    }
                    // Cancellation is checked after each image, so at most one more image is
                    // encoded after the dialog is cancelled.
                    if (isCancle) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public void call(Boolean aBoolean) {
                // Success starts uploading from index 0; cancellation just closes the dialog.
                if (aBoolean) {
                    uploadImg(0);
                } else {
                    dismissProgressDialog();
                }
            }
        });

    }

    // Uploads the encoded images in batches of up to three, then commits.
    private void uploadImg(final int startIndex) {
        List<String> urlList = new ArrayList<>();
        int currentIndex = startIndex;
        // Takes up to three payloads starting at startIndex; currentIndex ends just past the last
        // one taken. Example: with 7 payloads the calls go 0→3, 3→6 and 6→7, and a call at 7 finds
        // none and commits.
        while (currentIndex < bitmapBase64List.size()) {
            urlList.add(bitmapBase64List.get(currentIndex));
            currentIndex++;
            if (urlList.size() >= 3) {
                break;
            }
        }
        // An empty batch means every payload is sent, or there were no local images. It commits
        // unless the run was cancelled.
        if (urlList.size() == 0) {
            if (!isCancle) {
                commit();
            }
            return;
        }
        JsonObject jsonObject = new JsonObject();
        // The whole batch travels as one comma-joined "bin" property.
        jsonObject.addProperty("bin", Collection2Utils.toStr(urlList, ","));
        final int finalNextNum = currentIndex;
        SalonLoading.getInstance().postBBS(this, "/multiUpload/upload", jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String content, boolean isCache) {
                // Returned ids are appended when some are already held. Otherwise the response is
                // parsed again and replaces the field.
                BbsImageListModel tmpImages = ModelParser.parseModel(content, BbsImageListModel.class);
                if (bbsImageListModel.getImgIds().size() > 0) {
                    bbsImageListModel.getImgIds().addAll(tmpImages.getImgIds());
                    bbsImageListModel.getNarrowIds().addAll(tmpImages.getNarrowIds());
                } else {
                    bbsImageListModel = ModelParser.parseModel(content, BbsImageListModel.class);
                }
                // On cancel or a non-200 reply the dialog closes and the ids roll back to the
                // baseline. A 200 reply still moves to the next batch, and the final empty batch
                // skips commit while isCancle is set.
                if (isCancle || code != 200) {
                    dismissProgressDialog();
                    resetBbsImageListModel();
                }

                if (code == 200) {
                    uploadImg(finalNextNum);
                } else {
                    // Failure shows the server's message and stops the chain.
                    ToastUtils.toast(tmpImages.getMsg());
                }

            }
        });

    }

    private void resetBbsImageListModel() {
        // Drops the encoded payloads and resets both id lists to the baseline entries.
        bitmapBase64List = new ArrayList<>();
        if (bbsImageListModel != null) {
            bbsImageListModel.getImgIds().clear();
            bbsImageListModel.getNarrowIds().clear();
            bbsImageListModel.getImgIds().addAll(tmpBbsImageListModel.getImgIds());
            bbsImageListModel.getNarrowIds().addAll(tmpBbsImageListModel.getNarrowIds());
        }
    }

}
