/*
 * Renders text as a QR code bitmap with ZXing. The text is encoded into a bit matrix at the
 * requested size, and each module of the matrix is copied pixel by pixel into an ARGB bitmap.
 */
package com.alratra.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtil {
    private static final int DEFAULT_SIZE = 400;

    public static Bitmap createQrCode(String content) {
        return createQrCode(content, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /**
     * A black-on-white QR code of at least w x h pixels, or null when the content is empty or
     * can't be encoded.
     */
    public static Bitmap createQrCode(String content, int h, int w) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded, and a margin of 1 keeps the quiet zone around the
        // code one module wide.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // Watch the order here: encode takes width then height, while this method lists h
            // first.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
        } catch (WriterException e) {
            return null;
        }
        // The bitmap takes the matrix's own size, which can differ from the size that was asked
        // for.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: the pixel at (x, y) sits at y * width + x, so for a width of
                // 400, (3, 2) lands at 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
