package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * Stands in for the shop's client-package service (vfast channelpack): the version check of the app
 * and the download of a version's package, from data/packs.json. A package is a placeholder file (no
 * real app build), of the size its entry gives.
 */
final class ClientPacks {

    ClientPacks(BackEnd backEnd) {
        JsonObject file = backEnd.data.file("packs");
        // queryClientPackNewA_<app>_<versionCode>_<...>_<versionName>_<patch>.html: the newest version
        // above the app's; none newer gives an empty package address
        backEnd.route("/channelpack/queryClientPackNewA_*", call -> {
            String[] segments = call.path.substring(call.path.lastIndexOf('/') + 1).split("_");
            int versionCode;
            try {
                versionCode = Integer.parseInt(segments[2]);
            } catch (RuntimeException e) {
                return Data.obj("code", "0", "msg", "no version code");
            }
            JsonObject newest = null;
            for (JsonElement element : file.getAsJsonArray("packs")) {
                JsonObject pack = element.getAsJsonObject();
                if (pack.get("versionCode").getAsInt() > versionCode) {
                    newest = pack;
                }
            }
            JsonObject data = Data.obj("packtype", "0", "switchtype", "0", "resourceaddrall", "",
                    "currentTime", LocalDate.now().toString());
            if (newest != null) {
                String code = Data.str(newest, "versionCode");
                data = Data.obj("packtype", Data.str(newest, "packType"), "switchtype", Data.str(newest, "switchType"),
                        "packid", "hkebuy" + code, "packversion", Data.str(newest, "versionName"), "packnversion", code,
                        "remark", Data.str(newest, "remark"), "times", Data.str(newest, "times"),
                        "daytimes", Data.str(newest, "dayTimes"), "sign", "",
                        "resourceaddrall", "https://" + call.host + "/channelpack/package/" + code + ".apk",
                        "currentTime", LocalDate.now().toString());
            }
            return Data.obj("code", "1", "data", data);
        });
        // package/<versionCode>.apk: the version's placeholder package
        backEnd.route("/channelpack/package/*", call -> {
            String code = call.path.substring(call.path.lastIndexOf('/') + 1).replaceFirst("\\.apk$", "");
            JsonObject pack = Data.find(file.getAsJsonArray("packs"), "versionCode", code);
            if (pack == null) {
                return null;
            }
            byte[] line = ("placeholder package of version " + Data.str(pack, "versionName") + "\n")
                    .getBytes(StandardCharsets.UTF_8);
            byte[] content = new byte[pack.get("size").getAsInt()];
            for (int i = 0; i < content.length; i++) {
                content[i] = line[i % line.length];
            }
            return content;
        });
    }
}
