/*
 * Bridges WebView page events to the hosting DSWebFragment: titles and load progress go to its
 * action bar, and JS alert, confirm and geolocation prompts become native dialogs. It also logs
 * console messages. File inputs store the WebView's callback, either the array form from
 * onShowFileChooser or the single-Uri form from openFileChooser, then take launches a chooser that
 * offers an image picker and camera apps. The camera apps write to a prepared file URI. The
 * fragment must pass activity results to onActivityResult, which sends the chosen URI or the
 * camera file back through whichever callback is set and clears it.
 */
package com.evraria.salonlibrary.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.UniqueIdGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DSWebChromeClient extends WebChromeClient {

    /**
     * Obtained once when the class loads and shared by all instances.
     */
    public static final int REQUEST_CODE_FILE_CHOOSE = UniqueIdGenerator.getRequestCode();

    protected DSWebFragment webFragment;

    /**
     * Set by the openFileChooser variants and cleared once a value is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser and cleared once a value is delivered; onActivityResult checks it
     * before the single-Uri callback.
     */
    private ValueCallback<Uri[]> mUploadCallback;
    /**
     * File URI that camera apps are told to write to; it is replaced by each take and used as the
     * fallback result.
     */
    private Uri imageUri;

    public DSWebChromeClient(DSWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // The page's title is shown only when the fragment has no custom title set.
        if (!webFragment.hasCustomTitle()) {
            webFragment.setPageTitle(title);
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // 100 or more clears the progress bar; any lower value, such as 40, is shown as the
        // progress.
        if (newProgress >= 100) {
            webFragment.resetActionBarProgress();
        } else {
            webFragment.setActionBarProgressValue(newProgress);
        }

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        // An inactive fragment cancels the result so the page's alert call returns at once;
        // returning true tells WebView the dialog was handled here.
        if (!webFragment.isActivated()) {
            result.cancel();
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(webFragment.getActivity());
        builder.setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        // Not cancelable, so the dialog ends only through its button; if show throws, the result
        // is cancelled so the page does not keep waiting.
        builder.setCancelable(false);
        try {
            builder.show();
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            result.cancel();
        }

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        if (!webFragment.isActivated()) {
            result.cancel();
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(webFragment.getActivity());
        builder.setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button confirms, which the page's confirm call receives as
                        // true; the negative button cancels, which it receives as false.
                        result.confirm();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setCancelable(false);
        try {
            builder.show();
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            result.cancel();
        }

        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

        // When inactive, the callback is never invoked and no decision is given.
        if (!webFragment.isActivated()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(webFragment.getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否允许" + origin + "使用您当前的位置？");
        builder.setPositiveButton("允许", new AlertDialog.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The third argument asks WebView to remember the decision for this origin.
                callback.invoke(origin, true, true);
            }
        });

        builder.setNegativeButton("不允许", new AlertDialog.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, true);
            }
        });

        // Cancelable, so dismissing the dialog invokes neither button and leaves the callback
        // uncalled.
        builder.setCancelable(true);
        try {
            builder.show();
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        Log.i(consoleMessage.sourceId() + " >>> "
                + consoleMessage.lineNumber() + " >>> "
                + consoleMessage.message()
        );

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true obliges this client to call filePathCallback later, which
        // onActivityResult does.
        mUploadCallback = filePathCallback;
        take();
        return true;
    }

    /**
     * @param filePathCallback
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {

        // acceptType and capture, in the variants that take them, are not consulted; every variant
        // opens the same image chooser.
        mUploadMessage = filePathCallback;
        take();
    }

    /**
     * @param filePathCallback
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {

        mUploadMessage = filePathCallback;
        take();
    }

    /**
     * @param filePathCallback
     * @param acceptType
     * @param capture
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

        mUploadMessage = filePathCallback;
        take();
    }

    private void take() {

        File imageStorageDir;
        // The camera output goes to an Images folder under the public Pictures directory, which is
        // created if missing.
        imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Images");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        File file;
        // Each call names a new file IMG_<current millis>.jpg, so imageUri changes with every
        // chooser launch.
        file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(file);

        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = webFragment.getContext().getPackageManager();
        // One explicit intent is made for each activity that handles image capture, each told
        // through EXTRA_OUTPUT to write to imageUri.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooserIntent = Intent.createChooser(i, "选择操作");
        // The picker is the chooser's main intent, and the camera intents are added as extra
        // entries, so the user sees both sources in one list.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // Launched through the fragment, so the result arrives there and must be forwarded to
        // onActivityResult.
        webFragment.startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for any other request code are ignored.
        if (requestCode == REQUEST_CODE_FILE_CHOOSE) {

            if (null == mUploadMessage && null == mUploadCallback)
                return;

            // A cancelled result or one with no data gives null.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (mUploadCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {

                // 没有返回结果时使用拍照输出的imageUri
                if (result == null) {
                    // With no picked URI, an OK result is taken as a camera capture and returns
                    // imageUri; a cancelled one returns null.
                    mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK ? imageUri : null);
                    mUploadMessage = null;
                } else {
                    // 正常情况
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }

    /**
     * For example, OK with no data gives [imageUri], and OK with three clip items and no data
     * string gives those three URIs.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {

        if (requestCode != REQUEST_CODE_FILE_CHOOSE || mUploadCallback == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {

                results = new Uri[]{imageUri};
            } else {

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A non-null data string replaces any clip results with that single URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        if (results != null) {

            mUploadCallback.onReceiveValue(results);
            mUploadCallback = null;
        } else {

            // When nothing was found, an OK result falls back to the camera file only if it
            // exists; otherwise null is passed, which WebView treats as a cancelled choice.
            results = resultCode == Activity.RESULT_OK && new File(imageUri.getPath()).exists() ? new Uri[]{imageUri} : null;
            // The callback is cleared after each delivery, so one chooser launch yields one value.
            mUploadCallback.onReceiveValue(results);
            mUploadCallback = null;
        }

    }

}
