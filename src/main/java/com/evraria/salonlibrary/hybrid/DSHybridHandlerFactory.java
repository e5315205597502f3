/*
 * Static registry that maps a web call's method name to a DSHybridHandler subclass, seeded with
 * five built-in names and open to more through addHybridHandler. createHandler reads method, args
 * and callback from the call URI's query, builds the matching class through its DSWebFragment
 * constructor and configures it. Each created handler is kept in a list under its fragment's id,
 * and that list drives both activity-result dispatch and cleanup through destroyHybridHandler.
 * Both maps are static and shared by all fragments, and each is wrapped for synchronized access.
 */
package com.evraria.salonlibrary.hybrid;

import android.content.Intent;
import android.net.Uri;

import com.evraria.salonlibrary.hybrid.handler.ClosePageHandler;
import com.evraria.salonlibrary.hybrid.handler.HasFuncHandler;
import com.evraria.salonlibrary.hybrid.handler.SendBroadcastHandler;
import com.evraria.salonlibrary.hybrid.handler.SetTitleHandler;
import com.evraria.salonlibrary.hybrid.handler.ShowToastHandler;
import com.evraria.salonlibrary.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DSHybridHandlerFactory {

    /**
     * Keeps registration order; registering an existing name replaces its class.
     */
    private static final Map<String, Class<? extends DSHybridHandler>> METHOD_CLASS_MAP = Collections.synchronizedMap(new LinkedHashMap<String, Class<? extends DSHybridHandler>>());
    /**
     * Maps a fragment id to every handler created for that fragment; handlers stay here until
     * destroyHybridHandler is called for the id.
     */
    private static final Map<String, List<DSHybridHandler>> JS_HANDLER_MAP = Collections.synchronizedMap(new LinkedHashMap<String, List<DSHybridHandler>>());

    // 内置的Hybrid处理器
    static {
        // Runs when the class is initialised, so any later addHybridHandler with one of these
        // names replaces the built-in.
        addHybridHandler("showToast", ShowToastHandler.class);
        addHybridHandler("closePage", ClosePageHandler.class);
        addHybridHandler("setTitle", SetTitleHandler.class);
        addHybridHandler("sendBroadcast", SendBroadcastHandler.class);
        addHybridHandler("hasFunc", HasFuncHandler.class);
    }

    private DSHybridHandlerFactory() {

    }

    /*
        Hybrid处理器管理
     */

    public static final boolean containsMethod(String method) {

        return findHybridHandler(method) != null;
    }

    public static final Class<? extends DSHybridHandler> findHybridHandler(String method) {

        return METHOD_CLASS_MAP.get(method);
    }

    public static final void addHybridHandler(String method, Class<? extends DSHybridHandler> clazz) {

        // Overriding is allowed; the warning is logged and the new class still replaces the old
        // one.
        if (containsMethod(method)) {

            Log.w("method " + method + " is already exist, it will be override. ");
        }

        METHOD_CLASS_MAP.put(method, clazz);
    }

    /*
        Hybrid处理器创建
     */
    public static final DSHybridHandler createHandler(DSWebFragment webFragment, String originStr) {

        Uri originUri = Uri.parse(originStr);
        String method = originUri.getQueryParameter("method");
        String args = originUri.getQueryParameter("args");
        String callback = originUri.getQueryParameter("callback");

        DSHybridHandler handler = null;

        try {
            // An unknown method leaves handlerClazz null, and the resulting exception is caught
            // and logged, so null is returned; the same happens for a class without a
            // DSWebFragment constructor.
            Class<? extends DSHybridHandler> handlerClazz = findHybridHandler(method);
            Constructor<? extends DSHybridHandler> constructor = handlerClazz.getDeclaredConstructor(DSWebFragment.class);
            handler = constructor.newInstance(webFragment);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }

        if (handler != null) {
            handler
                    .setOriginStr(originStr)
                    .setMethod(method)
                    .setArgs(args)
                    .setCallback(callback);

            List<DSHybridHandler> handlerList;

            // Locking around get-then-put makes threads creating the first handler for one
            // fragment share a single list.
            synchronized (JS_HANDLER_MAP) {
                handlerList = JS_HANDLER_MAP.get(webFragment.fragmentId());
                if (handlerList == null) {
                    handlerList = Collections.synchronizedList(new LinkedList<DSHybridHandler>());
                    JS_HANDLER_MAP.put(webFragment.fragmentId(), handlerList);
                }
            }

            handlerList.add(handler);

        }

        return handler;
    }

    public static final void destroyHybridHandler(String fragmentId) {

        List<DSHybridHandler> beRemovedHandlerList = new ArrayList<DSHybridHandler>();
        List<DSHybridHandler> handlerList = JS_HANDLER_MAP.get(fragmentId);

        if (handlerList != null) {

            List<DSHybridHandler> snapshot;
            // Copying under the list's lock lets the loop call onDestroy without holding that
            // lock.
            synchronized (handlerList) {
                snapshot = new ArrayList<DSHybridHandler>(handlerList);
            }

            for (DSHybridHandler handler : snapshot) {

                if (handler != null) {
                    handler.onDestroy();
                    beRemovedHandlerList.add(handler);
                }
            }

            // Only the handlers just destroyed are removed, so a handler added during the loop
            // stays in the list.
            handlerList.removeAll(beRemovedHandlerList);
        }

        // The entry is dropped only when no handlers remain; a null list makes this remove a
        // no-op.
        if (handlerList == null || handlerList.size() == 0) {
            JS_HANDLER_MAP.remove(fragmentId);
        }
    }

    public static final void onActivityResult(String fragmentId, int requestCode, int resultCode, Intent data) {

        // Handlers are offered the result in creation order.
        List<DSHybridHandler> handlerList = JS_HANDLER_MAP.get(fragmentId);

        if (handlerList != null) {

            List<DSHybridHandler> snapshot;
            synchronized (handlerList) {
                snapshot = new ArrayList<DSHybridHandler>(handlerList);
            }

            for (DSHybridHandler handler : snapshot) {

                if (handler != null) {
                    boolean ignore = handler._onActivityResult(requestCode, resultCode, data);
                    // The first handler whose pending code matches and whose onActivityResult
                    // returns true stops the loop; later handlers are not asked.
                    if (ignore) {
                        break;
                    }
                }
            }
        }
    }
}
