package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stands in for the shop's cashier (orderhkapi's pay paths): the pay methods and amount of the member's
 * unpaid orders, the payment parameters that the pay SDK takes for them, the payment state and the result
 * page, which stay unpaid: nothing is ever paid here (other ways to pay are refused).
 */
final class Pay {

    private final BackEnd backEnd;
    private final Shopping shopping;

    Pay(BackEnd backEnd, Shopping shopping) {
        this.backEnd = backEnd;
        this.shopping = shopping;
        backEnd.route("/hk/common/pay/queryPayMethods.do", call -> {
            List<JsonObject> orders = unpaid(call);
            if (orders.isEmpty()) {
                return Data.obj("retCode", "1", "errMsg", "沒有待支付的訂單");
            }
            JsonArray types = new JsonArray();
            types.add(Data.obj("payTypeCode", "OCTOPUS", "payTypeName", "八達通", "payTypeDesc", "", "defaultFlag", "1"));
            // the time left to pay, 30 minutes, in milliseconds as the app's countdown reads it
            return Data.obj("retCode", "0", "payAmt", money(orders), "countDownTime", "1800000", "payTypeList", types);
        });
        backEnd.route("/hk/mobile/v1/pay/mPay.do", call -> {
            List<JsonObject> orders = unpaid(call);
            if (orders.isEmpty()) {
                return Data.obj("retCode", "1", "errMsg", "沒有待支付的訂單");
            }
            String orderNumber = Data.str(orders.get(0), "orderId");
            String amount = money(orders);
            String salt = UUID.randomUUID().toString().replace("-", "");
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(("standin;" + orderNumber + ";" + amount + ";" + salt).getBytes(StandardCharsets.UTF_8)));
            return Data.obj("retCode", "0", "version", "5.0", "merchantid", "standin", "merchant_tid", "001",
                    "storeid", "001", "ordernum", orderNumber, "datetime",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), "amt", amount,
                    "currency", "HKD", "paymethod", call.param("payType"), "returnurl", "", "notifyurl", "",
                    "locale", "zh_TW", "extrafield1", "", "salt", salt, "hash", hash, "customizeddata", "");
        });
        backEnd.route("/hk/mobile/v1/pay/queryPayStatus.do", call -> Data.obj("retCode", "1", "errMsg", "未支付"));
        // the result page of a payment: the orders, submitted and still unpaid (the page tells a
        // submitted order from a paid one by "提交成功" in payResult)
        backEnd.route("/hk/mobile/v1/pay/paySuccess.do", call -> {
            JsonArray orders = new JsonArray();
            for (JsonObject order : unpaid(call)) {
                orders.add(Data.obj("orderId", Data.str(order, "orderId"), "orderType", "1", "deliveryType", "01"));
            }
            return Data.obj("retCode", "1", "errMsg", "未支付", "payResult", "訂單提交成功，未支付", "payMethod", "", "orderMoney",
                    money(unpaid(call)), "orderList", orders);
        });
        // the other ways to pay are not offered (queryPayMethods names Octopus alone, paid through the MPay SDK)
        for (String path : new String[]{"/hk/mobile/v1/pay/asiaPay.do", "/hk/common/pay/globalPay.do", "/hk/wap/pay/mPay.do"}) {
            backEnd.route(path, call -> Data.obj("retCode", "1", "errMsg", "未支付：不提供此支付方式"));
        }
    }

    /** The member's orders among orderIds (or orderId; comma separated) that wait for payment. */
    private List<JsonObject> unpaid(BackEnd.Call call) {
        List<String> ids = List.of((call.param("orderIds") + "," + call.param("orderId")).split(","));
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : backEnd.orders(backEnd.user(call))) {
            if (ids.contains(Data.str(order, "orderId")) && "waitPay".equals(Data.str(order, "status"))) {
                orders.add(order);
            }
        }
        return orders;
    }

    private String money(List<JsonObject> orders) {
        double amount = 0;
        for (JsonObject order : orders) {
            // less what the order's coupons took off at checkout
            amount += shopping.amount(order) - Double.parseDouble(order.has("couponAmount") ? Data.str(order, "couponAmount") : "0");
        }
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
