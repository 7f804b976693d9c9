// Stand-in for the MPay payment SDK (com.mpay.sdk), which Maven Central does not serve.
// A payment service: no payment can be made here, so pay answers every well-formed request
// "unpaid" (RSP_UNPAID), and one that lacks its merchant id, order number, amount or hash
// "invalid" (RSP_INVALID). It answers on its own thread, as the SDK does after its pay screen.
package com.mpay.sdk;

import android.app.Activity;
import android.text.TextUtils;

public class MpayService {
    public enum Env {
        PRODUCTION, TESTING
    }

    private final Env env;

    public MpayService(String serverUrl) {
        this(serverUrl, Env.PRODUCTION);
    }

    /** The server is not contacted here (no payment can be made). */
    public MpayService(String serverUrl, Env env) {
        this.env = env;
    }

    public void pay(Activity activity, final MpayPay.Request request, final MpayPay.Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MpayPay.Response response;
                if (TextUtils.isEmpty(request.merchantId) || TextUtils.isEmpty(request.orderNum)
                        || TextUtils.isEmpty(request.amount) || TextUtils.isEmpty(request.hash)) {
                    response = new MpayPay.Response(MpayPay.Response.RSP_INVALID, "invalid request", request.orderNum, request.amount);
                } else {
                    response = new MpayPay.Response(MpayPay.Response.RSP_UNPAID, "unpaid (" + env + ")", request.orderNum, request.amount);
                }
                callback.onResponse(response);
            }
        }, "MpayService").start();
    }
}
