/*
 * Sends a third-party login token by POST. The outcome is reported through the returned
 * BasicNetResult and, when one is set, through AutoUnionLoginListener. The listener must be set
 * before the response arrives to be told. A network error only returns a failed result and calls
 * no listener method. A reply is read in a fixed order: a non-empty code field first, then
 * errorCode, and anything else counts as success.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 联合登录：以第三方授权得到的令牌与授权类型登录，结果经 AutoUnionLoginListener 告知。
 */
public class UnionLoginTask extends SuningJsonTask {

    private String unionId;
    private String unionType;
    private AutoUnionLoginListener mAutoUnionLoginListener;

    public UnionLoginTask(String unionId, String unionType) {
        this.unionId = unionId;
        this.unionType = unionType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The field named unionId is sent as accessToken and unionType as scene; rememberMe is
        // always sent as true.
        list.add(new BasicNameValuePair("accessToken", unionId));
        list.add(new BasicNameValuePair("scene", unionType));
        list.add(new BasicNameValuePair("rememberMe", "true"));
        return list;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "unionLogin/checkLoginToken.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error's message is dropped, so callers see only failure.
        return new BasicNetResult(false);
    }

    public void setAutoUnionLoginListener(AutoUnionLoginListener autoUnionLoginListener) {
        mAutoUnionLoginListener = autoUnionLoginListener;
    }

    /**
     * 带 code 的应答是令牌校验失败，带 errorCode 的是登录失败，其余为登录成功。
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i("UnionLoginTask response " + jsonObject);
        // code is tested first, so a reply with both code and errorCode goes to unionLoginFail,
        // not autoUnionLoginFail. The failure result handed to the listener carries the whole
        // reply.
        if (!TextUtils.isEmpty(jsonObject.optString("code"))) {
            if (mAutoUnionLoginListener != null) {
                mAutoUnionLoginListener.unionLoginFail(new BasicNetResult(false, jsonObject));
            }
            return new BasicNetResult(false);
        }
        if (!TextUtils.isEmpty(jsonObject.optString("errorCode"))) {
            if (mAutoUnionLoginListener != null) {
                mAutoUnionLoginListener.autoUnionLoginFail(new BasicNetResult(false, jsonObject));
            }
            return new BasicNetResult(false);
        }
        // Success only means neither key has a non-empty value; an empty reply {} also reaches
        // here.
        if (mAutoUnionLoginListener != null) {
            mAutoUnionLoginListener.autoUnionLoginSucess();
        }
        return new BasicNetResult(true);
    }

    public interface AutoUnionLoginListener {
        void autoUnionLoginSucess();

        void autoUnionLoginFail(BasicNetResult result);

        void unionLoginFail(BasicNetResult result);
    }
}
