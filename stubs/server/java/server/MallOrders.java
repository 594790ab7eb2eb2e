package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend, the mall's order servlets: my orders, the pay preview, making an order
 * (points taken off, the rest left to Alipay or WeChat), detail, refund, receipt and the review
 * with photos, for the user of the token. A made order stays unpaid
 * (status 0) unless points cover it all, as no payment service reports here.
 */
class MallOrders {
    /** One point is worth POINT_RATE / 100 yuan. */
    static final int POINT_RATE = 10;

    private final Data data;

    MallOrders(Data data) {
        this.data = data;
    }

    JsonElement handle(String action, Request request, JsonObject user) {
        if (user == null) {
            throw new Data.ApiError(205, "token无效");
        }
        switch (action) {
            case "GetMyOrder":
                final String state = MallModule.value(request, "state");
                List<JsonObject> mine = data.where("mallOrders", o -> o.get("uid").equals(user.get("id"))
                        && (state == null || o.get("status").getAsString().equals(state)));
                return Data.page(mine, MallModule.number(request, "page", 1), MallModule.PAGE_SIZE).get("list");
            case "GetOrderDetail":
                return own(user, data.find("mallOrders", MallModule.number(request, "oid", 0)));
            case "GetInfoInMakeOrder":
                return payInfo(user, request);
            case "MakeOrder":
                return makeOrder(user, request);
            case "ApplyRefund":
                return move(own(user, data.find("mallOrders", MallModule.number(request, "oid", 0))), -1,
                        "reason", MallModule.value(request, "reason"), 1, -2);
            case "ConfirmTakeGoods":
                return move(byCode(user, MallModule.value(request, "ocode")), 9, "receiptDate",
                        String.valueOf(System.currentTimeMillis()), 2, 3, 4);
            case "PostComment":
                return postComment(user, request);
            default:
                throw new Data.ApiError(404, "未知操作" + action);
        }
    }

    /** The preview of an existing order (ocode) or of goods gid x count in spec skuid. */
    private JsonObject payInfo(JsonObject user, Request request) {
        String ocode = MallModule.value(request, "ocode");
        JsonObject info;
        if (ocode != null) {
            info = Data.pick(byCode(user, ocode), "receiver", "tel", "address", "remark=remarks", "point", "goods",
                    "sname", "scode", "sid", "postage", "totalPrice", "privilege");
        } else {
            JsonObject goods = data.find("goods", MallModule.number(request, "gid", 0));
            JsonObject sku = sku(goods, MallModule.number(request, "skuid", 0));
            int count = MallModule.number(request, "count", 1);
            JsonObject store = data.find("stores", goods.get("storeId").getAsInt());
            info = Data.pick(store, "sname=name", "scode", "sid=id", "postage");
            JsonArray list = new JsonArray();
            list.add(orderGoods(goods, sku, count));
            info.add("goods", list);
            info.addProperty("totalPrice", sku.get("price").getAsFloat() * count + store.get("postage").getAsFloat());
            info.addProperty("privilege", 0);
            info.addProperty("point", 0);
        }
        info.addProperty("rate", POINT_RATE);
        return info;
    }

    private JsonObject makeOrder(JsonObject user, Request request) {
        String ocode = MallModule.value(request, "ocode");
        JsonObject order;
        if (ocode != null) {
            order = byCode(user, ocode);
            if (order.get("status").getAsInt() != 0) {
                throw new Data.ApiError(400, "订单已支付");
            }
        } else {
            JsonObject store = data.findBy("stores", "scode", MallModule.value(request, "sellercode"));
            JsonArray list = new JsonArray();
            float sum = 0;
            for (String pair : MallModule.value(request, "goods").split(",")) {
                JsonObject goods = data.find("goods", Integer.parseInt(pair.split("-")[0]));
                JsonObject sku = sku(goods, MallModule.number(request, "skuid", 0));
                int count = Integer.parseInt(pair.split("-")[1]);
                if (count > sku.get("surStock").getAsInt()) {
                    throw new Data.ApiError(400, "库存不足");
                }
                sku.addProperty("surStock", sku.get("surStock").getAsInt() - count);
                list.add(orderGoods(goods, sku, count));
                sum += sku.get("price").getAsFloat() * count;
            }
            int point = Math.min(MallModule.number(request, "point", 0), user.get("point").getAsInt());
            float deduction = Math.min(point * POINT_RATE / 100f, sum);
            data.points(user, "积分抵扣", -point);
            order = Data.pick(store, "sid=id", "scode", "sname=name", "spic=logo", "postage");
            order.addProperty("ocode", "M" + System.currentTimeMillis());
            order.add("uid", user.get("id"));
            order.addProperty("status", 0);
            order.addProperty("point", point);
            order.addProperty("privilege", deduction);
            order.addProperty("totalPrice", sum - deduction + store.get("postage").getAsFloat());
            order.addProperty("createDate", System.currentTimeMillis());
            for (String key : new String[]{"receiver", "address", "tel"}) {
                order.addProperty(key, MallModule.value(request, key));
            }
            order.addProperty("remarks", MallModule.value(request, "remark"));
            order.add("goods", list);
            order.add("glist", list);
            data.insert("mallOrders", order);
        }
        order.addProperty("payType", MallModule.value(request, "paytype"));
        float amount = order.get("totalPrice").getAsFloat();
        if (amount <= 0) {
            order.addProperty("status", 1);
        }
        String code = order.get("ocode").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("je", amount);
        // The payInfo string holds only out_trade_no and total_amount, unlike an Alipay app order
        // string, which also carries app_id, method, biz_content and a sign over its fields.
        result.addProperty("payInfo", "out_trade_no=" + code + "&total_amount=" + amount);
        result.add("wxInfo", wxInfo(code));
        return result;
    }

    /** The WeChat pay request fields (wxInfo) for the order numbered code. */
    static JsonObject wxInfo(String code) {
        JsonObject wx = new JsonObject();
        // prepayid is built from the order code here, while WeChat Pay issues it from its
        // unified-order call.
        wx.addProperty("prepayid", "wx" + code);
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // sign is the hex of the code's String.hashCode, not the WeChat Pay signature over the
        // sorted fields and the merchant key. The appid and partnerid fields that a WeChat APP pay
        // request also carries are not added.
        wx.addProperty("sign", Integer.toHexString(code.hashCode()));
        return wx;
    }

    /** One comment per goods of a finished order ("gid-grade,..."), sharing the uploaded photos. */
    private JsonElement postComment(JsonObject user, Request request) {
        JsonObject order = byCode(user, MallModule.value(request, "ocode"));
        if (order.get("status").getAsInt() != 9 || Data.flag(order, "comment")) {
            throw new Data.ApiError(400, "该订单不能评价");
        }
        List<String> urls = new ArrayList<>();
        for (String name : request.files.keySet()) {
            String path = "pic/comment/" + order.get("ocode").getAsString() + "_" + name;
            data.uploads.put(path, request.files.get(name));
            urls.add(path);
        }
        for (String pair : MallModule.value(request, "grade").split(",")) {
            JsonObject c = new JsonObject();
            c.addProperty("goodsId", Integer.parseInt(pair.split("-")[0]));
            c.add("userId", user.get("id"));
            c.addProperty("grade", Integer.parseInt(pair.split("-")[1]));
            c.addProperty("text", MallModule.value(request, "comment"));
            c.addProperty("url", String.join(",", urls));
            c.addProperty("date", System.currentTimeMillis());
            data.insert("goodsComments", c);
        }
        order.addProperty("comment", true);
        return null;
    }

    /** Moves the order to status to, recording key, when its status is one of from. */
    private static JsonElement move(JsonObject order, int to, String key, String value, int... from) {
        for (int f : from) {
            if (order.get("status").getAsInt() == f) {
                order.addProperty("status", to);
                order.addProperty(key, value);
                return null;
            }
        }
        throw new Data.ApiError(400, "订单当前状态不能进行此操作");
    }

    private static JsonObject own(JsonObject user, JsonObject order) {
        if (!order.get("uid").equals(user.get("id"))) {
            throw new Data.ApiError(404, "记录不存在");
        }
        return order;
    }

    private JsonObject byCode(JsonObject user, String ocode) {
        JsonObject order = data.findBy("mallOrders", "ocode", String.valueOf(ocode));
        if (order == null) {
            throw new Data.ApiError(404, "订单不存在");
        }
        return own(user, order);
    }

    private static JsonObject sku(JsonObject goods, int id) {
        for (JsonElement s : goods.getAsJsonArray("sku")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) {
                return s.getAsJsonObject();
            }
        }
        throw new Data.ApiError(404, "规格不存在");
    }

    /** A goods line of an order as OrderGoodsEntity reads it; sku holds the spec values. */
    private static JsonObject orderGoods(JsonObject goods, JsonObject sku, int count) {
        JsonObject line = Data.pick(goods, "gid=id", "gname=commname", "gpic=pic");
        line.addProperty("gcount", count);
        line.add("gcost", sku.get("price"));
        line.addProperty("gprice", sku.get("price").getAsFloat() * count);
        line.addProperty("ocost", sku.get("oprice").getAsFloat() * count);
        List<String> values = new ArrayList<>();
        for (JsonElement attr : sku.getAsJsonArray("attr")) {
            values.add(attr.getAsString().substring(attr.getAsString().indexOf(':') + 1));
        }
        line.addProperty("sku", String.join("/", values));
        line.addProperty("feature", String.join("/", values));
        return line;
    }
}
