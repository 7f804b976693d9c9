/*
 * Drives a QR-code login scan for an activity: it takes the token from the intent, makes sure the
 * user is logged in (logging out first for registration), sends the token to the server, and hands
 * the returned code and message to BarcodeLoginActivity. qrToken and useUuid are set by
 * handleScanIntent and read later by requestScanResult, so every scan must pass through
 * handleScanIntent first.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.login.qrscan.QrLoginScanTask;
import com.mivaro.mobile.hkebuy.myebuy.barcodelogin.ui.BarcodeLoginActivity;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import org.json.JSONObject;

public class ScanLoginHandler {

    /**
     * Set when the token came from the uuid extra instead of qrToken; passed to QrLoginScanTask
     * and only ever set to true here.
     */
    private boolean useUuid = false;
    private String qrToken;
    private SuningActivity activity;

    public ScanLoginHandler(SuningActivity activity) {
        this.activity = activity;
    }

    public void handleRegisterIntent(final Intent intent) {
        // The toRegister extra is set before handling; a logged-in user is logged out first, and a
        // failed logout closes the activity without scanning.
        intent.putExtra("toRegister", true);
        if (activity.isLogin()) {
            activity.getUserService().logout(new UserService.LogoutCallback() {

                @Override
                public void onLogoutResult(boolean result) {
                    if (result) {
                        handleScanIntent(intent);
                    } else {
                        activity.finish();
                    }
                }
            });
        } else {
            handleScanIntent(intent);
        }
    }

    public void handleScanIntent(Intent intent) {
        qrToken = intent.getStringExtra("qrToken");
        // An empty or missing qrToken falls back to the uuid extra, e.g. an intent carrying only
        // uuid=abc sends abc with useUuid true.
        if (TextUtils.isEmpty(qrToken)) {
            useUuid = true;
            qrToken = intent.getStringExtra("uuid");
        }

        if (activity.isLogin()) {
            requestScanResult();
        } else {
            activity.gotoLogin(new LoginListener() {
                @Override
                public void onLoginResult(int result) {
                    // Result 1 proceeds to the scan request, 3 only closes the activity, and any
                    // other value opens the home page before closing.
                    switch (result) {
                        case 1:
                            requestScanResult();
                            break;
                        case 3:
                            activity.finish();
                            break;
                        default:
                            new DefaultPageRouter(activity).startHome();
                            activity.finish();
                            break;
                    }
                }
            });
        }
    }

    private void requestScanResult() {
        SuningNetTask<JSONObject> req = new QrLoginScanTask(qrToken, useUuid);
        req.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // A null or failed result just closes the activity; on success, a missing res_code
                // or res_msg becomes an empty string through optString.
                if (result != null && result.isSuccess()) {
                    JSONObject json = (JSONObject) result.getData();
                    SuningLog.i("---scan code---", json.toString());
                    String resCode = json.optString("res_code");
                    String resMsg = json.optString("res_msg");
                    openBarcodeLogin(qrToken, resCode, resMsg);
                    activity.finish();
                } else {
                    activity.finish();
                }
            }
        });
        req.execute();
    }

    private void openBarcodeLogin(String token, String code, String msg) {
        Intent intent = new Intent(activity, BarcodeLoginActivity.class);
        // The token goes under the uuid key whichever extra it was read from.
        intent.putExtra("uuid", token);
        intent.putExtra("res_code", code);
        intent.putExtra("res_msg", msg);
        activity.startActivity(intent);
        activity.finish();
    }

}
