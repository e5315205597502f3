/*
 * Listens for broadcasts with the media message action and turns each one into a status-bar
 * notification. The path runs onReceive, then getmPushMsg, then onMessage, then showNotification.
 * The parsed entity is kept in an instance field, and the NotificationManager is kept in a static
 * field that is filled on the first message. The ex JSON string supplies type and order, which
 * overwrite whatever Gson set. The type then decides whether the notification gets a tap target.
 */
package com.fenrenix.salon.app.broadcast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.activity.main.CMainActivity;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    /**
     * These are matched against the type read from ex. Types 2 and 3 get a tap intent, while type
     * 1 and any other value get none.
     */
    public static final int PUSH_TYPE_1 = 0x0001;
    public static final int PUSH_TYPE_2 = 0x0002;
    public static final int PUSH_TYPE_3 = 0x0003;

    /**
     * Replaced on every message, so it only ever holds the latest one.
     */
    private PushInfoEntity pushInfoEntity = new PushInfoEntity();
    /**
     * Static, so every instance of the receiver reuses the manager fetched on the first message.
     */
    private static NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        Lg.d(TAG, ">>> Receive intent: \r\n" + intent);
        // Intents with any other action are ignored.
        if (intent.getAction().equals("android.mpushservice.action.media.MESSAGE")) {
            String msg;
            try {
                msg = intent.getStringExtra("message_string");
                Lg.d("tg", "=====mpush.msg=====>" + msg);
                getmPushMsg(context, msg);
            } catch (JSONException e) {
                // A JSON error only prints a stack trace, and no notification is shown.
                e.printStackTrace();
            }
        }
    }

    private void getmPushMsg(Context context, String msg) throws JSONException {
        pushInfoEntity = PushInfoEntity.getData(msg);
        Lg.i(TAG, "onMessage:==mpush== " + msg);
        // The message is parsed a second time with org.json because type and order sit inside the
        // ex string.
        JSONObject object = new JSONObject(msg);
        object.optJSONObject("ex");
        // "ex" arrives as a JSON string that holds the type and order
        String exJson = object.optString("ex");
        // If ex is missing or is not an object, this throws JSONException, which ends processing
        // in onReceive's catch.
        JSONObject ex = new JSONObject(exJson);
        // optInt returns 0 when type is absent, so the switch in showNotification falls to its
        // default branch.
        int type = ex.optInt("type");
        String order = ex.optString("order");
        if (!CheckUtil.isEmpty(pushInfoEntity)) {
            pushInfoEntity.type = type;
            pushInfoEntity.order = order;
            Lg.d("tg", "======pushInfoEntity.toString()====>" + pushInfoEntity.toString());
        }
        onMessage(context, pushInfoEntity);
    }

    private void onMessage(Context context, PushInfoEntity entity1) throws JSONException {
        // The manager is fetched lazily, so onMessage must run before showNotification uses nm.
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (!CheckUtil.isEmpty(entity1)) {
            showNotification(context, entity1);
        }
    }

    private void showNotification(Context context, PushInfoEntity entity1) {
        long when = System.currentTimeMillis();
        // The ticker text joins title and content with a full-width colon, for example "Sale：Half
        // price".
        Notification n = new Notification(R.drawable.ic_launcher, entity1.title + "：" + entity1.content, when);
        n.ledARGB = Color.GREEN;
        n.ledOnMS = 300;
        n.ledOffMS = 1000;
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        // The pattern alternates off and on durations in milliseconds: wait 0, vibrate 100, pause
        // 200, vibrate 300.
        n.vibrate = new long[]{0, 100, 200, 300};
        switch (entity1.type) {
            case PUSH_TYPE_2:
                //标志：跳转到预约页
                n.contentIntent = getAppendItemMsg(context);
                break;
            case PUSH_TYPE_3:
                n.contentIntent = getAppendItemMsg(context);
                break;
            case PUSH_TYPE_1:
            default:
                break;
        }
        // The custom layout shows the icon, title, content and the current time as HH:mm, for
        // example 14:05.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_push_layout);
        rv.setImageViewResource(R.id.push_image, R.drawable.ic_launcher);
        rv.setTextViewText(R.id.push_title, entity1.title);
        rv.setTextViewText(R.id.push_text, entity1.content);
        rv.setTextViewText(R.id.push_title_time, DateUtils.getDateStr(System.currentTimeMillis(), new SimpleDateFormat("HH:mm")));
        n.contentView = rv;


        // Because the ID is fixed at 0, each new push replaces the one before it instead of
        // stacking.
        nm.notify(0, n);//第一个参数标识这个通知的ID，常使用在同一应用内区分不同通知
    }


    /**
     * Only when Salon.app_type is 0 does this build an intent that opens CMainActivity with
     * order_page 2. In that case it also sends the action_change_page broadcast right away, while
     * the notification is being built rather than when it is tapped. Otherwise it returns null and
     * the notification has no tap target.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private PendingIntent getAppendItemMsg(Context context){
        PendingIntent contentIntent = null;
        if(Salon.app_type == 0) {
            //标志：跳转到预约页
            Intent intentMessage = new Intent(context, CMainActivity.class);
            // A data URI that is unique per call keeps this intent from matching an earlier
            // PendingIntent, so stale extras are not reused.
            intentMessage.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            intentMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMessage.putExtra("order_page",2);
            contentIntent = PendingIntent.getActivity(context, 0, intentMessage, Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intent = new Intent("action_change_page");
            intent.putExtra("order_page",2);
            context.sendBroadcast(intent);
        }
        return contentIntent;
    }
}
