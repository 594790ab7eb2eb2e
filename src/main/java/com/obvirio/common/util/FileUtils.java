/*
 * Wraps file work on plain paths: existence checks, copying, JPEG recompression into the cache
 * directory, and Base64 conversion of file content. copyFile and saveToFile both go through the
 * private write, which opens the destination and hands off to copy. copy is the single 8 KB buffer
 * loop, and encodeFile uses it too. Failures come back as return values (false, the original path
 * or an empty string) rather than as exceptions.
 */
package com.obvirio.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.obvirio.common.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

    public static File getStorageDir() {
        // The shared external storage root, not an app-specific directory.
        return Environment.getExternalStorageDirectory();
    }

    public static String getRootPath() {
        return getStorageDir().getAbsolutePath();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * 目录已存在或创建成功时返回 true
     */
    public static boolean ensureDir(String dirPath) {
        File dir = new File(dirPath);
        // isDirectory is checked first so that an existing directory counts as success, since
        // mkdirs returns false when it had nothing to create.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        // try-with-resources closes the source stream even when write fails.
        try (InputStream in = new FileInputStream(srcPath)) {
            write(in, destPath);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把图片压缩到 maxKb 以内（JPEG），写入缓存目录，返回新文件路径；无法解码时返回原路径
     */
    public static String compressImage(String path, int maxKb) {
        // Decodes at full size. A missing or non-image file yields null, and the input path comes
        // back unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 to a floor of 10, so the result can still exceed maxKb. The
        // size check truncates to whole KB, so with maxKb 200 a 200.9 KB output passes. Example:
        // 350 KB at quality 100, then 240 KB at 90, then 180 KB at 80 stops the loop at 80.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The name carries the current time, so calls made in different milliseconds write to
        // different files.
        File target = new File(AppApplication.getAppContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(target)) {
            out.writeTo(os);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * 文件内容的 Base64 文本（聊天图片、语音的消息体）；读取失败返回空串
     */
    public static String encodeFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // NO_WRAP keeps the text on one line, with no line breaks inside it.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 把 Base64 消息体解码后写入 path
     */
    public static boolean saveToFile(String base64, String path) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, and the catch below
            // handles it.
            write(new java.io.ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)), path);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static void write(InputStream in, String destPath) throws IOException {
        // FileOutputStream truncates an existing destination before writing.
        try (OutputStream out = new FileOutputStream(destPath)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 only at end of stream, and only the n bytes actually read are written.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
