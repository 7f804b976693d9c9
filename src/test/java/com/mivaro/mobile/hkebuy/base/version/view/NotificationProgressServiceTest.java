package com.mivaro.mobile.hkebuy.base.version.view;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download notification follows the start, progress and cancel operations sent to the service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationProgressServiceTest {

    /** A progress report that arrives while a cancel is still queued is dropped, and the notification stays gone. */
    @Test
    public void progressAfterACancelLeavesTheNotificationGone() {
        NotificationProgressService service = Robolectric.buildService(NotificationProgressService.class).create().get();
        Bundle progress = new Bundle();
        progress.putInt("download_progress", 50);
        progress.putLong("download_filesize", 1000);

        service.handleOperation(0, new Bundle());
        service.handleOperation(1, progress);
        service.handleOperation(2, new Bundle());
        service.handleOperation(1, progress);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(0));
    }
}
