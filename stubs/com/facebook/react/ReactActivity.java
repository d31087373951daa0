/*
 * Stand-in for React Native's Java bridge, whose native JNI libraries cannot load on this JVM:
 * only the members that the app and its runs call.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ReactActivity extends Activity {
    /**
     * The name under which the JS app registered its root component.
     */
    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager()
                .createReactContextInBackground();
        Log.i("ReactActivity", "started JS app " + getMainComponentName());
    }
}
