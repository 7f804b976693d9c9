/*
 * Sends a GET request asking the server to cut a region from a picture and parses the reply into a
 * CaptureBuyResult. setParams must be called before the request body is built, because
 * getRequestBody reads cropRect directly. A network error yields a failed result with no data.
 */
package com.mivaro.mobile.hkebuy.barcode.task;

import android.graphics.Rect;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.barcode.model.CaptureBuyResult;
import com.mivaro.mobile.hkebuy.display.search.util.DeviceInfoUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PicCutTask extends SuningJsonTask {
    
    private String ssid;
    private String token;
    private Rect cropRect;
    
    /**
     * A null rect is replaced with an empty Rect, so x, y, width and height are then all sent as
     * 0.
     */
    public void setParams(String ssid, String token,Rect rect){
        this.ssid = ssid;
        this.token = token;
        this.cropRect = rect;
        if (cropRect == null){
            cropRect = new Rect();
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The rect's corners become an origin plus a size: Rect(10, 20, 110, 220) sends x=10,
        // y=20, width=100 and height=200.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cityID", SearchViewUtil.getCityId()));
        params.add(new BasicNameValuePair("ssid", ssid));
        params.add(new BasicNameValuePair("phoneID", DeviceInfoUtil.getDeviceId()));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("x", cropRect.left + ""));
        params.add(new BasicNameValuePair("y", cropRect.top + ""));
        params.add(new BasicNameValuePair("width", (cropRect.right - cropRect.left) + ""));
        params.add(new BasicNameValuePair("height", (cropRect.bottom -cropRect.top) + ""));
        return params;
    }

    @Override
    public String getUrl() {
        
        return SuningUrl.PIC_SUNING_COM+"appCut";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
       
        // Any JSON body counts as success here; missing fields just leave the matching keyword,
        // coordinate and product fields of the result null.
        CaptureBuyResult result = new CaptureBuyResult(json);
        return new BasicNetResult(true,result);
    }

}
