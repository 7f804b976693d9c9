package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the shop's configuration host (mpcs): the app's switches per channel and version, and
 * the named switch configurations (data/switches.json). It also starts the stand-ins of the favourite-shop
 * and consultation services.
 */
final class Misc {

    Misc(BackEnd backEnd) {
        JsonObject file = backEnd.data.file("switches");
        // switch/<channel>_<version>.json: the switches that name neither or this channel and version
        backEnd.route("/switch/*", call -> {
            String name = call.path.substring("/switch/".length()).replaceFirst("\\.json$", "");
            int cut = name.indexOf('_');
            if (cut < 0) {
                return null;
            }
            String channel = name.substring(0, cut);
            String version = name.substring(cut + 1);
            JsonArray list = new JsonArray();
            for (JsonElement element : file.getAsJsonArray("switches")) {
                JsonObject item = element.getAsJsonObject();
                if (matches(item, "channel", channel) && matches(item, "version", version)) {
                    list.add(Data.obj("key", Data.str(item, "key"), "value", Data.str(item, "value"),
                            "url", Data.str(item, "url")));
                }
            }
            return Data.obj("switchList", list);
        });
        backEnd.route("/switchconfig/*", call -> file.getAsJsonObject("configs")
                .get(call.path.substring("/switchconfig/".length()).replaceFirst("\\.json$", "")));
        new Favourites(backEnd);
        new Consultation(backEnd);
    }

    private static boolean matches(JsonObject item, String field, String value) {
        String wanted = Data.str(item, field);
        return wanted.isEmpty() || wanted.equals(value);
    }
}
