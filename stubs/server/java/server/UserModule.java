/*
 * Serves user-account and personal-centre actions by name against the shared in-memory Data
 * tables, and throws a 404 ApiError for any action name it does not know. Most actions first
 * resolve the caller with data.user on the "usertoken" parameter. Login issues that token through
 * data.newToken, and logout removes the user's "userToken" field. Registration, code sending and
 * password resets share the data.verifyCodes map, keyed by phone: normal registration must match
 * and then consume the stored code, while a reset overwrites that entry with the new password.
 * Passwords are compared and stored in plain form after DES-hex decryption. The centre lists
 * (mycourse, myactivity, myvideos) start from the user's orders with state above 0 and join each
 * one to its product row, organisation and category.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.obvirio.common.util.DesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in backend, module "usermodule" (login, registration, verification codes, password
 * changes, logout, uploads, the home feed "index"), appmodule's "msglist" (system messages) and,
 * as {@link #center}, "centermodule" (the user's profile, orders, what they enrolled in or
 * bought, point records). Passwords arrive DES-hex encrypted by the app's DesUtils and are
 * decrypted with it; the seed holds them plain. Verification codes and reset passwords, sent by SMS on the real service,
 * are printed and kept in {@link Data#verifyCodes}.
 */
public class UserModule implements StandInServer.Module {
    private final Data data;
    private final Random random = new Random();
    public final StandInServer.Module center = new StandInServer.Module() {
        @Override
        public JsonElement handle(String action, Request request) {
            JsonObject user = data.user(request.str("usertoken"));
            final int userId = user.get("id").getAsInt();
            switch (String.valueOf(action)) {
                case "info":
                    return info(user);
                case "orderlist":
                    final List<String> types = Arrays.asList(request.required("type").split(","));
                    final int state = request.integer("state", -1);
                    return request.page(data.where("orders", o -> o.get("userId").getAsInt() == userId
                            && types.contains(o.get("type").getAsString()) && (state == -1 || o.get("state").getAsInt() == state)));
                case "orderdetail":
                    JsonObject order = data.find("orders", request.integer("orderId", 0));
                    if (order.get("userId").getAsInt() != userId) {
                        throw new Data.ApiError(404, "记录不存在");
                    }
                    // The detail names the number and time orderNum and date (the list: orderNumber, createDate).
                    JsonObject detail = order.deepCopy();
                    detail.add("orderNum", order.get("orderNumber"));
                    detail.add("date", order.get("createDate"));
                    return detail;
                case "mycourse":
                    return request.page(mine(userId, "true".equals(request.str("isEnrol")) ? 1 : 6, "courses", request.integer("state", -1)));
                case "myactivity":
                    return request.page(mine(userId, request.integer("type", 3), "acts", request.integer("state", -1)));
                case "myvideos":
                    return request.page(mine(userId, 4, "videos", -1));
                case "pointrecord":
                    final int type = request.integer("type", -1);
                    return request.page(data.where("points", p -> p.get("userId").getAsInt() == userId
                            && (type == -1 || (type == 1) == "+".equals(p.get("operate").getAsString()))));
                default:
                    throw new Data.ApiError(404, "未知操作" + action);
            }
        }
    };

    public UserModule(Data data) {
        this.data = data;
    }

    @Override
    public JsonElement handle(String action, Request request) {
        switch (String.valueOf(action)) {
            case "applogin":
                return login(request);
            case "appregister":
                return register(request);
            case "appgetverifycode":
                return sendCode(request);
            case "resetpw":
                return resetPassword(request);
            case "appchangepassword":
                return changePassword(request);
            case "applogout":
                data.user(request.str("usertoken")).remove("userToken");
                return null;
            case "index":
                return HomeModules.recommend(data, request);
            case "getpointsandbalance":
                return Data.pick(data.user(request.str("usertoken")), "point");
            case "upload":
            case "uploadavatar":
                return upload(action, request, data.user(request.str("usertoken")));
            case "msglist":
                final int userId = data.user(request.str("usertoken")).get("id").getAsInt();
                final String type = request.str("type");
                return request.page(data.where("messages", m -> m.get("userId").getAsInt() == userId
                        && (type == null || type.equals(m.get("type").getAsString()))));
            case "payinfo":
            case "makeorder":
                return EduOrders.order(data, action, request);
            default:
                throw new Data.ApiError(404, "未知操作" + action);
        }
    }

    /** type normal: phone ("name") and password; qq/wechat/sina: the bound third-party "account". */
    private JsonElement login(Request request) {
        String type = request.required("type");
        JsonObject user;
        if ("normal".equals(type)) {
            user = data.findBy("users", "name", request.required("name"));
            if (user == null) {
                throw new Data.ApiError(1001, "账号不存在");
            }
            checkPassword(user, request.required("password"));
        } else {
            user = thirdUser(type, request.required("account"));
            if (user == null) {
                throw new Data.ApiError(3007, "第三方账号未绑定");
            }
        }
        JsonObject result = Data.pick(user, "id", "name");
        result.addProperty("userToken", data.newToken(user));
        result.addProperty("pw", DesUtils.encryptToHex(user.get("password").getAsString()));
        return result;
    }

    /** accountType normal: a new phone account with its SMS code; else binds a third-party account
     *  to the phone's account (created when new). */
    private JsonElement register(Request request) {
        String phone = request.required("name");
        String password = plain(request.required("password"));
        String accountType = request.required("accountType");
        JsonObject user = data.findBy("users", "name", phone);
        boolean existed = user != null;
        if ("normal".equals(accountType)) {
            if (!request.required("verifycode").equals(data.verifyCodes.get(phone))) {
                throw new Data.ApiError(1004, "验证码错误");
            }
            if (existed) {
                throw new Data.ApiError(1002, "该手机号已注册");
            }
            data.verifyCodes.remove(phone);
        } else if (existed) {
            checkPassword(user, request.required("password"));
        }
        if (!existed) {
            user = new JsonObject();
            user.addProperty("name", phone);
            user.addProperty("password", password);
            user.addProperty("nickName", phone);
            user.addProperty("sex", true);
            user.addProperty("point", 0);
            user.addProperty("tag", "");
            user.addProperty("inviteName", request.str("inviteName"));
            user.add("third", new JsonObject());
            data.insert("users", user);
        }
        if (!"normal".equals(accountType)) {
            user.getAsJsonObject("third").addProperty(accountType, request.required("account"));
        }
        JsonObject result = Data.pick(user, "id");
        result.addProperty("isExisted", existed);
        return result;
    }

    private JsonElement sendCode(Request request) {
        String phone = request.required("mobilephone");
        if ("register".equals(request.str("verifytype")) && data.findBy("users", "name", phone) != null) {
            throw new Data.ApiError(1002, "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        data.verifyCodes.put(phone, code);
        System.out.println("[stand-in SMS] " + phone + " verification code " + code);
        return null;
    }

    private JsonElement resetPassword(Request request) {
        JsonObject user = data.findBy("users", "name", request.required("name"));
        if (user == null) {
            throw new Data.ApiError(1001, "账号不存在");
        }
        String password = String.format("%06d", random.nextInt(1000000));
        user.addProperty("password", password);
        data.verifyCodes.put(user.get("name").getAsString(), password);
        System.out.println("[stand-in SMS] " + user.get("name").getAsString() + " new password " + password);
        return null;
    }

    private JsonElement changePassword(Request request) {
        JsonObject user = data.user(request.str("usertoken"));
        checkPassword(user, request.required("oldpassword"));
        user.addProperty("password", plain(request.required("newpassword")));
        return null;
    }

    /** Keeps each file in memory, served under resource/site_1/upload/..., and answers their
     *  paths (comma separated); an avatar also becomes the user's. */
    private JsonElement upload(String action, Request request, JsonObject user) {
        if (request.files.isEmpty()) {
            throw new Data.ApiError(400, "没有上传文件");
        }
        StringBuilder paths = new StringBuilder();
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + "_" + file.getKey();
            data.uploads.put(path, file.getValue());
            paths.append(paths.length() == 0 ? "" : ",").append(path);
        }
        if ("uploadavatar".equals(action)) {
            user.addProperty("avatar", paths.toString());
        }
        return new JsonPrimitive(paths.toString());
    }

    private void checkPassword(JsonObject user, String encrypted) {
        if (!user.get("password").getAsString().equals(plain(encrypted))) {
            throw new Data.ApiError(1003, "密码错误");
        }
    }

    /** The password the app encrypted with DesUtils (same key setting), or a 400 answer. */
    private static String plain(String encrypted) {
        String password = DesUtils.decryptFromHex(encrypted);
        if (password == null) {
            throw new Data.ApiError(400, "密码格式错误");
        }
        return password;
    }

    private JsonObject thirdUser(String type, String account) {
        for (JsonObject u : data.table("users")) {
            JsonObject third = u.getAsJsonObject("third");
            if (third != null && third.has(type) && third.get(type).getAsString().equals(account)) {
                return u;
            }
        }
        return null;
    }

    /**
     * What the user has paid orders (state past 0) of this type for: courses (1, reservations 6),
     * contests (2), activities (3) or videos (4), of the record state asked for (-1: any), as the
     * personal centre's lists read them.
     */
    private List<JsonObject> mine(int userId, int orderType, String table, int state) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : data.where("orders", o -> o.get("userId").getAsInt() == userId
                && o.get("type").getAsInt() == orderType && o.get("state").getAsInt() > 0)) {
            JsonObject record = data.find(table, order.get("productId").getAsInt());
            if (state != -1 && record.has("state") && record.get("state").getAsInt() != state) {
                continue;
            }
            JsonObject row = Data.pick(record, "id", "courseId=id", "courseName", "typeId", "chara", "status=state",
                    "name=" + (table.equals("acts") ? "title" : "name"), "cover", "person", "type", "state");
            if (record.has("orgId")) {
                JsonObject org = data.find("orgs", record.get("orgId").getAsInt());
                row.add("teacherName", org.get("orgName"));
                row.add("teacherCover", org.get("photo"));
                row.addProperty("teacherId", org.get("id").getAsString());
            }
            if (record.has("typeId")) {
                row.add("typeName", data.find("categories", record.get("typeId").getAsInt()).get("name"));
            }
            row.add("money", order.get("price"));
            row.add("enrolDate", order.get("createDate"));
            rows.add(row);
        }
        return rows;
    }

    /** The user's profile with counts and favourite categories (UserInfoEntity). */
    private JsonObject info(JsonObject user) {
        JsonObject info = Data.pick(user, "id", "userId=id", "name", "tel=name", "nickName", "userName=nickName",
                "realName", "avatar", "studentPhoto=avatar", "sex", "signature", "birthday", "email", "point", "address");
        int id = user.get("id").getAsInt();
        info.addProperty("commentCount", count("comments", id));
        info.addProperty("collectCount", count("collections", id));
        info.addProperty("msgCount", data.where("messages", m -> m.get("userId").getAsInt() == id && !Data.flag(m, "haveRead")).size());
        JsonArray favourites = new JsonArray();
        for (String tag : user.get("tag").getAsString().split(",")) {
            if (!tag.isEmpty()) {
                JsonObject category = data.find("categories", Integer.parseInt(tag));
                favourites.add(Data.pick(category, "id", "typeId=id", "typeName=name", "name", "photo", "pid"));
            }
        }
        info.add("courseName", favourites);
        return info;
    }

    private int count(String table, int userId) {
        int n = 0;
        for (JsonObject r : data.table(table)) {
            n += r.get("userId").getAsInt() == userId ? 1 : 0;
        }
        return n;
    }
}
