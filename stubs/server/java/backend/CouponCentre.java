package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the coupon host's coupon centre (quanhkapi): its tabs, each tab's activities (of the
 * asked activity types, twelve to a page, with how much of each is taken), and taking an activity's
 * coupon, or exchanging a diamond activity's (by its voucherId), which adds it to the member's coupons once
 * (data/shopping.json's couponCentre and coupons).
 */
final class CouponCentre {

    private final BackEnd backEnd;

    CouponCentre(BackEnd backEnd) {
        this.backEnd = backEnd;
        JsonObject centre = backEnd.data.file("shopping").getAsJsonObject("couponCentre");
        backEnd.route("/mobile/getCatalogList_.htm", call -> Data.obj("isSuccess", "1", "saleCatgList", centre.get("tabs")));
        // queryCouponCenterActivities_2_<activity ids>_<activity types>_<tab>__<page>_<page size>_.htm
        backEnd.route("/mobile/queryCouponCenterActivities_*", call -> {
            String[] parts = call.path.substring(call.path.lastIndexOf('/') + 1).split("_", -1);
            if (parts.length < 8) {
                return Data.obj("isSuccess", "0", "errorCode", "badRequest", "errorDesc", "參數有誤");
            }
            List<String> ids = Arrays.asList(parts[2].split(","));
            List<String> types = Arrays.asList(parts[3].split(","));
            List<JsonObject> found = new ArrayList<>();
            JsonArray recommended = new JsonArray();
            for (JsonElement element : centre.getAsJsonArray("activities")) {
                JsonObject activity = element.getAsJsonObject();
                if (ids.contains(Data.str(activity, "actId"))) {
                    recommended.add(shown(activity));
                } else if (Data.str(activity, "saleCatgCode").equals(parts[4]) && types.contains(Data.str(activity, "actType"))) {
                    found.add(shown(activity));
                }
            }
            int page = Math.max(1, parse(parts[6], 1));
            int size = Math.max(1, parse(parts[7], 12));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                list.add(found.get(i));
            }
            return Data.obj("isSuccess", "1", "pageNum", String.valueOf(page), "pageSize", String.valueOf(size),
                    "totalCount", String.valueOf(found.size()), "pageCount", String.valueOf((found.size() + size - 1) / size),
                    "freeCouponList", list, "recommendList", recommended);
        });
        backEnd.route("/lqzx_rsf.do", call -> {
            JsonObject user = backEnd.user(call);
            JsonObject activity = Data.find(centre.getAsJsonArray("activities"), "actId", call.param("actId"));
            if (user == null) {
                return Data.obj("resultCode", "5015", "resultMsg", "請先登入");
            }
            if (activity == null || !Data.str(activity, "actKey").equals(call.param("actKey"))) {
                return Data.obj("resultCode", "1", "resultMsg", "沒有此優惠券活動");
            }
            String refusal = take(activity, user);
            if (refusal != null) {
                return Data.obj("resultCode", "1", "resultMsg", refusal);
            }
            return Data.obj("resultCode", "0", "resultMsg", "", "couponNo", Data.str(activity, "actId") + Data.str(user, "custNum"));
        });
        // a diamond activity's coupon, asked by its voucherId
        backEnd.route("/yzdh-web/voucher/sendVoucher.do", call -> {
            JsonObject user = backEnd.user(call);
            JsonObject activity = Data.find(centre.getAsJsonArray("activities"), "voucherId", call.param("voucherId"));
            if (user == null) {
                return Data.obj("resultCode", "5015", "errorDesc", "請先登入");
            }
            if (activity == null) {
                return Data.obj("resultCode", "1", "errorDesc", "沒有此優惠券活動");
            }
            String refusal = take(activity, user);
            return Data.obj("resultCode", refusal == null ? "0" : "1", "errorDesc", refusal == null ? "" : refusal);
        });
    }

    /** Adds the activity's coupon to the member's coupons; or why not (null once added). */
    private String take(JsonObject activity, JsonObject user) {
        if (taken(activity, user) > 0) {
            return "您已領取過此優惠券";
        }
        if (taken(activity, null) >= activity.get("total").getAsInt()) {
            return "優惠券已領完";
        }
        JsonObject coupon = Data.obj("couponId", Data.str(activity, "actId") + Data.str(user, "custNum"),
                "custNum", Data.str(user, "custNum"), "actId", Data.str(activity, "actId"), "couponStatus", "2");
        for (String field : new String[]{"couponRuleId", "couponRuleName", "couponValue", "couponUseRule", "couponType",
            "couponTypeName", "startTime", "endTime", "storeId", "storeName"}) {
            coupon.addProperty(field, Data.str(activity, field));
        }
        backEnd.data.list("shopping", "coupons").add(coupon);
        return null;
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The coupons taken from the activity, by the member or (null) by anyone. */
    private int taken(JsonObject activity, JsonObject user) {
        int count = 0;
        for (JsonElement element : backEnd.data.list("shopping", "coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (Data.str(coupon, "actId").equals(Data.str(activity, "actId"))
                    && (user == null || Data.str(coupon, "custNum").equals(Data.str(user, "custNum")))) {
                count++;
            }
        }
        return count;
    }

    /** An activity as the centre lists it: its coupon's value, rule and shop, and the share taken. */
    private JsonObject shown(JsonObject activity) {
        return Data.obj("actId", Data.str(activity, "actId"), "actKey", Data.str(activity, "actKey"),
                "actType", Data.str(activity, "actType"), "voucherId", Data.str(activity, "voucherId"),
                "startTimeStr", Data.str(activity, "startTime"),
                "endTimeStr", Data.str(activity, "endTime"), "parValue", Double.parseDouble(Data.str(activity, "couponValue")),
                "valueType", "1", "actDesc", Data.str(activity, "couponUseRule"), "shopCode", Data.str(activity, "storeId"),
                "shopName", Data.str(activity, "storeName"), "couponType", Data.str(activity, "couponType"),
                "progress", String.valueOf(taken(activity, null) * 100 / activity.get("total").getAsInt()));
    }
}
