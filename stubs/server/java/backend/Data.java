package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The stand-in's data (stands in for the shop's databases): every NAME.json of the data folder
 * (stubs/server/data), read at start and kept in memory for the run; changes are not written back.
 */
final class Data {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final File dir;
    private final Map<String, JsonObject> files = new HashMap<>();

    Data(File dir) throws IOException {
        this.dir = dir;
        File[] list = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (list == null) {
            throw new IOException("no data folder " + dir.getAbsolutePath());
        }
        for (File file : list) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            files.put(file.getName().replace(".json", ""), JsonParser.parseString(text).getAsJsonObject());
        }
    }

    JsonObject file(String name) {
        return files.get(name);
    }

    JsonArray list(String file, String name) {
        JsonObject object = files.get(file);
        if (!object.has(name)) {
            object.add(name, new JsonArray());
        }
        return object.getAsJsonArray(name);
    }

    /**
     * The text that the app encrypted with AppConfig's RSA key (Base64), read with the stand-in's test
     * key, the PKCS#8 PEM text of app_rsa_private.pem (after its note); throws when it can't be read.
     */
    String decrypt(String sealed) throws Exception {
        String pem = new String(Files.readAllBytes(new File(dir, "app_rsa_private.pem").toPath()), StandardCharsets.US_ASCII);
        String body = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END PRIVATE KEY-----"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(body))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8);
    }

    /** The first object of the list whose field has the value, or null. */
    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    static String str(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A JSON object from pairs of name and value. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }
}
