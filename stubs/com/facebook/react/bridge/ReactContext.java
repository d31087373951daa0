/*
 * Stand-in for React Native's Java bridge, whose native JNI libraries cannot load on this JVM:
 * only the members that the app and its runs call.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /**
     * Stands for the JS side: each event emitted to JS, as {eventName, params}.
     */
    private final List<Object[]> emittedEvents = Collections.synchronizedList(new ArrayList<Object[]>());
    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter =
            (eventName, data) -> emittedEvents.add(new Object[]{eventName, data});
    private volatile List<NativeModule> nativeModules;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Called by ReactInstanceManager once the modules exist; the bridge is active from then on.
     */
    public void initializeWithInstance(List<NativeModule> modules) {
        this.nativeModules = modules;
    }

    public boolean hasActiveCatalystInstance() {
        return nativeModules != null;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(eventEmitter);
    }

    public List<Object[]> getEmittedEvents() {
        return emittedEvents;
    }
}
