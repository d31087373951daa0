/*
 * Handles the push SDK's broadcasts by branching on the integer action extra. For the payload
 * branch it sends a feedback receipt and parses the payload as JSON. It then posts
 * PushHaveNotifyEvent and, if the stored notify flag allows, shows a system notification; tapping
 * that notification sends the raw message to NotificationClickReceiver. For the client id branch
 * it stores the id in LocalCache and posts PushClientIdEvent, which GetuiModule forwards to
 * JavaScript. All other actions are ignored.
 */
package com.alratra.lhmall.getuiapi.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.alratra.lhmall.R;
import com.alratra.lhmall.getuiapi.common.LocalCache;
import com.alratra.lhmall.getuiapi.eventbus.PushClientIdEvent;
import com.alratra.lhmall.getuiapi.eventbus.PushHaveNotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // The receipt is sent before the payload is checked, so it goes out even when the
                // payload is null or not valid JSON.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                if (payload != null) {
                    // Decodes the bytes with the platform default charset, which is UTF-8 on
                    // Android.
                    String message = new String(payload);
                    Log.d("GetuiSdkDemo", "message:" + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // optString returns an empty string for a missing key, so a payload
                        // without a title or body still produces a notification, just with blank
                        // text.
                        String title = jsonObject.optString("title");
                        String content = jsonObject.optString("body");
                        boolean isHaveNotify = LocalCache.haveNotify();
                        // Posted for every payload that parses, before the flag check. JavaScript
                        // therefore hears of messages even when no notification is shown.
                        EventBus.getDefault().post(new PushHaveNotifyEvent());
                        if (isHaveNotify) {
                            // Both flags are fixed to true, so only the first branch below runs
                            // and the notification gets sound plus vibration.
                            boolean isOpenSound = true;
                            boolean isOpenVibrator = true;
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                            mBuilder.setContentText(content);
                            mBuilder.setContentTitle(title);
                            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                            mBuilder.setTicker("您有一条新消息");
                            mBuilder.setAutoCancel(true);
                            mBuilder.setWhen(System.currentTimeMillis());
                            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                            Intent notificationClickIntent = new Intent(context, NotificationClickReceiver.class);
                            // The raw payload string travels to the click receiver, not the parsed
                            // title and body.
                            notificationClickIntent.putExtra("message", message);
                            // A distinct request code per notification keeps each PendingIntent,
                            // and its "message" extra, separate. With a shared code,
                            // FLAG_UPDATE_CURRENT would overwrite older notifications' extras.
                            int requestCode = (int) System.currentTimeMillis();
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, notificationClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            mBuilder.setContentIntent(pendingIntent);
                            // The defaults field is set afterwards, directly on the built
                            // Notification object.
                            Notification notification = mBuilder.getNotification();
                            if (isOpenSound && isOpenVibrator) {
                                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                            } else {
                                if (isOpenVibrator) {
                                    notification.defaults = Notification.DEFAULT_VIBRATE;
                                } else if (isOpenSound) {
                                    notification.defaults = Notification.DEFAULT_SOUND;
                                }
                            }
                            // The id comes from the clock truncated to int, so each push usually
                            // posts a separate notification. Two pushes in the same millisecond
                            // share an id, and the later one replaces the earlier.
                            nm.notify((int) System.currentTimeMillis(), notification);
                        }
                    } catch (JSONException e) {
                        // Invalid JSON skips both the event and the notification; only the receipt
                        // above has been sent.
                        e.printStackTrace();
                    }
                }
                break;
            case 10002:
                String cid = bundle.getString("clientid");
                System.out.println("clientid = " + cid);
                // Stored before the event is posted, so getClientId returns the new id even if no
                // JavaScript was running to receive the event.
                LocalCache.setClientId(cid);
                PushClientIdEvent event = new PushClientIdEvent();
                event.setClientId(cid);
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }
}
