/*
 * Asks the SOLP address service to resolve the transport region code for a receiver address and
 * writes the returned code back into that same SNReceiver. getUrl packs every input into one GET
 * path and getRequestBody sends nothing. onNetResponse updates mReceiver and returns it as the
 * result data, so the caller's object is changed in place.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 校正收货地址商圈编码的异步任务
 */
public class CorrectReceiverTask extends SuningJsonTask {

    /**
     * This receiver is the source of every URL segment and the target of the code update; getUrl
     * dereferences its address, so a receiver without one cannot be sent.
     */
    private SNReceiver mReceiver;

    /**
     * @param receiver 收货地址信息
     */
    public CorrectReceiverTask(SNReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        // 商圈编码为空时由地址中的各级编码拼接
        SNAddress addr = mReceiver.getAddress();
        String jurstCode = mReceiver.getJurstCode();
        if (TextUtils.isEmpty(jurstCode)) {
            // The fallback concatenates three codes without separators; for example "010", "01"
            // and "001" give "01001001".
            jurstCode = addr.getCityPDCode() + addr.getDistrictPDCode() + addr.getTownPDCode();
        }
        //防止 名称 包含特殊字符
        String provinceName = addr.getCityName();
        String cityName = addr.getDistrictName();
        String areaName = addr.getTownName();
        String addrersDetailName = mReceiver.getAddressContent();

        // Encoding keeps characters such as / or spaces inside a name from breaking the path.
        // UTF-8 is required on every Java platform, so the catch is not reached in practice.
        try {
            provinceName = URLEncoder.encode(provinceName, "utf-8");
            cityName = URLEncoder.encode(cityName, "utf-8");
            areaName = URLEncoder.encode(areaName, "utf-8");
            addrersDetailName = URLEncoder.encode(addrersDetailName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            SuningLog.e("CorrectReceiverTask",e);
        }

        // Segments are joined with underscores after the SOLP20201 prefix, and a fresh random UUID
        // makes every request URL different.
        String url = new StringBuilder().append(SuningUrl.SOLP_SUNING_COM).append("solp/http/SOLP20201")
                .append("_").append(UUID.randomUUID().toString())
                .append("_").append(provinceName)
                .append("_").append(cityName)
                .append("_").append(areaName)
                .append("_").append(addrersDetailName)
                .append("_").append(jurstCode)
                .append("_resolveTransportRegion.htm")
                .toString();

        return url;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // An empty or missing tzone counts as failure and leaves the receiver untouched.
        String jurstCode = jsonObject.optString("tzone");
        if (!TextUtils.isEmpty(jurstCode)) {
            mReceiver.updateJurstCode(jurstCode);
            return new BasicNetResult(true, mReceiver);
        } else {
            return new BasicNetResult(false);
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
