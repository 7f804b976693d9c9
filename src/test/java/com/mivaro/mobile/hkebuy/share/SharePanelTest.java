/*
 * A single Robolectric test that passes a product's text, link and image through
 * ShareHelper.shareText, then reads back, from the CLASSIC theme, the share parameters built for
 * three platforms and the theme's extra share items, including what the copy item puts on the
 * clipboard.
 */
package com.mivaro.mobile.hkebuy.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.mivaro.mobile.hkebuy.util.ShareHelper;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The share panel of a product: the theme gets the app's actions (copy, more) and, for the platform
 * the user picks, the parameters that the share listener fills in.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    @Test
    public void thePickedPlatformGetsTheProductsTextLinkAndPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareHelper().shareText(activity, "Rice cooker ", "http://m.acmeshop.example/p/1.html", "http://img.example/1.jpg");
        ShareTheme theme = ShareThemeType.CLASSIC.getTheme();

        // Each platform is built only by name here; the parameters come from what shareText stored
        // before the theme was fetched.
        Platform.ShareParams wechat = theme.getShareParams(new Platform("Wechat"));
        assertEquals("Rice cooker ", wechat.getText());
        assertEquals("http://m.acmeshop.example/p/1.html", wechat.getUrl());
        assertEquals("http://img.example/1.jpg", wechat.getImageUrl());
        // For this platform the text and link are joined into the text; the trailing space in
        // "Rice cooker " is what separates them.
        assertEquals("Rice cooker http://m.acmeshop.example/p/1.html", theme.getShareParams(new Platform("WhatsApp")).getText());
        assertNull(theme.getShareParams(new Platform("Line")).getText());

        assertTrue(theme.enabled);
        assertEquals(2, theme.shareItems.size());
        // The copy item's listener is invoked with a null view, so it must not read its argument;
        // the clipboard then holds the text and link joined.
        theme.shareItems.get(0).clickListener.onClick(null); // copy
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Rice cooker http://m.acmeshop.example/p/1.html", clipboard.getText().toString());
    }
}
