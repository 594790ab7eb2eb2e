package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in backend: the personal-centre operations of the user module that the other modules
 * don't serve (profile edits, favourite categories, refunds, complaints, tasks, sign-in and share
 * rewards, the user's collections and comments, study-circle contacts). {@link #addTo} puts them
 * in front of the module already registered under the same name.
 */
public class UserJobs {
    private static final List<String> OPERATIONS = Arrays.asList("usermodule/appupdateuser", "usermodule/updatetag",
            "studycirclemodule/updatesign", "usermodule/refund", "usermodule/complaint", "centermodule/complaint",
            "centermodule/complaintdetail", "centermodule/cancel", "missionmodule/list", "missionmodule/getsign",
            "missionmodule/signin", "missionmodule/getreward", "collectmodule/list", "commentmodule/mylist",
            "studycirclemodule/friendinfo");

    private final Data data;

    private UserJobs(Data data) {
        this.data = data;
    }

    public static void addTo(final Map<String, StandInServer.Module> modules, Data data) {
        final UserJobs jobs = new UserJobs(data);
        for (final String module : new String[]{"usermodule", "centermodule", "missionmodule", "collectmodule",
                "commentmodule", "studycirclemodule"}) {
            final StandInServer.Module before = modules.get(module);
            modules.put(module, (action, request) -> {
                JsonElement[] answer = new JsonElement[1];
                if (jobs.handle(module + "/" + action, request, answer)) {
                    return answer[0];
                }
                if (before == null) {
                    throw new Data.ApiError(404, "未知操作" + action);
                }
                return before.handle(action, request);
            });
        }
    }

    /** Answers into answer[0] and returns true when the operation is one of these. */
    private boolean handle(String operation, Request request, JsonElement[] answer) {
        if (!OPERATIONS.contains(operation)) {
            return false;
        }
        JsonObject user = data.user(request.str("usertoken"));
        final int userId = user.get("id").getAsInt();
        switch (operation) {
            case "usermodule/appupdateuser":
                updateUser(user, request);
                return true;
            case "usermodule/updatetag":
                user.addProperty("tag", request.required("tag"));
                return true;
            case "studycirclemodule/updatesign":
                user.addProperty("signature", request.str("text"));
                return true;
            case "usermodule/refund":
                JsonObject order = own("orders", request.integer("id", 0), userId);
                int state = order.get("state").getAsInt();
                if (state != 1 && state != 4 && state != 6) {
                    throw new Data.ApiError(1010, "该订单不能退款");
                }
                order.addProperty("state", 2);
                return true;
            case "usermodule/complaint":
                answer[0] = complain(request, userId);
                return true;
            case "centermodule/complaint":
                final int wanted = request.integer("state", -1);
                answer[0] = request.page(data.where("complaints", c -> c.get("userId").getAsInt() == userId
                        && (wanted == -1 || c.get("state").getAsInt() == wanted)));
                return true;
            case "centermodule/complaintdetail":
                answer[0] = own("complaints", request.integer("id", 0), userId);
                return true;
            case "centermodule/cancel":
                JsonObject complaint = own("complaints", request.integer("id", 0), userId);
                complaint.addProperty("state", 9);
                return true;
            case "missionmodule/list":
                answer[0] = new JsonArray();
                for (JsonObject task : data.table("tasks")) {
                    answer[0].getAsJsonArray().add(task);
                }
                return true;
            case "missionmodule/getsign":
                JsonArray days = new JsonArray();
                for (JsonObject day : data.where("signins", s -> s.get("userId").getAsInt() == userId)) {
                    days.add(day);
                }
                answer[0] = days;
                return true;
            case "missionmodule/signin":
                answer[0] = signIn(user);
                return true;
            case "missionmodule/getreward":
                JsonObject task = data.findBy("tasks", "type", request.required("type"));
                if (task == null) {
                    throw new Data.ApiError(404, "任务不存在");
                }
                data.points(user, task.get("type").getAsString(), task.get("point").getAsInt());
                return true;
            case "collectmodule/list":
                answer[0] = request.page(withContent(data, data.where("collections", c -> c.get("userId").getAsInt() == userId
                        && matches(c, request.str("type"))), "title"));
                return true;
            case "commentmodule/mylist":
                answer[0] = request.page(withContent(data, data.where("comments", c -> c.get("userId").getAsInt() == userId
                        && matches(c, request.str("type"))), "title"));
                return true;
            case "studycirclemodule/friendinfo":
                // the chat asks by account name, the community's profile page by user id
                JsonObject friend = request.str("name") == null ? data.find("users", request.integer("id", 0))
                        : data.findBy("users", "name", request.str("name"));
                if (friend == null) {
                    throw new Data.ApiError(404, "用户不存在");
                }
                answer[0] = Data.pick(friend, "id", "name", "userName=name", "nickName", "realName", "avatar", "tel=name", "sex", "signature");
                answer[0].getAsJsonObject().addProperty("isfocused", !data.where("follows", f -> f.get("userId").getAsInt() == userId
                        && f.get("followId").equals(friend.get("id"))).isEmpty());
                return true;
            default:
                return false;
        }
    }

    private void updateUser(JsonObject user, Request request) {
        if (request.str("nickname") != null) {
            user.addProperty("nickName", request.str("nickname"));
        }
        if (request.str("email") != null) {
            user.addProperty("email", request.str("email"));
        }
        if (request.str("sex") != null) {
            user.addProperty("sex", Boolean.parseBoolean(request.str("sex")));
        }
        if (request.str("birthday") != null) {
            try {
                user.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(request.str("birthday")).getTime());
            } catch (ParseException e) {
                throw new Data.ApiError(400, "日期格式错误");
            }
        }
    }

    /** A complaint about a course (type 6) or another target the user took part in. */
    private JsonObject complain(Request request, int userId) {
        int targetId = request.integer("sid", 0);
        JsonObject course = data.find("courses", targetId);
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("type", request.integer("type", 6));
        row.addProperty("ptId", targetId);
        row.addProperty("title", course == null ? "" : course.get("courseName").getAsString());
        row.addProperty("description", request.required("description"));
        row.addProperty("state", 1);
        row.addProperty("date", System.currentTimeMillis());
        return data.insert("complaints", row);
    }

    private JsonObject signIn(JsonObject user) {
        int userId = user.get("id").getAsInt();
        Calendar day = Calendar.getInstance();
        if (signedOn(userId, day)) {
            throw new Data.ApiError(1020, "今天已签到");
        }
        int serial = 1;
        for (day.add(Calendar.DAY_OF_MONTH, -1); signedOn(userId, day); day.add(Calendar.DAY_OF_MONTH, -1)) {
            serial++;
        }
        int gift = 5 * Math.min(serial, 4);
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("day", System.currentTimeMillis());
        data.insert("signins", record);
        data.points(user, "每日签到", gift);
        JsonObject result = new JsonObject();
        result.addProperty("serial", serial);
        result.addProperty("gift", gift);
        return result;
    }

    private boolean signedOn(int userId, Calendar day) {
        for (JsonObject s : data.where("signins", r -> r.get("userId").getAsInt() == userId)) {
            Calendar signed = Calendar.getInstance();
            signed.setTimeInMillis(s.get("day").getAsLong());
            if (signed.get(Calendar.YEAR) == day.get(Calendar.YEAR) && signed.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject row, String type) {
        return type == null || "all".equals(type) || type.equals(row.get("type").getAsString());
    }

    /** Each row with the title and cover of the course, activity, news, video or teacher (with its
     *  orgType) it is about. */
    static List<JsonObject> withContent(Data data, List<JsonObject> rows, String titleKey) {
        for (JsonObject row : rows) {
            String type = row.has("type") && row.get("type").isJsonPrimitive() ? row.get("type").getAsString() : "";
            String table = "course".equals(type) ? "courses" : "news".equals(type) ? "news"
                    : "video".equals(type) ? "videos" : "activity".equals(type) || "match".equals(type) ? "acts"
                    : "teacher".equals(type) ? "orgs" : null;
            JsonObject content = table == null ? null : data.find(table, row.get("contentId").getAsInt());
            if (content != null) {
                String title = content.has("courseName") ? "courseName" : content.has("orgName") ? "orgName"
                        : content.has("title") ? "title" : "name";
                row.add(titleKey, content.get(title));
                row.add("cover", content.get("cover"));
                row.add("orgType", content.get("orgType"));
            }
        }
        return rows;
    }

    private JsonObject own(String table, int id, int userId) {
        JsonObject row = data.find(table, id);
        if (row == null || row.get("userId").getAsInt() != userId) {
            throw new Data.ApiError(404, "记录不存在");
        }
        return row;
    }
}
