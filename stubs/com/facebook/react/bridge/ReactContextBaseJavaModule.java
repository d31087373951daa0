/*
 * Stand-in for React Native's Java bridge, whose native JNI libraries cannot load on this JVM:
 * only the members that the app and its runs call.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    /**
     * The app's modules keep the context in a field of their own.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }
}
