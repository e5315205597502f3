/*
 * Shows a full-screen, swipeable viewer for a list of image URLs or local file paths, with a page
 * counter in the title and a dot indicator. handleArgs builds imageUrlsList from the arguments and
 * sizes the imgBitmapList cache to match. setupView then attaches an adapter whose pages show
 * local files through ImageRotateUtils and remote URLs through ImageLoader. In edit mode the
 * action bar's delete action removes the current entry, keeps the cache aligned, posts a
 * BroadcastMessage on EventBus and rebuilds the adapter. downLoadImage saves a web image to
 * storage and reports the outcome in a toast.
 */
package com.evraria.salonlibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.ui.viewpager.HackyViewPager;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ImageRotateUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.util.TaskExecUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.NavigationDot;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewPagerFragment extends NGCFragment {

    /**
     * Used as the BroadcastMessage what for deletions; arg1 carries the removed index and value
     * the removed URL.
     */
    public static final String MESSAGE_WHAT_DELETE_IMAGE = "delete_image_in_image_view_pager";

    public static final String EXTRA_IS_EDIT = "is_edit";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * A single URL passed under this key is appended after any list passed under EXTRA_IMAGE_URLS.
     */
    public static final String EXTRA_IMAGE_URL = "image_url_";
    public static final String EXTRA_SELECTED_INDEX = "selected_index";

    HackyViewPager viewPager;
    ImageViewPagerAdapter imageViewPagerAdapter;
    /**
     * Starts non-null; handleArgs can set it to null, but it restores an empty list straight
     * after.
     */
    List<String> imageUrlsList = new ArrayList<String>();

    NavigationDot navigationDot;
    boolean isEdit;//是否是编辑状态，是，则支持删除等操作
    int selectedIndex;
    /**
     * Bitmap cache indexed in parallel with imageUrlsList. Its length is fixed when created, so
     * after deletions the trailing slots stay null.
     */
    Bitmap[] imgBitmapList;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.image_view_pager_fragment, container, false);
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        if (getArguments() != null) {
            isEdit = getArguments().getBoolean(EXTRA_IS_EDIT);
            ArrayList<String> urls = getArguments().getStringArrayList(EXTRA_IMAGE_URLS);
            // Copied so that removals on delete don't change the list held in the argument bundle.
            imageUrlsList = urls != null ? new ArrayList<String>(urls) : null;
            selectedIndex = getArguments().getInt(EXTRA_SELECTED_INDEX, 0);
        }
        if (imageUrlsList == null) {
            imageUrlsList = new ArrayList<String>();
        }

        if (getArguments() != null) {
            String imageUrl = getArguments().getString(EXTRA_IMAGE_URL);
            // For example, a list of two URLs plus a single URL gives three entries, with the
            // single URL at index 2.
            if (!TextUtils.isEmpty(imageUrl)) imageUrlsList.add(imageUrl);
        }

        // Negative indexes are clamped here; indexes past the end are handled in setupView once
        // the adapter count is known.
        if (selectedIndex < 0) selectedIndex = 0;
        // Sized after the single URL is appended, so every position has a cache slot.
        imgBitmapList = new Bitmap[imageUrlsList.size()];
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The action bar, and with it the delete action, appears only in edit mode.
        setHasActionBar(isEdit);
        actionBar.setBackgroundColor(getResources().getColor(R.color.black));
        actionBar.setTitleColor(getResources().getColor(R.color.white));
        actionBar.setLeftBackViewResource(R.drawable.btn_back);
        if (isEdit) {
            actionBar.addAction(R.drawable.ic_delete, "delete", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertMenuDialog.showMenu(getActivity(), "确认删除该图片?", "取消", new String[]{"删除"}, new int[]{R.color.text_color_red}, new AlertMenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItem(AlertMenuDialog dialog, int which) {
                            if (which == 0) {//删除
                                // Guards against an empty list, for example a second confirmation
                                // arriving after everything is deleted.
                                if (Collection2Utils.isEmpty(imageUrlsList)) return;
                                int index = viewPager.getCurrentItem();
                                String imageUrl = imageUrlsList.get(index);
                                imageUrlsList.remove(index);
                                // keep cached bitmaps aligned with the shifted url list
                                System.arraycopy(imgBitmapList, index + 1, imgBitmapList, index, imgBitmapList.length - index - 1);
                                // For example, with length 3 and index 1 deleted, slot 2 moves to
                                // slot 1 and slot 2 is cleared.
                                imgBitmapList[imgBitmapList.length - 1] = null;
                                BroadcastMessage broadcastMessage = BroadcastMessage.obtain();
                                broadcastMessage.what = MESSAGE_WHAT_DELETE_IMAGE;
                                broadcastMessage.arg1 = index;
                                broadcastMessage.value = imageUrl;
                                // Subscribers get both the index and the URL so they can mirror
                                // the removal in their own lists.
                                EventBus.getDefault().post(broadcastMessage);

                                // A fresh adapter makes the pager drop its existing pages and
                                // re-create them, so each page shows the entry now at its shifted
                                // position.
                                imageViewPagerAdapter = createImageViewPagerAdapter();
                                viewPager.setAdapter(imageViewPagerAdapter);

                                // Deleting the last of three (index 2) leaves two items and lands
                                // on index 1. Deleting index 1 of three stays on index 1, which
                                // now shows the former third image.
                                int indexCurrent = index >= imageUrlsList.size() ? imageUrlsList.size() - 1 : index;
                                // When the list is now empty, size minus one is -1, which is
                                // clamped to 0.
                                indexCurrent = indexCurrent < 0 ? 0 : indexCurrent;
                                if (!Collection2Utils.isEmpty(imageUrlsList)) {
                                    viewPager.setCurrentItem(indexCurrent);
                                } else {//直接删除完了，立马结束
                                    finish();
                                }
                                // After the last deletion this sets the title to "0/0" while the
                                // fragment finishes.
                                setCurrentTitle(indexCurrent);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The position is shown 1-based, so position 0 of four items gives "1/4".
     */
    public void setCurrentTitle(int position) {
        if (!Collection2Utils.isEmpty(imageUrlsList)) {
            setTitle((position + 1) + "/" + imageUrlsList.size());
        } else setTitle("0/0");
    }

    /**
     * Called on a long press outside edit mode; this default only shows a toast and can be
     * overridden.
     */
    public void onImageLongClick(String imageUrl, int position) {
        Log.toast(getContext(), "on image long click");
    }

    @Override
    public void setupView() {
        super.setupView();

        navigationDot = (NavigationDot) getView().findViewById(R.id.navigation);
        viewPager = (HackyViewPager) getView().findViewById(R.id.view_pager);

        imageViewPagerAdapter = createImageViewPagerAdapter();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the title counter and the dot indicator in step with swipes.
                setCurrentTitle(i);
                navigationDot.setCurrentIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        viewPager.setAdapter(imageViewPagerAdapter);
        // An out-of-range index skips setCurrentItem, so the pager stays on its first page, and
        // the index is reset to match.
        if (selectedIndex < imageViewPagerAdapter.getCount()) viewPager.setCurrentItem(selectedIndex);
        else selectedIndex = 0;

        navigationDot.setCurrentIndex(selectedIndex);
        navigationDot.setTotalCount(imageViewPagerAdapter.getCount());
        // Dots are hidden in edit mode, where the action bar title already shows the counter.
        navigationDot.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        setCurrentTitle(selectedIndex);
    }

    /**
     * A Bitmap is shown directly. Anything else is cast to String for ImageLoader, so other types
     * would throw. imageLoadingRes is the placeholder for loading, empty URIs and failures.
     */
    public void displayImage(ImageView imageView, Object imagePath, int imageLoadingRes) {
        if (imagePath instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) imagePath);
            return;
        }
        // RGB_565 uses half the memory of ARGB_8888, and IN_SAMPLE_INT downsamples large images by
        // integer factors while decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(imageLoadingRes) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(imageLoadingRes)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(imageLoadingRes) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(300))// 是否设置为渐显的显示方式
                .build();// 创建配置过的DisplayImageOption对象

        ImageLoader.getInstance().displayImage((String) imagePath, imageView, options);
    }

    public ImageViewPagerAdapter createImageViewPagerAdapter() {
        return new ImageViewPagerAdapter();
    }

    public class ImageViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the live list, so the count follows deletions once a new adapter is set.
            return imageUrlsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object returned by instantiateItem is the PhotoView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final PhotoView fullImageView = new PhotoView(container.getContext());
            // Placeholder shown until the real image is set.
            fullImageView.setImageResource(R.drawable.show_image_for_default);
            fullImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap anywhere on an image closes the viewer.
                    finish();
                }
            });
            fullImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // position is captured when the page is created. It stays valid because a
                    // deletion replaces the whole adapter, and with it every page.
                    if (!isEdit) onImageLongClick(imageUrlsList.get(position), position);
                    return false;
                }
            });

            container.addView(fullImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (imageUrlsList.get(position) != null && (imageUrlsList.get(position).startsWith("/") || imageUrlsList.get(position).startsWith("file:"))) {
                // Reuses a cached bitmap instead of decoding the file again when the page is
                // re-created.
                if (imgBitmapList[position] != null) {
                    displayImage(fullImageView, imgBitmapList[position], 0);
                } else {
                    String imgUri = imageUrlsList.get(position);
                    String imgPath = imageUrlsList.get(position).startsWith("file://") ? imageUrlsList.get(position).replace("file://", "") : imgUri;
                    // Receives the cache array and this page's slot along with the screen width
                    // and the target view.
                    ImageRotateUtils.rotateImage(imgBitmapList, position, imgPath, fullImageView, DisplayUtils.getScreenWidth(getActivity()));
                }
            } else {
                displayImage(fullImageView, imageUrlsList.get(position), 0);
            }
            return fullImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed by their view because each page object is its view.
            container.removeView((View) object);
        }
    }

    /**
     * 下载图片
     */
    public void downLoadImage(final String url) {
        // run produces a status string that call shows as a toast.
        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<String>() {
            @Override
            public String run() {
                try {
                    // Each call gets a new timestamped file, so repeated downloads never overwrite
                    // each other.
                    File downLoadImagePath = getDownLoadImagePath(getContext());
                    PickImageUtils.saveBitmap(PickImageUtils.getImageFromWeb(url), downLoadImagePath.getAbsolutePath());
                    // Asks the media scanner to index the new file so it appears in gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(downLoadImagePath);
                    intent.setData(uri);
                    getContext().sendBroadcast(intent);
                    return "已保存";
                } catch (Exception e) {
                    // Any failure, whether network, decoding or storage, falls through to the
                    // network-error message.
                    Log.e(e.getLocalizedMessage());
                }
                return "网络异常";
            }

            @Override
            public void call(String status) {
                Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public File getDownLoadImagePath(Context activity) {
        File storageDir = null;
        // Prefers evraria/img_download on external storage when it is mounted, and falls back to
        // img_download under the app's cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdDir = Environment.getExternalStorageDirectory();
            storageDir = new File(sdDir, "evraria");
            storageDir = new File(storageDir, "img_download");
        }
        if (storageDir == null) storageDir = new File(activity.getCacheDir(), "img_download");
        // Creates the directory when it is missing or when a plain file has taken its name.
        if (!storageDir.exists() || !storageDir.isDirectory()) storageDir.mkdirs();
        // The file is named after the current time in milliseconds, with a .jpeg extension.
        File image = new File(storageDir.getAbsolutePath(), System.currentTimeMillis() + ".jpeg");
        return image;
    }

    @Override public int getActionBarDividerType() {
        return 0;
    }
}
