package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend, the edu module's operations: activities and contests (activitymodule),
 * courses (coursemodule), comments and likes (commentmodule), and the order side of enrolment
 * (usermodule payinfo / getpointsandbalance / makeorder, called through {@link #order}).
 */
public class EduModules {
    /** Points worth one yuan when paying part of an order with points. */
    static final int POINT_RATE = 10;

    /** activitymodule: list (type activity|match, areaId, ptId, word) and detail (id). */
    static class Acts implements StandInServer.Module {
        private final Data data;

        Acts(Data data) {
            this.data = data;
        }

        @Override
        public JsonElement handle(String action, Request request) {
            JsonObject user = data.optionalUser(request.str("usertoken"));
            if ("list".equals(action)) {
                String word = request.str("word");
                int ptId = request.integer("ptId", -1);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : data.table("acts")) {
                    if (a.get("type").getAsString().equals(request.required("type"))
                            && data.inArea(a, request.integer("areaId", 0))
                            && (ptId == -1 || a.get("palmteacherId").getAsInt() == ptId)
                            && (word == null || a.get("title").getAsString().contains(word))) {
                        rows.add(a);
                    }
                }
                return Data.page(rows, request.integer("page_index", 1), Data.PAGE_SIZE);
            }
            if ("detail".equals(action)) {
                JsonObject a = data.find("acts", request.integer("id", 0)).deepCopy();
                a.addProperty("collected", HomeModules.Collect.has(data, user, a.get("type").getAsString(), a.get("id").getAsInt()));
                return a;
            }
            throw new Data.ApiError(404, "未知操作" + action);
        }
    }

    /** coursemodule: list (typeId with its sub-categories, areaId, orgId, staffId, word) and detail. */
    static class Courses implements StandInServer.Module {
        private final Data data;

        Courses(Data data) {
            this.data = data;
        }

        @Override
        public JsonElement handle(String action, Request request) {
            JsonObject user = data.optionalUser(request.str("usertoken"));
            if ("list".equals(action)) {
                String word = request.str("word");
                int orgId = request.integer("orgId", -1);
                int staffId = request.integer("staffId", -1);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : data.table("courses")) {
                    if (underCategory(c.get("typeId").getAsInt(), request.integer("typeId", 0))
                            && data.inArea(c, request.integer("areaId", 0))
                            && (orgId == -1 || c.has("orgId") && c.get("orgId").getAsInt() == orgId)
                            && (staffId == -1 || c.has("staffId") && c.get("staffId").getAsInt() == staffId)
                            && (word == null || c.get("courseName").getAsString().contains(word))) {
                        rows.add(c);
                    }
                }
                return Data.page(rows, request.integer("page_index", 1), Data.PAGE_SIZE);
            }
            if ("detail".equals(action)) {
                JsonObject c = data.find("courses", request.integer("courseId", 0)).deepCopy();
                JsonObject org = data.find("orgs", c.get("orgId").getAsInt());
                String prefix = "org";
                if (c.has("staffId")) {
                    org = data.find("staff", c.get("staffId").getAsInt());
                    prefix = "staff";
                    c.addProperty("orgLevel", org.get("level").getAsInt());
                } else if (Data.flag(org, "orgType")) {
                    c.addProperty("ptId", org.get("id").getAsInt());
                    c.addProperty("orgLevel", org.get("level").getAsInt());
                }
                c.add(prefix + "Name", org.get("name"));
                c.add("staff".equals(prefix) ? "staffPhoto" : "orgcover", org.get("photo"));
                c.add(prefix + "Chara", org.get("chara"));
                c.add(prefix + "College", org.get("college"));
                c.add(prefix + "CollegeType", org.get("collegeType"));
                c.addProperty("typeName", data.find("categories", c.get("typeId").getAsInt()).get("name").getAsString());
                c.addProperty("collected", HomeModules.Collect.has(data, user, "course", c.get("id").getAsInt()));
                JsonArray users = new JsonArray();
                for (JsonObject o : data.table("orders")) {
                    if (o.get("type").getAsInt() == 1 && o.get("productId").getAsString().equals(c.get("id").getAsString())
                            && o.get("state").getAsInt() == 1) {
                        users.add(Data.pick(data.find("users", o.get("userId").getAsInt()), "id", "nickName", "avatar"));
                    }
                }
                c.add("users", users);
                return c;
            }
            throw new Data.ApiError(404, "未知操作" + action);
        }

        /** True when the category is typeId or lies under it; typeId <= 0 is the root of all. */
        private boolean underCategory(int category, int typeId) {
            for (int id = category; typeId > 0; ) {
                if (id == typeId) {
                    return true;
                }
                JsonObject c = data.findBy("categories", "id", String.valueOf(id));
                if (c == null) {
                    return false;
                }
                id = c.get("pid").getAsInt();
            }
            return true;
        }
    }

    /** commentmodule: list (type, id, pid: replies), add (type, id, text, pid, sid, file), thumb. */
    static class Comments implements StandInServer.Module {
        private final Data data;

        Comments(Data data) {
            this.data = data;
        }

        @Override
        public JsonElement handle(String action, Request request) {
            String type = request.required("type");
            int id = request.integer("id", 0);
            if ("list".equals(action)) {
                data.optionalUser(request.str("usertoken"));
                int pid = request.integer("pid", -1);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : data.table("comments")) {
                    if (c.get("type").getAsString().equals(type) && c.get("contentId").getAsInt() == id
                            && c.get("pid").getAsInt() == pid) {
                        rows.add(0, shown(c));
                    }
                }
                return Data.page(rows, request.integer("page_index", 1), Data.PAGE_SIZE);
            }
            JsonObject user = data.user(request.str("usertoken"));
            if ("add".equals(action)) {
                JsonObject c = new JsonObject();
                c.addProperty("userId", user.get("id").getAsInt());
                c.addProperty("type", type);
                c.addProperty("contentId", id);
                c.addProperty("pid", request.integer("pid", -1));
                c.addProperty("sid", request.integer("sid", -1));
                c.addProperty("text", request.required("text"));
                c.addProperty("file", request.str("file"));
                c.addProperty("thumbUp", 0);
                c.addProperty("thumbDown", 0);
                c.addProperty("createDate", System.currentTimeMillis());
                data.insert("comments", c);
                return null;
            }
            if ("thumb".equals(action)) {
                String key = "up".equals(request.required("thumb")) ? "Up" : "Down";
                JsonObject target = "comment".equals(type) ? data.find("comments", id)
                        : data.find("course".equals(type) ? "courses" : "orgs", id);
                String field = "comment".equals(type) ? "thumb" + key : "Up".equals(key) ? "likes" : "hates";
                target.addProperty(field, (target.has(field) ? target.get(field).getAsInt() : 0) + 1);
                return null;
            }
            throw new Data.ApiError(404, "未知操作" + action);
        }

        /** A comment as the app's Comment reads it: author, counts and its number of replies. */
        private JsonObject shown(JsonObject c) {
            JsonObject out = Data.pick(c, "id", "userId", "text", "up=thumbUp", "down=thumbDown", "date=createDate");
            JsonObject author = data.find("users", c.get("userId").getAsInt());
            out.add("nickName", author.get("nickName"));
            out.add("avatar", author.get("avatar"));
            if (c.has("sid") && c.get("sid").getAsInt() > 0) {
                out.add("sibName", data.find("users", c.get("sid").getAsInt()).get("nickName"));
            }
            int replies = 0;
            for (JsonObject r : data.table("comments")) {
                replies += r.get("pid").getAsInt() == c.get("id").getAsInt() ? 1 : 0;
            }
            out.addProperty("childs", replies);
            return out;
        }
    }

    /** Order types of makeorder/payinfo: 1 course, 2 contest, 3 activity, 4 video, 6 reservation. */
    private static JsonObject product(Data data, int type, int id) {
        JsonObject p = data.find(type == 1 || type == 6 ? "courses" : type == 4 ? "videos" : "acts", id);
        JsonObject out = new JsonObject();
        out.add("title", p.has("courseName") ? p.get("courseName") : p.has("title") ? p.get("title") : p.get("name"));
        out.add("cover", p.get("cover"));
        out.add("totalPrice", type == 6 ? p.get("appointMoney") : p.has("enrolMoney") ? p.get("enrolMoney") : p.get("money"));
        return out;
    }

    /** usermodule payinfo / getpointsandbalance / makeorder; null for any other action. */
    static JsonElement order(Data data, String action, Request request) {
        if (!"payinfo".equals(action) && !"getpointsandbalance".equals(action) && !"makeorder".equals(action)) {
            return null;
        }
        JsonObject user = data.user(request.str("usertoken"));
        JsonObject points = new JsonObject();
        points.add("point", user.get("point"));
        if ("getpointsandbalance".equals(action)) {
            return points;
        }
        int rid = request.integer("rid", -1);
        JsonObject order = rid == -1 ? null : data.find("orders", rid);
        int type = order != null ? order.get("type").getAsInt() : request.integer("type", 0);
        int id = order != null ? Integer.parseInt(order.get("productId").getAsString()) : request.integer("id", 0);
        JsonObject info = product(data, type, id);
        float total = info.get("totalPrice").getAsFloat();
        if ("payinfo".equals(action)) {
            info.addProperty("discount", 0);
            info.addProperty("price", total);
            info.addProperty("point", order != null && order.has("point") ? order.get("point").getAsInt() : 0);
            info.addProperty("enablePoint", Math.min(user.get("point").getAsInt(), (int) (total * POINT_RATE)));
            info.addProperty("rate", POINT_RATE);
            return info;
        }
        int point = Math.min(request.integer("point", 0), user.get("point").getAsInt());
        float pay = Math.max(total - (float) point / POINT_RATE, 0);
        if (order == null) {
            order = new JsonObject();
            order.addProperty("userId", user.get("id").getAsInt());
            order.addProperty("type", type);
            order.addProperty("productId", String.valueOf(id));
            order.add("pname", info.get("title"));
            order.add("cover", info.get("cover"));
            order.addProperty("price", total);
            order.addProperty("count", 1);
            order.addProperty("totalPrice", total);
            order.addProperty("discount", 0);
            order.addProperty("state", 0);
            order.addProperty("orderNumber", "E" + System.currentTimeMillis());
            order.addProperty("createDate", System.currentTimeMillis());
            order.addProperty("name", request.str("name"));
            order.addProperty("tel", request.str("tel"));
            order.addProperty("remarks", request.str("remarks"));
            data.insert("orders", order);
        }
        order.addProperty("point", point);
        order.addProperty("paidAmount", pay);
        user.addProperty("point", user.get("point").getAsInt() - point);
        if (pay <= 0) {
            // Nothing to pay: the enrolment is made at once.
            order.addProperty("state", 1);
            JsonObject p = data.find(type == 1 || type == 6 ? "courses" : type == 4 ? "videos" : "acts", id);
            if (p.has("enrolCount")) {
                p.addProperty("enrolCount", p.get("enrolCount").getAsInt() + 1);
            }
        }
        JsonObject sign = new JsonObject();
        sign.addProperty("id", order.get("id").getAsInt());
        sign.addProperty("payPrice", pay);
        sign.addProperty("payInfo", "out_trade_no=" + order.get("orderNumber").getAsString() + "&total_amount=" + pay);
        return sign;
    }
}
