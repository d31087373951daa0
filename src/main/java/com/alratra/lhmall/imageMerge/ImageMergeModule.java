/*
 * Exposes two promise-based React Native methods under the name "ImageMergeModule".
 * mergedCommodityShareImage downloads each product picture, composes a share poster for it with
 * BitmapUtil.mergedImage, asks the media scanner to index each saved file and resolves with the
 * file URIs in input order. shareToWechatTimeLine hands a list of image URIs and a title to an
 * external app's share activity through an explicit intent. Both run on a newly started thread and
 * report any thrown exception by rejecting the promise.
 */
package com.alratra.lhmall.imageMerge;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.alratra.lhmall.R;

import java.util.ArrayList;

// Native Module
public class ImageMergeModule extends ReactContextBaseJavaModule {
    private ReactContext mContext;

    public ImageMergeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return "ImageMergeModule";
    }

    @ReactMethod
    public void mergedCommodityShareImage(final ReadableArray commodityImgUrls, final String url, final String titleString, final String priceString, final Promise promise) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    // The bundled logo is decoded once and reused for every poster in the loop.
                    Bitmap logoImg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon);


                    boolean result = true;
                    WritableArray imageUris = new WritableNativeArray();
                    for (int i = 0; i < commodityImgUrls.size(); i++) {
                        String commodityImgUrl = commodityImgUrls.getString(i);

                        Bitmap commodityImg = BitmapUtil.getHttpBitmap(commodityImgUrl);


                        // Images are downloaded and composed one after another, so total time
                        // grows with the number of URLs; an empty array resolves with an empty
                        // array.
                        Uri uri = BitmapUtil.mergedImage(0, 0, logoImg, commodityImg, url, titleString, priceString);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                        String uriString = uri.toString();
                        if (uriString == null || uriString.equals("")) {
                            result = false;
                            break;
                        } else {
                            imageUris.pushString(uri.toString());
                        }
                    }

                    if (result) {
                        promise.resolve(imageUris);
                    } else {
                        // Rejects with code "fail" when a URI string comes out empty; posters
                        // built before that one stay on disk.
                        promise.reject("fail", new Exception("图片合成失败"));
                    }


                } catch (Exception e) {
                    // The exception's localized message becomes the rejection code.
                    promise.reject(e.getLocalizedMessage(), e);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @ReactMethod
    public void shareToWechatTimeLine(final ReadableArray commodityImgUrls, final String title, final Promise promise) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    for (int i = 0; i < commodityImgUrls.size(); i++) {
                        String commodityImgUrl = commodityImgUrls.getString(i);
                        Uri uri = Uri.parse(commodityImgUrl);
                        imageUris.add(uri);
                    }

                    Intent intent = new Intent();
                    // An explicit component means no chooser is shown; if the target app is
                    // absent, startActivity throws ActivityNotFoundException and the promise is
                    // rejected.
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    // NEW_TASK is required because the activity is started from a non-Activity
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("image/*");
                    intent.putExtra("Kdescription", title);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    mContext.startActivity(intent);

                    // Resolving only means the intent was dispatched, not that anything was
                    // shared.
                    promise.resolve("true");


                } catch (Exception e) {
                    promise.reject(e.getLocalizedMessage(), e);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

}
