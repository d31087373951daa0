/*
 * Connects push handling to the React Native JavaScript side. On construction the module registers
 * on the default EventBus, and it unregisters when the catalyst instance is destroyed. While
 * registered, its main-thread subscribers turn PushEvent, PushClientIdEvent and
 * PushHaveNotifyEvent posts from the receivers into receivePush, pushClientId and haveNotify
 * device events. The React methods read and write LocalCache directly. They reply through
 * callbacks with the stored value, adding a platform tag for the notice and the client id.
 */
package com.alratra.lhmall.getuiapi.reactnative;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alratra.lhmall.getuiapi.common.LocalCache;
import com.alratra.lhmall.getuiapi.eventbus.PushClientIdEvent;
import com.alratra.lhmall.getuiapi.eventbus.PushEvent;
import com.alratra.lhmall.getuiapi.eventbus.PushHaveNotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetuiModule extends ReactContextBaseJavaModule {
    private static String pushData = null;
    private ReactContext mContext;

    public GetuiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        // Pairs with the unregister in onCatalystInstanceDestroy. Without that pairing, the bus
        // would keep delivering to a module whose context has been torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this exact name.
        return "GetuiModule";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the Android main thread, whatever thread posted them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePush(PushEvent event) {
        Log.i("GetuiModule", "receivePush");
        WritableMap params = Arguments.createMap();
        params.putString("message", event.getMessage());
        // Events are dropped, not queued, when no JavaScript instance is active. A tapped message
        // still survives in LocalCache for getNoticeInfo.
        if (this.mContext.hasActiveCatalystInstance()) {
            this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("receivePush", params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePushClientId(PushClientIdEvent event) {
        WritableMap params = Arguments.createMap();
        // The id is passed on as received and may be null if the broadcast carried no clientid
        // extra.
        params.putString("clientId", event.getClientId());
        if (this.mContext.hasActiveCatalystInstance()) {
            this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushClientId", params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveHaveNotify(PushHaveNotifyEvent event) {
        if (this.mContext.hasActiveCatalystInstance()) {
            // The event carries no data, so null is emitted as its body.
            this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("haveNotify", null);
        }
    }

    @ReactMethod
    public void getNoticeInfo(Callback callback) {
        String json = LocalCache.getNoticeInfoJson();
        if (callback != null) {
            // Yields an empty string when no notice was stored or it was cleared.
            callback.invoke(json, "ANDROID");
        }
    }

    @ReactMethod
    public void clearNoticeInfo() {
        LocalCache.setNoticeInfoJson("");
    }

    @ReactMethod
    public void getClientId(Callback callback) {
        String clientId = LocalCache.getClientId();
        if (callback != null) {
            callback.invoke(clientId, "ANDROID");
        }
    }

    @ReactMethod
    public void isOpenNotify(Callback callback) {
        if (callback != null) {
            // Replies true when the flag has never been set.
            callback.invoke(LocalCache.haveNotify());
        }
    }

    @ReactMethod
    public void setOpenNotify(boolean isOpen) {
        LocalCache.setHaveNotify(isOpen);
    }
}
