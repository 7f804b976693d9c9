// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// A share is handed to the Weibo app (package com.sina.weibo) as an activity intent carrying the
// message, the app key, the token and the caller's package; the Weibo app answers with a new
// intent to the calling activity whose extras EXTRA_ERR_CODE, EXTRA_ERR_MSG and
// EXTRA_TRANSACTION handleWeiboResponse turns into a BaseResponse for the app's handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Builds the share API as a private ShareApi that keeps the app key. registerApp only raises a
 * flag, which sendRequest checks first. sendRequest tells the listener when the app is
 * unregistered or Weibo is missing, and returns false in both cases. Only a
 * SendMultiMessageToWeiboRequest adds message text and image to the intent.
 */
public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context, appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        ShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = true;
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
            if (!registered) {
                listener.onWeiboException(new WeiboException("the app is not registered with Weibo"));
                return false;
            }
            Intent intent = new Intent(ACTION_SHARE);
            intent.setPackage(WEIBO_PACKAGE);
            intent.putExtra("_weibo_appKey", appKey);
            intent.putExtra("_weibo_appPackage", activity.getPackageName());
            intent.putExtra("_weibo_token", token);
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            if (request instanceof SendMultiMessageToWeiboRequest) {
                com.sina.weibo.sdk.api.WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
                if (message != null && message.textObject != null) {
                    intent.putExtra("_weibo_message_text", message.textObject.text);
                }
                if (message != null && message.imageObject != null) {
                    intent.putExtra("_weibo_message_image", message.imageObject.imageData);
                }
            }
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                listener.onWeiboException(new WeiboException("Weibo is not installed"));
                return false;
            }
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
