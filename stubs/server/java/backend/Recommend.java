package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the shop's recommendation host (tuijian): for each scene asked (sceneIds, comma
 * separated), products in stock related to the products named (parameter or parameters: first those of
 * their categories, then the best sellers), or the best sellers when none is named; count of them
 * (default 10), from data/catalogue.json.
 */
final class Recommend {

    private final BackEnd backEnd;

    Recommend(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/recommend-portal/recommendv2/biz.jsonp", this::scenes);
        backEnd.route("/recommend-portal/recommend/paramsBiz.jsonp", this::scenes);
        backEnd.route("/recommend-portal/recommendv3/scenesBiz.jsonp", this::scenes);
        backEnd.route("/recommend-portal/dyBase.jsonp", this::scenes);
    }

    private JsonObject scenes(BackEnd.Call call) {
        List<String> named = new ArrayList<>();
        for (String name : new String[]{"parameter", "parameters"}) {
            for (String value : call.param(name).split("[,_]")) {
                if (backEnd.catalogue.product(value) != null) {
                    named.add(Data.str(backEnd.catalogue.product(value), "code"));
                }
            }
        }
        JsonArray scenes = new JsonArray();
        for (String scene : call.param("sceneIds").split(",")) {
            JsonArray skus = new JsonArray();
            for (JsonObject product : related(named, call.intParam("count", 10))) {
                skus.add(sku(product));
            }
            scenes.add(Data.obj("sceneId", scene, "resCode", skus.size() == 0 ? "02" : "01", "parameter", call.param("parameter"),
                    "cityId", call.param("cityId"), "skus", skus));
        }
        return Data.obj("sugGoods", scenes);
    }

    /** Products in stock not among those named: first of the named products' categories, then by sales. */
    List<JsonObject> related(List<String> named, int count) {
        List<String> categories = new ArrayList<>();
        for (String code : named) {
            categories.add(Data.str(backEnd.catalogue.product(code), "category"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : backEnd.catalogue.products()) {
            if (!named.contains(Data.str(product, "code")) && product.get("stock").getAsInt() > 0) {
                found.add(product);
            }
        }
        found.sort(Comparator.comparing((JsonObject p) -> !categories.contains(Data.str(p, "category")))
                .thenComparing(Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed()));
        return found.subList(0, Math.min(Math.max(0, count), found.size()));
    }

    /** A product as the recommendation lists read it. */
    JsonObject sku(JsonObject product) {
        String code = Catalogue.pad(Data.str(product, "code"), 18);
        return Data.obj("sugGoodsCode", code, "sugGoodsId", code, "sugGoodsName", Data.str(product, "name"),
                "sugGoodsDes", Data.str(product, "desc"), "price", Data.str(product, "price"), "refPrice",
                Data.str(product, "refPrice"), "vendorId", Data.str(product, "shop"), "shopCode", Data.str(product, "shop"),
                "supplierCode", Data.str(product, "shop"), "salesVolume", product.get("sales").getAsString(),
                "promotionId", "", "promotionInfo", "", "promotionType", "", "productType", "0", "handwork", "");
    }
}
