package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the shop's address host (ipservice) and its store finder: the Hong Kong districts, the
 * streets of one or all districts, and the pick-up stores of a district (data/location.json).
 */
final class Location {

    Location(BackEnd backEnd) {
        JsonObject file = backEnd.data.file("location");
        backEnd.route("/hk/app/getAllDistrictData_.htm", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement district : file.getAsJsonArray("districts")) {
                list.add(site(district.getAsJsonObject(), ""));
            }
            return Data.obj("data", list);
        });
        backEnd.route("/hk/app/getAllStreetData_.htm", call -> Data.obj("data", streets(file, null)));
        // getAllStreetByDistrictCode_<district>_<callback>.htm
        backEnd.route("/hk/app/getAllStreetByDistrictCode_*", call ->
                Data.obj("data", streets(file, call.path.replaceFirst(".*/getAllStreetByDistrictCode_", "").replaceFirst("_.*", ""))));
        backEnd.route("/webapp/wcs/stores/servlet/SNiPhoneAppGetShopsView", call -> {
            JsonArray shops = new JsonArray();
            for (JsonElement element : file.getAsJsonArray("stores")) {
                JsonObject store = element.getAsJsonObject();
                if (Data.str(store, "district").equals(call.param("districtCode"))) {
                    shops.add(Data.obj("storeName", Data.str(store, "storeName"), "storeCode", Data.str(store, "storeCode"),
                            "storePDCode", Data.str(store, "storeCode"), "storeMDMCode", Data.str(store, "storeCode")));
                }
            }
            return Data.obj("shop", shops);
        });
    }

    private static JsonObject site(JsonObject site, String father) {
        return Data.obj("lesId", Data.str(site, "lesId"), "name", Data.str(site, "name"), "level", father.isEmpty() ? "3" : "4",
                "fatherLesId", father, "childLesId", "");
    }

    /** The streets of the district, or of every district when it is null. */
    private static JsonArray streets(JsonObject file, String district) {
        JsonArray list = new JsonArray();
        for (JsonElement element : file.getAsJsonArray("districts")) {
            JsonObject each = element.getAsJsonObject();
            if (district == null || Data.str(each, "lesId").equals(district)) {
                for (JsonElement street : each.getAsJsonArray("streets")) {
                    list.add(site(street.getAsJsonObject(), Data.str(each, "lesId")));
                }
            }
        }
        return list;
    }
}
