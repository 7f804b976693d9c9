/*
 * Drives CaptureActivity under Robolectric. A QR code is either drawn into an NV21 preview frame
 * and handed to the shadowed camera's preview callback, or saved as a PNG and returned from the
 * gallery pick. Each test then waits for the activity the scanner starts. The scan helper must
 * open the scanner, create its surface so the camera opens, and set the preview size before the
 * frame is delivered. Results are checked in the web page, the history list, the desk sign-in
 * confirmation and the product page they lead to.
 */
package com.mivaro.mobile.hkebuy.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.barcode.history.HistoryRepository;
import com.mivaro.mobile.hkebuy.barcode.ui.ScanCodeHistoryActivity;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;
import com.mivaro.mobile.hkebuy.myebuy.barcodelogin.ui.BarcodeLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning: the camera stand-in (Robolectric's camera) hands a preview frame with a QR code, zxing
 * reads it, the shop's page opens and the scan is kept in the history, which can be cleared; a code
 * in a picture chosen from the album is read too; a desk's sign-in code is scanned and confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeTest extends MyEbuyTestBase {

    /**
     * These sizes build the NV21 frame and also set the camera's preview size; the two must agree,
     * or the luminance bytes would be read with the wrong row length.
     */
    private static final int W = 320;
    private static final int H = 240;

    /** A preview frame (NV21) showing the code. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds a full W by H luminance plane followed by interleaved chroma at a quarter of
        // the pixels, so 320 × 240 × 3 / 2 = 115200 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Centres the 200-pixel code, which starts at x = (320 − 200) / 2 = 60 and y =
                // (240 − 200) / 2 = 20; pixels outside it stay white (255).
                int cx = x - (W - 200) / 2;
                int cy = y - (H - 200) / 2;
                boolean black = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                nv21[y * W + x] = (byte) (black ? 0 : 255);
            }
        }
        // Chroma bytes of 128 are neutral, which leaves a plain grey-scale picture.
        for (int i = W * H; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    private static CaptureActivity openScanner() {
        // Robolectric's MediaPlayer shadow needs media info for a data source before it can
        // prepare, so every source gets a 100 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return Robolectric.buildActivity(CaptureActivity.class).setup().get();
    }

    /** Opens the scanner and shows its camera a frame that holds text as a QR code. */
    private static CaptureActivity scan(String text) throws Exception {
        CaptureActivity capture = openScanner();
        // Calling surfaceCreated by hand opens the camera, so getCamera below has a camera to
        // configure.
        capture.surfaceCreated(capture.surfaceHolder);
        Camera camera = capture.getCameraManager().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        // Delivers the frame to the preview callback the scanner registered, as a real camera
        // would.
        shadowOf(camera).invokePreviewCallback(frame(text));
        return capture;
    }

    @Test
    public void aScannedQrCodeOpensItsPageAndIsKeptInTheHistory() throws Exception {
        String url = "http://m.acmeshop.example/promotion/summer.html";
        CaptureActivity capture = scan(url);
        // Decoding and what follows are not immediate, so the test waits for the page to be
        // started or the scanner to finish before it reads the started intent.
        waitFor(() -> capture.isFinishing() || shadowOf(capture).peekNextStartedActivity() != null);

        Intent opened = shadowOf(capture).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, HistoryRepository.getInstance().loadAll().get(0).getCode());

        ScanCodeHistoryActivity history = Robolectric.buildActivity(ScanCodeHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.barcode_history_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        ((Button) history.findViewById(R.id.bar_suer_bt)).performClick();
        // Idling lets the clear button's confirmation dialog appear before its confirm text is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), history.getString(R.string.pub_confirm)));
        // Clearing completes apart from the tap, so the test waits until the repository is empty
        // and the list has given way to the no-barcode text.
        waitFor(() -> HistoryRepository.getInstance().loadAll().isEmpty() && list.getVisibility() == View.GONE);
        assertTrue(HistoryRepository.getInstance().loadAll().isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.text_no_barcode).getVisibility());
    }

    @Test
    public void aDesksSignInCodeIsScannedAndConfirmed() throws Exception {
        // The test signs in before scanning the desk's code, so the confirmation runs for that
        // user.
        signIn();
        CaptureActivity capture = scan("https://passport.mivaro.com/ids/qrLogin?uuid=desk-4f1c2a90&actionTag=1");
        waitFor(() -> shadowOf(capture).peekNextStartedActivity() != null);

        Intent confirm = shadowOf(capture).getNextStartedActivity();
        assertEquals(BarcodeLoginActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirmation page is built from the very intent the scanner started, so it gets the
        // scanned code's extras.
        BarcodeLoginActivity login = Robolectric.buildActivity(BarcodeLoginActivity.class, confirm).setup().get();
        login.findViewById(R.id.btn_barcode_login_confirm).performClick();
        waitFor(login::isFinishing);
        assertEquals(login.getString(R.string.barcode_login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeInAnAlbumPictureIsReadAndOpened() throws Exception {
        String url = "http://m.acmeshop.example/promotion/album.html";
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureActivity capture = openScanner();
        // The gallery button must start an ACTION_PICK; its result is then fed back with the PNG's
        // file URI, as if a picture had been chosen.
        capture.findViewById(R.id.scan_gallery_choce).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs 500 ms of scheduled main-looper work so that delayed handling of the picked picture
        // takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shadowOf(capture).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
    }

    /** A product's link with a source after the page, as shared links carry, opens that product. */
    @Test
    public void aScannedProductLinkWithASourceOpensTheProduct() throws Exception {
        // The product code sits between detail_ and .html; the query string after the page must
        // not become part of it.
        CaptureActivity capture = scan("http://product.shop.example/detail_000000000101000001.html?src=qr_share");
        waitFor(() -> capture.isFinishing() || shadowOf(capture).peekNextStartedActivity() != null);

        Intent opened = shadowOf(capture).getNextStartedActivity();
        assertEquals("000000000101000001", opened.getStringExtra("productCode"));
    }
}
