package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the shop's review host (reviewhkapi): a product's reviews by kind and page, a member's
 * review of an item of a finished order (stored for the run), the counts of the member's reviews and of the
 * items still to review, one review's details and "useful" votes (reviews of data/shopping.json).
 */
final class Reviews {

    private static final int PAGE = 10;

    private final BackEnd backEnd;

    Reviews(BackEnd backEnd) {
        this.backEnd = backEnd;
        // getReviewList/KIND-PRODUCT-SHOP-SORT-PAGE-default-SIZE-----.htm, reviewsByLables/... alike
        backEnd.route("/mobile/getReviewList/*", this::list);
        backEnd.route("/mobile/reviewsByLables/*", this::list);
        backEnd.route("/mobilePublish/addCmmdtyAndServiceReview.do", this::publish);
        backEnd.route("/mobile/myPendReviewCnt.do", call -> {
            int pending = 0;
            for (JsonObject order : backEnd.orders(backEnd.user(call))) {
                pending += "success".equals(Data.str(order, "status")) ? pendingItems(backEnd, order) : 0;
            }
            return Data.obj("returnCode", "1", "pendingOrderCount", pending, "onLinePendingCnt", pending);
        });
        backEnd.route("/mobile/getMyRelatedReviewCnt.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("returnCode", "0");
            }
            int count = 0;
            for (JsonElement review : reviews()) {
                count += Data.str(review.getAsJsonObject(), "custNum").equals(Data.str(user, "custNum")) ? 1 : 0;
            }
            return Data.obj("returnCode", "1", "reviewCnt", count, "videoPlayCnt", 0, "smallVideoCnt", 0);
        });
        backEnd.route("/mobile/getMyReviewDetail/*", call -> {
            JsonObject review = review(call.path.replaceFirst(".*/getMyReviewDetail/", "").replaceFirst("-.*", ""));
            if (review == null) {
                return Data.obj("returnCode", "0");
            }
            return Data.obj("returnCode", "1", "commodityReviews", Data.obj("qualityStar", review.get("star"),
                    "serviceAttribute", review.get("star"), "delieveAttribute", review.get("star"),
                    "labelNames", new JsonArray(), "picVideoFlag", false));
        });
        backEnd.route("/mobile/addUseful/*", call -> {
            JsonObject review = review(call.path.replaceFirst(".*/addUseful/", "").replaceFirst("-.*", ""));
            if (review == null) {
                return Data.obj("returnCode", "0", "returnMsg", "no such review");
            }
            review.addProperty("useful", review.get("useful").getAsInt() + 1);
            return Data.obj("returnCode", "1");
        });
    }

    private JsonArray reviews() {
        return backEnd.data.list("shopping", "reviews");
    }

    private JsonObject review(String id) {
        for (JsonElement element : reviews()) {
            if (Data.str(element.getAsJsonObject(), "reviewId").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The items of the order that have no review yet. */
    static int pendingItems(BackEnd backEnd, JsonObject order) {
        int pending = 0;
        for (JsonElement item : order.getAsJsonArray("items")) {
            boolean reviewed = false;
            for (JsonElement review : backEnd.data.list("shopping", "reviews")) {
                reviewed |= Data.str(review.getAsJsonObject(), "orderId").equals(Data.str(order, "orderId"))
                        && Data.str(review.getAsJsonObject(), "itemId").equals(Data.str(item.getAsJsonObject(), "itemId"));
            }
            pending += reviewed ? 0 : 1;
        }
        return pending;
    }

    /** Kinds: total, picFlag (with pictures: none here), good (4-5 stars), normal (3), bad (1-2), again, smallVideo. */
    private Object list(BackEnd.Call call) {
        String[] parts = call.path.replaceFirst(".*/(getReviewList|reviewsByLables)/", "").split("-");
        if (parts.length < 5) {
            return null;
        }
        String code = parts[1].replaceFirst("^0+", "");
        String sort = parts[3];
        int page = Math.max(1, parseInt(parts[4]));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : reviews()) {
            JsonObject review = element.getAsJsonObject();
            int star = review.get("star").getAsInt();
            boolean kind = "total".equals(sort) || ("good".equals(sort) && star >= 4) || ("normal".equals(sort) && star == 3)
                    || ("bad".equals(sort) && star <= 2);
            if (kind && Data.str(review, "code").equals(code)) {
                found.add(0, review);
            }
        }
        JsonObject product = backEnd.catalogue.product(code);
        JsonObject shop = product == null ? null : backEnd.catalogue.shop(Data.str(product, "shop"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
            JsonObject review = found.get(i);
            list.add(Data.obj("commodityReviewId", review.get("reviewId"), "content", Data.str(review, "content"),
                    "publishTime", Data.str(review, "publishTime"), "qualityStar", review.get("star"), "bestFlag", false,
                    "userInfo", Data.obj("nickName", Data.str(review, "nickName"), "levelName", "", "isVip", "0"),
                    "commodityInfo", Data.obj("commodityCode", Catalogue.pad(code, 18), "charaterDesc1", ""),
                    "shopInfo", Data.obj("shopName", Data.str(shop, "name")), "picVideoFlag", false, "againFlag", false));
        }
        return Data.obj("returnCode", "1", "commodityReviews", list);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** A review of an item of the member's finished order, once per item; it earns points (10 a review). */
    private Object publish(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        String orderId = call.params.containsKey("sourceOrderId") ? call.param("sourceOrderId") : call.param("orderId");
        String itemId = call.params.containsKey("sourceOrderItemId") ? call.param("sourceOrderItemId") : call.param("orderItemId");
        JsonObject item = null;
        JsonObject order = null;
        for (JsonObject each : backEnd.orders(user)) {
            if (Data.str(each, "orderId").equals(orderId) && "success".equals(Data.str(each, "status"))) {
                order = each;
                for (JsonElement element : each.getAsJsonArray("items")) {
                    if (Data.str(element.getAsJsonObject(), "itemId").equals(itemId)) {
                        item = element.getAsJsonObject();
                    }
                }
            }
        }
        int star = parseInt(call.param("qualityStar"));
        if (item == null || pendingItems(backEnd, order) == 0 || star < 1 || star > 5 || call.param("reviewContent").isBlank()) {
            return Data.obj("returnCode", "0", "returnMsg", "不可評價");
        }
        for (JsonElement review : reviews()) {
            if (Data.str(review.getAsJsonObject(), "orderId").equals(orderId)
                    && Data.str(review.getAsJsonObject(), "itemId").equals(itemId)) {
                return Data.obj("returnCode", "0", "returnMsg", "已評價");
            }
        }
        int id = 5001 + reviews().size();
        while (review(String.valueOf(id)) != null) {
            id++;
        }
        reviews().add(Data.obj("reviewId", id, "code", Data.str(item, "code"), "custNum", Data.str(user, "custNum"),
                "nickName", "1".equals(call.param("anonFlag")) ? "匿名" : Data.str(user, "nickname"), "star", star,
                "content", call.param("reviewContent"), "publishTime",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "useful", 0,
                "orderId", orderId, "itemId", itemId));
        user.addProperty("points", user.get("points").getAsInt() + 10);
        return Data.obj("returnCode", "1", "score", 10, "activityFlag", "");
    }
}
