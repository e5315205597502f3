package com.evraria.salonlibrary.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evraria.salonlibrary.util.Log;

/**
 * 截屏监听: 监听媒体库中新增的图片, 路径中带有截屏关键字且在监听开始之后产生的即视为截屏.
 *
 * 使用: ScreenShotListenManager.newInstance(context).setListener(listener).startListener();
 *       不再需要时 stopListener().
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        /**
         * Runs on the main thread with the file path of the new screenshot.
         */
        void onShot(String filePath);
    }

    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    /**
     * Lower-case words that system screenshot files carry in their path.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    /**
     * An image added more than this long ago is an old one that got rescanned, not a new shot.
     */
    private static final long MAX_COST_TIME = 10 * 1000;

    private final Context mContext;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private OnScreenShotListener mListener;
    private long mStartListenTime;
    private String mLastShotPath;

    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    private ScreenShotListenManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        return new ScreenShotListenManager(context);
    }

    public ScreenShotListenManager setListener(OnScreenShotListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Only images taken from this call on are reported. Calling it again while listening does
     * nothing.
     */
    public void startListener() {
        if (mInternalObserver != null) {
            return;
        }
        mStartListenTime = System.currentTimeMillis();

        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
            mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
        } catch (Exception e) {
            Log.e("ScreenShotListenManager", e.getLocalizedMessage());
        }
    }

    public void stopListener() {
        if (mInternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            } catch (Exception ignore) {
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            } catch (Exception ignore) {
            }
            mExternalObserver = null;
        }
        mStartListenTime = 0;
    }

    /**
     * Reads the newest image of the changed table. Without permission to read the media store the
     * query fails and nothing is reported.
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            if (dateTaken <= 0) {
                // DATE_ADDED is in seconds.
                dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            }
            handleMediaRowData(path, dateTaken);
        } catch (Exception e) {
            Log.e("ScreenShotListenManager", e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String path, long dateTaken) {
        if (!isScreenShot(path, dateTaken)) {
            return;
        }
        // One shot makes several change notifications; it is reported once.
        if (path.equals(mLastShotPath)) {
            return;
        }
        mLastShotPath = path;
        if (mListener != null) {
            mListener.onShot(path);
        }
    }

    private boolean isScreenShot(String path, long dateTaken) {
        if (TextUtils.isEmpty(path) || mStartListenTime == 0) {
            return false;
        }
        if (dateTaken < mStartListenTime || System.currentTimeMillis() - dateTaken > MAX_COST_TIME) {
            return false;
        }
        String lowerPath = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaContentObserver extends ContentObserver {

        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            // Changes are handled on the main thread, where the listener is called.
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(mContentUri);
        }
    }
}
