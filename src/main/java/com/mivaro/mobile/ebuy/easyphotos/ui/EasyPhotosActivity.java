/*
 * Launches either the system camera or a system content chooser according to the static
 * PickerSettings, with no layout of its own. It turns what comes back into Photo objects. Each
 * result is written into the app's cache folder, a camera thumbnail as JPEG and a picked uri as a
 * byte copy, so every Photo carries a readable local path. The photos replace
 * PickerState.selectedPhotos and are also returned in the result intent; an empty list gives
 * RESULT_CANCELED. Settings must be in place before start() is called, since onCreate reads them
 * once.
 */
package com.mivaro.mobile.ebuy.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.ebuy.easyphotos.models.album.entity.Photo;
import com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings;
import com.mivaro.mobile.ebuy.easyphotos.state.PickerState;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The photo picker: takes a picture with the system camera or picks from the album (the system's
 * picker, with the camera offered beside it when set), and returns the photos in
 * "keyOfEasyPhotosResult" (each with its uri and a local file copy).
 */
public class EasyPhotosActivity extends Activity {

    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_ALBUM = 12;

    /**
     * Added to new file names, so two files made in the same millisecond still get different
     * names.
     */
    private int fileCount;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class), requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), EasyPhotosActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the camera or chooser has already been launched, so it isn't launched a
        // second time.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        int request;
        if (PickerSettings.cameraEnabled) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            request = REQUEST_CAMERA;
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType(PickerSettings.isVideoOnly() ? "video/*" : PickerSettings.showVideo ? "*/*" : "image/*");
            // Multiple selection is asked for only when count is above 1.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PickerSettings.count > 1);
            intent = Intent.createChooser(pick, null);
            if (PickerSettings.showCamera) {
                // The camera appears as an extra choice in the chooser; its result comes back
                // under REQUEST_ALBUM like a pick.
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            }
            request = REQUEST_ALBUM;
        }
        try {
            startActivityForResult(intent, request);
        } catch (RuntimeException e) {
            SuningLog.e(this, e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Photo> photos = new ArrayList<Photo>();
        if (resultCode == RESULT_OK && data != null) {
            // The result is told apart by content, not by request code: the camera without an
            // output uri returns a small Bitmap under "data", while picks return uris.
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                // a picture from the camera
                File file = newFile(PickerSettings.suffix);
                if (save((Bitmap) thumbnail, file)) {
                    photos.add(new Photo(Uri.fromFile(file), file.getPath()));
                }
            } else {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // Keeps at most count uris, and one when count is 0 or less; for example count
                    // 3 with 5 items picked keeps the first 3.
                    for (int i = 0; i < clip.getItemCount() && uris.size() < Math.max(1, PickerSettings.count); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    File file = newFile(".tmp");
                    if (copy(uri, file)) {
                        photos.add(new Photo(uri, file.getPath()));
                    }
                }
            }
        }
        // Replaced even when nothing was picked, so a cancel leaves the shared list empty.
        PickerState.selectedPhotos.clear();
        PickerState.selectedPhotos.addAll(photos);
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_PHOTOS, photos));
        }
        finish();
    }

    /**
     * Files go to the easyphotos folder in the cache; names are IMG_, the time in ms, the counter
     * and the suffix, with .jpg when the suffix is null.
     */
    private File newFile(String suffix) {
        File dir = new File(getCacheDir(), "easyphotos");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + fileCount++
                + (suffix == null ? ".jpg" : suffix));
    }

    /**
     * Writes the bitmap as JPEG at quality 95; gives false on an I/O error or when compress fails,
     * and the caller then skips that photo.
     */
    private static boolean save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            SuningLog.e("EasyPhotosActivity", e);
            return false;
        }
    }

    /**
     * Copies the uri's content byte for byte; a null stream, an I/O error or a denied permission
     * gives false, and the photo is left out.
     */
    private boolean copy(Uri uri, File file) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException | SecurityException e) {
            SuningLog.e(this, e);
            return false;
        }
    }
}
