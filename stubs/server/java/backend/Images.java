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

    /** Whether the bytes are a PNG or JPEG picture. */
    static boolean isPicture(byte[] file) {
        boolean png = file != null && file.length > 8 && file[0] == (byte) 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
        return png || (file != null && file.length > 3 && file[0] == (byte) 0xFF && file[1] == (byte) 0xD8);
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
