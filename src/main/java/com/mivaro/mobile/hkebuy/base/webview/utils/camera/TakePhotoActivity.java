/*
 * The caller starts this screen with the extras title, uploadUrl and size. onCreate launches the
 * system camera, which writes into a fixed file under the image folder. onActivityResult shrinks
 * that file and hands it to UploadUtils. The screen finishes from the upload's Handler message;
 * that Handler is created in onActivityResult, so it delivers on the main thread.
 */
package com.mivaro.mobile.hkebuy.base.webview.utils.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.mobile.ucwv.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * A page's takePhoto call: takes a photo with the camera, shrinks it to at most "size" KB (when
 * given), uploads it to "uploadUrl" and gives its URL back as "picUrl" (empty when the upload
 * failed). Cancelling the camera cancels the screen.
 */
public class TakePhotoActivity extends Activity {
    private static final String TAG = "TakePhotoActivity";
    private static final int REQUEST_CAMERA = 1;
    private File photoFile;
    private String uploadUrl;
    private int maxKb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_take_photo_title)).setText(title);
        }
        uploadUrl = intent.getStringExtra("uploadUrl");
        // A missing size gives 0, which shrink treats as no limit.
        maxKb = intent.getIntExtra("size", 0);
        // The file name is the same each time, so a new photo overwrites the last one.
        photoFile = new File(Utils.getImageFilePath(this), "take_photo.jpg");
        // The camera opens only on first creation: a screen recreated while the camera is open
        // waits for its result instead of opening a second camera.
        if (savedInstanceState == null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // This is a content URI through the FileProvider declared with this authority. Adding
            // write permission lets the camera app write the photo into it.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // If the camera was cancelled or wrote no file, the caller gets RESULT_CANCELED with no
        // data.
        if (resultCode != RESULT_OK || !photoFile.exists()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        shrink(photoFile, maxKb);
        new UploadUtils().uploadImage(uploadUrl, Collections.singleton(photoFile.getPath()), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent result = new Intent();
                // Any message other than success still returns RESULT_OK, but with an empty
                // picUrl.
                result.putExtra("picUrl", msg.what == UploadUtils.MSG_UPLOAD_SUCCESS ? (String) msg.obj : "");
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /** Recompresses the JPEG with less quality until it is at most maxKb (0: as it is). */
    private static void shrink(File file, int maxKb) {
        // 1024L keeps the product a long. For example, size 200 limits the file to 204800 bytes; a
        // file already within that is left as it is.
        if (maxKb <= 0 || file.length() <= maxKb * 1024L) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return;
        }
        try {
            // Each pass recompresses the once-decoded bitmap, not the previous output, at quality
            // 90, 80 and so on down to 10. It stops at the first pass that fits; if none fits, the
            // quality-10 file stays.
            for (int quality = 90; quality >= 10; quality -= 10) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } finally {
                    out.close();
                }
                if (file.length() <= maxKb * 1024L) {
                    break;
                }
            }
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } finally {
            // Frees the bitmap's pixels whether the loop ended normally or by an exception.
            bitmap.recycle();
        }
    }
}
