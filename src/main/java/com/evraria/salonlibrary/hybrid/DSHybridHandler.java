/*
 * Base class for the native side of web-page calls: each instance handles one call, with its
 * method name, JSON arguments and JS callback name set through chained setters before the
 * subclass's exec runs. Results go back to the page as a "javascript:" string posted to a
 * main-looper Handler, which also runs CallbackInMainThread jobs and Intent launches on the UI
 * thread. Background work goes to one static cached thread pool, and each instance tracks its
 * futures so onDestroy can cancel them. Request codes from startActivityForResult are recorded so
 * that only results for codes this instance issued reach onActivityResult.
 */
package com.evraria.salonlibrary.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.UniqueIdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * T is the concrete subclass, so each setter returns that type and calls can be chained without
 * casts.
 */
public abstract class DSHybridHandler<T extends DSHybridHandler> {

    /**
     * These three codes are the only message kinds the main-thread handler acts on; any other what
     * value is ignored.
     */
    public final int MESSAGE_WHAT_START_ACTIVITY = 1;
    public final int MESSAGE_WHAT_JS_CALLBACK = 2;
    public final int MESSAGE_WHAT_INVOKE_IN_MAIN_THREAD = 3;

    protected DSWebFragment webFragment;
    /**
     * Holds the name of the page's JS function; invokeJSCallback puts it in front of the argument
     * list.
     */
    protected String callback;
    protected String method;
    /**
     * After setArgs this is never null, because getArgsConvertToJSONObject always returns an
     * object; before setArgs, hasName is false and every typed getter returns its default.
     */
    protected JSONObject argsJson;
    protected String originStr;
    private Handler handler;
    /**
     * Codes are stored as strings, so contains and remove match by value and the remove(int index)
     * overload of ArrayList never applies.
     */
    private ArrayList<String> requestCodeList = new ArrayList<>();

    public T setOriginStr(String originStr) {
        this.originStr = originStr;
        return (T) this;
    }

    public T setMethod(String method) {
        this.method = method;
        return (T) this;
    }

    public T setArgs(String args) {
        this.argsJson = getArgsConvertToJSONObject(args);
        return (T) this;
    }

    public T setCallback(String cb) {
        this.callback = cb;
        return (T) this;
    }

    public abstract void exec();

    /**
     * Subclasses override this to take results; the default false lets the factory offer the
     * result to the next handler, and true stops that search.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The created empty object is stored in argsJson, so after this call hasName no longer guards
     * against null.
     */
    public JSONObject getArgs() {
        if (argsJson == null) {
            argsJson = new JSONObject();
        }
        return argsJson;
    }

    /**
     * For example, "{\"a\":1}" gives an object with key a, while null or "" gives {}, and text
     * that does not parse is logged and also gives {}.
     */
    private JSONObject getArgsConvertToJSONObject(String args) {

        JSONObject tempArgs = null;

        try {
            if (!TextUtils.isEmpty(args)) {
                tempArgs = new JSONObject(args);
            } else {
                tempArgs = new JSONObject();
            }
        } catch (Exception e) {
            Log.e(e.toString());
            tempArgs = new JSONObject();
        }

        return tempArgs;
    }

    public DSHybridHandler(DSWebFragment webFragment) {
        this.webFragment = webFragment;
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread sent
        // the message.
        this.handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_WHAT_START_ACTIVITY) {
                    startActivity((Intent) msg.obj);
                } else if (msg.what == MESSAGE_WHAT_JS_CALLBACK) {
                    webFragment.invokeJs((String) msg.obj);
                } else if (msg.what == MESSAGE_WHAT_INVOKE_IN_MAIN_THREAD) {
                    // The cast relies on invokeInMainThread being the only sender of this message
                    // kind.
                    CallbackInMainThread callbackInMainThread = (CallbackInMainThread) msg.obj;
                    callbackInMainThread.call();
                }
            }
        };
    }

    public String getStringArgByName(String name) {
        return getStringArgByName(name, "");
    }

    /**
     * defValue is used only when the key is absent; when the key is present, optString falls back
     * to "" rather than defValue.
     */
    public String getStringArgByName(String name, String defValue) {
        String value = defValue;
        if (hasName(name)) {
            value = argsJson.optString(name);
        }

        return value;
    }

    public int getIntArgByName(String name) {
        return getIntArgByName(name, 0);
    }

    /**
     * optInt coerces numeric strings and numbers, so "12" gives 12, while a value like "x" that
     * cannot be coerced gives defValue.
     */
    public int getIntArgByName(String name, int defValue) {
        int value = defValue;
        if (hasName(name)) {
            value = argsJson.optInt(name, defValue);
        }
        return value;
    }

    public long getLongArgByName(String name) {
        return getLongArgByName(name, 0);
    }

    public long getLongArgByName(String name, long defValue) {
        long value = defValue;
        if (hasName(name)) {
            value = argsJson.optLong(name, defValue);
        }

        return value;
    }

    public double getDoubleArgByName(String name) {
        return getDoubleArgByName(name, 0.0D);
    }

    public double getDoubleArgByName(String name, double defValue) {
        double value = defValue;
        if (hasName(name)) {
            value = argsJson.optDouble(name, defValue);
        }

        return value;
    }

    public boolean getBooleanArgByName(String name) {
        return getBooleanArgByName(name, false);
    }

    public boolean getBooleanArgByName(String name, boolean defValue) {
        boolean value = defValue;
        if (hasName(name)) {
            value = argsJson.optBoolean(name, defValue);
        }

        return value;
    }

    public JSONObject getJsonArgByName(String name) {
        return getJsonArgByName(name, new JSONObject());
    }

    public JSONObject getJsonArgByName(String name, JSONObject defValue) {
        JSONObject value = defValue;
        if (hasName(name)) {
            // A key holding something other than a JSON object, such as a string, yields defValue.
            value = argsJson.optJSONObject(name) != null ? argsJson.optJSONObject(name) : defValue;
        }

        return value;
    }

    public JSONArray getJsonArrArgByName(String name) {
        return getJsonArrArgByName(name, new JSONArray());
    }

    public JSONArray getJsonArrArgByName(String name, JSONArray defValue) {
        JSONArray value = defValue;
        if (hasName(name)) {
            // As with objects, a key whose value is not an array yields defValue.
            value = argsJson.optJSONArray(name) != null ? argsJson.optJSONArray(name) : defValue;
        }
        return value;
    }

    public boolean hasName(String name) {
        return argsJson != null && argsJson.has(name);
    }

    public void startActivity(Intent intent) {
        // A negative request code means Android delivers no result, so _onActivityResult never
        // sees this launch.
        webFragment.startActivityForResult(intent, -1);
    }

    public int startActivityForResult(Intent intent) {
        int requestCode = UniqueIdGenerator.getRequestCode();
        // The code is recorded before launching so that _onActivityResult can match it; reusing a
        // code that is still pending throws RuntimeException.
        if (requestCodeList.contains(String.valueOf(requestCode))) {
            throw new RuntimeException("requestCode " + requestCode + " can not be duplicate used");
        }
        requestCodeList.add(String.valueOf(requestCode));
        webFragment.startActivityForResult(intent, requestCode);
        return requestCode;
    }

    public void onDestroy() {
        // Removing every queued message keeps a pending JS callback or main-thread job from
        // running after the fragment is gone.
        handler.removeCallbacksAndMessages(null);

        Iterator iterator = runnableMap.values().iterator();

        try {
            while (iterator.hasNext()) {
                Future<?> future = (Future<?>) iterator.next();
                if (future != null) {
                    future.cancel(true);
                }
            }
        } catch (Exception e) {
            // just ignore
        } finally {
            // The map is cleared in finally, so it is emptied even if a cancel throws.
            runnableMap.clear();
        }

    }

    /**
     * The code is removed before delegating, so each recorded code reaches onActivityResult at
     * most once.
     */
    final boolean _onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCodeList.contains(String.valueOf(requestCode))) {
            requestCodeList.remove(String.valueOf(requestCode));
            return onActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    public void invokeJSCallback() {
        invokeJSCallback(null);
    }

    public void invokeJSCallback(JSONObject args) {
        // An empty callback name or the literal "undefined" means the page gave no function; the
        // user sees an alert and nothing is sent.
        if (TextUtils.isEmpty(callback) || "undefined".equalsIgnoreCase(callback)) {
            Log.alert(getContext(), "callback is undefined");
            return;
        }

        if (args == null) {
            args = new JSONObject();
        }

        // For example, callback "cb" with args {"ok":1} gives javascript:cb({"ok":1}); and a null
        // args gives cb({}).
        String js = "javascript:" + callback + "(" + args.toString() + ");";

        handler.sendMessage(handler.obtainMessage(MESSAGE_WHAT_JS_CALLBACK, js));
        Log.i(js);
    }

    public void invokeInMainThread(CallbackInMainThread callback) {
        // The message is queued even when called on the main thread, so the callback always runs
        // later, never inline.
        handler.sendMessage(handler.obtainMessage(MESSAGE_WHAT_INVOKE_IN_MAIN_THREAD, callback));
    }

    public SharedPreferences sharedPreferences() {
        // The default preferences file is named after the activity's package.
        return sharedPreferences(webFragment.getNGCActivity().getPackageName());
    }

    public SharedPreferences sharedPreferences(String name) {
        return webFragment.getNGCActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /*
        String 工具方法
     */
    public String null2Empty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public String i2Str(int value) {
        try {
            return String.valueOf(value);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        return "0";
    }

    public String d2Str(double value) {
        try {
            return String.valueOf(value);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        return "0.0";
    }


    /*
        线程相关
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Weak keys let an entry disappear once its Runnable is no longer referenced elsewhere; the
     * synchronized wrapper guards single get, put and remove calls.
     */
    private final Map<Object, Future<?>> runnableMap = Collections.synchronizedMap(new WeakHashMap<Object, Future<?>>());

    public Future<?> execute(Runnable runnable) {
        Future<?> future = executorService.submit(runnable);
        // The future is stored under the Runnable itself, so cancel must be passed the same object
        // given to execute.
        runnableMap.put(runnable, future);
        return future;
    }

    public void cancel(Runnable runnable, boolean mayInterruptIfRunning) {
        if (runnable == null) {
            return;
        }
        // A Runnable that was never submitted, or was already cancelled, finds no future and
        // nothing happens.
        Future<?> future = runnableMap.get(runnable);
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
            runnableMap.remove(runnable);
        }
    }

    public void cancelAll(boolean mayInterruptIfRunning) {
        for (Object object : runnableMap.keySet()) {
            Future<?> future = runnableMap.get(object);
            if (future != null) {
                future.cancel(mayInterruptIfRunning);
            }
        }
        // Clears every entry after cancelling, so a later cancel(runnable) for any of them does
        // nothing.
        runnableMap.clear();
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public Activity getContext() {
        return webFragment.getNGCActivity();
    }

    public interface CallbackInMainThread {
        void call();
    }
}
