package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the shop's order, coupon and favourites hosts (orderhkapi, quanhkapi, tss, favoritehkapi):
 * the member's orders by state (data/shopping.json and those made in the run), their counts, one order's
 * details (or one shop's part of it, with its electronic invoices or a reserve order's deposit and balance)
 * and its parcel's logistics, the orders made in the shops' stores, cancelling and deleting one, confirming
 * its receipt, the products the member always buys, the member's phone top-ups, the member's coupons by
 * state, one coupon's details and the goods it is used on, taking one off, and the favourite products.
 */
final class Shopping {

    private final BackEnd backEnd;

    Shopping(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/hk/mobile/v1/order/queryOrderList.do", this::orderList);
        backEnd.route("/mobile/v1/onlineOrder/queryOrderList.do", this::olderOrderList);
        backEnd.route("/hk/mobile/v1/order/queryOrderCount.do", call -> {
            int waitPay = 0;
            int waitReceive = 0;
            for (JsonObject order : backEnd.orders(backEnd.user(call))) {
                waitPay += "waitPay".equals(Data.str(order, "status")) ? 1 : 0;
                waitReceive += "waitReceive".equals(Data.str(order, "status")) ? 1 : 0;
            }
            return Data.obj("waitPayCount", waitPay, "waitReceiveCount", waitReceive);
        });
        backEnd.route("/hk/mobile/v1/order/queryOrderDetail.do", call -> {
            JsonObject order = order(call);
            if (order == null) {
                return Data.obj("retCode", "1", "errMsg", "沒有此訂單");
            }
            JsonObject entry = listEntry(order);
            JsonObject vendor = entry.getAsJsonArray("vendorList").get(0).getAsJsonObject();
            JsonObject address = address(call, order);
            JsonArray records = order.getAsJsonArray("logistics");
            JsonObject last = records.size() == 0 ? null : records.get(records.size() - 1).getAsJsonObject();
            double amount = amount(order);
            JsonObject detail = Data.obj("retCode", "0", "orderId", Data.str(order, "orderId"), "omsOrderId",
                    Data.str(order, "orderId"), "orderType", "1", "submitTime", Data.str(order, "submitTime"),
                    "vendorCode", Data.str(vendor, "vendorCode"), "vendorName", Data.str(vendor, "vendorName"),
                    "vendorType", Data.str(vendor, "vendorType"), "transStatus", Data.str(vendor, "transStatus"),
                    "receiveInfo", Data.obj("receiverName", Data.str(address, "recipient"), "receiverTel", Data.str(address, "tel"),
                            "receiverAddr", Data.str(address, "districtName") + Data.str(address, "townName")
                                    + Data.str(address, "addressContent"), "shipModeContent", "送貨上門"),
                    "payInfo", Data.obj("payMethod", "", "orderAmt", money(amount), "productAmt",
                            money(amount - Double.parseDouble(Data.str(order, "shipCharge"))), "adjustAmt", "0.00",
                            "shipChargeAmt", Data.str(order, "shipCharge"), "taxAmt", "0.00", "payAmt", money(amount)),
                    "paySwitch", "0", "itemList", new JsonArray(), "orderBtnList", buttons(order));
            for (JsonElement each : entry.getAsJsonArray("vendorList")) {
                detail.getAsJsonArray("itemList").addAll(each.getAsJsonObject().getAsJsonArray("itemList"));
            }
            if (last != null) {
                detail.add("logisticInfo", Data.obj("index", String.valueOf(records.size()), "time", Data.str(last, "time"),
                        "content", Data.str(last, "text")));
            }
            return detail;
        });
        backEnd.route("/hk/mobile/v1/logistic/queryLogisticDetail.do", call -> {
            JsonObject order = order(call);
            if (order == null) {
                return Data.obj("pkgList", new JsonArray());
            }
            JsonArray records = new JsonArray();
            for (JsonElement record : order.getAsJsonArray("logistics")) {
                records.add(Data.obj("time", Data.str(record.getAsJsonObject(), "time"),
                        "content", Data.str(record.getAsJsonObject(), "text"), "courierId", ""));
            }
            JsonArray items = new JsonArray();
            for (JsonElement vendor : listEntry(order).getAsJsonArray("vendorList")) {
                items.addAll(vendor.getAsJsonObject().getAsJsonArray("itemList"));
            }
            JsonArray packages = new JsonArray();
            packages.add(Data.obj("expNo", "P" + Data.str(order, "orderId"), "expCompName", "自營物流", "expCompNo", "01",
                    "itemList", items, "logisticList", records));
            return Data.obj("retCode", "0", "pkgList", packages);
        });
        // an order not yet paid can be cancelled; a finished or cancelled one can be deleted
        backEnd.route("/hk/mobile/v1/order/operation/cancelOrder.do", call -> {
            JsonObject order = order(call);
            if (order == null || !"waitPay".equals(Data.str(order, "status"))) {
                return Data.obj("isSuccess", "1", "errorCode", "cannotCancel", "errorDesc", "訂單不可取消");
            }
            order.addProperty("status", "canceled");
            return Data.obj("isSuccess", "0");
        });
        backEnd.route("/hk/mobile/v1/order/operation/deleteOrder.do", call -> {
            JsonObject order = order(call);
            String status = Data.str(order, "status");
            if (order == null || !("success".equals(status) || "canceled".equals(status))) {
                return Data.obj("isSuccess", "1", "errorCode", "cannotDelete", "errorDesc", "訂單不可刪除");
            }
            backEnd.data.list("shopping", "orders").remove(order);
            return Data.obj("isSuccess", "0");
        });
        // confirming receipt: first the parcel of the vendor's items on its way (the older order pages ask
        // for it at their own path), then the order is finished
        BackEnd.Route parcel = call -> {
            JsonObject order = order(call);
            if (order == null || !"waitReceive".equals(Data.str(order, "status"))) {
                return Data.obj("retCode", "1", "errMsg", "訂單不可確認收貨");
            }
            JsonArray items = new JsonArray();
            for (JsonElement vendor : listEntry(order).getAsJsonArray("vendorList")) {
                if (Data.str(vendor.getAsJsonObject(), "vendorCode").equals(call.param("vendorCode"))) {
                    items.addAll(vendor.getAsJsonObject().getAsJsonArray("itemList"));
                }
            }
            JsonArray packages = new JsonArray();
            packages.add(Data.obj("expNo", "P" + Data.str(order, "orderId"), "itemList", items));
            return Data.obj("retCode", "0", "orderId", Data.str(order, "orderId"), "omsOrderId", Data.str(order, "orderId"),
                    "vendorCode", call.param("vendorCode"), "pkgList", packages);
        };
        backEnd.route("/hk/mobile/v1/order/queryOrderConfirm.do", parcel);
        backEnd.route("/mobile/v2/onlineOrder/queryCShopConfirm.do", parcel);
        // "0" confirmed, "2" confirmed before, "1" not on its way
        backEnd.route("/hk/mobile/v1/order/operation/confirmCShopOrder.do", call -> {
            JsonObject order = order(call);
            String status = Data.str(order, "status");
            if (!"waitReceive".equals(status)) {
                return Data.obj("result", "success".equals(status) ? "2" : "1");
            }
            order.addProperty("status", "success");
            return Data.obj("result", "0");
        });
        backEnd.route("/mobile/v2/onlineOrder/queryOrderDetail.do", call -> vendorDetail(call, order(call)));
        backEnd.route("/mobile/v2/storeOrder/queryOrderDetail.do", call -> vendorDetail(call, storeOrder(call)));
        backEnd.route("/mobile/v2/storeOrder/queryOrderList.do", this::storeOrderList);
        backEnd.route("/mobile/v2/recommend/queryRecommendProductsForNew.do", this::alwaysBought);
        // the member's phone top-ups (accountNO is the member's number), newest first, pageNum to a page
        backEnd.route("/mobile/v1/eppOrder/queryPhoneChargeOrderList.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null || !Data.str(user, "custNum").equals(call.param("accountNO"))) {
                return Data.obj("totalPages", "0", "errorDesc", "請先登入");
            }
            List<JsonObject> charges = new ArrayList<>();
            for (JsonElement charge : backEnd.data.list("shopping", "phoneCharges")) {
                if (Data.str(charge.getAsJsonObject(), "custNum").equals(call.param("accountNO"))) {
                    charges.add(0, charge.getAsJsonObject());
                }
            }
            int size = Math.max(1, call.intParam("pageNum", 10));
            int page = Math.max(1, call.intParam("currentPage", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(charges.size(), page * size); i++) {
                list.add(charges.get(i));
            }
            return Data.obj("totalPages", String.valueOf((charges.size() + size - 1) / size), "accountInfo", list,
                    "errorDesc", charges.isEmpty() ? "沒有充值記錄" : "");
        });
        backEnd.route("/hk/getCouponCount.do", call -> {
            JsonArray counts = new JsonArray();
            for (String status : new String[]{"2", "3", "4", "5"}) {
                counts.add(Data.obj("couponStatus", status, "couponNumber", String.valueOf(coupons(call, status).size())));
            }
            return backEnd.user(call) == null ? Data.obj("result", "0") : Data.obj("result", "1", "couponStatusDetailsResDtoList", counts);
        });
        backEnd.route("/hk/queryCouponList.do", call -> {
            if (backEnd.user(call) == null) {
                return Data.obj("isSuccess", "0", "errorDesc", "not signed in");
            }
            List<JsonObject> coupons = coupons(call, call.param("couponStatus"));
            int size = Math.max(1, call.intParam("pageSize", 10));
            int page = Math.max(1, call.intParam("pageNo", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(coupons.size(), page * size); i++) {
                list.add(coupons.get(i));
            }
            return Data.obj("isSuccess", "1", "couponCount", String.valueOf(coupons.size()),
                    "pageCount", (coupons.size() + size - 1) / size, "couponList", list);
        });
        // one of the member's coupons by its number
        backEnd.route("/hk/queryCouponDetail.do", call -> {
            for (JsonObject coupon : coupons(call, "")) {
                if (Data.str(coupon, "couponId").equals(call.param("couponNo"))) {
                    return Data.obj("isSuccess", "1", "couponId", Data.str(coupon, "couponId"),
                            "couponStatus", Data.str(coupon, "couponStatus"), "couponValue", Data.str(coupon, "couponValue"),
                            "remainValue", Data.str(coupon, "remainValue"), "shopName", Data.str(coupon, "storeName"),
                            "startTime", Data.str(coupon, "startTime"), "endTime", Data.str(coupon, "endTime"),
                            "couponUseRule", Data.str(coupon, "couponUseRule"));
                }
            }
            return Data.obj("isSuccess", "0", "errorDesc", "沒有此優惠券");
        });
        // taking one of the member's coupons off the list (operateType 4): "1" done, failNumber 0
        backEnd.route("/hk/updateCouponStatus.do", call -> {
            JsonObject user = backEnd.user(call);
            JsonObject coupon = Data.find(backEnd.data.list("shopping", "coupons"), "couponId", call.param("couponNumber"));
            if (user == null || coupon == null || !Data.str(coupon, "custNum").equals(Data.str(user, "custNum"))
                    || !"4".equals(call.param("operateType"))) {
                return Data.obj("operateResult", "0", "failNumber", "1", "errorMessage", "沒有此優惠券");
            }
            backEnd.data.list("shopping", "coupons").remove(coupon);
            return Data.obj("operateResult", "1", "failNumber", "0");
        });
        // the goods a coupon rule is used on ("CITY-RULE-0---9-0-0-0--.json"): its shop's in stock, or all for no shop
        backEnd.route("/quan/hkapp/*", call -> {
            String rule = call.path.replaceFirst(".*/quan/hkapp/", "").split("-", -1)[1];
            JsonObject coupon = Data.find(backEnd.data.list("shopping", "coupons"), "couponRuleId", rule);
            if (coupon == null) {
                return Data.obj("errorCode", "1", "errorMsg", "沒有此優惠券");
            }
            JsonArray goods = new JsonArray();
            for (JsonObject product : backEnd.catalogue.products()) {
                String shop = Data.str(product, "shop");
                String store = Data.str(coupon, "storeId");
                if (product.get("stock").getAsInt() > 0 && (store.isEmpty() || store.equals(shop))) {
                    goods.add(Data.obj("partnumber", Catalogue.pad(Data.str(product, "code"), 18), "catentDesc",
                            Data.str(product, "name"), "vendor", shop, "vendorName", Data.str(backEnd.catalogue.shop(shop), "name"),
                            "inventory", product.get("stock").getAsString(), "praiseRate", Data.str(product, "praiseRate")));
                }
            }
            return Data.obj("errorCode", "", "goods", goods);
        });
        backEnd.route("/hk/mobile/addProductFavorite.do", call -> favourite(call, call.param("partnumber"), true));
        // the search rows' 加入收藏: "1" when the product is already the member's favourite
        backEnd.route("/favorite/ajax/addProductFavorite.do", call -> {
            JsonObject user = backEnd.user(call);
            return user != null && favourites(user).contains(code(call.param("partnumber")))
                    ? Data.obj("returnCode", "1") : favourite(call, call.param("partnumber"), true);
        });
        backEnd.route("/hk/mobile/removeProductFavorite.do", call -> {
            String[] parts = call.param("globalDelProductFavorite").split("_", -1);
            return favourite(call, parts[0], false);
        });
        // "1" when the product is a favourite, "0" when not
        backEnd.route("/hk/mobile/checkProductFavorited.do", call -> {
            JsonObject user = backEnd.user(call);
            return Data.obj("returnCode", user != null && favourites(user).contains(code(call.param("partnumber"))) ? "1" : "0");
        });
    }

    /**
     * One shop's part of an order (orderId, vendorCode): its receiver, amounts (its products' and the order's
     * shipping), buttons, products and the invoice asked for: an electronic one ("2", its numbers on each
     * product once issued) or none ("5").
     */
    private Object vendorDetail(BackEnd.Call call, JsonObject order) {
        JsonObject vendor = null;
        for (JsonElement each : order == null ? new JsonArray() : listEntry(order).getAsJsonArray("vendorList")) {
            if (Data.str(each.getAsJsonObject(), "vendorCode").equals(call.param("vendorCode"))) {
                vendor = each.getAsJsonObject();
            }
        }
        if (vendor == null) {
            return Data.obj("retCode", "1", "errMsg", "沒有此訂單");
        }
        // a store order was taken away at its store: it has no delivery and no buttons
        boolean store = order.has("store");
        JsonObject address = store ? Data.obj("recipient", Data.str(address(call, order), "recipient"), "addressContent",
                Data.str(order, "store")) : address(call, order);
        JsonArray products = new JsonArray();
        double amount = Double.parseDouble(Data.str(order, "shipCharge"));
        for (JsonElement element : vendor.getAsJsonArray("itemList")) {
            JsonObject item = element.getAsJsonObject();
            amount += Double.parseDouble(Data.str(item, "price")) * Integer.parseInt(Data.str(item, "qty"));
            JsonObject invoice = Data.find(order.getAsJsonArray("items"), "itemId", Data.str(item, "itemId"))
                    .getAsJsonObject("invoice");
            products.add(Data.obj("orderItemId", Data.str(item, "omsItemId"), "productCode", Data.str(item, "partNumber"),
                    "productName", Data.str(item, "productName"), "price", Data.str(item, "price"), "quantity", Data.str(item, "qty"),
                    "invoiceCode", Data.str(invoice, "code"), "invoiceNumber", Data.str(invoice, "number"),
                    "invoicePwd", Data.str(invoice, "password"), "invoiceDesc", invoice == null ? "" : Data.str(item, "productName")));
        }
        boolean invoiced = order.has("invoiceTitle");
        JsonObject detail = Data.obj("retCode", "0", "orderId", Data.str(order, "orderId"), "omsOrderId", Data.str(order, "orderId"),
                "orderType", "1", "orderStatus", Data.str(vendor, "transStatus"), "submitTime", Data.str(order, "submitTime"),
                "receiverName", Data.str(address, "recipient"), "receiverTel", Data.str(address, "tel"),
                "receiverAddr", Data.str(address, "districtName") + Data.str(address, "townName") + Data.str(address, "addressContent"),
                "shipModeContent", store ? "門市購買" : "送貨上門", "vendorCode", Data.str(vendor, "vendorCode"),
                "vendorName", Data.str(vendor, "vendorName"), "vendorType", Data.str(vendor, "vendorType"),
                "orderRemark", order.has("memos") ? Data.str(order.getAsJsonObject("memos"), Data.str(vendor, "vendorCode")) : "",
                "invoiceTypeCode", invoiced ? "2" : "5",
                "invoiceTypeName", invoiced ? "電子發票" : "不需要發票", "invoiceTitle", Data.str(order, "invoiceTitle"),
                "orderAmt", money(amount), "productAmt", money(amount - Double.parseDouble(Data.str(order, "shipCharge"))),
                "adjustAmt", "0.00", "shipCharge", Data.str(order, "shipCharge"), "payAmt", money(amount),
                "orderBtnList", store ? new JsonArray() : buttons(order), "productList", products);
        // a reserve order ("B"): its deposit, then the balance once the deposit is paid
        JsonObject reserve = order.getAsJsonObject("reserve");
        if (reserve != null) {
            boolean deposit = reserve.get("depositPaid").getAsBoolean();
            boolean balance = !"waitPay".equals(Data.str(order, "status")) && !"canceled".equals(Data.str(order, "status"));
            double due = amount - Double.parseDouble(Data.str(reserve, "deposit"));
            detail.addProperty("orderType", "B");
            detail.addProperty("ydDepositPrice", Data.str(reserve, "deposit"));
            detail.addProperty("ydDepositStatus", deposit ? "已支付" : "待支付");
            detail.addProperty("showLightenDeposit", deposit ? "1" : "0");
            detail.addProperty("ydBalancePrice", money(due));
            detail.addProperty("ydBalanceStatus", balance ? "已支付" : deposit ? "待支付" : "未開始");
            detail.addProperty("showLightenBalance", balance ? "1" : "0");
        }
        return detail;
    }

    /** The member's orders made in the shops' stores (data/shopping.json's storeOrders), newest first, ten to a page. */
    private Object storeOrderList(BackEnd.Call call) {
        List<JsonObject> found = storeOrders(backEnd.user(call));
        int size = Math.max(1, call.intParam("pageSize", 10));
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = found.size() - 1 - (page - 1) * size; i >= Math.max(0, found.size() - page * size); i--) {
            JsonObject entry = listEntry(found.get(i));
            for (JsonElement vendor : entry.getAsJsonArray("vendorList")) {
                vendor.getAsJsonObject().addProperty("orderStatus", Data.str(vendor.getAsJsonObject(), "transStatus"));
            }
            list.add(entry);
        }
        return Data.obj("retCode", "0", "currPage", String.valueOf(page), "pageSize", String.valueOf(size),
                "totalPage", String.valueOf((found.size() + size - 1) / size), "orderList", list);
    }

    private List<JsonObject> storeOrders(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : backEnd.data.list("shopping", "storeOrders")) {
            if (user != null && Data.str(element.getAsJsonObject(), "custNum").equals(Data.str(user, "custNum"))) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject storeOrder(BackEnd.Call call) {
        for (JsonObject order : storeOrders(backEnd.user(call))) {
            if (Data.str(order, "orderId").equals(call.param("omsOrderId"))) {
                return order;
            }
        }
        return null;
    }

    /** An order made here keeps its delivery address; the data's orders go to the member's first one. */
    private JsonObject address(BackEnd.Call call, JsonObject order) {
        JsonArray addresses = backEnd.user(call).getAsJsonArray("addresses");
        return order.has("address") ? order.getAsJsonObject("address")
                : addresses.size() == 0 ? new JsonObject() : addresses.get(0).getAsJsonObject();
    }

    /**
     * The member's always-bought list: the products of the orders received, most bought first, each
     * with how many were bought; "-2" when there is none (or no member).
     */
    private Object alwaysBought(BackEnd.Call call) {
        Map<String, Integer> bought = new LinkedHashMap<>();
        for (JsonObject order : backEnd.orders(backEnd.user(call))) {
            for (JsonElement element : "success".equals(Data.str(order, "status")) ? order.getAsJsonArray("items") : new JsonArray()) {
                JsonObject item = element.getAsJsonObject();
                bought.merge(Data.str(item, "code"), item.get("qty").getAsInt(), Integer::sum);
            }
        }
        if (bought.isEmpty()) {
            return Data.obj("retCode", "-2");
        }
        List<String> codes = new ArrayList<>(bought.keySet());
        codes.sort((a, b) -> bought.get(b) - bought.get(a));
        JsonArray goods = new JsonArray();
        for (String code : codes) {
            JsonObject product = backEnd.catalogue.product(code);
            goods.add(Data.obj("sugGoodsCode", Catalogue.pad(code, 18), "sugGoodsId", Catalogue.pad(code, 18),
                    "sugGoodsName", Data.str(product, "name"), "price", Data.str(product, "price"),
                    "refPrice", Data.str(product, "refPrice"), "shopCode", Data.str(product, "shop"),
                    "vendorId", Data.str(product, "shop"), "supplierCode", Data.str(product, "shop"),
                    "purchasesNumber", String.valueOf(bought.get(code)), "productType", "0"));
        }
        JsonArray types = new JsonArray();
        types.add(Data.obj("goodType", "02", "goodTypeName", "常買清單", "sugGoods", goods));
        return Data.obj("retCode", "0", "goodTypeList", types);
    }

    private static String code(String partNumber) {
        return partNumber.replaceFirst("^0+", "");
    }

    private JsonObject order(BackEnd.Call call) {
        for (JsonObject order : backEnd.orders(backEnd.user(call))) {
            // the logistics task sends omsOrderId when it has one
            String id = call.param("omsOrderId").isEmpty() ? call.param("orderId") : call.param("omsOrderId");
            if (Data.str(order, "orderId").equals(id)) {
                return order;
            }
        }
        return null;
    }

    /** The order's amount: its items at their catalogue prices and its shipping charge. */
    double amount(JsonObject order) {
        double amount = Double.parseDouble(Data.str(order, "shipCharge"));
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            amount += Catalogue.price(backEnd.catalogue.product(Data.str(item, "code"))) * item.get("qty").getAsInt();
        }
        return amount;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /**
     * Orders of a state ("all", "waitPay", "waitReceive", "success", "eva" for finished ones with an item
     * not yet reviewed), newest first, whose products' names hold the condition; ten to a page.
     */
    private Object orderList(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        if (user == null) {
            return Data.obj("retCode", "1", "errMsg", "not signed in");
        }
        List<JsonObject> found = orders(user, call.param("status"), call.param("condition"));
        int size = Math.max(1, call.intParam("pageSize", 10));
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(listEntry(found.get(i)));
        }
        return Data.obj("retCode", "0", "currPage", String.valueOf(page), "pageSize", String.valueOf(size),
                "totalPage", String.valueOf((found.size() + size - 1) / size), "mergePayFlag", "0", "paySwitch", "0",
                "orderList", list);
    }

    /** The member's orders of a state whose products' names hold the condition, newest first. */
    private List<JsonObject> orders(JsonObject user, String status, String condition) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : backEnd.orders(user)) {
            String own = Data.str(order, "status");
            boolean wanted = "all".equals(status) || status.equals(own)
                    || ("eva".equals(status) && "success".equals(own) && Reviews.pendingItems(backEnd, order) > 0);
            if (wanted && names(order).contains(condition.trim())) {
                found.add(0, order);
            }
        }
        return found;
    }

    /**
     * The older order list: the same orders of a state (transStatus), ten to a page (pageNumber), each with
     * one supplier entry per shop, its products, and the flags of the buttons its state offers,
     * the first also with the order's red packet (redPkgInfo) when it has one.
     */
    private Object olderOrderList(BackEnd.Call call) {
        List<JsonObject> found = orders(backEnd.user(call), call.param("transStatus"), call.param("condition"));
        int page = Math.max(1, call.intParam("pageNumber", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
            JsonObject entry = listEntry(found.get(i));
            List<String> types = new ArrayList<>();
            for (JsonElement button : buttons(found.get(i))) {
                types.add(Data.str(button.getAsJsonObject(), "type"));
            }
            JsonArray suppliers = new JsonArray();
            for (JsonElement element : entry.getAsJsonArray("vendorList")) {
                JsonObject vendor = element.getAsJsonObject();
                JsonArray products = new JsonArray();
                for (JsonElement each : vendor.getAsJsonArray("itemList")) {
                    JsonObject item = each.getAsJsonObject();
                    products.add(Data.obj("orderitemid", Data.str(item, "itemId"), "productcode", Data.str(item, "partNumber"),
                            "productname", Data.str(item, "productName"), "price", Data.str(item, "price"), "quantity", Data.str(item, "qty")));
                }
                JsonObject supplier = Data.obj("suppliercode", Data.str(vendor, "vendorCode"), "suppliername", Data.str(vendor, "vendorName"),
                        "supplierstate", Data.str(vendor, "transStatus"), "suppliertype", "0".equals(Data.str(vendor, "vendorType")) ? "A" : "C",
                        "showbtnconfirm", flag(types, "6"), "showbtnlogistics", flag(types, "10"), "productlist", products);
                if (suppliers.size() == 0 && found.get(i).has("redPkgInfo")) { // the order's red packet, on its first shop
                    supplier.add("redPkgInfo", found.get(i).get("redPkgInfo"));
                }
                suppliers.add(supplier);
            }
            list.add(Data.obj("orderid", Data.str(entry, "orderId"), "omsid", Data.str(entry, "omsOrderId"), "ordertime",
                    Data.str(entry, "submitTime"), "ordertype", Data.str(entry, "orderType"), "totalpay", Data.str(entry, "orderAmt"),
                    "totalShipPrice", Data.str(entry, "shipChargeAmt"), "showbtnpay", flag(types, "1"), "showbtncancel", flag(types, "13"),
                    "showbtndelete", flag(types, "17"), "showRebuy", flag(types, "20"), "supplierlist", suppliers));
        }
        return Data.obj("isSuccess", "1", "numberOfPages", String.valueOf((found.size() + 9) / 10), "showMergePay", "0", "orderlist", list);
    }

    /** "1" when the state offers the button of the type, else "0". */
    private static String flag(List<String> types, String type) {
        return types.contains(type) ? "1" : "0";
    }

    /**
     * The buttons an order's state offers ({type, text, url, style}): 13 cancel and 1 pay while unpaid,
     * 10 logistics and 6 confirm receipt while on its way, 17 delete and 20 buy again once finished or cancelled.
     */
    static JsonArray buttons(JsonObject order) {
        JsonArray list = new JsonArray();
        String status = Data.str(order, "status");
        if ("waitPay".equals(status)) {
            list.add(button("13", "取消訂單", "0"));
            list.add(button("1", "去支付", "1"));
        } else if ("waitReceive".equals(status)) {
            list.add(button("10", "查看物流", "0"));
            list.add(button("6", "確認收貨", "1"));
        } else {
            list.add(button("17", "刪除訂單", "0"));
            list.add(button("20", "再次購買", "1"));
        }
        return list;
    }

    private static JsonObject button(String type, String text, String style) {
        return Data.obj("type", type, "text", text, "url", "", "style", style);
    }

    private String names(JsonObject order) {
        StringBuilder names = new StringBuilder();
        for (JsonElement item : order.getAsJsonArray("items")) {
            names.append(Data.str(backEnd.catalogue.product(Data.str(item.getAsJsonObject(), "code")), "name")).append(' ');
        }
        return names.toString();
    }

    private static final String[][] STATES = {{"waitPay", "待支付"}, {"waitReceive", "待收貨"}, {"success", "已完成"},
        {"canceled", "已取消"}};

    static String stateText(String status) {
        for (String[] state : STATES) {
            if (state[0].equals(status)) {
                return state[1];
            }
        }
        return status;
    }

    /** One order as the list shows it: one vendor entry per shop of its items. */
    private JsonObject listEntry(JsonObject order) {
        JsonArray vendors = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = backEnd.catalogue.product(Data.str(item, "code"));
            JsonObject shop = backEnd.catalogue.shop(Data.str(product, "shop"));
            JsonObject vendor = null;
            for (JsonElement each : vendors) {
                if (Data.str(each.getAsJsonObject(), "vendorCode").equals(Data.str(shop, "code"))) {
                    vendor = each.getAsJsonObject();
                }
            }
            if (vendor == null) {
                vendor = Data.obj("vendorCode", Data.str(shop, "code"), "vendorName", Data.str(shop, "name"),
                        "vendorType", shop.get("selfRun").getAsBoolean() ? "0" : "1",
                        "transStatus", stateText(Data.str(order, "status")), "vendorBtnList", buttons(order),
                        "itemList", new JsonArray());
                vendors.add(vendor);
            }
            vendor.getAsJsonArray("itemList").add(Data.obj("itemId", Data.str(item, "itemId"), "omsItemId",
                    Data.str(order, "orderId") + "-" + Data.str(item, "itemId"), "partNumber",
                    Catalogue.pad(Data.str(product, "code"), 18), "supplierCode", Data.str(product, "shop"),
                    "productName", Data.str(product, "name"), "qty", item.get("qty").getAsString(),
                    "price", Data.str(product, "price"), "returnStatus", ""));
        }
        return Data.obj("orderId", Data.str(order, "orderId"), "omsOrderId", Data.str(order, "orderId"),
                "orderType", order.has("reserve") ? "B" : "1", "submitTime", Data.str(order, "submitTime"), "payMethod", "", "orderAmt", money(amount(order)),
                "shipChargeAmt", Data.str(order, "shipCharge"), "vendorList", vendors);
    }

    private List<JsonObject> coupons(BackEnd.Call call, String status) {
        JsonObject user = backEnd.user(call);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : backEnd.data.list("shopping", "coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (user != null && Data.str(coupon, "custNum").equals(Data.str(user, "custNum"))
                    && (status.isEmpty() || Data.str(coupon, "couponStatus").equals(status))) {
                // the list shows the rule's text and, for a usable coupon, what is left of its value (a coupon is used whole)
                JsonObject shown = coupon.deepCopy();
                shown.addProperty("couponRulesShowMsg", Data.str(coupon, "couponUseRule"));
                shown.addProperty("remainValue", Data.str(coupon, "couponValue"));
                list.add(shown);
            }
        }
        return list;
    }

    private List<String> favourites(JsonObject user) {
        List<String> codes = new ArrayList<>();
        for (JsonElement element : backEnd.data.list("shopping", "favorites")) {
            JsonObject favourite = element.getAsJsonObject();
            if (Data.str(favourite, "custNum").equals(Data.str(user, "custNum"))) {
                codes.add(Data.str(favourite, "code"));
            }
        }
        return codes;
    }

    private Object favourite(BackEnd.Call call, String partNumber, boolean add) {
        JsonObject user = backEnd.user(call);
        JsonObject product = backEnd.catalogue.product(partNumber);
        if (user == null || product == null) {
            return Data.obj("returnCode", user == null ? "-1" : "-2");
        }
        JsonArray list = backEnd.data.list("shopping", "favorites");
        JsonObject entry = Data.obj("custNum", Data.str(user, "custNum"), "code", Data.str(product, "code"));
        list.remove(entry);
        if (add) {
            list.add(entry);
        }
        return Data.obj("returnCode", "0");
    }
}
