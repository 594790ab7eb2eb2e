/*
 * Scales bitmaps down to a longest side of 800 pixels, and writes bitmaps to disk as JPEG at
 * quality 90.
 */
package com.obvirio.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图缩放与保存
 */
public class ImageUtils {
    private static final int MAX_SIDE = 800;

    /**
     * 长边大于 800 像素时等比缩小
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            // Returns the input itself, not a copy, when no scaling is needed.
            return bitmap;
        }
        // 1600×1200 gives scale 0.5 and 800×600; 1000×300 gives 0.8 and 800×240. The true argument
        // turns on bilinear filtering.
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * 保存为 JPEG，失败返回 null
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
