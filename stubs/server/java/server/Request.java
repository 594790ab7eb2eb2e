package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the backend stand-in: its query and form fields (url-encoded or multipart) and
 * the files of a multipart body, with typed getters for the handlers.
 */
public class Request {
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The uploaded files of a multipart body, by file name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Data data;

    public Request(String path, String query, String contentType, byte[] body, Data data) {
        this.path = path;
        this.data = data;
        parseForm(query);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String str(String key) {
        return params.get(key);
    }

    /** The field, or a 400 answer naming it when it is missing or empty. */
    public String required(String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new Data.ApiError(400, "缺少参数" + key);
        }
        return value;
    }

    public int integer(String key, int fallback) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
    }

    public double number(String key, double fallback) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
    }

    /** The page that page_index / page_size (default 10) ask for. */
    public JsonObject page(List<? extends JsonElement> rows) {
        return Data.page(rows, integer("page_index", 1), integer("page_size", Data.PAGE_SIZE));
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        try {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parts with a filename go to files (by that file name), the others to params. */
    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                while (files.containsKey(fileName)) {
                    fileName = "_" + fileName;
                }
                files.put(fileName, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
