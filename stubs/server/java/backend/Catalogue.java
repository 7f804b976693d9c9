package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the shop's catalogue hosts (ds, search, ebuy, icps, libhk, shopsearch): the category tree,
 * product search (keyword, channel, category, brand, price and attribute filters, stock and self-run filters, sorts,
 * pages), shop search, prices and stock (also of a result page's rows), hot and default search words,
 * words that complete a typed text,
 * and the members' search histories (kept for the run), all computed from data/catalogue.json (a shop's
 * favourites count from data/favourites.json).
 */
final class Catalogue {

    private static final int PAGE = 10;

    private final BackEnd backEnd;
    private final JsonObject file;
    /** The search history by member, newest first. */
    private final Map<String, List<String>> history = new ConcurrentHashMap<>();

    Catalogue(BackEnd backEnd) {
        this.backEnd = backEnd;
        file = backEnd.data.file("catalogue");
        backEnd.route("/ds/terminal/categoryVersion/*", call -> Data.obj("status", "200", "version", Data.str(file, "version")));
        backEnd.route("/ds/terminal/categoryInfo/*", call -> {
            String id = call.path.replaceFirst(".*/categoryInfo/(channel/)?", "").replaceFirst("-.*", "");
            JsonArray tree = file.getAsJsonArray("categories");
            boolean whole = "999999".equals(id);
            if (!whole) {
                JsonObject category = category(tree, id);
                tree = category == null ? new JsonArray() : category.getAsJsonArray("children");
            }
            JsonArray rs = categories(tree, whole);
            for (int i = 0; call.path.contains("/channel/") && i < rs.size(); i++) {
                // a channel's tree has three levels too: a category whose children are brands is their one group;
                // and no entrance picture under its last group: the catalogue has none, nor a page it opens
                JsonObject item = rs.get(i).getAsJsonObject();
                JsonArray children = item.getAsJsonArray("children");
                if (children.size() > 0 && !children.get(0).getAsJsonObject().has("children")) {
                    JsonArray group = new JsonArray();
                    group.add(item.deepCopy());
                    item.add("children", group);
                }
                item.remove("imgWap");
            }
            return Data.obj("status", "200", "version", Data.str(file, "version"), "rs", rs);
        });
        backEnd.route("/mobile/clientSearch", this::search);
        backEnd.route("/emall/mobile/clientSearch.jsonp", this::search);
        backEnd.route("/icps-web/getVarnishAllPrice014/*", this::prices);
        // the result rows' prices: ds/generalForHk/CODE_TYPE_SHOP,...-CHANNEL_CITY_LONGITUDE_LATITUDE---321-MEMBER-xxx.json
        backEnd.route("/ds/generalForHk/*", call -> {
            JsonArray rows = new JsonArray();
            String keys = URLDecoder.decode(call.path.replaceFirst(".*/generalForHk/", "").replaceFirst("-.*", ""), StandardCharsets.UTF_8);
            for (String key : keys.split(",")) {
                JsonObject product = product(key.replaceFirst("_.*", ""));
                if (product != null && key.endsWith("_" + Data.str(product, "shop"))) {
                    rows.add(Data.obj("cmmdtyCode", pad(Data.str(product, "code"), 18), "price", Data.str(product, "price"),
                            "bizCode", Data.str(product, "shop"), "invStatus", product.get("stock").getAsInt() > 0 ? "1" : "2",
                            "shoppingCart", Data.str(product, "shoppingCart")));
                }
            }
            return Data.obj("status", 200, "rs", rows);
        });
        backEnd.route("/shop/newMobileShopSearch.json", this::shops);
        backEnd.route("/ds/terminal/hotword/*", call -> words());
        backEnd.route("/ds/terminal/defaultWord/*", call -> words());
        backEnd.route("/ds/his/terminal/hotword/*", call -> words());
        backEnd.route("/ds/assc/*", call -> {
            String name = call.path.replaceFirst(".*/ds/assc/", "").replaceFirst("\\.json$", "");
            return Data.obj("words", associated(URLDecoder.decode(name.substring(0, Math.max(0, name.lastIndexOf('-'))),
                    StandardCharsets.UTF_8)));
        });
        // a member's search history: ds/his/ext/add|del/MEMBER-WORD-7-callback_SIGN.json,
        // ds/his/ext/clean/MEMBER-7-callback_SIGN.json, ds/his/new/MEMBER--7--callback_SIGN.json; the sign
        // is the MD5 of the member number and "+add", "+del", "+clean" or "+query"
        backEnd.route("/ds/his/ext/*", call -> {
            Matcher m = Pattern.compile("/ds/his/ext/(add|del|clean)/(\\d+)(-(.*))?-7-callback_(\\w+)\\.json")
                    .matcher(call.path);
            if (!m.matches() || !m.group(5).equals(md5(m.group(2) + "+" + m.group(1)))) {
                return Data.obj("status", "400");
            }
            List<String> words = history.computeIfAbsent(m.group(2), k -> new ArrayList<>());
            String word = m.group(4) == null ? "" : URLDecoder.decode(m.group(4), StandardCharsets.UTF_8).trim();
            if ("clean".equals(m.group(1))) {
                words.clear();
            } else if (!word.isEmpty()) {
                words.remove(word);
                if ("add".equals(m.group(1))) {
                    words.add(0, word);
                }
            }
            return Data.obj("status", "200");
        });
        backEnd.route("/ds/his/new/*", call -> {
            Matcher m = Pattern.compile("/ds/his/new/(\\d+)--7--callback_(\\w+)\\.json").matcher(call.path);
            JsonArray words = new JsonArray();
            if (m.matches() && m.group(2).equals(md5(m.group(1) + "+query"))) {
                for (String word : history.getOrDefault(m.group(1), List.of())) {
                    words.add(Data.obj("keyword", word, "keyname", word));
                }
            }
            return Data.obj("status", "200", "words", words);
        });
    }

    private static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                .digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Words of the catalogue (product names, brands, category names) that hold the typed text, up to ten. */
    private JsonArray associated(String typed) {
        String wanted = typed.trim().toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        for (JsonObject product : products()) {
            for (String word : new String[]{Data.str(product, "brand"), categoryName(Data.str(product, "category")),
                Data.str(product, "name")}) {
                if (!wanted.isEmpty() && word.toLowerCase(Locale.ROOT).contains(wanted) && !words.contains(word) && words.size() < 10) {
                    words.add(word);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (String word : words) {
            out.add(Data.obj("keyword", word, "keyname", word));
        }
        return out;
    }

    List<JsonObject> products() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : file.getAsJsonArray("products")) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** The product of a code, with or without the leading zeros of its 18 digits. */
    JsonObject product(String code) {
        String bare = code.replaceFirst("^0+", "");
        for (JsonObject product : products()) {
            if (Data.str(product, "code").equals(bare)) {
                return product;
            }
        }
        return null;
    }

    JsonObject shop(String code) {
        return Data.find(file.getAsJsonArray("shops"), "code", code);
    }

    static String pad(String code, int length) {
        StringBuilder padded = new StringBuilder(code);
        while (padded.length() < length) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }

    static double price(JsonObject product) {
        return Double.parseDouble(Data.str(product, "price"));
    }

    private static JsonObject category(JsonArray tree, String id) {
        for (JsonElement element : tree) {
            JsonObject category = element.getAsJsonObject();
            if (Data.str(category, "id").equals(id)) {
                return category;
            }
            if (category.has("children")) {
                JsonObject found = category(category.getAsJsonArray("children"), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The tree as the category service gives it. In the whole tree (the category tab) a first-level
     * category's children start with its head entry (the place of its head ad, shown without a
     * title). A category without children of its own lists the brands of its products below it, each
     * a search of the category for that brand.
     */
    private JsonArray categories(JsonArray tree, boolean withHead) {
        JsonArray out = new JsonArray();
        for (JsonElement element : tree) {
            JsonObject category = element.getAsJsonObject();
            String id = Data.str(category, "id");
            String image = backEnd.imageBase() + "uimg/cms/img/" + Data.str(category, "colour") + ".png";
            JsonObject item = Data.obj("dirName", Data.str(category, "name"), "imgWap", image,
                    "color", "", "pcCi", id, "seoCf", "", "showType", "1");
            JsonArray children = new JsonArray();
            if (category.has("children")) {
                if (withHead) {
                    children.add(Data.obj("dirName", Data.str(category, "name"), "showType", "1"));
                }
                children.addAll(categories(category.getAsJsonArray("children"), false));
            } else {
                List<String> brands = new ArrayList<>();
                for (JsonObject product : products()) {
                    String brand = Data.str(product, "brand");
                    if (id.equals(Data.str(product, "category")) && !brands.contains(brand)) {
                        brands.add(brand);
                        children.add(Data.obj("dirName", brand, "imgWap", image, "pcCi", id,
                                "seoCf", "brand:" + brand, "showType", "1"));
                    }
                }
            }
            item.add("children", children);
            out.add(item);
        }
        return out;
    }

    /** Whether the product is in the category or below it. */
    private boolean inCategory(JsonObject product, String id) {
        JsonObject category = category(file.getAsJsonArray("categories"), id);
        if (category == null) {
            return false;
        }
        String own = Data.str(product, "category");
        return id.equals(own) || (category.has("children") && category(category.getAsJsonArray("children"), own) != null);
    }

    private String categoryName(String id) {
        return Data.str(category(file.getAsJsonArray("categories"), id), "name");
    }

    /**
     * Search: keyword (in name, brand or category), ch channel (a category of the catalogue, or
     * "999999" for all), ci category, cf filter values ("brand:X", "price:LOW-HIGH" or a typed
     * "LOW_HIGH", "spec:NAME:VALUE" for a product attribute; comma separated), iv "1" in stock only,
     * ct "2" self-run only, st sort (8 sales, 9 price up, 10 price down), cp page from 0 and ps page size.
     */
    private Object search(BackEnd.Call call) {
        String keyword = call.param("keyword").trim().toLowerCase(Locale.ROOT);
        String categoryId = call.param("ci");
        // a channel that names a category of the catalogue searches only below it
        String channel = category(file.getAsJsonArray("categories"), call.param("ch")) == null ? "" : call.param("ch");
        List<String> filters = new ArrayList<>();
        for (String value : call.param("cf").split(",")) {
            if (!value.isEmpty()) {
                filters.add(value);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : products()) {
            String text = (Data.str(product, "name") + " " + Data.str(product, "brand") + " "
                    + categoryName(Data.str(product, "category"))).toLowerCase(Locale.ROOT);
            if ((keyword.isEmpty() || text.contains(keyword))
                    && (categoryId.isEmpty() || inCategory(product, categoryId))
                    && (channel.isEmpty() || inCategory(product, channel))
                    && (!"1".equals(call.param("iv")) || product.get("stock").getAsInt() > 0)
                    && (!"2".equals(call.param("ct")) || shop(Data.str(product, "shop")).get("selfRun").getAsBoolean())
                    && matches(product, filters)) {
                found.add(product);
            }
        }
        // facets of what was found: its brands and price bands, and its categories
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        Map<String, JsonObject> directories = new LinkedHashMap<>();
        for (JsonObject product : found) {
            String brand = Data.str(product, "brand");
            brands.putIfAbsent(brand, Data.obj("value", "brand:" + brand, "valueDesc", brand, "appValueDesc", brand,
                    "checked", filters.contains("brand:" + brand)));
            String category = Data.str(product, "category");
            directories.putIfAbsent(category, Data.obj("dirId", category, "dirName", categoryName(category),
                    "imgUrl", ""));
        }
        JsonArray bands = new JsonArray();
        JsonArray hotPrices = new JsonArray();
        for (String band : new String[]{"0-100", "100-1000", "1000-99999"}) {
            bands.add(Data.obj("value", "price:" + band, "valueDesc", band, "appValueDesc", band,
                    "checked", filters.contains("price:" + band)));
            String[] range = band.split("-");
            int count = 0;
            for (JsonObject product : found) {
                count += matches(product, List.of("price:" + band)) ? 1 : 0;
            }
            if (count > 0) {
                hotPrices.add(Data.obj("start", range[0], "end", range[1], "percent", 100 * count / found.size() + "%"));
            }
        }
        JsonArray filterList = new JsonArray();
        filterList.add(Data.obj("field", "brand_Id_Name", "fieldDesc", "品牌", "isMultiSel", true, "values",
                Data.GSON.toJsonTree(brands.values())));
        filterList.add(Data.obj("field", "price", "fieldDesc", "價格", "isMultiSel", false, "values", bands));
        // attribute facets: each spec name of what was found, with its values
        Map<String, Map<String, JsonObject>> specs = new LinkedHashMap<>();
        for (JsonObject product : found) {
            for (Map.Entry<String, JsonElement> spec : product.getAsJsonObject("specs").entrySet()) {
                String value = "spec:" + spec.getKey() + ":" + spec.getValue().getAsString();
                specs.computeIfAbsent(spec.getKey(), k -> new LinkedHashMap<>()).putIfAbsent(value, Data.obj("value", value,
                        "valueDesc", spec.getValue().getAsString(), "checked", filters.contains(value)));
            }
        }
        for (Map.Entry<String, Map<String, JsonObject>> spec : specs.entrySet()) {
            filterList.add(Data.obj("field", spec.getKey(), "fieldDesc", spec.getKey(), "isMultiSel", true, "values",
                    Data.GSON.toJsonTree(spec.getValue().values())));
        }

        String sort = call.param("st");
        if ("8".equals(sort)) {
            found.sort(Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed());
        } else if ("9".equals(sort)) {
            found.sort(Comparator.comparingDouble(Catalogue::price));
        } else if ("10".equals(sort)) {
            found.sort(Comparator.comparingDouble(Catalogue::price).reversed());
        }
        int size = call.intParam("ps", PAGE);
        int from = Math.max(0, call.intParam("cp", 0)) * size;
        JsonArray goods = new JsonArray();
        JsonObject user = backEnd.user(call);
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            goods.add(goods(found.get(i), user));
        }
        JsonArray categories = new JsonArray();
        for (JsonObject directory : directories.values()) {
            categories.add(Data.obj("id", Data.str(directory, "dirId"), "name", Data.str(directory, "dirName"),
                    "checked", Data.str(directory, "dirId").equals(categoryId)));
        }
        JsonArray allCategories = new JsonArray();
        for (JsonElement top : file.getAsJsonArray("categories")) {
            allCategories.add(Data.obj("id", Data.str(top.getAsJsonObject(), "id"), "name", Data.str(top.getAsJsonObject(), "name")));
        }
        return Data.obj("errorCode", "", "goodsCount", found.size(), "goods", goods, "filters", filterList,
                "directories", Data.GSON.toJsonTree(directories.values()), "categories", categories,
                "allCategories", allCategories, "hotPrices", hotPrices, "categoryId", categoryId,
                "channelName", categoryName(channel), "ifShowShoppingCart", Data.str(file, "ifShowShoppingCart"));
    }

    /**
     * Shop search: the shops whose name, or some of whose products, hold the keyword, with up to three
     * of those products and a satisfaction score out of 5 from their praise rates; cp page from 0, ps
     * shops a page.
     */
    private Object shops(BackEnd.Call call) {
        String keyword = call.param("keyword").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement element : file.getAsJsonArray("shops")) {
            JsonObject shop = element.getAsJsonObject();
            JsonArray goods = new JsonArray();
            double praise = 0;
            int count = 0;
            for (JsonObject product : products()) {
                if (Data.str(product, "shop").equals(Data.str(shop, "code"))) {
                    praise += Double.parseDouble(Data.str(product, "praiseRate").replace("%", ""));
                    count++;
                    if (goods.size() < 3 && (Data.str(product, "name") + " " + Data.str(product, "brand"))
                            .toLowerCase(Locale.ROOT).contains(keyword)) {
                        goods.add(Data.obj("partnumber", pad(Data.str(product, "code"), 18), "price",
                                Data.str(product, "price"), "picVersion", ""));
                    }
                }
            }
            int fans = 0; // the members who keep the shop as a favourite
            for (JsonElement fan : backEnd.data.list("favourites", "shops")) {
                fans += Data.str(fan.getAsJsonObject(), "shop").equals(Data.str(shop, "code")) ? 1 : 0;
            }
            if (goods.size() > 0 || Data.str(shop, "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(Data.obj("shopName", Data.str(shop, "name"), "shopId", Data.str(shop, "code"),
                        "supplyId", Data.str(shop, "code"), "shopType", shop.get("selfRun").getAsBoolean() ? "1" : "",
                        "supplySatisfyStar", String.format(Locale.ROOT, "%.1f", count == 0 ? 0 : praise / count / 20),
                        "collectionNum", String.valueOf(fans), "logoUrl", "", "gDetails", goods));
            }
        }
        int size = Math.max(1, call.intParam("ps", 5));
        int from = Math.max(0, call.intParam("cp", 0)) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.add(found.get(i));
        }
        return Data.obj("totalCount", String.valueOf(found.size()), "goodsList", page);
    }

    /** Whether the product passes the filters: any of the chosen brands, and of each attribute any chosen value. */
    private static boolean matches(JsonObject product, List<String> filters) {
        List<String> brands = new ArrayList<>();
        Map<String, List<String>> specs = new LinkedHashMap<>();
        for (String filter : filters) {
            if (filter.startsWith("brand:")) {
                brands.add(filter.substring(6));
            } else if (filter.startsWith("spec:")) {
                String[] spec = filter.split(":", 3);
                specs.computeIfAbsent(spec[1], k -> new ArrayList<>()).add(spec.length > 2 ? spec[2] : "");
            } else if (filter.startsWith("price:") || filter.matches("\\d*_\\d*")) {
                // a band offered as "price:LOW-HIGH", or a typed range "LOW_HIGH" (a side may be open)
                String[] range = filter.replaceFirst("^price:", "").split("[-_]", -1);
                double price = price(product);
                if ((!range[0].isEmpty() && price < Double.parseDouble(range[0]))
                        || (!range[1].isEmpty() && price > Double.parseDouble(range[1]))) {
                    return false;
                }
            }
        }
        for (Map.Entry<String, List<String>> spec : specs.entrySet()) {
            if (!spec.getValue().contains(Data.str(product.getAsJsonObject("specs"), spec.getKey()))) {
                return false;
            }
        }
        return brands.isEmpty() || brands.contains(Data.str(product, "brand"));
    }

    /** A result row; isFav: the product may be added to the favourites (not yet the signed-in member's). */
    private JsonObject goods(JsonObject product, JsonObject user) {
        JsonObject shop = shop(Data.str(product, "shop"));
        boolean kept = user != null && backEnd.data.list("shopping", "favorites")
                .contains(Data.obj("custNum", Data.str(user, "custNum"), "code", Data.str(product, "code")));
        return Data.obj("goodsType", "1", "catentdesc", Data.str(product, "name"), "isFav", !kept,
                "partnumber", pad(Data.str(product, "code"), 18), "salesCode", Data.str(shop, "code"),
                "salesName", Data.str(shop, "name"), "suningSale", shop.get("selfRun").getAsBoolean(),
                "praiseRate", Data.str(product, "praiseRate"), "price", Data.str(product, "price"),
                "extenalFileds", Data.obj("commentShow", Data.str(product, "praiseRate")));
    }

    /**
     * Prices: the path names "SKU,SKU,..._CITY__SHOP,SHOP,..._2_.vhtm"; each known product answers its
     * price, list price and stock state (invStatus 1 in stock, 2 none left).
     */
    private Object prices(BackEnd.Call call) {
        String[] parts = call.path.replaceFirst(".*/getVarnishAllPrice014/", "").replaceFirst("\\.vhtm$", "").split("_");
        JsonArray out = new JsonArray();
        for (String sku : parts[0].split(",")) {
            JsonObject product = product(sku);
            if (product == null) {
                continue;
            }
            String stock = product.get("stock").getAsInt() > 0 ? "1" : "2";
            out.add(Data.obj("cmmdtyCode", pad(Data.str(product, "code"), 18), "price", Data.str(product, "price"),
                    "snPrice", Data.str(product, "price"), "refPrice", Data.str(product, "refPrice"),
                    "bizCode", Data.str(product, "shop"), "vendorCode", Data.str(product, "shop"), "status", "1",
                    "priceType", "1", "invStatus", stock));
        }
        return out;
    }

    private JsonObject words() {
        JsonArray hot = new JsonArray();
        int id = 1;
        for (JsonElement word : file.getAsJsonArray("hotWords")) {
            hot.add(Data.obj("word", word.getAsString(), "type", "1", "url", "", "id", id++));
        }
        JsonArray defaults = new JsonArray();
        defaults.add(Data.obj("word", Data.str(file, "defaultWord"), "type", "1", "url", "", "id", 0));
        return Data.obj("status", 200, "rs", Data.obj("defaultWord", defaults, "hotWord", hot, "directWord", new JsonArray()));
    }
}
