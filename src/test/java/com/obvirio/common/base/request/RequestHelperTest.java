/*
 * Checks the two kinds of request part RequestHelper builds. Numbers become text/plain UTF-8
 * bodies holding their decimal text, for example 0.5 gives "0.5". A file list becomes multipart
 * parts whose Content-Disposition carries the field name ("file" when none is given) and each
 * file's base name.
 */
package com.obvirio.common.base.request;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import org.junit.Test;

/** The request parameters every model builds through RequestHelper. */
public class RequestHelperTest {

    @Test
    public void buildsTextAndFileParameters() throws Exception {
        RequestHelper helper = new RequestHelper();
        RequestBody body = helper.convertToRequestBody(0.5);
        assertEquals("text/plain; charset=utf-8", body.contentType().toString());
        assertEquals("0.5", text(body));
        assertEquals("3", text(helper.convertToRequestBody(3)));

        // One absolute and one relative path: only the last path segment ends up as the filename.
        List<File> files = Arrays.asList(new File("/sdcard/img/a.jpg"), new File("b.png"));
        List<MultipartBody.Part> named = helper.filesToMultipartBodyParts("pics", files);
        List<MultipartBody.Part> plain = helper.filesToMultipartBodyParts(files);
        assertEquals("form-data; name=\"pics\"; filename=\"a.jpg\"", named.get(0).headers().get("Content-Disposition"));
        assertEquals("form-data; name=\"file\"; filename=\"b.png\"", plain.get(1).headers().get("Content-Disposition"));
        // The part body is typed multipart/form-data itself, not from the .png extension.
        assertEquals("multipart/form-data", plain.get(1).body().contentType().toString());
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8, so the exact payload bytes
     * are compared.
     */
    private static String text(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
