package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;

/**
 * Stands in for the shop's content hosts (libhk, ju.m, nmqs): the home floors and their version, the
 * content pages of data/catalogue.json ("cmsPages": sections of entries, such as the register page's
 * "sighAd"), the server time and whether the member is new. Each entry links what it is: a web page
 * ("link"), a product's detail ("product"), or another page of the app by its page id ("page", the
 * router's adTypeCode, such as a channel, a search or the items to review) and that page's parameter
 * ("adId", such as the channel or the words).
 */
final class Home {

    private final BackEnd backEnd;
    private final JsonObject file;

    Home(BackEnd backEnd) {
        this.backEnd = backEnd;
        file = backEnd.data.file("catalogue");
        backEnd.route("/app/version/app_new_home_1.7.0.json", call ->
                Data.obj("code", "1", "version", Integer.parseInt(Data.str(file, "floorVersion"))));
        // app_new_home_1.7.0[-VERSION].json; the older list (20000_APPVERSION-FLOORVERSION.json) ends
        // with its version entry
        backEnd.route("/app/cusHome/*", call -> {
            JsonArray floors = floors();
            if (call.path.contains("/20000_")) {
                floors.add(Data.obj("modelFullCode", "version", "version", Data.str(file, "floorVersion")));
            }
            return Data.obj("code", "1", "data", floors);
        });
        backEnd.route("/api/app/*", call -> {
            JsonObject page = file.getAsJsonObject("cmsPages").getAsJsonObject(
                    call.path.replaceFirst(".*/api/app/", "").replaceFirst("\\.json$", ""));
            if (page == null) {
                return null;
            }
            // each section holds its entries both as its tags and as one node each
            JsonObject data = new JsonObject();
            for (Map.Entry<String, JsonElement> section : page.entrySet()) {
                JsonArray nodes = new JsonArray();
                JsonArray tags = new JsonArray();
                for (JsonElement item : section.getValue().getAsJsonArray()) {
                    JsonArray tag = new JsonArray();
                    JsonObject entry = tag(item.getAsJsonObject(), tags.size() + 1);
                    // content pages name their pictures below the content image folder
                    entry.addProperty("picUrl", Data.str(item.getAsJsonObject(), "pic") + ".png");
                    tag.add(entry);
                    tags.add(entry);
                    nodes.add(Data.obj("tag", tag));
                }
                data.add(section.getKey(), Data.obj("modelFullCode", section.getKey(), "tag", tags, "nodes", nodes));
            }
            return Data.obj("code", "1", "data", data);
        });
        backEnd.route("/wap/ajaxSystemTime.html", call -> Data.obj("data", Data.obj("timeStamp", Instant.now().toEpochMilli())));
        // a member (or a device) is new until an order is made
        backEnd.route("/newMember/json/getHKQualificationData.do", call ->
                Data.obj("code", "0", "deptHKNewmember", backEnd.orders(backEnd.user(call)).size() == 0 ? "0" : "1"));
        backEnd.route("/newMember/json/getHKDeviceInfoNotLogin.do", call -> Data.obj("code", "0", "deviceHKNewmember", "0"));
    }

    private JsonArray floors() {
        JsonArray out = new JsonArray();
        for (JsonElement element : file.getAsJsonArray("floors")) {
            JsonObject floor = element.getAsJsonObject();
            JsonObject model = Data.obj("modelFullCode", Data.str(floor, "code"), "tag", tags(floor.getAsJsonArray("tags")));
            if (floor.has("nodes")) {
                JsonArray nodes = new JsonArray();
                for (JsonElement node : floor.getAsJsonArray("nodes")) {
                    JsonArray products = new JsonArray();
                    int sequence = 1;
                    for (JsonElement code : node.getAsJsonObject().getAsJsonArray("products")) {
                        JsonObject product = backEnd.catalogue.product(code.getAsString());
                        products.add(Data.obj("sequence", sequence++, "elementName", Data.str(product, "name"),
                                "elementDesc", Data.str(product, "brand"), "partnumber", Data.str(product, "code"),
                                "vendorCode", Data.str(product, "shop"), "linkType", 4, "linkUrl", link(product)));
                    }
                    nodes.add(Data.obj("modelFullCode", Data.str(node.getAsJsonObject(), "code"), "tag", products));
                }
                model.add("nodes", nodes);
            }
            out.add(model);
        }
        return out;
    }

    private JsonArray tags(JsonArray items) {
        JsonArray tags = new JsonArray();
        int sequence = 1;
        for (JsonElement item : items) {
            tags.add(tag(item.getAsJsonObject(), sequence++));
        }
        return tags;
    }

    /**
     * A content entry: its name, its words (desc), its placeholder image and its link (type 4: a web page, or a page by
     * its id).
     */
    private JsonObject tag(JsonObject item, int sequence) {
        String link = item.has("product") ? link(backEnd.catalogue.product(Data.str(item, "product")))
                : item.has("page") ? page(Data.str(item, "page"), Data.str(item, "adId")) : Data.str(item, "link");
        return Data.obj("sequence", sequence, "elementName", Data.str(item, "name"), "elementDesc", Data.str(item, "desc"),
                "picUrl", "/uimg/cms/img/" + Data.str(item, "pic") + ".png", "linkType", 4, "linkUrl", link);
    }

    private String link(JsonObject product) {
        return Data.str(file, "productLink").replace("{code}", Data.str(product, "code")).replace("{shop}", Data.str(product, "shop"));
    }

    private String page(String id, String parameter) {
        return Data.str(file, "pageLink").replace("{page}", id).replace("{adId}", URLEncoder.encode(parameter, StandardCharsets.UTF_8));
    }
}
