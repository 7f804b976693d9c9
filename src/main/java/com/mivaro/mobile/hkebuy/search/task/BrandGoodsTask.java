/*
 * Builds a GET request for self-run brand activity goods and turns the JSON reply into a
 * CpcGoodsList. setParams must run before getRequestBody, because the keyword, page code and city
 * it stores decide the parameters. A non-empty keyword selects the search branch; otherwise the
 * page-code branch is used. The environment string in SuningUrl picks the id values, and device
 * identifiers from DeviceInfoUtil are added in both branches.
 */
package com.mivaro.mobile.hkebuy.search.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.util.DeviceInfoUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.result.CpcGoodsList;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:自营品牌活动商品
 */
public class BrandGoodsTask extends SuningJsonTask {
    /**
     * These fields are set only through setParams. While the keyword is still null,
     * TextUtils.isEmpty treats it as empty, so the page-code branch is taken.
     */
    private String pc, keyword, cityCode;

    /**
     * An empty cityId falls back to SearchViewUtil.getCityId().
     */
    public void setParams(String keywords, String pageCode, String cityId) {
        keyword = keywords;
        pc = pageCode;
        cityCode = cityId;
        if (TextUtils.isEmpty(cityId)) {
            cityCode = SearchViewUtil.getCityId();
        }
    }

    public String getDeviceId() {
        return DeviceInfoUtil.getDeviceId();
    }

    public String getTPid() {
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {
            return "100002685";
        } else {
            return "100002685";
        }
    }

    /**
     * Used only when a keyword is present. It chooses among three ids by environment: "prd",
     * "pre", or anything else.
     */
    public String getSearchMPid() {
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {
            return "100002844";
        } else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            return "100002826";
        } else {
            return "100006299";
        }
    }

    /**
     * Counterpart of getSearchMPid for the branch without a keyword, with the same three-way
     * environment choice.
     */
    public String getMPid() {
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {
            return "100003265";
        } else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            return "100003205";
        } else {
            return "100003190";
        }
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("t_pid", getTPid()));
        // The keyword decides the branch. With a keyword the request carries m_pid from
        // getSearchMPid, q and one c_pid. Without one it carries m_pid from getMPid, pc and a
        // different c_pid. For example, keyword "tv" sends q=tv and no pc.
        if (!TextUtils.isEmpty(keyword)) {
            //m_pid :页面(搜索的PID)
            list.add(new BasicNameValuePair("m_pid", getSearchMPid()));
            //search_query
            list.add(new BasicNameValuePair("q", keyword));
            list.add(new BasicNameValuePair("c_pid", "100000007"));
        } else {
            list.add(new BasicNameValuePair("m_pid", getMPid()));
            list.add(new BasicNameValuePair("pc", pc));
            list.add(new BasicNameValuePair("c_pid", "100000008"));
        }
        // These parameters are sent in both branches, and the device id fills both dev_id and
        // imei_id.
        list.add(new BasicNameValuePair("clt", "ard"));
        list.add(new BasicNameValuePair("city", cityCode));
        list.add(new BasicNameValuePair("dev_id", getDeviceId()));
        list.add(new BasicNameValuePair("imei_id", getDeviceId()));
        list.add(new BasicNameValuePair("ard_id", DeviceInfoUtil.getAndroidId()));
        list.add(new BasicNameValuePair("mac_id", DeviceInfoUtil.getMacAddress()));
        list.add(new BasicNameValuePair("v_m", "3"));
        return list;
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TH_SUNING_COM + "cpm/getMTBrandCGoods";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure becomes a result with code -1, an empty message and no catalog.
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject reponseJson) {
        // CpcGoodsList parses the reply, and the result is always marked successful whatever the
        // reply holds.
        CpcGoodsList catalog = new CpcGoodsList(reponseJson);
        return new BasicNetResult(true, catalog);
    }

}
