package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the shop's cart and checkout host (shoppinghkapi): the cart (a member's, or a visitor's
 * kept by the tempCartId cookie; data/shopping.json "carts") with its lines priced, checked against the
 * stock and totalled from the catalogue with the freight rule ("freight"), a line's quantity, tick and
 * deletion, adding a product, merging a visitor's cart into the member's, settling the ticked lines into
 * a checkout (cart2) with the member's default address (no invoice; paid through MPay), delivered to
 * another of the member's addresses, a new one, or picked up at a store (data/location.json's stores with
 * data/cart2.json's addresses), the member's coupons of use for it (a coupon's rule names the least amount
 * of goods, of its shop or of all) taking their amount off, and the order made from that checkout, which
 * takes the stock, the coupons and the shops' remarks and leaves the cart. A coupon code is bound to the member, decrypted with the
 * stand-in's test key (data/app_rsa_private.pem), the private half of the app's AppConfig key.
 */
final class Cart {

    private static final String OWN_SHOP = "0000000000";
    private static final int MAX_QTY = 99;

    private final BackEnd backEnd;
    /** The checkouts made by settling a cart, by member; an order closes one. */
    private final Map<String, JsonObject> checkouts = new ConcurrentHashMap<>();

    Cart(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/hk/app/cart1/gateway/showTempCartInfoHKApp.do", call -> Data.obj("code", "1", "data", view(cart(call))));
        backEnd.route("/hk/app/cart1/gateway/queryCartProdNumHKApp.do", call ->
                Data.obj("code", "1", "data", Data.obj("cartTotalQty", String.valueOf(quantity(cart(call), false)))));
        backEnd.route("/hk/app/cart1/gateway/updateTempCartInfoHKApp.do", this::update);
        backEnd.route("/hk/app/addcart/gateway/addCmmdtyHKApp.do", this::add);
        backEnd.route("/hk/app/cart1/gateway/mergeShoppingCartHKApp.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("code", "1", "data", Data.obj("isSuccess", "N", "errorMessage", "not signed in"));
            }
            JsonObject cart = cart(call);
            JsonObject visitor = find("tempCartId", call.params.containsKey("tempCartId") ? call.param("tempCartId")
                    : call.cookies.getOrDefault("tempCartId", ""));
            if (visitor != null) {
                for (JsonElement line : visitor.getAsJsonArray("lines")) {
                    put(cart, Data.str(line.getAsJsonObject(), "code"), line.getAsJsonObject().get("qty").getAsInt());
                }
                backEnd.data.list("shopping", "carts").remove(visitor);
            }
            return Data.obj("code", "1", "data", Data.obj("isSuccess", "Y", "cartTotalQty", String.valueOf(quantity(cart, false))));
        });
        backEnd.route("/hk/app/private/settlementHKApp.do", this::settle);
        backEnd.route("/hk/app/cart2/private/orderHKApp.do", call -> {
            JsonObject checkout = checkout(call);
            return checkout == null || !Data.str(checkout, "cart2No").equals(call.param("cart2No"))
                    ? Data.obj("code", "0", "msg", "沒有此結算單") : Data.obj("code", "1", "data", checkoutView(checkout));
        });
        backEnd.route("/hk/app/V2/private/confirmOrderHKApp.do", this::order);
        backEnd.route("/hk/app/cardcoupon/private/bindCouponHKApp.do", this::bindCoupon);
        backEnd.route("/hk/app/cardcoupon/private/queryCouponListInfoHKApp.do", this::checkoutCoupons);
        backEnd.route("/hk/app/cardcoupon/private/recCouponInfoHKApp.do", this::useCoupons);
        backEnd.route("/hk/app/address/private/queryContactsHKApp.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("code", "0", "msg", "not signed in");
            }
            JsonArray contacts = new JsonArray();
            for (JsonElement address : user.getAsJsonArray("addresses")) {
                contacts.add(contact(address.getAsJsonObject()));
            }
            for (JsonElement address : user.has("checkoutContacts") ? user.getAsJsonArray("checkoutContacts") : new JsonArray()) {
                contacts.add(contact(address.getAsJsonObject()));
            }
            return Data.obj("code", "1", "data", contacts);
        });
        backEnd.route("/hk/app/address/private/modifyContactHKApp.do", this::modifyContact);
        backEnd.route("/hk/app/cart2/private/recDeliveryForHideHKApp.do", this::deliverTo);
        // the pick-up stores of a district (chkCode), else of the checkout's address's district; all
        // stores when that district has none
        backEnd.route("/hk/app/address/private/queryPickSitesHKApp.do", call -> {
            JsonObject checkout = checkout(call);
            String district = !call.param("chkCode").isEmpty() ? call.param("chkCode")
                    : checkout == null ? "" : Data.str(checkout.getAsJsonObject("address"), "districtCode");
            return Data.obj("code", "1", "data", pickSites(district).isEmpty() ? pickSites("") : pickSites(district));
        });
    }

    // ---- the member's addresses, as the checkout reads and changes them

    private static final String DEFAULT = "100000000010";

    /**
     * A member's address (data/accounts.json; a pick-up one has its store's code as siteCode), or one of the
     * rows listed after them (checkoutContacts, with their recommendFlag and disabledFlag as served), as the
     * checkout's address list reads it.
     */
    private static JsonObject contact(JsonObject address) {
        return Data.obj("addressID", Data.str(address, "addressNo"), "provinceCode",
                Data.str(address, "provinceCode"), "cityCode", Data.str(address, "cityCode"), "cityName",
                Data.str(address, "cityName"), "districtCode", Data.str(address, "districtCode"), "districtName",
                Data.str(address, "districtName"), "townCode", Data.str(address, "townCode"), "townName",
                Data.str(address, "townName"), "detailAddress", Data.str(address, "addressContent"), "receiverName",
                Data.str(address, "recipient"), "receiverMobile", Data.str(address, "tel"), "deliveryRegionCode",
                Data.str(address, "townCode"), "postalCode", Data.str(address, "zipCode"), "defaultAddress",
                DEFAULT.equals(Data.str(address, "preferFlag")) ? "1" : "0", "pickupAddress",
                Data.str(address, "siteCode").isEmpty() ? "0" : "1", "selfPickupType", "", "selfPickupCode",
                Data.str(address, "siteCode"), "selfTakeShopCode", Data.str(address, "siteCode"), "recommendFlag",
                Data.str(address, "recommendFlag"), "disabledFlag", Data.str(address, "disabledFlag"));
    }

    /** The pick-up stores (data/location.json's stores, with data/cart2.json's addresses) of a district. */
    private List<JsonObject> pickSites(String district) {
        List<JsonObject> sites = new ArrayList<>();
        for (JsonElement element : backEnd.data.list("location", "stores")) {
            JsonObject store = element.getAsJsonObject();
            JsonObject site = Data.find(backEnd.data.list("cart2", "pickSites"), "storeCode", Data.str(store, "storeCode"));
            if (site != null && (district.isEmpty() || district.equals(Data.str(store, "district")))) {
                sites.add(Data.obj("pickupSiteCode", Data.str(store, "storeCode"), "storeCode", Data.str(store, "storeCode"),
                        "siteName", Data.str(store, "storeName"), "siteAddress", Data.str(site, "siteAddress"), "jurstCode",
                        Data.str(store, "district"), "type", "1", "telPhone", Data.str(site, "telPhone"), "openTime",
                        Data.str(site, "openTime")));
            }
        }
        return sites;
    }

    /**
     * The address the request's fields name, in the member's address form; a pick-up address
     * (pickupAddress "1") is the store's (selfTakeShopCode): its district and name and address.
     */
    private JsonObject address(BackEnd.Call call, String addressNo) {
        if ("1".equals(call.param("pickupAddress")) || "02".equals(call.param("deliveryType"))) {
            JsonObject store = Data.find(backEnd.data.list("location", "stores"), "storeCode", call.param("selfTakeShopCode"));
            if (store == null) {
                return null;
            }
            JsonObject location = backEnd.data.file("location");
            JsonObject district = Data.find(location.getAsJsonArray("districts"), "lesId", Data.str(store, "district"));
            JsonObject site = Data.find(backEnd.data.list("cart2", "pickSites"), "storeCode", Data.str(store, "storeCode"));
            return Data.obj("addressNo", addressNo, "recipient", call.param("receiverName"), "tel", call.param("receiverMobile"),
                    "provinceName", Data.str(location.getAsJsonObject("province"), "name"), "province", "HOK", "provinceCode", "HOK",
                    "cityName", Data.str(location.getAsJsonObject("city"), "name"), "city", "HK4", "cityCode", "HK4",
                    "districtName", Data.str(district, "name"), "district", Data.str(district, "lesId"), "districtCode",
                    Data.str(district, "lesId"), "townName", Data.str(store, "storeName"), "town", Data.str(district, "lesId"),
                    "townCode", Data.str(district, "lesId"), "addressContent", Data.str(site, "siteAddress"), "zipCode", "",
                    "preferFlag", "100000000020", "siteCode", Data.str(store, "storeCode"));
        }
        return Data.obj("addressNo", addressNo, "recipient", call.param("receiverName"), "tel", call.param("receiverMobile"),
                "provinceName", "香港", "province", "HOK", "provinceCode", "HOK", "cityName", call.param("cityName"), "city",
                call.param("cityCode"), "cityCode", call.param("cityCode"), "districtName", call.param("districtName"), "district",
                call.param("districtCode"), "districtCode", call.param("districtCode"), "townName", call.param("townName"), "town",
                call.param("townCode"), "townCode", call.param("townCode"), "addressContent",
                call.param("detailAddress"), "zipCode", call.param("postalCode"), "preferFlag", "100000000020", "siteCode", "");
    }

    /** Adds (opType 1), changes (2, made the default when defaultAddress is "1") or deletes (3) an address of the member. */
    private Object modifyContact(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        if (user == null) {
            return Data.obj("code", "0", "msg", "not signed in");
        }
        JsonArray addresses = user.getAsJsonArray("addresses");
        JsonObject address = Data.find(addresses, "addressNo", call.param("addressID"));
        String opType = call.param("opType");
        if (!"1".equals(opType) && address == null) {
            return Data.obj("code", "1", "data", Data.obj("errorCode", "E4700301", "errorMessage", "沒有此地址"));
        }
        if ("3".equals(opType)) {
            addresses.remove(address);
            return Data.obj("code", "1", "data", new JsonObject());
        }
        JsonObject sent = address(call, "1".equals(opType) ? "" : Data.str(address, "addressNo"));
        if (sent == null || call.param("receiverName").isBlank() || call.param("receiverMobile").isBlank()
                || Data.str(sent, "districtCode").isBlank() || Data.str(sent, "addressContent").isBlank()) {
            return Data.obj("code", "1", "data", Data.obj("errorCode", "E4700302", "errorMessage", "請填寫完整的收貨資料"));
        }
        if ("1".equals(opType)) {
            int addressNo = 10000;
            for (JsonElement each : addresses) {
                addressNo = Math.max(addressNo, Integer.parseInt(Data.str(each.getAsJsonObject(), "addressNo")));
            }
            address = sent;
            address.addProperty("addressNo", String.valueOf(addressNo + 1));
            addresses.add(address);
        } else {
            for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                if (!"preferFlag".equals(field.getKey())) {
                    address.add(field.getKey(), field.getValue());
                }
            }
        }
        if ("1".equals(call.param("defaultAddress")) || addresses.size() == 1) {
            for (JsonElement each : addresses) {
                each.getAsJsonObject().addProperty("preferFlag", each == address ? DEFAULT : "100000000020");
            }
        }
        return Data.obj("code", "1", "data", Data.obj("address", contact(address)));
    }

    /** The member's checkout (cart2No) is delivered to the address of the request: one of the member's (aId), else the fields sent. */
    private Object deliverTo(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        JsonObject checkout = checkout(call);
        if (checkout == null || !Data.str(checkout, "cart2No").equals(call.param("cart2No"))) {
            return Data.obj("code", "1", "data", Data.obj("cartHeadInfo", Data.obj("isSuccess", "N"), "errorInfos",
                    List.of(Data.obj("errorCode", "CSC-01-0002", "errorMessage", "沒有此結算單"))));
        }
        JsonObject address = Data.find(user.getAsJsonArray("addresses"), "addressNo", call.param("aId"));
        address = address != null ? address : address(call, "");
        if (address == null) {
            return Data.obj("code", "1", "data", Data.obj("cartHeadInfo", Data.obj("isSuccess", "N"), "errorInfos",
                    List.of(Data.obj("errorCode", "CSC-40-0002", "errorMessage", "沒有此自提點"))));
        }
        checkout.add("address", address);
        return Data.obj("code", "1", "data", Data.obj("cartHeadInfo", Data.obj("cart2No", Data.str(checkout, "cart2No"),
                "isSuccess", "Y"), "errorInfos", new JsonArray()));
    }

    // ---- the cart

    /** The cart of the signed-in member, else the visitor's of the tempCartId cookie (made at first use). */
    private JsonObject cart(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        JsonObject cart = user != null ? find("custNum", Data.str(user, "custNum"))
                : find("tempCartId", call.cookies.getOrDefault("tempCartId", ""));
        if (cart == null) {
            cart = user != null ? Data.obj("custNum", Data.str(user, "custNum"))
                    : Data.obj("tempCartId", UUID.randomUUID().toString().replace("-", ""));
            cart.add("lines", new JsonArray());
            backEnd.data.list("shopping", "carts").add(cart);
        }
        if (user == null) {
            call.setCookie("tempCartId", Data.str(cart, "tempCartId"));
        }
        return cart;
    }

    private JsonObject find(String field, String value) {
        return value.isEmpty() ? null : Data.find(backEnd.data.list("shopping", "carts"), field, value);
    }

    private static List<JsonObject> lines(JsonObject cart) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement line : cart.getAsJsonArray("lines")) {
            lines.add(line.getAsJsonObject());
        }
        return lines;
    }

    /** Adds the quantity of a product to its line, or a new ticked line; the line keeps at most 99. */
    private static JsonObject put(JsonObject cart, String code, int qty) {
        for (JsonObject line : lines(cart)) {
            if (Data.str(line, "code").equals(code)) {
                line.addProperty("qty", Math.min(MAX_QTY, line.get("qty").getAsInt() + qty));
                return line;
            }
        }
        int itemNo = 0;
        for (JsonObject line : lines(cart)) {
            itemNo = Math.max(itemNo, Integer.parseInt(Data.str(line, "itemNo")));
        }
        JsonObject line = Data.obj("itemNo", String.valueOf(itemNo + 1), "code", code, "qty", Math.min(MAX_QTY, qty), "ticked", true);
        cart.getAsJsonArray("lines").add(line);
        return line;
    }

    private static int quantity(JsonObject cart, boolean tickedOnly) {
        int qty = 0;
        for (JsonObject line : lines(cart)) {
            qty += !tickedOnly || line.get("ticked").getAsBoolean() ? line.get("qty").getAsInt() : 0;
        }
        return qty;
    }

    private JsonObject product(JsonObject line) {
        return backEnd.catalogue.product(Data.str(line, "code"));
    }

    private JsonObject freight() {
        return backEnd.data.file("shopping").getAsJsonObject("freight");
    }

    /** The freight of goods of the amount: the basic fare, nothing from the free-shipping amount on (or for no goods). */
    private double fare(double goods) {
        return goods <= 0 || goods >= Double.parseDouble(Data.str(freight(), "freeShippingAmount")) ? 0
                : Double.parseDouble(Data.str(freight(), "basicFare"));
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private String picture(JsonObject product) {
        return backEnd.imageBase() + "uimg/b2c/newcatentries/" + Catalogue.pad(Data.str(product, "code"), 18) + "_1.png";
    }

    /** The cart as the cart screen reads it: its head with the totals of the ticked lines, its lines and their errors. */
    private JsonObject view(JsonObject cart) {
        double goods = 0;
        JsonArray items = new JsonArray();
        JsonArray errors = new JsonArray();
        for (JsonObject line : lines(cart)) {
            JsonObject product = product(line);
            JsonObject shop = backEnd.catalogue.shop(Data.str(product, "shop"));
            int qty = line.get("qty").getAsInt();
            int stock = product.get("stock").getAsInt();
            double amount = Catalogue.price(product) * qty;
            boolean ticked = line.get("ticked").getAsBoolean();
            goods += ticked ? amount : 0;
            if (stock < qty) {
                errors.add(Data.obj("itemNo", Data.str(line, "itemNo"), "errorCode", "CSC-32-0014",
                        "errorMessage", stock == 0 ? "商品暫時缺貨" : "庫存僅餘 " + stock + " 件", "cmmdtyCode",
                        Catalogue.pad(Data.str(product, "code"), 18)));
            }
            JsonObject detail = Data.obj("itemNo", Data.str(line, "itemNo"), "shopCode", Data.str(shop, "code"),
                    "shopAddCode", "", "shopName", Data.str(shop, "name"), "salesPrice", Data.str(product, "price"),
                    "firstSalesPrice", Data.str(product, "refPrice"), "listPrice", Data.str(product, "refPrice"),
                    "tickStatus", ticked ? "1" : "0", "overSeasFlag", "", "remanentQty", String.valueOf(stock),
                    "availableQty", String.valueOf(Math.min(stock, MAX_QTY)), "arrivalQty", String.valueOf(stock),
                    "onLineStatus", "1", "freightAmount", money(amount), "itemTaxFare", money(amount),
                    "itemDiscountTaxFare", "0.00", "supplierCode", Data.str(shop, "code"), "priceType", "01",
                    "pictureUrl", picture(product), "imageVersion", "1");
            JsonObject head = Data.obj("itemNo", Data.str(line, "itemNo"), "activityType", "01", "activityId", "",
                    "mainCmmdtyDetailInfo", detail, "payTypes", List.of(Data.obj("availablePayType", "01")),
                    "serviceProperties", new JsonArray());
            // the app's cart parser reads a line's head and its details from one key, which its code
            // leaves empty; the fields it reads under empty keys inside them get no value here
            JsonObject item = new JsonObject();
            item.add("", head);
            item.add("extendInfos", new JsonArray());
            item.add("giftInfos", new JsonArray());
            items.add(item);
        }
        double fare = fare(goods);
        JsonObject head = Data.obj("isSuccess", "Y", "tempCartId", Data.str(cart, "tempCartId"), "customerNo",
                Data.str(cart, "custNum"), "provinceCode", "HOK", "cityCode", "HK4", "cartTotalQty",
                String.valueOf(quantity(cart, false)), "salesAmount", money(goods), "promotionAmount", "0.00",
                "deliveryFeeAmount", money(fare), "totalAmount", money(goods + fare), "payAmount", money(goods + fare),
                "freeShippingAmount", Data.str(freight(), "freeShippingAmount"), "basicFare", Data.str(freight(), "basicFare"),
                "continuedFare", "0.00", "isCompany", "0", "channelCode", "50");
        return Data.obj("cartHeadInfo", head, "cmmdtyInfos", items, "errorInfos", errors, "discountInfos", new JsonArray());
    }

    /** Each operation names a line by itemNo: deleteFlag "Y" deletes it, tickStatus ticks it, requestQty sets its quantity. */
    private Object update(BackEnd.Call call) {
        JsonObject cart = cart(call);
        JsonObject request = JsonParser.parseString(call.param("data")).getAsJsonObject();
        for (JsonElement element : request.getAsJsonArray("operationInfos")) {
            JsonObject operation = element.getAsJsonObject();
            JsonObject line = Data.find(cart.getAsJsonArray("lines"), "itemNo", Data.str(operation, "itemNo"));
            if (line == null) {
                continue;
            }
            if ("Y".equals(Data.str(operation, "deleteFlag"))) {
                cart.getAsJsonArray("lines").remove(line);
                continue;
            }
            if (operation.has("tickStatus")) {
                line.addProperty("ticked", "1".equals(Data.str(operation, "tickStatus")));
            }
            if (operation.has("requestQty")) {
                int qty = Integer.parseInt(Data.str(operation, "requestQty"));
                if (qty < 1 || qty > MAX_QTY) {
                    return Data.obj("code", "0", "msg", "數量須在 1 至 " + MAX_QTY + " 之間");
                }
                line.addProperty("qty", qty);
            }
        }
        return Data.obj("code", "1", "data", view(cart));
    }

    /**
     * Adds each product named by its line's main basic info (cmmdtyCode, and cmmdtyQty or one). The
     * app's add request sends the product code under a name the code hides: such a line names no
     * product and is refused.
     */
    private Object add(BackEnd.Call call) {
        JsonObject cart = cart(call);
        JsonObject request = JsonParser.parseString(call.param("data")).getAsJsonObject();
        JsonArray errors = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("cmmdtyInfos")) {
            JsonObject basic = mainBasicInfo(element.getAsJsonObject());
            String itemNo = Data.str(basic, "itemNo");
            JsonObject product = basic == null ? null : backEnd.catalogue.product(Data.str(basic, "cmmdtyCode"));
            if (product == null) {
                errors.add(Data.obj("itemNo", itemNo, "errorCode", "CSC-32-0002", "errorMessage",
                        Data.str(basic, "cmmdtyCode").isEmpty() ? "未指明商品" : "商品不存在"));
                continue;
            }
            int qty = basic.has("cmmdtyQty") ? Integer.parseInt(Data.str(basic, "cmmdtyQty")) : 1;
            JsonObject line = Data.find(cart.getAsJsonArray("lines"), "code", Data.str(product, "code"));
            int inCart = line == null ? 0 : line.get("qty").getAsInt();
            if (qty < 1 || inCart + qty > product.get("stock").getAsInt()) {
                errors.add(Data.obj("itemNo", itemNo, "errorCode", "CSC-32-0014", "errorMessage", "商品庫存不足",
                        "cmmdtyCode", Catalogue.pad(Data.str(product, "code"), 18)));
                continue;
            }
            put(cart, Data.str(product, "code"), qty);
        }
        JsonObject head = Data.obj("isSuccess", errors.size() == 0 ? "Y" : "N", "tempCartId", Data.str(cart, "tempCartId"),
                "customerNo", Data.str(cart, "custNum"), "cartTotalQty", String.valueOf(quantity(cart, false)));
        return Data.obj("code", "1", "data", Data.obj("cartHeadInfo", head, "errorInfos", errors));
    }

    /** The object of the line's values that holds mainCmmdtyBasicInfo, and in it that info; or null. */
    private static JsonObject mainBasicInfo(JsonObject line) {
        for (Map.Entry<String, JsonElement> value : line.entrySet()) {
            if (value.getValue().isJsonObject() && value.getValue().getAsJsonObject().has("mainCmmdtyBasicInfo")) {
                return value.getValue().getAsJsonObject().getAsJsonObject("mainCmmdtyBasicInfo");
            }
        }
        return null;
    }

    // ---- checkout and order

    private JsonObject checkout(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        return user == null ? null : checkouts.get(Data.str(user, "custNum"));
    }

    /** The ticked lines of the member's cart become the member's checkout, if all are in stock. */
    private Object settle(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        if (user == null) {
            return Data.obj("code", "0", "msg", "not signed in");
        }
        JsonObject cart = cart(call);
        JsonArray lines = new JsonArray();
        JsonArray errors = new JsonArray();
        for (JsonObject line : lines(cart)) {
            if (line.get("ticked").getAsBoolean()) {
                lines.add(line.deepCopy());
                if (product(line).get("stock").getAsInt() < line.get("qty").getAsInt()) {
                    errors.add(Data.obj("itemNo", Data.str(line, "itemNo"), "errorCode", "CSC-32-0014", "errorMessage",
                            Data.str(product(line), "name") + " 庫存不足"));
                }
            }
        }
        if (lines.size() == 0) {
            errors.add(Data.obj("itemNo", "", "errorCode", "CSC-01-0001", "errorMessage", "請選擇要結算的商品"));
        }
        if (errors.size() > 0) {
            return Data.obj("code", "1", "data", Data.obj("result", Data.obj("isSuccess", "N"), "errorInfos", errors));
        }
        JsonObject history = JsonParser.parseString(call.param("data")).getAsJsonObject().getAsJsonObject("historyReceiverInfo");
        JsonObject address = Data.find(user.getAsJsonArray("addresses"), "addressNo", Data.str(history, "addrNum"));
        for (JsonElement each : user.getAsJsonArray("addresses")) {
            if (address == null && "100000000010".equals(Data.str(each.getAsJsonObject(), "preferFlag"))) {
                address = each.getAsJsonObject();
            }
        }
        String cart2No = String.valueOf(System.currentTimeMillis());
        JsonObject checkout = Data.obj("cart2No", cart2No, "lines", lines, "address", address == null ? new JsonObject() : address);
        checkouts.put(Data.str(user, "custNum"), checkout);
        return Data.obj("code", "1", "data", Data.obj("result", Data.obj("cart2No", cart2No, "isSuccess", "Y",
                "customerNo", Data.str(user, "custNum")), "errorInfos", new JsonArray()));
    }

    private double goods(JsonObject checkout) {
        double goods = 0;
        for (JsonElement line : checkout.getAsJsonArray("lines")) {
            goods += Catalogue.price(product(line.getAsJsonObject())) * line.getAsJsonObject().get("qty").getAsInt();
        }
        return goods;
    }

    /** The checkout as the order confirmation screen reads it: amounts, delivery address, shops and products. */
    private JsonObject checkoutView(JsonObject checkout) {
        double goods = goods(checkout);
        double fare = fare(goods);
        double coupon = couponAmount(checkout);
        JsonArray coupons = new JsonArray();
        for (JsonObject used : usedCoupons(checkout)) {
            coupons.add(Data.obj("couponCode", Data.str(used, "couponId"), "couponNum", Data.str(used, "couponId"), "couponName",
                    Data.str(used, "couponRuleName"), "couponType", Data.str(used, "couponType"), "amount", Data.str(used, "couponValue"),
                    "balance", Data.str(used, "couponValue"), "couponRule", Data.str(used, "couponUseRule"), "validityBeginning",
                    Data.str(used, "startTime"), "validityEnding", Data.str(used, "endTime"), "usefulFlag", "1"));
        }
        JsonObject address = checkout.getAsJsonObject("address");
        JsonObject basic = Data.obj("cartId", Data.str(checkout, "cart2No"), "cart2Type", "01", "isSuccess", "Y",
                "productPrice", money(goods), "shipPrice", money(fare), "totalPrice", money(goods + fare - coupon),
                "payableAmount", money(goods + fare - coupon), "settleAmount", money(goods + fare - coupon), "couponAmount",
                money(coupon), "couponName", coupons.size() == 0 ? "" : Data.str(coupons.get(0).getAsJsonObject(), "couponName"),
                "discountAmount", "0.00", "cardAmount", "0.00", "transportFee", money(fare), "totalWeight", "0", "mpayFlag", "1",
                "pickSupportSwitch", "1", "pickSupport", "1");
        JsonObject delivery = Data.obj("addrNum", Data.str(address, "addressNo"), "provinceCode", Data.str(address, "provinceCode"),
                "provinceName", Data.str(address, "provinceName"), "cityCode", Data.str(address, "cityCode"), "cityName",
                Data.str(address, "cityName"), "districtCode", Data.str(address, "districtCode"), "districtName",
                Data.str(address, "districtName"), "townCode", Data.str(address, "townCode"), "townName",
                Data.str(address, "townName"), "detailAddress", Data.str(address, "addressContent"), "receiverName",
                Data.str(address, "recipient"), "receiverMobile", Data.str(address, "tel"), "deliveryType",
                Data.str(address, "siteCode").isEmpty() ? "01" : "02", "selfTakeLocaleCode", Data.str(address, "siteCode"),
                "selfTakeShopCode", Data.str(address, "siteCode"),
                "postalCode", Data.str(address, "zipCode"));
        JsonArray shops = new JsonArray();
        JsonArray products = new JsonArray();
        for (JsonElement element : checkout.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = product(line);
            JsonObject shop = backEnd.catalogue.shop(Data.str(product, "shop"));
            String serviceType = OWN_SHOP.equals(Data.str(shop, "code")) ? "02" : "";
            if (Data.find(shops, "shopCode", Data.str(shop, "code")) == null) {
                shops.add(Data.obj("shopCode", Data.str(shop, "code"), "shopServiceType", serviceType, "shopName",
                        Data.str(shop, "name"), "shopDeliveryFee", "0.00"));
            }
            int qty = line.get("qty").getAsInt();
            int stock = product.get("stock").getAsInt();
            products.add(Data.obj("mainCmmdtyHeadInfo", Data.obj("itemNo", Data.str(line, "itemNo"), "cmmdtyCode",
                    Catalogue.pad(Data.str(product, "code"), 18), "cmmdtyName", Data.str(product, "name"), "cmmdtyCategory",
                    Data.str(product, "category"), "cmmdtyBrand", Data.str(product, "brand"), "shopCode", Data.str(shop, "code"),
                    "supplierCode", Data.str(shop, "code"), "cmmdtyQty", qty, "salesPrice", Data.str(product, "price"),
                    "salesAmount", money(Catalogue.price(product) * qty), "priceType", "01", "pictureUrl", picture(product),
                    "remanentQty", stock, "availableQty", Math.min(stock, MAX_QTY), "arrivalQty", stock),
                    "cmmdtyHeadInfo", Data.obj("itemNo", Data.str(line, "itemNo"), "activityType", "01", "activityId", ""),
                    "availDeliveryTypes", List.of(Data.obj("availableDeliveryType", "01")),
                    "availPayTypes", List.of(Data.obj("availablePayType", "01"))));
        }
        // the freight goes with the first shop
        if (shops.size() > 0) {
            shops.get(0).getAsJsonObject().addProperty("shopDeliveryFee", money(fare));
        }
        // the shop gives no invoice (type "00")
        return Data.obj("cartHeadBasicInfo", basic, "deliveryInfo", delivery, "invoiceInfo", Data.obj("invoiceType", "00"),
                "shopInfos", shops, "cmmdtyInfoItems", products,
                "payInfos", List.of(Data.obj("payType", "01", "enableState", "1")), "errorInfos", new JsonArray(), "couponUseInfos", coupons,
                "discountInfos", new JsonArray());
    }

    /**
     * The member's checkout becomes an order waiting for payment, delivered to the address the request
     * names (receiverName, receiverMobile, districtName, townName, detailAddress); its products leave
     * the stock and the cart.
     */
    private Object order(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        JsonObject checkout = checkout(call);
        if (checkout == null) {
            return Data.obj("code", "0", "msg", "沒有此結算單");
        }
        JsonArray errors = new JsonArray();
        if (call.param("receiverName").isBlank() || call.param("receiverMobile").isBlank() || call.param("detailAddress").isBlank()) {
            errors.add(Data.obj("itemNo", "", "errorCode", "CSC-40-0001", "errorTitle", "收貨地址", "errorMessage", "請填寫收貨地址"));
        }
        for (JsonElement element : checkout.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            if (product(line).get("stock").getAsInt() < line.get("qty").getAsInt()) {
                errors.add(Data.obj("itemNo", Data.str(line, "itemNo"), "errorCode", "CSC-32-0014", "errorTitle", "庫存不足",
                        "errorMessage", Data.str(product(line), "name") + " 庫存不足"));
            }
        }
        for (JsonObject used : usedCoupons(checkout)) {
            if (!"2".equals(Data.str(used, "couponStatus"))) {
                errors.add(Data.obj("itemNo", "", "errorCode", "CSC-50-0001", "errorTitle", "優惠券", "errorMessage",
                        Data.str(used, "couponRuleName") + " 已不可用"));
            }
        }
        JsonObject head = Data.obj("cart2No", Data.str(checkout, "cart2No"), "customerNo", Data.str(user, "custNum"));
        if (errors.size() > 0) {
            head.addProperty("isSuccess", "N");
            return Data.obj("code", "1", "data", Data.obj("cartHeadInfo", head, "errorInfos", errors));
        }
        JsonArray orders = backEnd.data.list("shopping", "orders");
        long orderId = 30000001L;
        for (JsonElement each : orders) {
            orderId = Math.max(orderId, Long.parseLong(Data.str(each.getAsJsonObject(), "orderId")) + 1);
        }
        double goods = goods(checkout);
        JsonArray items = new JsonArray();
        JsonArray itemInfos = new JsonArray();
        JsonObject cart = cart(call);
        for (JsonElement element : checkout.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = product(line);
            int qty = line.get("qty").getAsInt();
            product.addProperty("stock", product.get("stock").getAsInt() - qty);
            items.add(Data.obj("itemId", String.valueOf(items.size() + 1), "code", Data.str(product, "code"), "qty", qty));
            itemInfos.add(Data.obj("itemNo", Data.str(line, "itemNo"), "orderItemId", orderId + "-" + items.size(),
                    "totalAmount", money(Catalogue.price(product) * qty), "payAmount", money(Catalogue.price(product) * qty)));
            cart.getAsJsonArray("lines").remove(Data.find(cart.getAsJsonArray("lines"), "code", Data.str(product, "code")));
        }
        double fare = fare(goods);
        // the checkout's coupons are used up by the order
        double coupon = couponAmount(checkout);
        for (JsonObject used : usedCoupons(checkout)) {
            used.addProperty("couponStatus", "4");
        }
        orders.add(Data.obj("orderId", String.valueOf(orderId), "custNum", Data.str(user, "custNum"), "status", "waitPay",
                "submitTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "shipCharge", money(fare), "couponAmount", money(coupon), "memos", memos(call), "items", items,
                "logistics", new JsonArray(),
                "address", Data.obj("recipient", call.param("receiverName"), "tel", call.param("receiverMobile"),
                        "districtName", call.param("districtName"), "townName", call.param("townName"),
                        "addressContent", call.param("detailAddress"), "siteCode", call.param("selfPickupCode"))));
        checkouts.remove(Data.str(user, "custNum"));
        head.addProperty("isSuccess", "Y");
        head.addProperty("payStatus", "00");
        return Data.obj("code", "1", "data", Data.obj("cartHeadInfo", head, "orderItems", List.of(Data.obj(
                "orderInfo", Data.obj("orderId", String.valueOf(orderId), "payAmount", money(goods + fare - coupon), "needPayFlag", "1"),
                "orderItemInfos", itemInfos)), "errorInfos", new JsonArray()));
    }

    /** The shops' remarks of an order (orderMemoJson: shopCode and orderMemo), by shop. */
    private static JsonObject memos(BackEnd.Call call) {
        JsonObject memos = new JsonObject();
        for (JsonElement memo : call.param("orderMemoJson").isEmpty() ? new JsonArray() : JsonParser.parseString(call.param("orderMemoJson")).getAsJsonArray()) {
            memos.addProperty(Data.str(memo.getAsJsonObject(), "shopCode"), Data.str(memo.getAsJsonObject(), "orderMemo"));
        }
        return memos;
    }

    // ---- coupons

    /**
     * The member's coupons for the checkout (those of state "2", not yet used nor expired); one is of use when the
     * checkout's goods (of the coupon's shop, or all for a coupon of no shop) reach the amount of its rule
     * ("滿 1000 可用"); none is used of itself.
     */
    private Object checkoutCoupons(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        JsonObject checkout = checkout(call);
        JsonArray coupons = new JsonArray();
        for (JsonObject coupon : coupons(user)) {
            boolean useful = checkout != null && useful(checkout, coupon);
            coupons.add(Data.obj("couponNum", Data.str(coupon, "couponId"), "couponName", Data.str(coupon, "couponRuleName"),
                    "couponType", Data.str(coupon, "couponType"), "amount", Data.str(coupon, "couponValue"), "balance",
                    Data.str(coupon, "couponValue"), "couponRule", Data.str(coupon, "couponUseRule"), "validityBeginning",
                    Data.str(coupon, "startTime"), "validityEnding", Data.str(coupon, "endTime"), "shopCode",
                    Data.str(coupon, "storeId"), "shopName", Data.str(coupon, "storeName"), "usefulFlag", useful ? "1" : "0",
                    "unusableReasonDesc", useful ? "" : "未滿" + Data.str(coupon, "couponUseRule")));
        }
        return user == null ? Data.obj("code", "0", "msg", "not signed in")
                : Data.obj("code", "1", "data", Data.obj("couponList", coupons, "autoUseCouponList", new JsonArray(), "errorInfos", new JsonArray()));
    }

    /** The member's coupons of state "2". */
    private List<JsonObject> coupons(JsonObject user) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement element : backEnd.data.list("shopping", "coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (user != null && Data.str(coupon, "custNum").equals(Data.str(user, "custNum")) && "2".equals(Data.str(coupon, "couponStatus"))) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    /** Whether the checkout's goods of the coupon's shop (all goods for a coupon of no shop) reach the amount of its rule. */
    private boolean useful(JsonObject checkout, JsonObject coupon) {
        double goods = 0;
        for (JsonElement line : checkout.getAsJsonArray("lines")) {
            JsonObject product = product(line.getAsJsonObject());
            if (Data.str(coupon, "storeId").isEmpty() || Data.str(coupon, "storeId").equals(Data.str(product, "shop"))) {
                goods += Catalogue.price(product) * line.getAsJsonObject().get("qty").getAsInt();
            }
        }
        String least = Data.str(coupon, "couponUseRule").replaceAll("[^0-9.]", "");
        return goods >= (least.isEmpty() ? 0 : Double.parseDouble(least));
    }

    /** The coupons the checkout uses. */
    private List<JsonObject> usedCoupons(JsonObject checkout) {
        List<JsonObject> used = new ArrayList<>();
        for (JsonElement number : checkout.has("coupons") ? checkout.getAsJsonArray("coupons") : new JsonArray()) {
            used.add(Data.find(backEnd.data.list("shopping", "coupons"), "couponId", number.getAsString()));
        }
        return used;
    }

    /** The amount taken off by the checkout's coupons, at most its goods. */
    private double couponAmount(JsonObject checkout) {
        double amount = 0;
        for (JsonObject coupon : usedCoupons(checkout)) {
            amount += Double.parseDouble(Data.str(coupon, "couponValue"));
        }
        return Math.min(amount, goods(checkout));
    }

    /**
     * The checkout (cart2No) uses the coupons of useCouponList (their couponNo), each the member's, of state "2" and of
     * use for it, in place of those it used; the answer holds its amounts after them.
     */
    private Object useCoupons(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        JsonObject checkout = checkout(call);
        if (checkout == null || !Data.str(checkout, "cart2No").equals(call.param("cart2No"))) {
            return Data.obj("code", "0", "msg", "沒有此結算單");
        }
        JsonArray numbers = new JsonArray();
        JsonArray errors = new JsonArray();
        List<JsonObject> mine = coupons(user);
        JsonArray chosen = call.param("useCouponList").isEmpty() ? new JsonArray() : JsonParser.parseString(call.param("useCouponList")).getAsJsonArray();
        for (JsonElement element : chosen) {
            JsonObject coupon = Data.find(backEnd.data.list("shopping", "coupons"), "couponId", Data.str(element.getAsJsonObject(), "couponNo"));
            if (coupon == null || !mine.contains(coupon) || !useful(checkout, coupon)) {
                errors.add(Data.obj("itemNo", "", "errorCode", "CSC-50-0001", "errorMessage", "此券不可用"));
            } else {
                numbers.add(Data.str(coupon, "couponId"));
            }
        }
        if (errors.size() > 0) {
            return Data.obj("code", "1", "data", Data.obj("cartHeadInfo", Data.obj("isSuccess", "N"), "errorInfos", errors));
        }
        checkout.add("coupons", numbers);
        JsonObject view = checkoutView(checkout);
        return Data.obj("code", "1", "data", Data.obj("cartHeadInfo", Data.obj("cart2No", Data.str(checkout, "cart2No"), "isSuccess", "Y"),
                "cartAmountInfo", view.get("cartHeadBasicInfo"), "usedCouponInfos", view.get("couponUseInfos"),
                "discountInfos", new JsonArray(), "errorInfos", new JsonArray()));
    }

    /** A coupon whose bind code the app sent encrypted with AppConfig's key goes to the member, once. */
    private Object bindCoupon(BackEnd.Call call) throws Exception {
        JsonObject user = backEnd.user(call);
        if (user == null) {
            return Data.obj("code", "0", "msg", "not signed in");
        }
        String code;
        try {
            code = backEnd.data.decrypt(call.param("couponCode"));
        } catch (Exception e) {
            return Data.obj("code", "1", "data", Data.obj("resultFlag", "0", "failMessage", "券碼無法解讀"));
        }
        JsonObject coupon = Data.find(backEnd.data.list("shopping", "coupons"), "bindCode", code.trim());
        if (coupon == null || !Data.str(coupon, "custNum").isEmpty()) {
            return Data.obj("code", "1", "data", Data.obj("resultFlag", "0", "failMessage",
                    coupon == null ? "券碼不正確" : "此券已被綁定"));
        }
        coupon.addProperty("custNum", Data.str(user, "custNum"));
        return Data.obj("code", "1", "data", Data.obj("resultFlag", "1"));
    }
}
