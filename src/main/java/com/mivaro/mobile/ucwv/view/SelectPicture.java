package com.mivaro.mobile.ucwv.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the picture that the user picked for a page in a file (setFileOutPath), to be uploaded.
 */
public class SelectPicture {
    private final Activity activity;
    private String fileOutPath;

    public SelectPicture(Activity activity) {
        this.activity = activity;
    }

    public void setFileOutPath(String fileOutPath) {
        this.fileOutPath = fileOutPath;
    }

    /** Copies the picked picture to the out path; nothing when the pick failed or gave no picture. */
    public void handlePicResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || fileOutPath == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return;
            }
            OutputStream out = new FileOutputStream(fileOutPath);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            SuningLog.e("SelectPicture", e);
        }
    }
}
