/*
 * Drives SunnyPermissionImpl for the CAMERA permission on a Robolectric activity.
 * executePermissionRequest must ask the system for exactly that permission; the test reads the
 * request back from the shadow activity and hands the answer to handleRequestPermissionsResult, as
 * the system callback would. Result codes from the callback collect in results in arrival order.
 * The second test uses one service twice; the second request carries a UIRejectPolicy and
 * UIConfig, so denial shows an AlertDialog whose negative button ends with REJECTED_COMPLETELY.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A runtime permission request asks the system and reports granted or denied. */
@RunWith(RobolectricTestRunner.class)
public class SunnyPermissionImplTest {

    /**
     * JUnit builds a new test instance per test method, so this list starts empty in each test.
     */
    private final List<Integer> results = new ArrayList<Integer>();

    private PermissionRequest request(Activity activity) {
        return new PermissionRequest(activity).requestCode(7).permission(Manifest.permission.CAMERA)
                .callBack(new PermissionCallBack() {
                    @Override
                    public void onPermissionResult(PermissionResult permissionResult) {
                        results.add(permissionResult.resultCode);
                    }
                });
    }

    private void askAndAnswer(PermissionService service, PermissionRequest request, int answer) {
        Activity activity = request.getActivity();
        service.executePermissionRequest(request);
        // The request code and permissions are taken from what the service really asked with, so
        // the answer is matched even if the service does not use the request's code 7.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Only on a grant does the shadow application record the permission, so later
            // permission checks by the service agree with the answer passed below.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        service.handleRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, new int[]{answer});
    }

    @Test
    public void grantedRequestReportsGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        askAndAnswer(new SunnyPermissionImpl(), request(activity), PackageManager.PERMISSION_GRANTED);
        assertEquals(1, results.size());
        assertEquals(PermissionResult.GRANTED, (int) results.get(0));
    }

    @Test
    public void deniedRequestReportsDeniedThenLeadsToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionService service = new SunnyPermissionImpl();
        askAndAnswer(service, request(activity), PackageManager.PERMISSION_DENIED);
        // With no reject policy given, a single denial is already reported as REJECTED_COMPLETELY.
        assertEquals(PermissionResult.REJECTED_COMPLETELY, (int) results.get(0));

        // denied for good before: the UI policy explains and offers the settings
        askAndAnswer(service, request(activity).withRejectPolicy(new UIRejectPolicy()).withUIConfig(new UIConfig()),
                PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The negative button declines going to the settings; idling afterwards runs the posted
        // follow-up, so the second result is recorded before it is read.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionResult.REJECTED_COMPLETELY, (int) results.get(1));
    }
}
