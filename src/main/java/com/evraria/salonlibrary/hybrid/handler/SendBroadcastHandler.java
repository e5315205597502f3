/*
 * Relays a broadcast from the web page onto the default EventBus. exec reads the what and value
 * arguments, wraps them in a BroadcastMessage from BroadcastMessage.obtain, and posts it.
 */
package com.evraria.salonlibrary.hybrid.handler;

import android.text.TextUtils;

import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSWebFragment;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendBroadcastHandler extends DSHybridHandler {

    public SendBroadcastHandler(DSWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void exec() {
        final String what = getStringArgByName("what");
        final JSONObject jsonObject = getJsonArgByName("value", null);
        final JSONArray jsonArray = getJsonArrArgByName("value", null);
        // An empty or missing what drops the call without posting anything.
        if (!TextUtils.isEmpty(what)) {
            final BroadcastMessage msg  = BroadcastMessage.obtain();
            msg.what = what;
            if (jsonObject != null) {
                msg.obj = jsonObject;
            }
            // If both reads return non-null, the array wins because it is assigned last.
            if (jsonArray != null) {
                msg.obj = jsonArray;
            }
            EventBus.getDefault().post(msg);
        }
    }

}
