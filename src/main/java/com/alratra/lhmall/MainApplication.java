/*
 * Starts the app process before any activity runs. onCreate records the application context and
 * sets up the image loader and the Getui push client. The React Native host owned here builds its
 * modules from LhmallPackage once the activity asks for them.
 */
package com.alratra.lhmall;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * The application context; LocalCache reads it, so it is set first in onCreate.
     */
    public static Context appContext;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new LhmallPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // ImageUtil.loader goes through this singleton, so it must be set up before any image is
        // loaded.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PushManager.getInstance().initialize(this);
    }
}
