/*
 * Drives the push path from outside. Each test starts the app and sends Getui-style broadcasts to
 * the application so that the declared receiver handles them. It then idles the main looper and
 * inspects the results: callback answers, events emitted to JS, posted notifications, recorded
 * Getui feedback and started activities. Helpers build the broadcasts, filter emitted events by
 * name and capture a callback's arguments.
 */
package com.alratra.lhmall.getuiapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.alratra.lhmall.AppRun;
import com.alratra.lhmall.MainActivity;
import com.alratra.lhmall.getuiapi.reactnative.GetuiModule;
import com.alratra.lhmall.getuiapi.receivers.NotificationClickReceiver;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Push handling, with Getui's broadcasts sent to the receiver that the manifest declares and
 * GetuiModule called as the JS app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushTest {
    /**
     * The JSON title and body become the notification's title and text, and the tap intent must
     * carry this exact string.
     */
    private static final String SALE = "{\"title\":\"Sale\",\"body\":\"50% off\"}";

    private Application app;
    private ReactContext reactContext;
    private GetuiModule getui;

    @Before
    public void startApp() {
        reactContext = AppRun.start();
        app = RuntimeEnvironment.getApplication();
        getui = reactContext.getNativeModule(GetuiModule.class);
    }

    private void getuiBroadcast(Intent intent) {
        // Every Getui broadcast carries this action so the receiver matches it. Idling afterwards
        // delivers the broadcast, and runs whatever it posted, before the test asserts.
        intent.setAction("com.igexin.sdk.action.GETUI_APP_ID");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A message broadcast: action 10001 with a task id, a message id derived from it as
     * msg-<taskid>, and the payload as UTF-8 bytes.
     */
    private void pushMessage(String taskid, String payload) {
        getuiBroadcast(new Intent().putExtra("action", 10001).putExtra("taskid", taskid)
                .putExtra("messageid", "msg-" + taskid).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * The params of each event of that name that JS received.
     */
    private List<Object> jsEvents(String name) {
        List<Object> params = new ArrayList<>();
        for (Object[] event : reactContext.getEmittedEvents()) {
            if (event[0].equals(name)) {
                params.add(event[1]);
            }
        }
        return params;
    }

    /**
     * Works only for methods that answer on the calling thread before returning. The callback
     * writes its arguments into a one-slot array that the lambda can assign, and null comes back
     * if it was never called.
     */
    private static Object[] answer(Consumer<Callback> method) {
        Object[][] args = new Object[1][];
        method.accept(values -> args[0] = values);
        return args[0];
    }

    @Test
    public void registrationStoresTheClientIdAndTellsJs() {
        getuiBroadcast(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-A"));

        assertArrayEquals(new Object[]{"cid-A", "ANDROID"}, answer(getui::getClientId));
        assertEquals("cid-A", ((WritableMap) jsEvents("pushClientId").get(0)).getString("clientId"));

        // A second registration must replace the first client id, not keep it.
        getuiBroadcast(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-B"));
        assertArrayEquals(new Object[]{"cid-B", "ANDROID"}, answer(getui::getClientId));
    }

    @Test
    public void messageSendsReceiptTellsJsAndPostsANotification() {
        pushMessage("task-1", SALE);

        // Each message makes the receiver report a feedback entry of the form
        // taskid/messageid/90001.
        assertTrue(PushManager.getInstance().getFeedbackMessages().contains("task-1/msg-task-1/90001"));
        assertEquals(1, jsEvents("haveNotify").size());
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("50% off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("您有一条新消息", notification.tickerText.toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The tap must be a broadcast PendingIntent aimed at NotificationClickReceiver that
        // carries the raw payload, not an intent that opens an activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isBroadcast());
        assertEquals(NotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(SALE, tap.getStringExtra("message"));

        // The clock moves on 5 ms before the second message, and that message must add a
        // notification rather than replace the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        pushMessage("task-2", SALE);
        assertEquals(2, notifications().size());
    }

    @Test
    public void payloadThatIsNotJsonPostsNothing() {
        // A payload that fails JSON parsing produces neither a notification nor a haveNotify
        // event.
        pushMessage("task-1", "not json");

        assertEquals(0, notifications().size());
        assertEquals(0, jsEvents("haveNotify").size());
    }

    @Test
    public void notificationsOffStillTellsJs() {
        // Notifications start enabled. Turning them off stops posting, but JS still gets
        // haveNotify.
        assertArrayEquals(new Object[]{true}, answer(getui::isOpenNotify));
        getui.setOpenNotify(false);
        assertArrayEquals(new Object[]{false}, answer(getui::isOpenNotify));

        pushMessage("task-1", SALE);

        assertEquals(0, notifications().size());
        assertEquals(1, jsEvents("haveNotify").size());
    }

    /**
     * Posts one message, then fires its content intent as a user's tap would, and idles so that
     * the click receiver runs.
     */
    private void tapNotification() throws PendingIntent.CanceledException {
        pushMessage("task-1", SALE);
        notifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapTellsJsAndOpensTheApp() throws Exception {
        tapNotification();

        assertEquals(SALE, ((WritableMap) jsEvents("receivePush").get(0)).getString("message"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tappedMessageIsStoredUntilCleared() throws Exception {
        tapNotification();
        // The tapped payload stays readable through getNoticeInfo until clearNoticeInfo resets it
        // to an empty string.
        assertArrayEquals(new Object[]{SALE, "ANDROID"}, answer(getui::getNoticeInfo));

        getui.clearNoticeInfo();
        assertArrayEquals(new Object[]{"", "ANDROID"}, answer(getui::getNoticeInfo));
    }
}
