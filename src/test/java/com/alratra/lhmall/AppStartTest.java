/*
 * Checks start-up from end to end. AppRun launches the activity as Android would, and the test
 * confirms that the application stored its context and that the React context holds each of the
 * package's three modules under its JS name.
 */
package com.alratra.lhmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alratra.lhmall.getuiapi.reactnative.GetuiModule;
import com.alratra.lhmall.imageMerge.BusiModule;
import com.alratra.lhmall.imageMerge.ImageMergeModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android creates MainApplication, then MainActivity, whose React Native host creates
 * the app's modules from its package.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchCreatesTheAppModules() {
        ReactContext reactContext = AppRun.start();

        // Passes only if onCreate ran before the activity and stored the application object itself
        // as appContext.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.appContext);
        assertEquals("GetuiModule", reactContext.getNativeModule(GetuiModule.class).getName());
        assertEquals("BusiModule", reactContext.getNativeModule(BusiModule.class).getName());
        assertEquals("ImageMergeModule", reactContext.getNativeModule(ImageMergeModule.class).getName());
    }
}
