/*
 * Runs when a push notification is tapped. It saves the message from the intent to LocalCache,
 * posts a PushEvent that GetuiModule emits to JavaScript as receivePush, and then starts
 * MainActivity.
 */
package com.alratra.lhmall.getuiapi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alratra.lhmall.MainActivity;
import com.alratra.lhmall.getuiapi.common.LocalCache;
import com.alratra.lhmall.getuiapi.eventbus.PushEvent;

import org.greenrobot.eventbus.EventBus;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
        Log.i("NotificationClick", "onReceive");
        String message = data.getStringExtra("message");
        // Saved before posting so getNoticeInfo can still return the message after a cold start,
        // when no subscriber hears the event.
        LocalCache.setNoticeInfoJson(message);
        PushEvent event = new PushEvent();
        event.setMessage(message);
        EventBus.getDefault().post(event);
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
