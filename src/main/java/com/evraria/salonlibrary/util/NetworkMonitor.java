/*
 * Keeps one process-wide monitor that, once started, listens for connectivity-change broadcasts
 * and tells each registered listener whether an active network is connected. start registers the
 * receiver with the given Context, and stop unregisters it. Listeners may be added or removed at
 * any time, but they hear changes only between start and stop.
 */
package com.evraria.salonlibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 网络监听类
 */
public class NetworkMonitor {
    /**
     * Synchronized list, so adds and removes from other threads do not corrupt it while the
     * receiver copies it.
     */
    private final List<NetworkStatusChangeListener> listeners = Collections.synchronizedList(new LinkedList<NetworkStatusChangeListener>());
    private Context mContext;
    private static NetworkMonitor _instance;

    public static NetworkMonitor instance() {
        // Created on the first call; later calls return the same object.
        if (_instance == null) {
            _instance = new NetworkMonitor();
        }
        return _instance;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the Context stored by start, not the broadcast's, to reach ConnectivityManager.
            // No active network, or one that is not connected, reports false.
            ConnectivityManager mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            boolean isConnected = info != null && info.isConnected();
            // 遍历副本，以便在回调出错时移除监听器
            for (NetworkStatusChangeListener listener : new ArrayList<NetworkStatusChangeListener>(listeners)) {
                try {
                    listener.onNetStatusChanged(isConnected);
                } catch (Exception e) {
                    // The failing listener gets no further callbacks unless it is added again.
                    listeners.remove(listener);
                    Log.e("NetworkMonitor", e.getLocalizedMessage());
                }
            }

        }

    };

    private NetworkMonitor() {
    }

    public void start(Context context) {
        // Only the first start registers; a later start with another Context is ignored until stop
        // clears mContext.
        if (mContext == null) {
            mContext = context;
            mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void stop() {
        if (mContext != null) {
            try {
                // An unregister failure is swallowed, and mContext is cleared either way so a
                // later start can register again.
                mContext.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            mContext = null;
        }
    }

    public void addListener(NetworkStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStatusChangeListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkStatusChangeListener {
        void onNetStatusChanged(boolean isConnected);
    }

}
