/*
 * Builds and shows a non-cancelable AlertDialog on the request's activity. The text comes from the
 * request's UIConfig and depends on isShowSystemDialog. Each button routes back through the
 * PermissionService or the request's callback.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionService;
import com.mivaro.mobile.hkebuy.R;

/**
 * A dialog with the request's explanation: OK asks the system again, or opens the settings when
 * the permission was denied for good; cancel reports the denial to the request's callback.
 */
public class DefaultPermissionUi implements PermissionUi {

    private final PermissionService service;

    public DefaultPermissionUi(PermissionService service) {
        this.service = service;
    }

    @Override
    public void showRequestPermissionRationale(final PermissionRequest request, final boolean isShowSystemDialog) {
        Activity activity = request.getActivity();
        // With no live activity nothing is shown and no result is sent, so the requester hears
        // nothing in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UIConfig config = request.getUIConfig();
        // Example: a config built with withRejectExplain(id) and isShowSystemDialog false gives
        // that id; a null config, or an id never set, gives 0, and the dialog then has buttons
        // only.
        int message = config == null ? 0
                : isShowSystemDialog ? config.getRejectExplainCompletely() : config.getRejectExplain();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (message != 0) {
            builder.setMessage(message);
        }
        // The positive label switches between the settings text and the allow text with the same
        // flag that picks the action below.
        builder.setPositiveButton(isShowSystemDialog ? R.string.snsdk_string_permisson_set : R.string.snsdk_string_permisson_allow,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isShowSystemDialog) {
                            service.jumpSystemSettings(request);
                        } else {
                            service.executeSystemPermissionRequest(request);
                        }
                    }
                });
        builder.setNegativeButton(R.string.pub_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result code mirrors the dialog's mode, so a permanent denial stays
                // REJECTED_COMPLETELY when the user declines.
                if (request.getCallBack() != null) {
                    request.getCallBack().onPermissionResult(new PermissionResult(isShowSystemDialog
                            ? PermissionResult.REJECTED_COMPLETELY : PermissionResult.REJECTED, request.getPermission()));
                }
            }
        });
        // Back presses and outside taps can't close the dialog, so it ends only through one of the
        // two button handlers.
        builder.setCancelable(false);
        builder.show();
    }
}
