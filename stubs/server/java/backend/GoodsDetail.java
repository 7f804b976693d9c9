package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the shop's product detail host (pashkapi): hk01 the product's page (name, brand,
 * category, pictures, price, stock state, shop), hk02 its shop and specs, hk03 its reviews' summary with
 * the first few reviews, products recommended with it and its shop's best sellers, hk04 and hk05 the stock state of products;
 * from data/catalogue.json and the reviews of data/shopping.json; and the product's packing list page
 * (data/goods.json). Each path's parameters are joined by
 * "_"; the products are found among them by their codes (with or without the leading zeros).
 * Also the trace host: a signed-in member's product pages are recorded as their browse traces (for the
 * run), which the member lists and clears.
 */
final class GoodsDetail {

    private final BackEnd backEnd;
    /** Each member's traces (by custNum), newest first. */
    private final Map<String, List<JsonObject>> traces = new ConcurrentHashMap<>();

    GoodsDetail(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/hk01_*", call -> {
            List<JsonObject> products = products(call);
            if (!products.isEmpty() && backEnd.user(call) != null) {
                trace(backEnd.user(call), products.get(0));
            }
            return products.isEmpty() ? Data.obj("code", "211") : Data.obj("code", "1", "data", page(products.get(0)));
        });
        backEnd.route("/trace-web/hk/mobile/ajax/items.do", call -> {
            JsonArray list = new JsonArray();
            JsonObject user = backEnd.user(call);
            for (JsonObject trace : user == null ? List.<JsonObject>of() : traces.getOrDefault(Data.str(user, "custNum"), List.of())) {
                list.add(trace);
            }
            return Data.obj("traceRecordList", list);
        });
        backEnd.route("/trace-web/hk/mobile/ajax/delMobileAllTraces.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("returnCode", "fail");
            }
            traces.remove(Data.str(user, "custNum"));
            return Data.obj("returnCode", "success");
        });
        backEnd.route("/hk02_*", call -> {
            List<JsonObject> products = products(call);
            return products.isEmpty() ? Data.obj("code", "211") : Data.obj("code", "1", "data", shopAndSpecs(products.get(0)));
        });
        backEnd.route("/hk03_*", call -> {
            List<JsonObject> products = products(call);
            return products.isEmpty() ? Data.obj("code", "211") : Data.obj("code", "1", "data", reviewsAndSuggestions(products.get(0)));
        });
        // m/fourthtab3/<shop>/<product>/<vendor>/<channel>/<area>: the page of the product's packing list, a line
        // each: the product itself, then what data/goods.json says comes with it
        backEnd.route("/m/fourthtab3/*", call -> {
            for (String part : call.path.split("/")) {
                JsonObject product = backEnd.catalogue.product(part);
                if (product != null) {
                    StringBuilder page = new StringBuilder(Data.str(product, "name")).append(" × 1");
                    JsonObject packing = backEnd.data.file("goods").getAsJsonObject("packing");
                    if (packing.has(Data.str(product, "code"))) {
                        for (JsonElement line : packing.getAsJsonArray(Data.str(product, "code"))) {
                            page.append('\n').append(line.getAsString());
                        }
                    }
                    return page.toString();
                }
            }
            return null;
        });
        backEnd.route("/hk04_*", call -> Data.obj("code", "1", "data", Data.obj("subCmmdty", stock(call))));
        backEnd.route("/hk05_*", call -> Data.obj("code", "1", "data", Data.obj("clusterList", stock(call))));
    }

    /** Records the member's view of the product, once (the newest view first). */
    private void trace(JsonObject user, JsonObject product) {
        List<JsonObject> mine = traces.computeIfAbsent(Data.str(user, "custNum"), k -> new CopyOnWriteArrayList<>());
        String code = Catalogue.pad(Data.str(product, "code"), 18);
        mine.removeIf(trace -> Data.str(trace, "partnumber").equals(code));
        JsonObject shop = backEnd.catalogue.shop(Data.str(product, "shop"));
        mine.add(0, Data.obj("productName", Data.str(product, "name"), "supplierCode", Data.str(shop, "code"),
                "partnumber", code, "collectionTimeMillis", String.valueOf(System.currentTimeMillis()),
                "traceValue", code + "_" + Data.str(shop, "code"), "vendorType", shop.get("selfRun").getAsBoolean() ? "0" : "1",
                "catentryType", "1"));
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
        // three pictures of the product on the image host (placeholders of its colour), at locations 1 to 3
        String host = URI.create(backEnd.imageBase()).getHost();
        JsonArray pictures = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            pictures.add(Data.obj("pictureLocation", i, "domain", "//" + host,
                    "pictureUrl", "/uimg/b2c/newcatentries/" + code + "_" + i + ".jpg"));
        }
        // hkType "1": the shop's own product, with all its services
        JsonObject item = Data.obj("itemType", "1", "hkType", ownShop ? "1" : "", "brandName", Data.str(product, "brand"),
                "itemInfoVo", Data.obj("partNumber", code, "itemDisplayName", Data.str(product, "name"),
                        "categoryCode", Data.str(product, "category"), "imageCount", String.valueOf(pictures.size()),
                        "published", "1", "brandName", Data.str(product, "brand"), "brandCode", Data.str(product, "brand"),
                        "brandId", Data.str(product, "brand"), "itemPrice", Data.str(product, "price")),
                "mainPictureList", pictures,
                "groupInfoVO", Data.obj("categoryId", Data.str(product, "category"),
                        "categoryName", categoryName(Data.str(product, "category"))));
        JsonObject choices = choices(product);
        if (choices != null) {
            item.add("CharacterInfoVO", Data.obj("uniqueSubs", choices));
        }
        return Data.obj("hkFlag", "Y", "isDelete", "0", "invStatus", product.get("stock").getAsInt() > 0 ? "1" : "2",
                "vendornew", Data.str(shop, "code"), "isCShop", ownShop ? "N" : "Y", "nowTime", System.currentTimeMillis(),
                "hkprice", Data.obj("price", Data.str(product, "price"), "cmmdtyCode", code, "isCShop", ownShop ? "N" : "Y", "bttext", "",
                        "wlsxtext", ""),
                "data1", Data.obj("data", item));
    }

    /**
     * The product's choices: the products of its brand and category whose specs name the same two
     * things (the first the colour, the second the version) are one cluster; each value gets an id, and
     * the map leads from colour and version to the product. Null when the product stands alone.
     */
    private JsonObject choices(JsonObject product) {
        List<String> keys = specKeys(product);
        List<JsonObject> cluster = new ArrayList<>();
        for (JsonObject other : backEnd.catalogue.products()) {
            if (keys.size() == 2 && specKeys(other).equals(keys) && Data.str(other, "brand").equals(Data.str(product, "brand"))
                    && Data.str(other, "category").equals(Data.str(product, "category"))) {
                cluster.add(other);
            }
        }
        if (cluster.size() < 2) {
            return null;
        }
        JsonArray colours = new JsonArray();
        JsonArray versions = new JsonArray();
        List<String> colourValues = new ArrayList<>();
        List<String> versionValues = new ArrayList<>();
        JsonObject map = new JsonObject();
        for (JsonObject member : cluster) {
            String code = Catalogue.pad(Data.str(member, "code"), 18);
            String colour = member.getAsJsonObject("specs").get(keys.get(0)).getAsString();
            String version = member.getAsJsonObject("specs").get(keys.get(1)).getAsString();
            if (!colourValues.contains(colour)) {
                colourValues.add(colour);
                colours.add(Data.obj("characterValueId", "c" + colourValues.size(), "partNumber", code,
                        "characterDisplayName", keys.get(0), "characterValueDisplayName", colour));
            }
            if (!versionValues.contains(version)) {
                versionValues.add(version);
                versions.add(Data.obj("characterValueId", "v" + versionValues.size(), "partNumber", code,
                        "characterDisplayName", keys.get(1), "characterValueDisplayName", version));
            }
            String colourId = "c" + (colourValues.indexOf(colour) + 1);
            if (!map.has(colourId)) {
                map.add(colourId, new JsonObject());
            }
            map.getAsJsonObject(colourId).addProperty("v" + (versionValues.indexOf(version) + 1), code);
        }
        JsonArray colourMap = new JsonArray();
        colourMap.add(map);
        return Data.obj("colorMap", colourMap, "color", colours, "version", versions);
    }

    private static List<String> specKeys(JsonObject product) {
        return product.has("specs") ? new ArrayList<>(product.getAsJsonObject("specs").keySet()) : List.of();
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
        // the shop's best sellers in stock, the product left out
        List<JsonObject> shopProducts = new ArrayList<>();
        for (JsonObject other : backEnd.recommend.related(List.of(), Integer.MAX_VALUE)) {
            if (other != product && Data.str(other, "shop").equals(Data.str(product, "shop")) && shopProducts.size() < 12) {
                shopProducts.add(other);
            }
        }
        JsonArray charts = new JsonArray();
        for (JsonObject other : shopProducts) {
            charts.add(backEnd.recommend.sku(other));
        }
        JsonArray ranking = new JsonArray();
        ranking.add(Data.obj("sceneId", "26-14", "resCode", charts.size() > 0 ? "01" : "02", "order", 0, "skus", charts));
        return Data.obj("sugGoodlxph", ranking, "reviewInfo", Data.obj("againCount", 0, "reviewInfo", Data.obj("reviewCount", reviews.size(),
                        "newReviewCount", String.valueOf(reviews.size()), "goodRate", rate, "orderShowCount", 0,
                        "labelList", new JsonArray(), "reviewList", first)),
                "sugGoodcnxh", suggestions);
    }
}
