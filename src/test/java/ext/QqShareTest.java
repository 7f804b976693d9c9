/*
 * Opens ShareActivity with a title, text, link and shareWays "3", then clicks the first item of
 * its first share row. It checks that a for-result start aimed at the QQ package carries the
 * title, and the link as targetUrl. It then feeds back an OK result whose key_response is
 * {"ret":0} and expects the sheet to finish with RESULT_OK and qq_share_result "1".
 */
package ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A QQ share from the share sheet: QQ's answer reaches the sheet's listener, which returns the result. */
@RunWith(RobolectricTestRunner.class)
public class QqShareTest {

    @Test
    public void qqAnswerComesBackAsTheSheetsResult() {
        // the sheet asks for a few installed apps before it trusts the list (fewer reads as a locked-down phone)
        for (String app : new String[]{"com.tencent.mobileqq", "com.example.mail", "com.example.maps", "com.example.notes"}) {
            // Each name is installed into Robolectric's package manager, so the sheet's
            // installed-app check sees four packages, QQ among them.
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("title", "Rice cooker").putExtra("content", "3 L, HK$499")
                .putExtra("webpageUrl", "http://m.acmeshop.example/p/1.html").putExtra("shareWays", "3");
        // setup() takes the activity through create, start and resume, so the share rows exist
        // before the click.
        ActivityController<ShareActivity> sheet = Robolectric.buildActivity(ShareActivity.class, start).setup();
        ShareActivity activity = sheet.get();
        LinearLayout row = activity.findViewById(R.id.share_layout_one_ll);
        row.getChildAt(0).findViewById(R.id.item_parent_share_layout).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The click is expected to have started this activity, the first one the sheet started for
        // a result.
        ShadowActivity.IntentForResult toQq = shadow.getNextStartedActivityForResult();
        // The request code and the extras below are checked only as fixed expected values.
        assertEquals(10103, toQq.requestCode);
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        assertEquals("Rice cooker", toQq.intent.getStringExtra("title"));
        assertEquals("http://m.acmeshop.example/p/1.html", toQq.intent.getStringExtra("targetUrl"));

        // Delivers the reply to the sheet as the result of that intent, as onActivityResult would
        // receive it.
        shadow.receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("1", shadow.getResultIntent().getStringExtra("qq_share_result"));
        assertTrue(activity.isFinishing());
        sheet.destroy();
    }
}
