package com.mivaro.mobile.hkebuy.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;

/**
 * File helpers of the review screens' voice clips and videos.
 */
public class VoiceUtils {

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Length in bytes; 0 for a missing file.
     */
    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /**
     * Key of a local file for the upload service: MD5 of its name, length and modification time,
     * so the same unchanged file always gets the same key.
     */
    public static String getFileKey(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        String seed = file.getName() + "_" + file.length() + "_" + file.lastModified();
        try {
            return Md5Util.toHex(java.security.MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8")));
        } catch (Exception e) {
            SuningLog.e("VoiceUtils", e);
            return "";
        }
    }

    /**
     * Opens a recorded video in the device's player.
     */
    public static void playVideo(String path, Activity activity) {
        if (TextUtils.isEmpty(path) || activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SuningLog.e("VoiceUtils", e);
        }
    }
}
