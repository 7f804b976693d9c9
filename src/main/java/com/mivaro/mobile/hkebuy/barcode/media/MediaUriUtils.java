package com.mivaro.mobile.hkebuy.barcode.media;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Reads the document id ("image:42") of a picture picked through the documents UI.
 */
public class MediaUriUtils {

    public static String getDocumentId(Uri uri) {
        return DocumentsContract.getDocumentId(uri);
    }
}
