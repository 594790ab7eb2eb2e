package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in backend, module "appmodule": server config, welcome picture, version check, course
 *  categories, areas, institutes and sole teachers (orgs) and institutes' staff. */
public class AppModule implements StandInServer.Module {
    private final Data data;
    private final StandInServer.Module users;

    public AppModule(Data data, StandInServer.Module users) {
        this.data = data;
        this.users = users;
    }

    @Override
    public JsonElement handle(String action, Request request) {
        JsonObject user = data.optionalUser(request.str("usertoken"));
        switch (String.valueOf(action)) {
            case "appgetserverconfig":
                return data.object("config");
            case "welcome":
                JsonObject pic = data.findBy("welcome", "type", request.required("type"));
                return pic == null ? JsonNull.INSTANCE : Data.pick(pic, "id", "url");
            case "appcheckupdate":
                return checkUpdate(request);
            case "coursetype":
                return categories(request.integer("pid", -1));
            case "area":
                return areas(request.integer("pid", 0));
            case "orglist":
                return institutes(request, user);
            case "orgdetail":
                return org(data.find("orgs", request.integer("orgId", 0)), user);
            case "stafflist":
                final int orgId = request.integer("orgId", 0);
                List<JsonObject> staff = new ArrayList<>();
                for (JsonObject t : data.where("staff", t -> t.get("orgId").getAsInt() == orgId)) {
                    staff.add(staff(t, user));
                }
                return request.page(staff);
            case "staffdetail":
                return staff(data.find("staff", request.integer("staffId", 0)), user);
            case "msglist":
                return users.handle(action, request);
            default:
                throw new Data.ApiError(404, "未知操作" + action);
        }
    }

    /** The newest version for the app and platform when it is newer than the caller's, else null. */
    private JsonElement checkUpdate(Request request) {
        JsonObject newest = null;
        for (JsonObject v : data.table("versions")) {
            if (v.get("appname").getAsString().equals(request.required("appname"))
                    && v.get("platform").getAsString().equalsIgnoreCase(request.required("platform"))
                    && (newest == null || compareVersions(v.get("appVersion").getAsString(),
                    newest.get("appVersion").getAsString()) > 0)) {
                newest = v;
            }
        }
        if (newest == null || compareVersions(newest.get("appVersion").getAsString(), request.required("version")) <= 0) {
            return JsonNull.INSTANCE;
        }
        return Data.pick(newest, "id", "appVersion", "downloadUrl", "foreUpdate", "updateDescription");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0)
                    - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /** The categories under pid (0: the top level). */
    /** pid absent (-1): every type; else the types under pid (0: the first level). */
    private JsonArray categories(int pid) {
        JsonArray list = new JsonArray();
        for (JsonObject c : data.table("categories")) {
            if (pid == -1 || c.get("pid").getAsInt() == pid) {
                list.add(c);
            }
        }
        return list;
    }

    /** pid 0: every area (top level has pid -1), else the children of pid. */
    private JsonArray areas(int pid) {
        JsonArray list = new JsonArray();
        for (JsonObject a : data.table("areas")) {
            if (pid == 0 || a.get("pid").getAsInt() == pid) {
                list.add(a);
            }
        }
        return list;
    }

    /** Institutes (orgType false) and sole teachers (true) of the area, level, keyword and course
     *  category asked for, nearest first when a position is given; every one without page_index. */
    private JsonObject institutes(Request request, JsonObject user) {
        final String orgType = request.str("orgType");
        final int areaId = request.integer("areaId", 0);
        final int level = request.integer("level", -1);
        final int typeId = request.integer("courseTypeId", 0);
        String word = request.str("word") != null ? request.str("word") : request.str("keyword");
        final double lat = request.number("lat", 1000);
        final double lng = request.number("lng", 1000);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject org : data.where("orgs", o -> (orgType == null || orgType.equals(o.get("orgType").getAsString()))
                && data.inArea(o, areaId) && (level == -1 || o.get("level").getAsInt() == level)
                && (word == null || o.get("orgName").getAsString().contains(word))
                && (typeId <= 0 || !data.where("courses", c -> c.get("orgId").equals(o.get("id"))
                && data.under(c, "typeId", "categories", typeId)).isEmpty()))) {
            rows.add(org(org, user));
        }
        if (lat != 1000 && lng != 1000) {
            rows.sort(Comparator.comparingDouble(r -> Math.hypot(r.get("lat").getAsDouble() - lat, r.get("lng").getAsDouble() - lng)));
        }
        return request.params.containsKey("page_index") ? request.page(rows) : Data.page(rows, 1, Math.max(rows.size(), 1));
    }

    /** An institute or sole teacher as the list and detail read it (InstituteEntity, TeacherEntity,
     *  the map's HomeInstEntity), with what this user has collected or follows. */
    JsonObject org(JsonObject org, JsonObject user) {
        JsonObject row = org.deepCopy();
        int id = org.get("id").getAsInt();
        row.addProperty("orgId", id);
        row.add("orgCover", org.get("cover"));
        row.addProperty("areaName", data.find("areas", org.get("areaId").getAsInt()).get("name").getAsString());
        row.addProperty("collected", HomeModules.Collect.has(data, user, Data.flag(org, "orgType") ? "teacher" : "org", id));
        row.addProperty("isfocused", follows(user, org));
        return row;
    }

    private JsonObject staff(JsonObject staff, JsonObject user) {
        JsonObject row = staff.deepCopy();
        row.addProperty("orgName", data.find("orgs", staff.get("orgId").getAsInt()).get("orgName").getAsString());
        row.addProperty("collected", HomeModules.Collect.has(data, user, "teacher", staff.get("id").getAsInt()));
        row.addProperty("isfocused", follows(user, staff));
        return row;
    }

    /** Whether the user follows the app account (by phone) of this teacher or institute. */
    private boolean follows(JsonObject user, JsonObject org) {
        JsonObject account = org.has("account") ? data.findBy("users", "name", org.get("account").getAsString()) : null;
        return user != null && account != null && !data.where("follows", f -> f.get("userId").equals(user.get("id"))
                && f.get("followId").equals(account.get("id"))).isEmpty();
    }
}
