package com.alratra.lhmall.imageMerge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alratra.utils.ImageUtil;
import com.alratra.utils.QrCodeUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class BusiModule extends ReactContextBaseJavaModule {
    /**
     * How many times makeQrImage loads a background that fails or is cancelled.
     */
    private static final int BG_LOADS = 3;

    private ReactContext mContext;

    public BusiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return "BusiModule";
    }

    @ReactMethod
    public void refreshImagePath(String path){
        File file = new File(path);
        // Missing paths are ignored silently, with no broadcast and no error.
        if (file.exists()){
            Uri uri = Uri.fromFile(file);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    @ReactMethod
    public void saveImage(String url,Callback callback){
        if (!TextUtils.isEmpty(url)){
            String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name comes from url.hashCode(), so a URL saved earlier is found on disk and
            // returned at once without another download.
            File savePathFile = new File(file.getPath() + "/" + url.hashCode() + ".png");
            if (savePathFile.exists()){
                if (callback != null){
                    callback.invoke("file:///" + savePathFile.getPath());
                }
            }else {
                // Failure and cancellation do nothing, so the callback is invoked only on a cache
                // hit or a completed save; JavaScript gets no answer otherwise.
                ImageUtil.loader(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageUtil.saveBitmapFile(bitmap, savePathFile.getPath());
                        Uri uri = Uri.fromFile(savePathFile);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                        if (callback != null){
                            callback.invoke("file:///" + savePathFile.getPath());
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    @ReactMethod
    public void copyText(String text){
        // The clip carries the fixed label "text" and replaces whatever primary clip was there.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    @ReactMethod
    public void makeQrImage(String bgUrl,final int bgW, final int bgH,
                            final String qrUrl, final int qrWH, final int qrX, final int qrY,
                            String headUri, final int headWH, final int headX, final int headY,
                            final String name,final int nameTextSize,final int nameTextX,final int nameTextY,
                            final Callback callback){
        String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES;
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Strips the scheme prefix so BitmapFactory.decodeFile receives a path; a missing or
        // unreadable file gives a null bitmap and the head layer is skipped.
        final String headPath = headUri.replace("file:///", "");

        Runnable runnable = new Runnable() {
            // Counts the loads this Runnable has started. The first run makes it 1 and the second
            // 2, each keeping this Runnable for a retry, while the third makes it 3 and yields
            // null, so a third failure or cancellation ends with no callback.
            private int loads = 0;

            @Override
            public void run() {
                // 加载失败或取消时重新加载，最多加载 BG_LOADS 次
                final Runnable runnable = ++loads < BG_LOADS ? this : null;
                ImageUtil.loader(bgUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // runnable is this same Runnable until BG_LOADS loads have been made, so
                        // each failure before that starts a new load of bgUrl.
                        if (runnable != null){
                            runnable.run();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Bitmap headBitmap = BitmapFactory.decodeFile(headPath);
                        // Each layer is drawn over the previous result, so the head image lands
                        // above the QR code where they overlap and the name text goes on top of
                        // both; every coverBitmap and coverText call rescales to bgW x bgH again.
                        Bitmap qrImg = QrCodeUtil.createQrCode(qrUrl);

                        if (qrImg!=null && qrWH>0){
                            bitmap = BitmapUtil.coverBitmap(bitmap,bgW,bgH,qrImg,qrWH,qrX,qrY);
                        }
                        if (headBitmap != null && headWH > 0){
                            bitmap = BitmapUtil.coverBitmap(bitmap,bgW,bgH,headBitmap,headWH,headX,headY);
                        }
                        if (nameTextSize > 0){
                            bitmap = BitmapUtil.coverText(bitmap,bgW,bgH,name,nameTextSize,nameTextX,nameTextY);
                        }
                        // Named by the background URL's hash, so calls with the same background
                        // overwrite the previous output file.
                        File savePathFile = new File(file.getPath() + "/" + bgUrl.hashCode() + ".png");
                        bitmap = ImageUtil.getThumbUploadBitmap(bitmap);
                        ImageUtil.saveBitmapFile(bitmap, savePathFile.getPath());

                        if (callback != null){
                            callback.invoke("file:///" + savePathFile.getPath());
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (runnable != null){
                            runnable.run();
                        }
                    }
                });
            }
        };

        // Starts the first load on the calling thread; retries start from inside the listener
        // callbacks.
        runnable.run();
    }


}
