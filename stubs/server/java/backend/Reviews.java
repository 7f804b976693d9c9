/*
 * Constructor registers each review path with BackEnd.route, then constructs Couriers. Reviews
 * live in the "reviews" array and given-up items in the "abandoned" list of the shared "shopping"
 * data. reviewed() and pendingItems() read both, so publishing, giving up and the pending counts
 * and lists agree on which order items still await a review. Handlers take their ids from path
 * segments split on "-" or "/", list matches newest first by inserting at index 0, and page them
 * ten at a time. Uploaded pictures are held only in this object's map, and a publish keeps just
 * those imgIds already in it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the shop's review host (reviewhkapi): a product's reviews by kind and page and their
 * counts by stars, a member's review of an item of a finished order (stored for the run) or giving it up,
 * the items still to review and their counts, the member's own reviews and their count, one review's
 * content and details, a member's follow-up to their review, and "useful" votes (reviews of
 * data/shopping.json); a review's pictures (kept for the run) and a product's reviews as a web page
 * (plain HTML); the courier reviews are Couriers'.
 */
final class Reviews {

    private static final int PAGE = 10;

    private final BackEnd backEnd;
    /** The reviews' pictures, by their ids. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    Reviews(BackEnd backEnd) {
        this.backEnd = backEnd;
        // getReviewList/KIND-PRODUCT-SHOP-SORT-PAGE-default-SIZE-----.htm, reviewsByLables/... alike
        backEnd.route("/mobile/getReviewList/*", this::list);
        backEnd.route("/mobile/reviewsByLables/*", this::list);
        backEnd.route("/mobilePublish/addCmmdtyAndServiceReview.do", this::publish);
        // a review's picture: the multipart form's "file" part, answered with the id the review names it by
        backEnd.route("/mobile/uploadImg.do", call -> {
            byte[] picture = Profile.parts(call).get("file");
            if (!Images.isPicture(picture)) {
                return Data.obj("returnCode", "0", "returnMsg", "不是圖片");
            }
            String id = String.valueOf(9001 + pictures.size());
            pictures.put(id, picture);
            return Data.obj("returnCode", "1", "imgId", id);
        });
        // uimg/ZR/share_order/ID_400x400.jpg: a review's picture
        backEnd.route("/uimg/ZR/share_order/*", call -> {
            byte[] picture = pictures.get(call.path.replaceFirst(".*/share_order/", "").replaceFirst("_.*", ""));
            return picture != null ? picture : Images.of(backEnd.data, call.path);
        });
        // m/review/review_page/KIND/PRODUCT/SHOP: the product's reviews, newest first, as a web page
        backEnd.route("/m/review/review_page/*", call -> {
            String[] parts = call.path.replaceFirst(".*/review_page/", "").split("/");
            JsonObject product = parts.length < 2 ? null : backEnd.catalogue.product(parts[1]);
            if (product == null) {
                return null;
            }
            List<JsonObject> found = of(Data.str(product, "code"));
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(html(Data.str(product, "name"))).append("</title></head><body><h1>").append(html(Data.str(product, "name")))
                    .append("</h1><p>").append(found.size()).append(" 條評價</p>");
            for (JsonObject review : found) {
                page.append("<div><p>").append(html(Data.str(review, "nickName"))).append(" ")
                        .append("★".repeat(review.get("star").getAsInt())).append(" ").append(Data.str(review, "publishTime"))
                        .append("</p><p>").append(html(Data.str(review, "content"))).append("</p>");
                for (JsonElement picture : review.has("pictures") ? review.getAsJsonArray("pictures") : new JsonArray()) {
                    page.append("<img src=\"/uimg/ZR/share_order/").append(picture.getAsString()).append("_400x400.jpg\">");
                }
                if (review.has("again")) {
                    page.append("<p>追評：").append(html(Data.str(review.getAsJsonObject("again"), "content"))).append("</p>");
                }
                page.append("</div>");
            }
            return page.append("</body></html>").toString();
        });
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
        // getMyReviewDetail/REVIEW-.do: the member's review in full (the re-review form reads its stars and pictures)
        backEnd.route("/mobile/getMyReviewDetail/*", call -> {
            JsonObject review = review(call.path.replaceFirst(".*/getMyReviewDetail/", "").replaceFirst("-.*", ""));
            JsonObject user = backEnd.user(call);
            if (review == null || user == null || !Data.str(review, "custNum").equals(Data.str(user, "custNum"))) {
                return Data.obj("returnCode", "0");
            }
            JsonObject detail = mine(review);
            String orderId = Data.str(review, "orderId");
            JsonObject order = order(user, orderId);
            detail.add("reviewOrderDTO", Data.obj("orderId", orderId, "orderItemId", Data.str(review, "itemId"),
                    "omsOrderId", orderId, "omsOrderItemId", orderId + "-" + Data.str(review, "itemId"),
                    "publishTime", Data.str(review, "publishTime"), "orderTime", Data.str(order, "submitTime")));
            detail.addProperty("serviceAttribute", review.get("star").getAsInt());
            detail.addProperty("delieveAttribute", review.get("star").getAsInt());
            return Data.obj("returnCode", "1", "commodityReviews", detail);
        });
        // a member's follow-up to their own review, once
        backEnd.route("/mobilePublish/addAgainReview.do", call -> {
            JsonObject review = review(call.param("commodityReviewId"));
            JsonObject user = backEnd.user(call);
            String text = text(call.param("againContent"));
            if (review == null || user == null || !Data.str(review, "custNum").equals(Data.str(user, "custNum"))) {
                return Data.obj("returnCode", "0", "returnMsg", "沒有此評價");
            }
            if (review.has("again") || text.isBlank()) {
                return Data.obj("returnCode", "0", "returnMsg", review.has("again") ? "已追評" : "追評內容為空");
            }
            review.add("again", Data.obj("content", text, "publishTime",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
            return Data.obj("returnCode", "1");
        });
        // getReviewCnt/KIND-PRODUCT-SHOP-----.htm: the product's reviews by stars
        backEnd.route("/mobile/getReviewCnt/*", call -> {
            String[] parts = call.path.replaceFirst(".*/getReviewCnt/", "").split("-");
            List<JsonObject> found = parts.length < 2 ? List.of() : of(parts[1].replaceFirst("^0+", ""));
            int[] stars = new int[6];
            double total = 0;
            for (JsonObject review : found) {
                stars[review.get("star").getAsInt()]++;
                total += review.get("star").getAsInt();
            }
            return Data.obj("returnCode", "1", "reviewCounts", List.of(Data.obj("totalCount", found.size(),
                    "fiveStarCount", stars[5], "fourStarCount", stars[4], "threeStarCount", stars[3], "twoStarCount", stars[2],
                    "oneStarCount", stars[1], "qualityStar", found.isEmpty() ? 0 : Math.round(total * 10 / found.size()) / 10.0,
                    "picFlagCount", 0, "againCount", 0, "bestCount", 0, "smallVideoCount", 0)));
        });
        // getReviewContent/PRODUCT-REVIEW-.htm
        backEnd.route("/mobile/getReviewContent/*", call -> {
            String[] parts = call.path.replaceFirst(".*/getReviewContent/", "").split("-");
            JsonObject review = parts.length < 2 ? null : review(parts[1]);
            return review == null ? Data.obj("returnCode", "0") : Data.obj("returnCode", "1", "reviewInfo",
                    Data.obj("content", Data.str(review, "content"), "publishTime", Data.str(review, "publishTime"),
                            "imageInfo", pictures(review)));
        });
        // reviewLabels/PRODUCT-.htm: the labels a review of the product may take (its "reviewLabels")
        backEnd.route("/mobile/reviewLabels/*", call -> {
            JsonObject product = backEnd.catalogue.product(call.path.replaceFirst(".*/reviewLabels/", "").replaceFirst("-.*", ""));
            JsonArray labels = product == null ? null : product.getAsJsonArray("reviewLabels");
            return Data.obj("returnCode", "1", "labels", labels == null ? new JsonArray() : labels);
        });
        // omsOrderItemId ORDER-ITEM: "1" once reviewed (or given up), "0" before
        backEnd.route("/mobile/getOrderItemReviewFlag.do", call -> {
            String[] ids = call.param("omsOrderItemId").split("-");
            JsonObject order = ids.length < 2 ? null : order(backEnd.user(call), ids[0]);
            return order == null ? Data.obj("returnCode", "0")
                    : Data.obj("returnCode", "1", "reviewFlag", reviewed(backEnd, ids[0], ids[1]) ? "1" : "0");
        });
        backEnd.route("/mobile/abandon_review.do", call -> {
            String[] ids = call.param("omsOrderItemId").split("-");
            JsonObject order = ids.length < 2 ? null : order(backEnd.user(call), ids[0]);
            if (order == null || !"success".equals(Data.str(order, "status")) || reviewed(backEnd, ids[0], ids[1])) {
                return Data.obj("returnCode", "0");
            }
            backEnd.data.list("shopping", "abandoned").add(call.param("omsOrderItemId"));
            return Data.obj("returnCode", "1");
        });
        // the member's finished orders with items still to review, ten to a page
        backEnd.route("/mobile/myPendReviewListEdit.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("returnCode", "1");
            }
            List<JsonObject> pending = new ArrayList<>();
            int items = 0;
            for (JsonObject order : backEnd.orders(user)) {
                int count = "success".equals(Data.str(order, "status")) ? pendingItems(backEnd, order) : 0;
                if (count > 0) {
                    pending.add(0, order);
                    items += count;
                }
            }
            int page = Math.max(1, call.intParam("currentPage", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(pending.size(), page * PAGE); i++) {
                list.add(pendingEntry(pending.get(i)));
            }
            return Data.obj("returnCode", "0", "onLinePendingCnt", items, "offLinePendingCnt", 0, "pendingOrderCount", items,
                    "orderList", list);
        });
        // getMyReviewList/PAGE-.do: the member's reviews, newest first
        backEnd.route("/mobile/getMyReviewList/*", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("returnCode", "0");
            }
            int page = Math.max(1, parseInt(call.path.replaceFirst(".*/getMyReviewList/", "").replaceFirst("-.*", "")));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement review : reviews()) {
                if (Data.str(review.getAsJsonObject(), "custNum").equals(Data.str(user, "custNum"))) {
                    mine.add(0, review.getAsJsonObject());
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
                JsonObject review = mine.get(i);
                String orderId = Data.str(review, "orderId");
                list.add(Data.obj("commodityReviewId", Data.str(review, "reviewId"), "orderId", orderId, "orderItemId",
                        Data.str(review, "itemId"), "omsOrderId", orderId, "omsOrderItemId", orderId + "-" + Data.str(review, "itemId"),
                        "orderTime", Data.str(order(user, orderId), "submitTime"), "score", "10.0", "auditStat", "1",
                        "reviewInfo", mine(review)));
            }
            return Data.obj("returnCode", "1", "yzTip", "", "failTip", "", "commodityReviews", list);
        });
        backEnd.route("/mobile/addUseful/*", call -> {
            JsonObject review = review(call.path.replaceFirst(".*/addUseful/", "").replaceFirst("-.*", ""));
            if (review == null) {
                return Data.obj("returnCode", "0", "returnMsg", "no such review");
            }
            review.addProperty("useful", review.get("useful").getAsInt() + 1);
            return Data.obj("returnCode", "1");
        });
        new Couriers(backEnd);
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

    /** The member's review as their lists and its detail read it: product, stars, text, pictures, shop and follow-up. */
    private JsonObject mine(JsonObject review) {
        JsonObject product = backEnd.catalogue.product(Data.str(review, "code"));
        JsonObject shop = backEnd.catalogue.shop(Data.str(product, "shop"));
        JsonObject again = review.getAsJsonObject("again");
        JsonObject info = Data.obj("commodityReviewId", Data.str(review, "reviewId"), "commodityInfo",
                Data.obj("commodityCode", Catalogue.pad(Data.str(review, "code"), 18), "commodityName", Data.str(product, "name")),
                "qualityStar", review.get("star"), "content", Data.str(review, "content"), "publishTime",
                Data.str(review, "publishTime"), "auditStat", "1", "labelNames", new JsonArray(), "againFlag", again != null,
                "shopInfo", Data.obj("shopId", Data.str(shop, "code"), "shopName", Data.str(shop, "name"),
                        "shopType", shop != null && shop.get("selfRun").getAsBoolean() ? "0" : "1"));
        if (again != null) {
            info.add("againReview", Data.obj("againContent", Data.str(again, "content"), "publishTimeStr",
                    Data.str(again, "publishTime")));
        }
        return withPictures(info, review);
    }

    /** The items of the order that have no review yet (nor were given up). */
    static int pendingItems(BackEnd backEnd, JsonObject order) {
        int pending = 0;
        for (JsonElement item : order.getAsJsonArray("items")) {
            pending += reviewed(backEnd, Data.str(order, "orderId"), Data.str(item.getAsJsonObject(), "itemId")) ? 0 : 1;
        }
        return pending;
    }

    /** Whether the item of the order has a review, or its review was given up. */
    static boolean reviewed(BackEnd backEnd, String orderId, String itemId) {
        for (JsonElement review : backEnd.data.list("shopping", "reviews")) {
            if (Data.str(review.getAsJsonObject(), "orderId").equals(orderId)
                    && Data.str(review.getAsJsonObject(), "itemId").equals(itemId)) {
                return true;
            }
        }
        return backEnd.data.list("shopping", "abandoned").contains(new JsonPrimitive(orderId + "-" + itemId));
    }

    private JsonObject order(JsonObject user, String orderId) {
        for (JsonObject order : backEnd.orders(user)) {
            if (Data.str(order, "orderId").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** A finished order as the list of items to review shows it. */
    private JsonObject pendingEntry(JsonObject order) {
        JsonArray items = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (reviewed(backEnd, Data.str(order, "orderId"), Data.str(item, "itemId"))) {
                continue;
            }
            JsonObject product = backEnd.catalogue.product(Data.str(item, "code"));
            JsonObject shop = backEnd.catalogue.shop(Data.str(product, "shop"));
            items.add(Data.obj("shopId", Data.str(shop, "code"), "omsorderId", Data.str(order, "orderId"), "omsorderItemId",
                    Data.str(order, "orderId") + "-" + Data.str(item, "itemId"), "partNumber",
                    Catalogue.pad(Data.str(product, "code"), 18), "catentryName", Data.str(product, "name"), "orderItemId",
                    Data.str(item, "itemId"), "supplierName", Data.str(shop, "name"), "reviewFlag", "0", "orderOnlineFlag", "1",
                    "shopType", shop.get("selfRun").getAsBoolean() ? "0" : "1", "isActivity", "0", "score", 10,
                    "orderShowScore", 10));
        }
        return Data.obj("orderId", Data.str(order, "orderId"), "orderTime", Data.str(order, "submitTime"), "orderItemList", items);
    }

    /** Kinds: total, picFlag (with pictures: listed none here), good (4-5 stars), normal (2-3), bad (1), again, smallVideo. */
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
            boolean kind = "total".equals(sort) || ("good".equals(sort) && star >= 4)
                    || ("normal".equals(sort) && (star == 2 || star == 3)) || ("bad".equals(sort) && star <= 1);
            if (kind && Data.str(review, "code").equals(code)) {
                found.add(0, review);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
            list.add(entry(found.get(i)));
        }
        return Data.obj("returnCode", "1", "commodityReviews", list);
    }

    /** The reviews of a product, newest first. */
    List<JsonObject> of(String code) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : reviews()) {
            if (Data.str(element.getAsJsonObject(), "code").equals(code)) {
                found.add(0, element.getAsJsonObject());
            }
        }
        return found;
    }

    /** A review as the review lists read it (the member's nickname also at its top, for the detail page's few). */
    JsonObject entry(JsonObject review) {
        String code = Data.str(review, "code");
        JsonObject product = backEnd.catalogue.product(code);
        JsonObject shop = product == null ? null : backEnd.catalogue.shop(Data.str(product, "shop"));
        return withPictures(Data.obj("commodityReviewId", review.get("reviewId"), "content", Data.str(review, "content"),
                "publishTime", Data.str(review, "publishTime"), "qualityStar", review.get("star"), "bestFlag", false,
                "nickName", Data.str(review, "nickName"), "levelName", "",
                "userInfo", Data.obj("nickName", Data.str(review, "nickName"), "levelName", "", "isVip", "0"),
                "commodityInfo", Data.obj("commodityCode", Catalogue.pad(code, 18), "charaterDesc1", ""),
                "shopInfo", Data.obj("shopName", Data.str(shop, "name")), "againFlag", false), review);
    }

    /** Adds the review's pictures as the review screens read them: picVideoFlag, and picVideInfo with their ids as urls. */
    private static JsonObject withPictures(JsonObject answer, JsonObject review) {
        JsonArray images = pictures(review);
        answer.addProperty("picVideoFlag", images.size() > 0);
        if (images.size() > 0) {
            answer.add("picVideInfo", Data.obj("imgCount", images.size(), "imageInfo", images));
        }
        return answer;
    }

    /** The review's pictures as the review screens read them: one {url: picture id} each. */
    private static JsonArray pictures(JsonObject review) {
        JsonArray images = new JsonArray();
        for (JsonElement picture : review.has("pictures") ? review.getAsJsonArray("pictures") : new JsonArray()) {
            images.add(Data.obj("url", picture.getAsString()));
        }
        return images;
    }

    /** A review's text as the forms send it: Base64 of its UTF-8 bytes, URL-encoded ("" when it is none). */
    static String text(String sent) {
        try {
            return new String(Base64.getDecoder().decode(URLDecoder.decode(sent, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
        if (item == null || pendingItems(backEnd, order) == 0 || star < 1 || star > 5 || text(call.param("reviewContent")).isBlank()) {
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
        // the pictures sent before (imgIds, one field each)
        JsonArray sent = new JsonArray();
        for (String field : call.body.split("&")) {
            String picture = field.startsWith("imgIds=") ? URLDecoder.decode(field.substring(7), StandardCharsets.UTF_8) : "";
            if (pictures.containsKey(picture)) {
                sent.add(picture);
            }
        }
        reviews().add(Data.obj("reviewId", id, "code", Data.str(item, "code"), "custNum", Data.str(user, "custNum"),
                "nickName", "1".equals(call.param("anonFlag")) ? "匿名" : Data.str(user, "nickname"), "star", star,
                "content", text(call.param("reviewContent")), "publishTime",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "useful", 0,
                "orderId", orderId, "itemId", itemId, "pictures", sent));
        user.addProperty("points", user.get("points").getAsInt() + 10);
        return Data.obj("returnCode", "1", "score", 10, "activityFlag", "");
    }
}
