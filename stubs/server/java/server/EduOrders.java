package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, the order side of enrolment and purchase (usermodule payinfo and
 * makeorder): prices from the course, activity, contest or video, part paid
 * with points, an unpaid order made for the rest (paying happens in the payment SDK, whose
 * stand-in never reports paid); a free enrolment is made at once.
 */
public class EduOrders {
    /** Points worth one yuan when paying part of an order with points. */
    static final int POINT_RATE = 10;

    /** Order types of makeorder/payinfo: 1 course, 2 contest, 3 activity, 4 video, 6 reservation. */
    private static JsonObject product(Data data, int type, int id) {
        JsonObject p = data.find(type == 1 || type == 6 ? "courses" : type == 4 ? "videos" : "acts", id);
        JsonObject out = new JsonObject();
        out.add("title", p.has("courseName") ? p.get("courseName") : p.has("title") ? p.get("title") : p.get("name"));
        out.add("cover", p.get("cover"));
        out.add("totalPrice", type == 6 ? p.get("appointMoney") : p.has("enrolMoney") ? p.get("enrolMoney") : p.get("money"));
        return out;
    }

    /** usermodule payinfo / makeorder. */
    static JsonElement order(Data data, String action, Request request) {
        JsonObject user = data.user(request.str("usertoken"));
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
        data.points(user, "积分抵扣", -point);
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
        if ("wechat".equals(request.str("payType"))) {
            sign.add("wxInfo", MallOrders.wxInfo(order.get("orderNumber").getAsString()));
        }
        return sign;
    }
}
