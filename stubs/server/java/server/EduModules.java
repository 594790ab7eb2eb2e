package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in backend, the education modules: courses (coursemodule), activities and contests
 * (activitymodule), news and banners (newsmodule), videos (videomodule) and comments
 * (commentmodule: list, add, thumb).
 */
public class EduModules {
    private final Data data;

    public EduModules(Data data) {
        this.data = data;
    }

    public final StandInServer.Module courses = (action, request) -> handle("coursemodule", action, request);
    public final StandInServer.Module activities = (action, request) -> handle("activitymodule", action, request);
    public final StandInServer.Module news = (action, request) -> handle("newsmodule", action, request);
    public final StandInServer.Module videos = (action, request) -> handle("videomodule", action, request);
    public final StandInServer.Module comments = (action, request) -> handle("commentmodule", action, request);

    private JsonElement handle(String module, String action, Request request) {
        JsonObject user = data.optionalUser(request.str("usertoken"));
        switch (module + "/" + action) {
            case "coursemodule/list":
                return courseList(request, user);
            case "coursemodule/detail":
                return course(data.find("courses", request.integer("courseId", 0)), user);
            case "activitymodule/list":
                return actList(request, user);
            case "activitymodule/detail":
                return act(data.find("acts", request.integer("id", 0)), user);
            case "newsmodule/loop":
                return banners(request);
            case "newsmodule/list":
                return newsList(request, user);
            case "newsmodule/detail":
                return news(data.find("news", request.integer("id", 0)), user);
            case "videomodule/index":
                return videoHome();
            case "videomodule/list":
                final int type = request.integer("type", -1);
                List<JsonObject> videos = new ArrayList<>();
                for (JsonObject v : data.where("videos", v -> type == -1 || v.get("type").getAsInt() == type)) {
                    videos.add(video(v, user));
                }
                return request.page(videos);
            case "videomodule/detail":
                return video(data.find("videos", request.integer("id", 0)), user);
            case "commentmodule/list":
                return commentList(request, user);
            case "commentmodule/add":
                return addComment(request, data.user(request.str("usertoken")));
            case "commentmodule/thumb":
                return thumb(request, data.user(request.str("usertoken")));
            default:
                throw new Data.ApiError(404, "未知操作" + action);
        }
    }

    /** The banners of one place (type: userIndex, userVideo) in the area. */
    private JsonArray banners(Request request) {
        JsonArray banners = new JsonArray();
        for (JsonObject b : data.table("banners")) {
            if (b.get("place").getAsString().equals(request.required("type"))
                    && data.inArea(b, request.integer("areaid", 0))) {
                banners.add(Data.pick(b, "id", "cover", "title", "type", "objectId"));
            }
        }
        return banners;
    }

    /** The video tab: recommended videos and the videos of each section type (1 to 5). */
    private JsonObject videoHome() {
        String[] sections = {"", "courseList", "matchList", "activityList", "teacherList", "orgList"};
        JsonObject home = new JsonObject();
        home.add("topList", new JsonArray());
        for (int i = 1; i < sections.length; i++) {
            home.add(sections[i], new JsonArray());
        }
        for (JsonObject v : data.table("videos")) {
            JsonObject row = Data.pick(v, "id", "type", "cover", "name", "money", "person");
            if (Data.flag(v, "top")) {
                home.getAsJsonArray("topList").add(row);
            }
            home.getAsJsonArray(sections[v.get("type").getAsInt()]).add(row);
        }
        return home;
    }

    /** Courses of a category (and its children), area, owner (orgId) or staff teacher, keyword. */
    private JsonObject courseList(Request request, JsonObject user) {
        final int typeId = request.integer("typeId", 0);
        final int areaId = request.integer("areaId", 0);
        final int orgId = request.integer("orgId", 0);
        final int staffId = request.integer("staffId", 0);
        final String word = request.str("word");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : data.where("courses", c -> data.under(c, "typeId", "categories", typeId)
                && data.inArea(c, areaId) && (orgId <= 0 || c.get("orgId").getAsInt() == orgId)
                && (staffId <= 0 || c.has("staffId") && c.get("staffId").getAsInt() == staffId)
                && (word == null || c.get("courseName").getAsString().contains(word)))) {
            rows.add(course(c, user));
        }
        return request.page(rows);
    }

    /** A course as CourseEntity reads it: owner (org*) and staff teacher (staff*), students. */
    private JsonObject course(JsonObject c, JsonObject user) {
        JsonObject row = c.deepCopy();
        JsonObject org = data.find("orgs", c.get("orgId").getAsInt());
        row.addProperty("typeName", data.find("categories", c.get("typeId").getAsInt()).get("name").getAsString());
        row.add("ptId", org.get("id"));
        for (String[] key : new String[][]{{"orgName", "orgName"}, {"orgCollegeType", "collegeType"},
                {"orgCollege", "college"}, {"orgChara", "chara"}, {"orgcover", "photo"}, {"orgLevel", "level"}}) {
            row.add(key[0], org.get(key[1]));
        }
        if (c.has("staffId")) {
            JsonObject staff = data.find("staff", c.get("staffId").getAsInt());
            for (String[] key : new String[][]{{"staffName", "name"}, {"staffCollegeType", "collegeType"},
                    {"staffCollege", "college"}, {"staffChara", "chara"}, {"staffPhoto", "photo"}}) {
                row.add(key[0], staff.get(key[1]));
            }
        }
        row.add("users", students(1, c));
        row.addProperty("collected", HomeModules.Collect.has(data, user, "course", c.get("id").getAsInt()));
        return row;
    }

    /** The users with a paid order (state past 0) of this order type for the record. */
    private JsonArray students(int orderType, JsonObject target) {
        JsonArray users = new JsonArray();
        for (JsonObject o : data.where("orders", o -> o.get("type").getAsInt() == orderType
                && o.get("productId").getAsString().equals(target.get("id").getAsString()) && o.get("state").getAsInt() > 0)) {
            JsonObject u = data.find("users", o.get("userId").getAsInt());
            users.add(Data.pick(u, "id", "userId=id", "nickName", "userName=nickName", "avatar", "studentPhoto=avatar"));
        }
        return users;
    }

    /** Activities or contests (type) of an area or owner (ptId), keyword; state 1 newest first. */
    private JsonObject actList(Request request, JsonObject user) {
        final String type = request.required("type");
        final int areaId = request.integer("areaId", 0);
        final int ownerId = request.integer("ptId", 0);
        final String word = request.str("word");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : data.where("acts", a -> a.get("type").getAsString().equals(type) && data.inArea(a, areaId)
                && (ownerId <= 0 || a.get("palmteacherId").getAsInt() == ownerId)
                && (word == null || a.get("title").getAsString().contains(word)))) {
            rows.add(act(a, user));
        }
        if (request.params.containsKey("state")) {
            Comparator<JsonObject> byStart = Comparator.comparingLong(a -> a.get("startDate").getAsLong());
            rows.sort(request.integer("state", 0) == 1 ? byStart.reversed() : byStart);
        }
        return request.page(rows);
    }

    private JsonObject act(JsonObject a, JsonObject user) {
        JsonObject row = a.deepCopy();
        row.addProperty("areaName", data.find("areas", a.get("areaId").getAsInt()).get("name").getAsString());
        row.addProperty("collected", HomeModules.Collect.has(data, user, a.get("type").getAsString(), a.get("id").getAsInt()));
        return row;
    }

    private JsonObject newsList(Request request, JsonObject user) {
        final int categoryId = request.integer("categoryId", 0);
        final int areaId = request.integer("areaId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : data.where("news", n -> (categoryId <= 0 || n.get("categoryId").getAsInt() == categoryId)
                && data.inArea(n, areaId))) {
            rows.add(news(n, user));
        }
        return request.page(rows);
    }

    /** A news article (HotEntity, the web page's NewsEntity) with its comment count. */
    private JsonObject news(JsonObject n, JsonObject user) {
        JsonObject row = n.deepCopy();
        row.add("createDate", n.get("publishDate"));
        row.addProperty("comments", HomeModules.comments(data, "news", n));
        row.addProperty("collected", HomeModules.Collect.has(data, user, "news", n.get("id").getAsInt()));
        return row;
    }

    /** A video (VideoEntity): publisher, and paid when free or bought (order type 4). */
    private JsonObject video(JsonObject v, JsonObject user) {
        JsonObject row = v.deepCopy();
        JsonObject org = data.find("orgs", v.get("orgId").getAsInt());
        row.add("orgName", org.get("orgName"));
        row.addProperty("ptid", org.get("id").getAsString());
        row.add("avatar", org.get("photo"));
        boolean bought = false;
        for (JsonElement u : students(4, v)) {
            bought |= user != null && u.getAsJsonObject().get("id").equals(user.get("id"));
        }
        row.addProperty("paid", v.get("money").getAsFloat() == 0 || bought);
        row.addProperty("collected", HomeModules.Collect.has(data, user, "video", v.get("id").getAsInt()));
        return row;
    }

    /** Comments on one record (type + id), or the replies to one comment (pid), newest first. */
    private JsonObject commentList(Request request, JsonObject user) {
        final String type = request.required("type");
        final int id = request.integer("id", 0);
        final int pid = request.integer("pid", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : data.where("comments", c -> c.get("type").getAsString().equals(type)
                && c.get("contentId").getAsInt() == id && c.get("pid").getAsInt() == pid)) {
            rows.add(comment(c, user));
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> c.get("date").getAsLong()).reversed());
        return request.page(rows);
    }

    private JsonObject comment(JsonObject c, JsonObject user) {
        JsonObject row = Data.pick(c, "id", "userId", "text", "date", "up", "down", "file");
        JsonObject author = data.find("users", c.get("userId").getAsInt());
        row.add("nickName", author.get("nickName"));
        row.add("avatar", author.get("avatar"));
        if (c.has("sid")) {
            row.add("sibName", data.find("users", c.get("sid").getAsInt()).get("nickName"));
        }
        row.addProperty("childs", data.where("comments", r -> r.get("pid").equals(c.get("id"))).size());
        row.addProperty("thumb", user != null && !data.where("thumbs", t -> t.get("userId").equals(user.get("id"))
                && c.get("id").equals(t.get("commentId"))).isEmpty());
        return row;
    }

    /** A comment on type + id, or a reply (pid: the comment replied under, sid: the user answered). */
    private JsonElement addComment(Request request, JsonObject user) {
        String text = request.required("text");
        JsonObject row = new JsonObject();
        row.add("userId", user.get("id"));
        row.addProperty("type", request.required("type"));
        row.addProperty("contentId", request.integer("id", 0));
        row.addProperty("pid", request.integer("pid", -1));
        if (request.params.containsKey("sid")) {
            row.addProperty("sid", request.integer("sid", 0));
        }
        row.addProperty("text", text);
        row.addProperty("file", request.str("file"));
        row.addProperty("up", 0);
        row.addProperty("down", 0);
        row.addProperty("date", System.currentTimeMillis());
        return data.insert("comments", row);
    }

    /**
     * Likes (up) or dislikes (down) a comment once per user; type course, teacher or study counts
     * it on that course, teacher or post instead.
     */
    private JsonElement thumb(Request request, JsonObject user) {
        String type = request.required("type");
        String table = "course".equals(type) ? "courses" : "teacher".equals(type) ? "orgs" : "study".equals(type) ? "studies" : "comments";
        JsonObject target = data.find(table, request.integer("id", 0));
        String ref = "comments".equals(table) ? "commentId" : type + "Id";
        if (!data.where("thumbs", t -> t.get("userId").equals(user.get("id")) && target.get("id").equals(t.get(ref))).isEmpty()) {
            throw new Data.ApiError(1006, "已经评价过了");
        }
        String key = "down".equals(request.required("thumb")) ? "down" : "up";
        String field = "comments".equals(table) ? key : "up".equals(key) ? "likes" : "hates";
        target.addProperty(field, (target.has(field) ? target.get(field).getAsInt() : 0) + 1);
        JsonObject thumb = new JsonObject();
        thumb.add("userId", user.get("id"));
        thumb.add(ref, target.get("id"));
        thumb.addProperty("thumb", key);
        data.insert("thumbs", thumb);
        return null;
    }
}
