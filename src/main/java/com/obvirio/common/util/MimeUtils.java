/*
 * Looks up a MIME type for a file extension given without the dot. It tries Android's MimeTypeMap
 * first and then URLConnection's name-based table.
 */
package com.obvirio.common.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.URLConnection;
import java.util.Locale;

/**
 * 由扩展名得到 MIME 类型，未知时返回 null
 */
public class MimeUtils {

    public static String getMimeType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // Lowercased because MimeTypeMap matches lowercase keys, so PNG finds png.
        String ext = extension.toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The made-up file name gives guessContentTypeFromName an extension to read; this lookup
        // can also return null.
        return type != null ? type : URLConnection.guessContentTypeFromName("file." + ext);
    }
}
