package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the shop's favourite-shop service (favoritehkapi's shop api): the member's favourite
 * shops, newest first, with a page of each shop's products (data/favourites.json, data/catalogue.json),
 * the tags they are grouped by with their counts, and taking a shop off the list. The stand-in's shops
 * give no coupons, so the "coupon" tab lists none; "new" lists the shops made favourites in the last
 * 30 days.
 */
final class Favourites {

    private final BackEnd backEnd;

    Favourites(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/favorite/api/shop/list.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("returnCode", "1");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject favourite : mine(user)) {
                boolean tab = "all".equals(call.param("tab")) || ("new".equals(call.param("tab")) && recent(favourite));
                if (tab && (call.param("filter").isEmpty() || call.param("filter").equals(Data.str(favourite, "tag")))) {
                    found.add(favourite);
                }
            }
            int page = Math.max(1, call.intParam("pn", 1));
            int size = Math.max(1, call.intParam("ps", 20));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                list.add(entry(found.get(i)));
            }
            return Data.obj("returnCode", "0", "currentPage", page, "pageSize", size, "favoriteCount", found.size(),
                    "shopInfoList", list);
        });
        backEnd.route("/favorite/api/shop/tags.do", call -> {
            JsonObject user = backEnd.user(call);
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject favourite : user == null ? List.<JsonObject>of() : mine(user)) {
                counts.merge(Data.str(favourite, "tag"), 1, Integer::sum);
            }
            JsonArray tags = new JsonArray();
            for (Map.Entry<String, Integer> tag : counts.entrySet()) {
                tags.add(Data.obj("shopTagType", "2", "shopTagName", tag.getKey(), "shopCnt", String.valueOf(tag.getValue())));
            }
            return Data.obj("returnCode", user == null ? "1" : "0", "v", "1.0", "tagList", tags);
        });
        backEnd.route("/favorite/api/shop/delete.do", call -> {
            JsonObject user = backEnd.user(call);
            for (JsonObject favourite : user == null ? List.<JsonObject>of() : mine(user)) {
                if (Data.str(favourite, "shop").equals(call.param("shopId"))) {
                    backEnd.data.list("favourites", "shops").remove(favourite);
                    return Data.obj("returnCode", "0");
                }
            }
            return Data.obj("returnCode", "1");
        });
    }

    /** The member's favourite shops, newest first. */
    private List<JsonObject> mine(JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : backEnd.data.list("favourites", "shops")) {
            if (Data.str(element.getAsJsonObject(), "custNum").equals(Data.str(user, "custNum"))) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort((a, b) -> Data.str(b, "time").compareTo(Data.str(a, "time")));
        return found;
    }

    private static boolean recent(JsonObject favourite) {
        return LocalDateTime.parse(Data.str(favourite, "time").replace(' ', 'T')).isAfter(LocalDateTime.now().minusDays(30));
    }

    /**
     * A favourite shop as the list reads it: its three best-selling products in stock (the list shows three
     * or none), no coupon flags.
     */
    private JsonObject entry(JsonObject favourite) {
        JsonObject shop = backEnd.catalogue.shop(Data.str(favourite, "shop"));
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject product : backEnd.catalogue.products()) {
            if (Data.str(product, "shop").equals(Data.str(shop, "code")) && product.get("stock").getAsInt() > 0) {
                products.add(product);
            }
        }
        products.sort((a, b) -> b.get("sales").getAsInt() - a.get("sales").getAsInt());
        JsonArray parts = new JsonArray();
        for (JsonObject product : products.size() < 3 ? List.<JsonObject>of() : products.subList(0, 3)) {
            parts.add(Data.obj("partNumber", Catalogue.pad(Data.str(product, "code"), 18), "partName", Data.str(product, "name")));
        }
        return Data.obj("shopId", Data.str(shop, "code"), "shopName", Data.str(shop, "name"), "logoUrl", "",
                "isNew", recent(favourite) ? "1" : "0", "createTime", Data.str(favourite, "time"), "flags", new JsonArray(),
                "newProducts", parts);
    }
}
