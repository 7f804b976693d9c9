package com.mivaro.mobile.hkebuy.base.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.base.version.ui.VersionUpdateActivity;
import com.mivaro.mobile.hkebuy.base.version.view.UpgradeDialog;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import backend.BackEnd;

/**
 * The version check of the About page finds the stand-in's newer version, the update page offers
 * it, and confirming downloads its package with progress.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private BackEnd backEnd;
    private ActivityController<AboutActivity> about;

    @Before
    public void start() throws Exception {
        backEnd = BackEnd.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's card, with room
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void stop() {
        about.destroy();
        backEnd.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) { // up to 20 s on a busy machine
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkOffersUpdateAndConfirmingDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        about = Robolectric.buildActivity(AboutActivity.class).setup();
        about.get().findViewById(R.id.version_update).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VersionUpdateActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<VersionUpdateActivity> update = Robolectric.buildActivity(VersionUpdateActivity.class, next).setup();
        UpgradeDialog offer = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(app.getString(R.string.act_update_find_new_version_format, "1.2.0"),
                ((TextView) offer.findViewById(R.id.new_version)).getText().toString());

        DownloadInfo[] reported = new DownloadInfo[1];
        String[] progressShown = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // heard after the update page, which shows the progress in its dialog
                reported[0] = intent.getParcelableExtra(DownloadLauncher.downloadDataKey);
                Dialog shown = ShadowDialog.getLatestDialog();
                if (reported[0].getStatus() == 3 && shown != offer && shown.isShowing()) {
                    shadowOf(Looper.getMainLooper()).idle(); // laid out, as between two reports on a phone
                    progressShown[0] = Screen.visibleTexts(shown);
                }
            }
        }, new IntentFilter(VersionUpdateActivity.DIRECT_UPDATE_ACTION));
        offer.findViewById(R.id.upgrade_normal).performClick();
        // the page closes once the download is handed to the service; until it is gone its dialog
        // shows the progress, which then goes on in the notification bar
        assertTrue(update.get().isFinishing());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(SuningDownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(SuningDownloadService.class, download).create().startCommand(0, 1);
        // the reports reach the page together once the download is done (its notification no longer
        // ongoing): the done report, sent while the page was still opening its dialog for an earlier
        // one, would close the dialog before it was ever laid out
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int fileId = ((DownloadInfo) download.getParcelableExtra(DownloadLauncher.downloadDataKey)).getPrivateFileId();
        for (int i = 0; i < 2000 && (shadowOf(notifications).getNotification(fileId).flags & Notification.FLAG_ONGOING_EVENT) != 0; i++) {
            Thread.sleep(10);
        }
        waitFor(() -> reported[0] != null && reported[0].getStatus() == 5);
        assertEquals(app.getString(R.string.act_update_download_downloading) + "\n0.06M/0.06M\n100%\n", progressShown[0]);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // done: the dialog closes
        update.destroy();

        DownloadInfo done = reported[0];
        File apk = new File(done.getFiledir(), done.getFileName());
        assertEquals(60000, apk.length());
        Notification progress = shadowOf(notifications).getNotification(done.getPrivateFileId());
        assertEquals(60000, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(60000, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }
}
