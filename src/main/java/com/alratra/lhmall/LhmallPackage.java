/*
 * Gives React Native the app's three native modules: a push module and two image modules. The host
 * asks this package for them and builds each one on the React application context it passes in.
 */
package com.alratra.lhmall;

import com.alratra.lhmall.getuiapi.reactnative.GetuiModule;
import com.alratra.lhmall.imageMerge.BusiModule;
import com.alratra.lhmall.imageMerge.ImageMergeModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own native modules, as React Native's host creates them.
 */
public class LhmallPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances that are bound to the context given.
        return Arrays.<NativeModule>asList(
                new GetuiModule(reactContext),
                new BusiModule(reactContext),
                new ImageMergeModule(reactContext));
    }
}
