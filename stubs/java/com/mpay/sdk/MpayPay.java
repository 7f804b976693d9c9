// Stand-in for the MPay payment SDK (com.mpay.sdk), which Maven Central does not serve:
// a payment request, the answer to it, and the callback that gets the answer.
package com.mpay.sdk;

/**
 * Holds plain data only: Request keeps its nineteen strings as given, with no checking or hashing,
 * and Response offers just its code by a getter, its other three fields only through toString.
 */
public class MpayPay {
    public interface Callback {
        void onResponse(Response response);
    }

    public static class Request {
        public final String version, merchantId, merchantTid, orderNum, dateTime, amount, currency, hash, payMethod,
                customizedData, returnUrl, notifyUrl, locale, extField1, storeId, extField2, extField3, signMethod, salt;

        public Request(String version, String merchantId, String merchantTid, String orderNum, String dateTime,
                       String amount, String currency, String hash, String payMethod, String customizedData,
                       String returnUrl, String notifyUrl, String locale, String extField1, String storeId,
                       String extField2, String extField3, String signMethod, String salt) {
            this.version = version;
            this.merchantId = merchantId;
            this.merchantTid = merchantTid;
            this.orderNum = orderNum;
            this.dateTime = dateTime;
            this.amount = amount;
            this.currency = currency;
            this.hash = hash;
            this.payMethod = payMethod;
            this.customizedData = customizedData;
            this.returnUrl = returnUrl;
            this.notifyUrl = notifyUrl;
            this.locale = locale;
            this.extField1 = extField1;
            this.storeId = storeId;
            this.extField2 = extField2;
            this.extField3 = extField3;
            this.signMethod = signMethod;
            this.salt = salt;
        }
    }

    public static class Response {
        /** The payment was not made. */
        public static final String RSP_UNPAID = "1";
        /** The request lacked a merchant id, order number, amount or hash. */
        public static final String RSP_INVALID = "2";

        private final String rspCode;
        private final String rspMsg;
        private final String orderNum;
        private final String amount;

        public Response(String rspCode, String rspMsg, String orderNum, String amount) {
            this.rspCode = rspCode;
            this.rspMsg = rspMsg;
            this.orderNum = orderNum;
            this.amount = amount;
        }

        public String getRspCode() {
            return rspCode;
        }

        @Override
        public String toString() {
            return "rspCode=" + rspCode + ", rspMsg=" + rspMsg + ", orderNum=" + orderNum + ", amount=" + amount;
        }
    }
}
