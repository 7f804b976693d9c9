/*
 * Queries the external image store grouped by bucket display name, giving per bucket an image
 * path, the bucket name and an image count, ordered by modification date, newest first.
 */
package com.mivaro.mobile.hkebuy.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

public final class MediaBucketUtils {
    /**
     * A static method for query all image blucket
     *
     * @param activity
     * @return
     */
    public static Cursor queryImageBuckets(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        final String[] projection = new String[]{
                "",
                ImageColumns.DATA,
                ImageColumns.BUCKET_DISPLAY_NAME,
                "count(" + ImageColumns._ID + ") as count"
        };
        StringBuilder selection = new StringBuilder();
        // The selection closes the provider's parentheses early so the query gains a GROUP BY
        // clause on the bucket name.
        selection.append("0==0) GROUP BY (");
        selection.append(ImageColumns.BUCKET_DISPLAY_NAME);
        return cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection.toString(), null, ImageColumns.DATE_MODIFIED + " DESC");
    }
}
