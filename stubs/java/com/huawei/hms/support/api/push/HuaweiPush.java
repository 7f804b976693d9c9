// Stand-in for Huawei Mobile Services push (HMS), which Maven Central does not serve.
// HMS push: getToken, on a connected client, accepts the request (ret code 0) and hands the app
// its push token as the HMS Core app does, by the broadcast PushReceiver.ACTION_TOKEN to the
// app's own package (extra "device_token", UTF-8 bytes). The token is made once per app and kept.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HuaweiPush {
    public static final Api PUSH_API = new Api("HuaweiPush.API");
    /** Ret code of a token request on a client that is not connected. */
    public static final int RET_NOT_CONNECTED = 907135000;

    public interface PushApi {
        PendingResult<TokenResult> getToken(HuaweiApiClient client);
    }

    public static final PushApi HuaweiPushApi = new PushApi() {
        @Override
        public PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public TokenResult await() {
                    if (client == null || !client.isConnected()) {
                        return new TokenResult(new TokenResp(RET_NOT_CONNECTED));
                    }
                    Context context = client.getContext();
                    Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("device_token", token(context).getBytes(StandardCharsets.UTF_8));
                    context.sendBroadcast(intent);
                    return new TokenResult(new TokenResp(0));
                }
            };
        }
    };

    private static synchronized String token(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        return token;
    }
}
