package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend, the home tab's feed (usermodule/index) and favourites (collectmodule).
 */
public class HomeModules {
    /** Each home section shows at most this many recommended ("top") records. */
    static final int SECTION_SIZE = 6;

    /** usermodule/index: recommended teachers, courses, institutes, contests, activities, news. */
    static JsonObject recommend(Data data, Request request) {
        data.optionalUser(request.str("usertoken"));
        int areaId = request.integer("areaId", 0);
        JsonObject home = new JsonObject();
        JsonArray teachers = new JsonArray();
        for (JsonObject t : top(data, "orgs", areaId, true)) {
            JsonObject row = Data.pick(t, "id", "ptId=id", "ptName=name", "avatar=photo", "listenNum",
                    "orgAge=schoolAge", "studentNum", "description", "level", "adress=address", "character=chara",
                    "major", "edu=collegeType", "collegeType=college", "lat", "lng");
            row.addProperty("personal", true);
            row.add("userList", students(data, t.get("id").getAsInt()));
            teachers.add(row);
        }
        home.add("teacher", teachers);
        JsonArray courses = new JsonArray();
        for (JsonObject c : top(data, "courses", areaId, null)) {
            JsonObject row = Data.pick(c, "id", "cover", "courseName", "enrolCount", "enrolMoney", "appointMoney",
                    "level", "address", "status=state", "content", "teacherId=orgId", "lat", "lng");
            row.addProperty("teacherName", data.find("orgs", c.get("orgId").getAsInt()).get("orgName").getAsString());
            row.addProperty("type", data.find("categories", c.get("typeId").getAsInt()).get("name").getAsString());
            courses.add(row);
        }
        home.add("course", courses);
        JsonArray institutes = new JsonArray();
        for (JsonObject i : top(data, "orgs", areaId, false)) {
            institutes.add(Data.pick(i, "id", "orgId=id", "orgName", "orgCover=cover", "photo", "listenNum",
                    "studentNum", "level", "address", "lat", "lng", "signature", "description", "orgType"));
        }
        home.add("hotOrg", institutes);
        JsonArray contests = new JsonArray();
        for (JsonObject m : top(data, "acts", areaId, "match")) {
            contests.add(Data.pick(m, "id", "matchId=id", "matchTitle=title", "matchPic=cover"));
        }
        home.add("match", contests);
        JsonArray acts = new JsonArray();
        for (JsonObject a : top(data, "acts", areaId, "activity")) {
            acts.add(Data.pick(a, "id", "actId=id", "actTitle=title", "actPic=cover"));
        }
        home.add("act", acts);
        JsonArray news = new JsonArray();
        for (JsonObject n : top(data, "news", 0, null)) {
            JsonObject row = Data.pick(n, "id", "newsId=id", "newsTitle=title", "newsCover=cover", "newsTime=publishDate",
                    "newsLikes=likes", "type=categoryName");
            row.addProperty("newsComments", comments(data, "news", n));
            news.add(row);
        }
        home.add("news", news);
        return home;
    }

    static int comments(Data data, String type, JsonObject target) {
        return data.where("comments", c -> c.get("type").getAsString().equals(type)
                && c.get("contentId").equals(target.get("id"))).size();
    }

    /** The users who ordered one of the teacher's courses (order type 1): userId and userAvatar. */
    private static JsonArray students(Data data, int teacherId) {
        JsonArray list = new JsonArray();
        for (JsonObject o : data.table("orders")) {
            JsonObject course = o.get("type").getAsInt() == 1
                    ? data.findBy("courses", "id", o.get("productId").getAsString()) : null;
            if (course != null && course.has("orgId") && course.get("orgId").getAsInt() == teacherId) {
                list.add(Data.pick(data.find("users", o.get("userId").getAsInt()), "userId=id", "userName=name", "userAvatar=avatar"));
            }
        }
        return list;
    }

    /** The table's recommended records in the area (and of the type or orgType, when given), up to
     *  a section. */
    static List<JsonObject> top(Data data, String table, int areaId, Object type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : data.table(table)) {
            if (rows.size() < SECTION_SIZE && Data.flag(r, "top") && data.inArea(r, areaId)
                    && (type == null || type.toString().equals(r.get(type instanceof Boolean ? "orgType" : "type").getAsString()))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** collectmodule: add / del a favourite (type + contentId) of the token's user. */
    static class Collect implements StandInServer.Module {
        private final Data data;

        Collect(Data data) {
            this.data = data;
        }

        @Override
        public JsonElement handle(String action, Request request) {
            JsonObject user = data.user(request.str("usertoken"));
            String type = request.required("type");
            int contentId = request.integer("contentId", 0);
            JsonObject existing = find(data, user, type, contentId);
            if ("add".equals(action)) {
                if (existing == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", user.get("id").getAsInt());
                    row.addProperty("type", type);
                    row.addProperty("contentId", contentId);
                    row.addProperty("createDate", System.currentTimeMillis());
                    data.insert("collections", row);
                }
            } else if ("del".equals(action)) {
                if (existing != null) {
                    data.delete("collections", existing);
                }
            } else {
                throw new Data.ApiError(404, "未知操作" + action);
            }
            return null;
        }

        static boolean has(Data data, JsonObject user, String type, int contentId) {
            return user != null && find(data, user, type, contentId) != null;
        }

        private static JsonObject find(Data data, JsonObject user, String type, int contentId) {
            for (JsonObject c : data.table("collections")) {
                if (c.get("userId").getAsInt() == user.get("id").getAsInt()
                        && c.get("type").getAsString().equals(type) && c.get("contentId").getAsInt() == contentId) {
                    return c;
                }
            }
            return null;
        }
    }
}
