/*
 * Opens the 3D show activities under Robolectric with a "3DInfo" JSON extra and checks what each
 * one does with it. The full-screen activity loads the model URL into a web view nested in its
 * content area, with a JavaScript bridge that can open the share screen, and the demo activities
 * pass their info along to it. The AR cases add an "arid" query parameter: a failed download or a
 * truncated archive in the cache ends with the activity finishing and no AR screen started, and
 * for the archive its extraction folder is removed.
 */
package com.mivaro.show3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import backend.BackEnd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.show3d.Activity.Show3DDActivity;
import com.mivaro.show3d.Activity.ShowFullScreenActivity;
import com.mivaro.show3d.Activity.Test1Activity;
import com.mivaro.show3d.Utils.JSInterface;
import com.mivaro.show3d.View.SN3DShowH5View;
import com.mivaro.show3d.View.SN3DWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The 3D show pages: a product's model page opens full screen, also from the demo pages. */
@RunWith(RobolectricTestRunner.class)
public class ShowFullScreenActivityTest {

    /**
     * Model page address, used both as the extra's url and as the URL the web view is expected to
     * load.
     */
    private static final String URL = "http://127.0.0.1:8080/3dshow/model.html";

    /**
     * Builds and fully sets up the activity with a type, a part number and the model URL in its
     * info.
     */
    private static ShowFullScreenActivity openModelPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowFullScreenActivity.class)
                .putExtra("3DInfo", "{\"url\":\"" + URL + "\",\"type\":\"1\",\"partNumber\":\"1001\"}");
        return Robolectric.buildActivity(ShowFullScreenActivity.class, intent).setup().get();
    }

    private static SN3DShowH5View page(ShowFullScreenActivity activity) {
        // The page sits two levels down: the content area's first child is the SN3DWebView, and
        // its first child is the SN3DShowH5View that loads the page.
        ViewGroup content = activity.findViewById(R.id.content_show);
        return (SN3DShowH5View) ((SN3DWebView) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void opensTheModelPageFullScreen() {
        SN3DShowH5View page = page(openModelPage());
        ShadowWebView shadow = shadowOf(page);
        assertEquals(URL, shadow.getLastLoadedUrl());
        // The bridge is registered under the name the page's script uses, SN3DShowNative.
        assertTrue(shadow.getJavascriptInterface("SN3DShowNative") instanceof JSInterface);
        // full screen: the page is told so once it has loaded
        shadow.getWebViewClient().onPageFinished(page, URL);
        // The page is told through a javascript: URL, which makes that URL the last one loaded.
        assertEquals("javascript:onSN3DShowPositionChange(1)", shadow.getLastLoadedUrl());
    }

    /** The model page's share (its script calls gotoShare) opens the app's share screen. */
    @Test
    public void theModelPagesShareOpensTheShareScreen() {
        ShowFullScreenActivity activity = openModelPage();
        ((JSInterface) shadowOf(page(activity)).getJavascriptInterface("SN3DShowNative")).gotoShare();

        // The share is started from the full-screen activity itself.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is built from that same intent; since it does not finish at once, it
        // accepted the extras it was given.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theDemoPagesLeadToTheFullScreenModel() {
        Show3DDActivity demo = Robolectric.buildActivity(Show3DDActivity.class).setup().get();
        // The demo screen's second button hands its own info on to Test1Activity.
        demo.findViewById(R.id.btn2).performClick();
        Intent second = shadowOf(demo).getNextStartedActivity();
        assertEquals(Test1Activity.class.getName(), second.getComponent().getClassName());
        assertTrue(second.getStringExtra("3DInfo").contains("IMGSEQ"));

        // Test1Activity is built with its own info here rather than the demo's, and its first
        // button must pass that exact string on unchanged.
        String info = "{\"url\":\"http://127.0.0.1:8080/3dshow/model.html\",\"type\":\"1\"}";
        Test1Activity test1 = Robolectric.buildActivity(Test1Activity.class,
                new Intent(demo, Test1Activity.class).putExtra("3DInfo", info)).setup().get();
        test1.findViewById(R.id.btn1).performClick();
        Intent full = shadowOf(test1).getNextStartedActivity();
        assertEquals(ShowFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(info, full.getStringExtra("3DInfo"));
    }

    /** The AR model's download is answered 404: the AR screen is not opened with no model. */
    @Test
    public void aFailedArDownloadOpensNoArScreen() throws Exception {
        // BackEnd answers the AR model's download; it is stopped in finally so a failed assertion
        // does not leave it running.
        BackEnd backEnd = BackEnd.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowFullScreenActivity.class)
                    .putExtra("3DInfo", "{\"url\":\"" + URL + "?arid=7\",\"partNumber\":\"1001\"}");
            ShowFullScreenActivity activity = Robolectric.buildActivity(ShowFullScreenActivity.class, intent).setup().get();
            // Polls for up to 500 × 10 ms, about five seconds, idling the main looper each time so
            // that work posted to it runs; the loop ends early once the activity finishes.
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
            // Nothing was started, so the activity gave up without opening an AR screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            backEnd.stop();
        }
    }

    @Test
    public void showsNothingWithoutAModelUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowFullScreenActivity.class)
                .putExtra("3DInfo", "{\"type\":\"1\"}");
        ShowFullScreenActivity activity = Robolectric.buildActivity(ShowFullScreenActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(R.id.content_show);
        // With no url in the info, the web view holder in the content area is left with no
        // children.
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }

    /** An AR model archive cut short: the AR screen is not opened with part of the model, and no part is kept. */
    @Test
    public void aTruncatedArArchiveOpensNoArScreenAndIsNotKept() throws Exception {
        // Lays out the AR cache as if model 7 had been downloaded, with a folder "7" whose
        // extraction has begun and an archive "7.zip" beside it.
        File arFiles = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ARFile");
        new File(arFiles, "7").mkdirs(); // downloaded, its extraction begun
        // 8192 random bytes seeded with 1 are the same on every run and barely compress, so the
        // entry's data fills most of the archive.
        byte[] model = new byte[8192];
        new Random(1).nextBytes(model);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("model.gpb"));
            zip.write(model);
        }
        // Only the first half of the archive's bytes is written, which cuts the file inside the
        // entry's data and leaves out the zip's closing records.
        Files.write(new File(arFiles, "7.zip").toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowFullScreenActivity.class)
                .putExtra("3DInfo", "{\"url\":\"" + URL + "?arid=7\",\"partNumber\":\"1001\"}");
        ShowFullScreenActivity activity = Robolectric.buildActivity(ShowFullScreenActivity.class, intent).setup().get();
        // The activity is already finishing when setup returns, with no looper idling or waiting,
        // and it has started nothing.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(arFiles, "7").exists()); // a later launch downloads it again
    }
}
