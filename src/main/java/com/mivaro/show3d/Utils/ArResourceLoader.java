package com.mivaro.show3d.Utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the files of an AR model that the app carries in its assets (ARFile/&lt;id&gt;/) where the AR
 * screen reads downloaded models from.
 */
public class ArResourceLoader {

    /**
     * Copies the assets of model arId into targetPath; existing files are kept unless overwrite.
     *
     * @return true when the model's files are in targetPath
     */
    public static boolean loadResource(Context context, String arId, String targetPath, boolean overwrite) {
        AssetManager assets = context.getAssets();
        String assetDir = "ARFile/" + arId;
        try {
            String[] names = assets.list(assetDir);
            if (names == null || names.length == 0) {
                return false;
            }
            File target = new File(targetPath);
            if (!target.exists() && !target.mkdirs()) {
                return false;
            }
            for (String name : names) {
                File out = new File(target, name);
                if (out.exists() && !overwrite) {
                    continue;
                }
                InputStream in = assets.open(assetDir + "/" + name);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            Show3DLogger.debug("ArResourceLoader", "loadResource " + arId, e);
            return false;
        }
    }
}
