package com.mivaro.mobile.ucwv;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.mivaro.mobile.ucwv.plugin.PluginManager;

import java.util.Locale;

/**
 * What the web view knows of the resources that a page names.
 */
public class ResourceApi {
    private final Context context;

    public ResourceApi(Context context, PluginManager pluginManager) {
        this.context = context;
    }

    /** The MIME type of a content: or file: URI (from its extension); null when unknown. */
    public String getMimeType(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String path = uri.getPath();
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.getDefault());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
