package com.mivaro.mobile.hkebuy.custom.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own crop for devices whose system crop fails: the picture in the intent's data is cut
 * to the aspect ratio "aspectX":"aspectY" around its centre, scaled to "outputX" x "outputY" and
 * written to the "output" uri in "outputFormat" (JPEG by default). RESULT_OK once written.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra("output");
        int result = RESULT_CANCELED;
        if (source != null && output != null) {
            try {
                Bitmap picture;
                InputStream in = getContentResolver().openInputStream(source);
                try {
                    picture = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                if (picture != null) {
                    Bitmap cropped = crop(picture, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1),
                            intent.getIntExtra("outputX", picture.getWidth()), intent.getIntExtra("outputY", picture.getHeight()));
                    String format = intent.getStringExtra("outputFormat");
                    OutputStream out = getContentResolver().openOutputStream(output);
                    try {
                        cropped.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                    result = RESULT_OK;
                }
            } catch (Exception e) {
                SuningLog.e(this, e);
            }
        }
        setResult(result);
        finish();
    }

    static Bitmap crop(Bitmap picture, int aspectX, int aspectY, int outputX, int outputY) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = width;
            aspectY = height;
        }
        // the largest part of the picture with the asked aspect ratio, around its centre
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        Bitmap part = Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        if (outputX <= 0 || outputY <= 0) {
            return part;
        }
        return Bitmap.createScaledBitmap(part, outputX, outputY, true);
    }
}
