package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the shop's product detail host (pashkapi): hk01 the product's page (name, brand,
 * category, pictures, price, stock state, shop), hk02 its shop and specs, hk03 its reviews' summary with
 * the first few reviews and products recommended with it, hk04 and hk05 the stock state of products;
 * from data/catalogue.json and the reviews of data/shopping.json. Each path's parameters are joined by
 * "_"; the products are found among them by their codes (with or without the leading zeros).
 */
final class GoodsDetail {

    private final BackEnd backEnd;

    GoodsDetail(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/hk01_*", call -> {
            List<JsonObject> products = products(call);
            return products.isEmpty() ? Data.obj("code", "211") : Data.obj("code", "1", "data", page(products.get(0)));
        });
        backEnd.route("/hk02_*", call -> {
            List<JsonObject> products = products(call);
            return products.isEmpty() ? Data.obj("code", "211") : Data.obj("code", "1", "data", shopAndSpecs(products.get(0)));
        });
        backEnd.route("/hk03_*", call -> {
            List<JsonObject> products = products(call);
            return products.isEmpty() ? Data.obj("code", "211") : Data.obj("code", "1", "data", reviewsAndSuggestions(products.get(0)));
        });
        backEnd.route("/hk04_*", call -> Data.obj("code", "1", "data", Data.obj("subCmmdty", stock(call))));
        backEnd.route("/hk05_*", call -> Data.obj("code", "1", "data", Data.obj("clusterList", stock(call))));
    }

    /** The products whose codes are among the path's parameters, in their order. */
    private List<JsonObject> products(BackEnd.Call call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1).replaceFirst("\\.html$", "");
        List<JsonObject> products = new ArrayList<>();
        for (String part : name.substring(5).split("[_:,-]")) {
            JsonObject product = backEnd.catalogue.product(part);
            if (product != null && !products.contains(product)) {
                products.add(product);
            }
        }
        return products;
    }

    /** The stock state of each product named: "1" in stock, "2" none left. */
    private JsonArray stock(BackEnd.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject product : products(call)) {
            list.add(Data.obj("cmmdtyCode", Catalogue.pad(Data.str(product, "code"), 18), "priceType", "",
                    "invStatus", product.get("stock").getAsInt() > 0 ? "1" : "2"));
        }
        return list;
    }

    private JsonObject page(JsonObject product) {
        JsonObject shop = backEnd.catalogue.shop(Data.str(product, "shop"));
        boolean ownShop = shop.get("selfRun").getAsBoolean();
        String code = Catalogue.pad(Data.str(product, "code"), 18);
        // three pictures of the product on the image host (placeholders of its colour)
        String host = URI.create(backEnd.imageBase()).getHost();
        JsonArray pictures = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            pictures.add(Data.obj("pictureLocation", i - 1, "domain", "//" + host,
                    "pictureUrl", "/uimg/b2c/newcatentries/" + code + "_" + i + ".jpg"));
        }
        JsonObject item = Data.obj("itemType", "1", "hkType", "", "brandName", Data.str(product, "brand"),
                "itemInfoVo", Data.obj("partNumber", code, "itemDisplayName", Data.str(product, "name"),
                        "categoryCode", Data.str(product, "category"), "imageCount", String.valueOf(pictures.size()),
                        "published", "1", "brandName", Data.str(product, "brand"), "brandCode", Data.str(product, "brand"),
                        "brandId", Data.str(product, "brand"), "itemPrice", Data.str(product, "price")),
                "mainPictureList", pictures,
                "groupInfoVO", Data.obj("categoryId", Data.str(product, "category"),
                        "categoryName", categoryName(Data.str(product, "category"))));
        return Data.obj("hkFlag", "Y", "isDelete", "0", "invStatus", product.get("stock").getAsInt() > 0 ? "1" : "2",
                "vendornew", Data.str(shop, "code"), "isCShop", ownShop ? "N" : "Y", "nowTime", System.currentTimeMillis(),
                "hkprice", Data.obj("price", Data.str(product, "price"), "isCShop", ownShop ? "N" : "Y", "bttext", "",
                        "wlsxtext", ""),
                "data1", Data.obj("data", item));
    }

    private String categoryName(String id) {
        for (JsonElement top : backEnd.data.file("catalogue").getAsJsonArray("categories")) {
            for (JsonElement child : top.getAsJsonObject().getAsJsonArray("children")) {
                if (Data.str(child.getAsJsonObject(), "id").equals(id)) {
                    return Data.str(child.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    private JsonObject shopAndSpecs(JsonObject product) {
        JsonObject shop = backEnd.catalogue.shop(Data.str(product, "shop"));
        JsonArray specs = new JsonArray();
        if (product.has("specs")) {
            for (Map.Entry<String, JsonElement> spec : product.getAsJsonObject("specs").entrySet()) {
                specs.add(Data.obj("snparameterdesc", spec.getKey(), "snparameterVal", spec.getValue().getAsString(),
                        "coreFlag", "X"));
            }
        }
        JsonArray groups = new JsonArray();
        groups.add(Data.obj("attrName", "規格", "parametersData", specs));
        return Data.obj("itemShopInfo", Data.obj("shopExist", "0", "shopId", Data.str(shop, "code"), "vendorCode",
                        Data.str(shop, "code"), "shopInfo", Data.obj("shopName", Data.str(shop, "name"), "vendorName",
                                Data.str(shop, "name"), "shopStatus", "1", "vendorType",
                                shop.get("selfRun").getAsBoolean() ? "" : "1")),
                "paramFlag", specs.size() > 0 ? "Y" : "N", "itemParam", Data.obj("parametersElec", groups),
                "gqFlag", "1", "csjcFalg", "1");
    }

    private JsonObject reviewsAndSuggestions(JsonObject product) {
        List<JsonObject> reviews = backEnd.reviews.of(Data.str(product, "code"));
        int good = 0;
        JsonArray first = new JsonArray();
        for (JsonObject review : reviews) {
            good += review.get("star").getAsInt() >= 4 ? 1 : 0;
            if (first.size() < 3) {
                first.add(backEnd.reviews.entry(review));
            }
        }
        int rate = reviews.isEmpty() ? 100 : 100 * good / reviews.size();
        JsonArray skus = new JsonArray();
        for (JsonObject related : backEnd.recommend.related(List.of(Data.str(product, "code")), 12)) {
            skus.add(backEnd.recommend.sku(related));
        }
        JsonArray suggestions = new JsonArray();
        suggestions.add(Data.obj("sceneId", "26-12", "order", "0", "skus", skus));
        return Data.obj("reviewInfo", Data.obj("againCount", 0, "reviewInfo", Data.obj("reviewCount", reviews.size(),
                        "newReviewCount", String.valueOf(reviews.size()), "goodRate", rate, "orderShowCount", 0,
                        "labelList", new JsonArray(), "reviewList", first)),
                "sugGoodcnxh", suggestions);
    }
}
