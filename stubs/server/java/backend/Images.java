package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stands in for the shop's image hosts: every image path answers a plain solid-colour placeholder
 * (data/images/*.png): the file the path names, else the colour of the catalogue product whose code
 * is in the path, else grey.
 */
final class Images {

    private Images() {
    }

    static boolean isImage(String path) {
        return path.matches("(?i).*\\.(png|jpe?g|gif|webp)$");
    }

    static byte[] of(Data data, String path) throws IOException {
        String base = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
        File file = new File(data.dir, "images/" + base + ".png");
        if (!file.isFile()) {
            String colour = "grey";
            for (JsonElement element : data.list("catalogue", "products")) {
                JsonObject product = element.getAsJsonObject();
                if (path.contains(Data.str(product, "code"))) {
                    colour = Data.str(product, "colour");
                    break;
                }
            }
            file = new File(data.dir, "images/" + colour + ".png");
        }
        return Files.readAllBytes(file.toPath());
    }
}
