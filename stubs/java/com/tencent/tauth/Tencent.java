// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth), which Maven Central does not serve.
// A share hands its parameters to the QQ app (package com.tencent.mobileqq) with
// startActivityForResult, request code 10103 (QQ) or 10104 (QZone). QQ answers with a result
// whose "key_response" extra is a JSON object; "ret" 0 means shared. onActivityResultData reads
// that answer and reports it to the app's IUiListener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String KEY_RESPONSE = "key_response";
    public static final int ERROR_QQ_MISSING = -6;
    public static final int ERROR_BAD_RESPONSE = -4;

    private final String appId;
    private Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_fri", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_qzone", params, REQUEST_QZONE_SHARE, listener);
    }

    private void share(Activity activity, String target, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share/" + target + "?src_type=app&app_id=" + appId));
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_QQ_MISSING, "QQ is not installed", null));
        }
    }

    /**
     * Reads QQ's answer to a share started with request code 10103 or 10104; other request codes
     * are not QQ's and return false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            int ret = json.optInt("ret", ERROR_BAD_RESPONSE);
            if (ret == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(ret, json.optString("msg"), response));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_BAD_RESPONSE, "bad response from QQ", response));
        }
        return true;
    }

    public void releaseResource() {
        context = null;
    }
}
