package com.facebook.react;

/*
 * Stand-in for React Native's Java bridge, whose native JNI libraries cannot load on this JVM:
 * only the members that the app and its runs call.
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
