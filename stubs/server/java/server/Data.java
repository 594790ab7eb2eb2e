package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the REST backend's store: every table of stubs/server/seed.json held in memory as
 * JSON records (keys as the app's entities read them), with the lookups, filters and paging the
 * module handlers share. Changes live until the server stops.
 */
public class Data {
    /** Thrown by a handler: answered as ret_code (or the mall's code) with this message. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final int PAGE_SIZE = 10;

    private final JsonObject root;
    /** Verification codes sent "by SMS", by phone number. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    /** Uploaded files, by the path under which they are served. */
    public final Map<String, byte[]> uploads = new HashMap<>();

    public Data(Path seed) throws IOException {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    public synchronized JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    /** The table's records in order: a new list, whose records are the stored ones (edits stay). */
    public synchronized List<JsonObject> table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(name)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    public synchronized JsonObject insert(String name, JsonObject row) {
        int max = 0;
        for (JsonObject r : table(name)) {
            max = Math.max(max, r.get("id").getAsInt());
        }
        row.addProperty("id", max + 1);
        root.getAsJsonArray(name).add(row);
        return row;
    }

    public synchronized void delete(String name, JsonObject row) {
        root.getAsJsonArray(name).remove(row);
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : table(name)) {
            if (test.test(r)) {
                rows.add(r);
            }
        }
        return rows;
    }

    public JsonObject find(String name, int id) {
        for (JsonObject r : table(name)) {
            if (r.get("id").getAsInt() == id) {
                return r;
            }
        }
        throw new ApiError(404, "记录不存在");
    }

    public JsonObject findBy(String name, String key, String value) {
        for (JsonObject r : table(name)) {
            if (r.has(key) && r.get(key).getAsString().equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** The user holding this token; a missing or unknown token answers 205 (the app logs out). */
    public JsonObject user(String token) {
        JsonObject user = token == null || token.isEmpty() ? null : findBy("users", "userToken", token);
        if (user == null) {
            throw new ApiError(205, "usertoken无效，请重新登录");
        }
        return user;
    }

    /** As user(), but no token at all means a guest (null). */
    public JsonObject optionalUser(String token) {
        return token == null || token.isEmpty() ? null : user(token);
    }

    /** Adds point to the user's balance (less than 0: spends it) with a point record as the app
     *  reads it: operate "+" or "-", point the amount; a change of 0 leaves no record. */
    public void points(JsonObject user, String type, int point) {
        if (point == 0) {
            return;
        }
        int balance = user.get("point").getAsInt() + point;
        user.addProperty("point", balance);
        JsonObject record = new JsonObject();
        record.add("userId", user.get("id"));
        record.addProperty("operate", point < 0 ? "-" : "+");
        record.addProperty("type", type);
        record.addProperty("point", Math.abs(point));
        record.addProperty("balance", balance);
        record.addProperty("createdate", System.currentTimeMillis());
        insert("points", record);
    }

    public String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("userToken", token);
        return token;
    }

    /** True when the row's parent-linked key (areaId in areas, typeId in categories) is id or
     *  lies under it; id <= 0 means all. */
    public boolean under(JsonObject row, String key, String table, int id) {
        int at = row.has(key) ? row.get(key).getAsInt() : -1;
        while (id > 0 && at > 0 && at != id) {
            JsonObject parent = findBy(table, "id", String.valueOf(at));
            at = parent == null ? -1 : parent.get("pid").getAsInt();
        }
        return id <= 0 || at == id;
    }

    /** True when the row's area is areaId or lies under it; areaId <= 0 means every area, and a
     *  row without an area (0) shows in every area. */
    public boolean inArea(JsonObject row, int areaId) {
        return !row.has("areaId") || row.get("areaId").getAsInt() <= 0 || under(row, "areaId", "areas", areaId);
    }

    /** One page (1-based) of rows, in the shape of the app's BaseListEntity. */
    public static JsonObject page(List<? extends JsonElement> rows, int pageIndex, int pageSize) {
        int index = Math.max(pageIndex, 1);
        int total = rows.size();
        int pages = Math.max((total + pageSize - 1) / pageSize, 1);
        int from = Math.min((index - 1) * pageSize, total);
        JsonArray list = new JsonArray();
        for (JsonElement e : rows.subList(from, Math.min(from + pageSize, total))) {
            list.add(e);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", total);
        page.addProperty("totalPage", pages);
        page.addProperty("firstPage", index == 1);
        page.addProperty("lastPage", index >= pages);
        page.addProperty("prePage", Math.max(index - 1, 1));
        page.addProperty("nextPage", Math.min(index + 1, pages));
        page.addProperty("firstResult", from);
        return page;
    }

    /** A copy of the row holding only the given keys, each written as "wireName=rowKey" or "key". */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            String[] names = key.split("=");
            String from = names[names.length - 1];
            if (row.has(from)) {
                out.add(names[0], row.get(from));
            }
        }
        return out;
    }

    public static boolean flag(JsonObject row, String key) {
        return row.has(key) && row.get(key).getAsBoolean();
    }
}
