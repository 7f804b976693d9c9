package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.push.ui.PushedMsgStore;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.AboutActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.MsgNoticeActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.PersonActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.SettingActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.SuningFamilyActivity;
import com.mivaro.mobile.login.common.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import backend.BackEnd;

/** Settings: the picture cache is cleared, notices switch off, about shows the version, logging out opens the login page; the family page downloads an app into the app's own folder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MyEbuyTestBase {

    @Test
    public void settingsClearCacheSwitchNoticesShowAboutAndLogOut() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clearing asks for confirmation; the idle lays out the dialog before its confirm button
        // is clicked by text.
        settings.findViewById(R.id.clear_image_cache_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.pub_confirm)));
        String cleared = settings.getString(R.string.setting_clear_imgcache_success);
        // The clear finishes later, and its toast is the only sign the test reads.
        waitFor(() -> cleared.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cleared, ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.ll_msg_notice_setting).performClick();
        Intent notices = shadowOf(settings).getNextStartedActivity();
        MsgNoticeActivity notice = Robolectric.buildActivity(MsgNoticeActivity.class, notices).setup().get();
        // One tap on the segment turns push off: the checkbox clears and the stored flag becomes
        // false, which differs from its default of true.
        notice.findViewById(R.id.push_message_select_segment).performClick();
        assertFalse(((CheckBox) notice.findViewById(R.id.cb_msg_push)).isChecked());
        assertFalse(PushedMsgStore.readFlag("push_msg_select_whole", true));
        // With push off, the voice view stops taking clicks.
        assertFalse(notice.findViewById(R.id.chat_voice_view).isClickable());

        settings.findViewById(R.id.rl_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The about page shows its version prefix followed by "V1.1.0".
        assertEquals(aboutPage.getString(R.string.act_now_version) + "V1.1.0",
                ((TextView) aboutPage.findViewById(R.id.now_version)).getText().toString());

        // Sign-in is needed only for logging out, so it comes after the parts that run signed out.
        signIn();
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        tap(person.findViewById(R.id.setting_goout_login));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), person.getString(R.string.pub_confirm)));
        // Logging out finishes the profile; then the user service must report no login and the
        // login activity must have been started.
        waitFor(person::isFinishing);
        assertFalse(SuningApplication.getInstance().getUserService().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(person).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFamilyAppIsDownloadedIntoTheAppsOwnFolderAndInstalledFromThere() throws Exception {
        // the download host's package: a placeholder of 200 KB
        Method route = BackEnd.class.getDeclaredMethod("route", String.class, BackEnd.Route.class);
        // setAccessible lets the declared method be invoked whatever its access.
        route.setAccessible(true);
        // Every request under /apk/ is answered with 200 * 1024 = 204800 bytes.
        route.invoke(backEnd, "/apk/*", (BackEnd.Route) call -> new byte[200 * 1024]);
        // The download goes to external storage, so its state is set to mounted before the family
        // page starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SuningFamilyActivity family = Robolectric.buildActivity(SuningFamilyActivity.class).setup().get();
        family.findViewById(R.id.suning_app_epa).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), family.getString(R.string.pub_confirm)));
        // Peeking leaves the intent in place, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(family).peekNextStartedActivity() != null);
        File apk = new File(family.getExternalFilesDir(null), "snyfb.apk");
        // The install intent's data path must be the downloaded file in the app's external files
        // folder.
        assertEquals(apk.getPath(), shadowOf(family).getNextStartedActivity().getData().getPath());
        // The file holds the whole body of 204800 bytes.
        assertEquals(200 * 1024, apk.length());
    }
}
