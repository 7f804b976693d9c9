package com.mivaro.mobile.hkebuy.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.base.host.share.main.BarCodeShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The QR-code share card: the product's name and QR code, a close button, and buttons that share the card's
 * picture.
 */
@RunWith(RobolectricTestRunner.class)
public class BarCodeShareTest {

    /** As the share sheet opens the card for a product (its shareFrom 4354). */
    private final Intent start = new Intent(RuntimeEnvironment.getApplication(), BarCodeShareActivity.class)
            .putExtra("shareFrom", 101).putExtra("title", "Rice cooker").putExtra("desc", "3 L, HK$499")
            .putExtra("url", "http://m.acmeshop.example/p/1.html");

    @Test
    public void theProductCardShowsItsNameAndQrCodeAndCloses() {
        BarCodeShareActivity card = Robolectric.buildActivity(BarCodeShareActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.visibleTexts(card), Screen.visibleTexts(card).contains("Rice cooker\n3 L, HK$499"));
        assertNotNull(((ImageView) card.findViewById(R.id.share_barcode)).getDrawable());
        card.findViewById(R.id.share_close).performClick();
        assertTrue(card.isFinishing());
    }
}
