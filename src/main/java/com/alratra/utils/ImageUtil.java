package com.alratra.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Longest side, in pixels, of an image shrunk for upload.
     */
    private static final int THUMB_UPLOAD_MAX_SIDE = 1080;

    public static Bitmap imageSetSize(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Writes a PNG for a path that ends in ".png", else a JPEG.
     */
    public static void saveBitmapFile(Bitmap bitmap, String path) {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads through Universal Image Loader at the image's own size, not sampled down to the
     * screen, so that a saved image keeps it.
     */
    public static void loader(String url, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .build();
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    /**
     * The rule: the longer side is shrunk to THUMB_UPLOAD_MAX_SIDE, keeping the aspect ratio; an
     * image that is no larger comes back as it is.
     */
    public static Bitmap getThumbUploadBitmap(Bitmap bitmap) {
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide <= THUMB_UPLOAD_MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) THUMB_UPLOAD_MAX_SIDE / longerSide;
        return imageSetSize(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }
}
