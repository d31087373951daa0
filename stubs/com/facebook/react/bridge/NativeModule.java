/*
 * Stand-in for React Native's Java bridge, whose native JNI libraries cannot load on this JVM:
 * only the members that the app and its runs call.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /**
     * Called when the bridge that holds the module is destroyed.
     */
    void onCatalystInstanceDestroy();
}
