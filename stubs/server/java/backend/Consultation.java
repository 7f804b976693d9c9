package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the shop's consultation service (mts-web/consultation/ on the api host): the kinds a question is
 * asked under, a product's questions of a kind (4: all) with their answers, newest first, ten to a page,
 * and a signed-in member's question about a product (stored for the run), from data/consultation.json.
 */
final class Consultation {

    private static final int PAGE = 10;

    Consultation(BackEnd backEnd) {
        JsonObject file = backEnd.data.file("consultation");
        backEnd.route("/mts-web/consultation/getConsultationType.do", call -> Data.obj("returnCode", "0", "modelTypeList", file.get("types")));
        backEnd.route("/mts-web/consultation/getConsultList.do", call -> {
            String code = call.param("partnumber").replaceFirst("^0+", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : file.getAsJsonArray("consults")) {
                JsonObject consult = element.getAsJsonObject();
                if (Data.str(consult, "code").equals(code)
                        && ("4".equals(call.param("modeltype")) || Data.str(consult, "modelType").equals(call.param("modeltype")))) {
                    found.add(0, consult);
                }
            }
            int page = Math.max(1, call.intParam("currentpage", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
                JsonObject consult = found.get(i);
                JsonObject shop = backEnd.catalogue.shop(Data.str(consult, "shop"));
                list.add(Data.obj("suppliername", Data.str(shop, "name"), "nickname", Data.str(consult, "nickname"),
                        "createtime", Data.str(consult, "createTime"), "content", Data.str(consult, "content"),
                        "answer", Data.str(consult, "answer"), "usefulcount", "0", "unusefulcount", "0",
                        "articleId", Data.str(consult, "articleId")));
            }
            return Data.obj("returnCode", "0", "totalcnt", String.valueOf(found.size()), "consulationList", list);
        });
        // the content comes URL-encoded by the form, within the query's own encoding
        backEnd.route("/mts-web/consultation/private/publishConsultFactory.do", call -> {
            JsonObject user = backEnd.user(call);
            JsonObject product = backEnd.catalogue.product(call.param("partnumber"));
            String content = URLDecoder.decode(call.param("content"), StandardCharsets.UTF_8).trim();
            if (user == null) {
                return Data.obj("returnCode", "5015", "returnMessage", "請先登錄");
            }
            if (product == null || content.isEmpty() || content.length() > 150) {
                return Data.obj("returnCode", "1", "returnMessage", product == null ? "沒有此商品" : "咨詢內容須為 1 至 150 字");
            }
            JsonArray consults = file.getAsJsonArray("consults");
            consults.add(Data.obj("articleId", String.valueOf(7001 + consults.size()), "code", Data.str(product, "code"),
                    "shop", Data.str(product, "shop"), "modelType", call.param("modeltype"), "custNum", Data.str(user, "custNum"),
                    "nickname", Data.str(user, "nickname"), "content", content, "answer", "",
                    "createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
            return Data.obj("returnCode", "0");
        });
    }
}
