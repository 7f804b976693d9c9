/*
 * Checks that EasyPhotosActivity, given nine files picked at once, returns nine Photo results
 * whose paths each hold their own file's content. The test writes nine small files, packs their
 * URIs into one ClipData and raises PickerSettings.count to nine. It then answers the activity's
 * first started-for-result intent with that ClipData. count is static and shared, so the finally
 * block sets it back to 1 for later tests.
 */
package com.mivaro.mobile.ebuy.easyphotos.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.mivaro.mobile.ebuy.easyphotos.models.album.entity.Photo;
import com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Photos picked together from the album come back each in its own copy. */
@RunWith(RobolectricTestRunner.class)
public class EasyPhotosActivityTest {

    @Test
    public void severalPickedPhotosKeepTheirOwnCopies() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        ClipData clip = null;
        // Each file's content is its own name, so a result that points at the wrong copy fails the
        // content check.
        for (int i = 0; i < 9; i++) {
            File picture = new File(dir, "picture" + i + ".jpg");
            Files.write(picture.toPath(), ("picture" + i).getBytes());
            if (clip == null) {
                // The first URI creates the ClipData and the rest are added as items, keeping the
                // order 0 to 8.
                clip = ClipData.newRawUri("photos", Uri.fromFile(picture));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(picture)));
            }
        }
        PickerSettings.count = 9;
        try {
            ActivityController<EasyPhotosActivity> album = Robolectric.buildActivity(EasyPhotosActivity.class).setup();
            // The intent the activity started during setup is the request this result must answer.
            Intent chooser = shadowOf(album.get()).getNextStartedActivityForResult().intent;
            Intent picked = new Intent();
            picked.setClipData(clip);
            // Delivers RESULT_OK with the clip as the result of that request.
            shadowOf(album.get()).receiveResult(chooser, Activity.RESULT_OK, picked);

            ArrayList<Photo> photos = shadowOf(album.get()).getResultIntent()
                    .getParcelableArrayListExtra(EasyPhotosActivity.RESULT_PHOTOS);
            assertEquals(9, photos.size());
            for (int i = 0; i < 9; i++) {
                // Result i must read back as picture i, so each photo keeps its own copy in pick
                // order.
                assertEquals("picture" + i, new String(Files.readAllBytes(new File(photos.get(i).path).toPath())));
            }
        } finally {
            PickerSettings.count = 1;
        }
    }
}
