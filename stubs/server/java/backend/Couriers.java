package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Stands in for the review host's courier reviews: the courier who delivered a member's order (with the
 * counts of deliveries, the labels members gave him and whether the member may still review him: a
 * finished order, once), the gifts a review may carry (none here), and the member's review of the
 * courier (stored for the run), from data/couriers.json. The pages name the order under orderId or
 * omsOrderId (either may hold the item instead): the first that names an order of the member counts.
 */
final class Couriers {

    private final BackEnd backEnd;

    Couriers(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/mobile/getcourier_Info.do", call -> {
            JsonObject order = order(call);
            JsonObject courier = order == null ? null : courier(Data.str(order, "orderId"));
            if (courier == null) {
                return Data.obj("returnCode", "0");
            }
            int delivered = courier.getAsJsonArray("orders").size();
            int mine = 0;
            for (JsonObject each : backEnd.orders(backEnd.user(call))) {
                mine += courier.getAsJsonArray("orders").contains(each.get("orderId")) ? 1 : 0;
            }
            JsonArray labels = new JsonArray();
            for (JsonElement element : courier.getAsJsonArray("labels")) {
                JsonObject label = element.getAsJsonObject();
                labels.add(Data.obj("labelId", label.get("labelId"), "labelName", Data.str(label, "labelName"),
                        "useCount", String.valueOf(uses(courier, Data.str(label, "labelName"))), "labelScoreType", "1"));
            }
            boolean may = "success".equals(Data.str(order, "status")) && review(call, order, courier) == null;
            return Data.obj("returnCode", "1", "courierReviewFlag", may ? "1" : "0", "courier",
                    Data.obj("courierId", Data.str(courier, "courierId"), "courierName", Data.str(courier, "courierName"),
                            "phone", Data.str(courier, "phone"), "headerIconUrl", "", "dispatchCount", String.valueOf(delivered),
                            "dispatchKilometer", "", "dispatchForMeCount", String.valueOf(mine), "level", Data.str(courier, "level"),
                            "levelName", Data.str(courier, "levelName"), "courierLabels", labels, "giftInfo", Data.obj("giftCode", "")));
        });
        backEnd.route("/mobile/getGifts/.htm", call -> Data.obj("returnCode", "1", "courierList", new JsonArray()));
        backEnd.route("/mobile/insertCourierReview.do", call -> {
            JsonObject order = order(call);
            JsonObject courier = order == null ? null : courier(Data.str(order, "orderId"));
            String text = Reviews.text(call.param("courierContent")).trim();
            if (courier == null || !Data.str(courier, "courierId").equals(call.param("courierId"))
                    || !"success".equals(Data.str(order, "status"))) {
                return Data.obj("returnCode", "0", "returnMsg", "不可評價");
            }
            if (review(call, order, courier) != null || text.isEmpty()) {
                return Data.obj("returnCode", "0", "returnMsg", text.isEmpty() ? "評價內容為空" : "已評價");
            }
            backEnd.data.list("couriers", "reviews").add(Data.obj("courierId", Data.str(courier, "courierId"),
                    "orderId", Data.str(order, "orderId"), "custNum", Data.str(backEnd.user(call), "custNum"), "content", text,
                    "packageStar", call.intParam("cmmdtyPackageStar", 0), "speedStar", call.intParam("deliverySpeedStar", 0),
                    "attitudeStar", call.intParam("serviceAttitudeStar", 0), "labels", call.param("labels")));
            return Data.obj("returnCode", "1");
        });
    }

    private JsonObject order(BackEnd.Call call) {
        for (String name : new String[] {"orderId", "omsOrderId"}) {
            String id = call.param(name).replaceFirst("-.*", "");
            for (JsonObject order : backEnd.orders(backEnd.user(call))) {
                if (Data.str(order, "orderId").equals(id)) {
                    return order;
                }
            }
        }
        return null;
    }

    private JsonObject courier(String orderId) {
        for (JsonElement element : backEnd.data.list("couriers", "couriers")) {
            for (JsonElement order : element.getAsJsonObject().getAsJsonArray("orders")) {
                if (order.getAsString().equals(orderId)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject review(BackEnd.Call call, JsonObject order, JsonObject courier) {
        for (JsonElement element : backEnd.data.list("couriers", "reviews")) {
            JsonObject review = element.getAsJsonObject();
            if (Data.str(review, "orderId").equals(Data.str(order, "orderId"))
                    && Data.str(review, "courierId").equals(Data.str(courier, "courierId"))
                    && Data.str(review, "custNum").equals(Data.str(backEnd.user(call), "custNum"))) {
                return review;
            }
        }
        return null;
    }

    /** How many reviews of the courier gave the label (the labels are sent joined by commas). */
    private int uses(JsonObject courier, String label) {
        int count = 0;
        for (JsonElement element : backEnd.data.list("couriers", "reviews")) {
            JsonObject review = element.getAsJsonObject();
            if (Data.str(review, "courierId").equals(Data.str(courier, "courierId"))
                    && Arrays.asList(Data.str(review, "labels").split(",")).contains(label)) {
                count++;
            }
        }
        return count;
    }
}
