package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.obvirio.common.util.DesUtils;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend, the mall host (pt_shopmall/servlet/NAME, answered with code/info): goods
 * categories, goods lists, search, details and comments, stores. Values the app DES-encodes
 * (MallRepository) are decoded with the same DesUtils setting; a bad "token" answers with an
 * info text naming the token, which the app takes as a lost login.
 */
public class MallModule implements StandInServer.Module {
    /** Goods lists come in pages of this size (the app's page size). */
    static final int PAGE_SIZE = 20;

    private final Data data;
    private final MallOrders orders;

    public MallModule(Data data) {
        this.data = data;
        this.orders = new MallOrders(data);
    }

    @Override
    public JsonElement handle(String action, Request request) {
        JsonObject user = request.str("token") != null ? data.user(value(request, "token"))
                : data.optionalUser(request.str("usertoken"));
        switch (action) {
            case "GetIndexGoods":
                return goods(HomeModules.top(data, "goods", 0, null), 1);
            case "GetShopMallType": // pid 0: the whole tree, which the app splits into parents and children
                final int pid = number(request, "pid", 0);
                JsonArray types = new JsonArray();
                data.where("mallTypes", t -> pid == 0 || t.get("pid").getAsInt() == pid).forEach(types::add);
                return types;
            case "GetShopGoodsInfo":
                final int type = number(request, "type", 0);
                return goods(data.where("goods", g -> data.under(g, "typeId", "mallTypes", type)), number(request, "page", 1));
            case "SearchGoods":
                final String word = value(request, "word");
                return goods(data.where("goods", g -> word == null || g.get("commname").getAsString().contains(word)),
                        number(request, "page", 1));
            case "GetShopGoodsDetail":
                return goodsDetail(data.find("goods", number(request, "id", 0)));
            case "GetGoodsComment":
                return comments(number(request, "gid", 0), number(request, "page", 1), number(request, "count", PAGE_SIZE));
            case "GetShopInfo":
            case "GetShopDetail":
                JsonObject store = data.find("stores", number(request, "sid", 0)).deepCopy();
                List<JsonObject> storeGoods = data.where("goods", g -> g.get("storeId").equals(store.get("id")));
                store.addProperty("count", String.valueOf(storeGoods.size()));
                store.addProperty("collect", HomeModules.Collect.has(data, user, "store", store.get("id").getAsInt()));
                store.add("goods", goods(storeGoods, 1));
                return store;
            case "GetShopGoods":
                JsonObject seller = data.findBy("stores", "scode", value(request, "code"));
                final int tid = number(request, "tid", -1);
                if (seller == null) {
                    throw new Data.ApiError(404, "商家不存在");
                }
                return goods(data.where("goods", g -> g.get("storeId").equals(seller.get("id"))
                        && (tid == -1 || g.get("gtypeId").getAsInt() == tid)), number(request, "page", 1));
            default:
                return orders.handle(action, request, user);
        }
    }

    /** A field as sent, or decoded when the app DES-encoded it (hex of whole 8-byte blocks). */
    static String value(Request request, String key) {
        String raw = request.str(key);
        boolean encoded = raw != null && !raw.isEmpty() && raw.length() % 16 == 0;
        String decoded = encoded ? DesUtils.decryptFromHex(raw) : null;
        return decoded != null ? decoded : raw;
    }

    static int number(Request request, String key, int fallback) {
        String value = value(request, key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** One page of goods as GoodsEntity (and the home's HomeGoodsEntity) read them. */
    private JsonArray goods(List<JsonObject> rows, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            JsonObject g = rows.get(i);
            JsonObject row = Data.pick(g, "id", "commname", "feature", "pic", "cost", "oprice", "oPrice=oprice",
                    "discount", "xsl", "xj", "open");
            JsonObject store = data.find("stores", g.get("storeId").getAsInt());
            row.add("sid", store.get("id"));
            row.add("sellercode", store.get("scode"));
            row.add("sellername", store.get("name"));
            row.add("type", data.find("mallTypes", g.get("typeId").getAsInt()).get("type"));
            list.add(row);
        }
        return list;
    }

    private JsonObject goodsDetail(JsonObject g) {
        JsonObject row = goods(Collections.singletonList(g), 1).get(0).getAsJsonObject();
        row.add("sku", g.get("sku"));
        row.add("text", g.get("text"));
        row.addProperty("shopStatus", "open");
        return row;
    }

    /** A page of a goods item's comments (count per page, 0: the first comments) and their total. */
    private JsonObject comments(final int goodsId, int page, int count) {
        List<JsonObject> rows = data.where("goodsComments", c -> c.get("goodsId").getAsInt() == goodsId);
        int size = count <= 0 ? 3 : count;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            JsonObject c = rows.get(i);
            JsonObject row = Data.pick(c, "id", "text", "grade", "url");
            JsonObject author = data.find("users", c.get("userId").getAsInt());
            row.add("nickName", author.get("nickName"));
            row.add("avatar", author.get("avatar"));
            JsonObject date = new JsonObject();
            date.add("time", c.get("date"));
            row.add("date", date);
            row.addProperty("totalCount", rows.size());
            list.add(row);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("comment", list);
        wrapper.addProperty("count", rows.size());
        return wrapper;
    }
}
