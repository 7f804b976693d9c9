package com.mivaro.mobile.hkebuy.config.net.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ErrorInfo;

/**
 * A business request of the shop's back end. It is named (a string resource, or the name itself;
 * -1 for none) and reports each outcome: success, or failure with the back end's code and
 * message, to the business statistics under the module and page that setMonitorInfo gave. A
 * network error answers a failed result that carries the error's type (3: login needed).
 */
public abstract class BaseNetRequest extends SuningJsonTask {

    private int nameResId = -1;
    private String name;

    private StatisticsTracker.Module module;
    private String pageName = "";
    private String errorCode = "";
    private String errorDesc = "";

    public BaseNetRequest(int nameResId) {
        this.nameResId = nameResId;
    }

    public BaseNetRequest(String name) {
        this.name = name;
    }

    public void setPageResId(int nameResId) {
        this.nameResId = nameResId;
    }

    /**
     * @param module    the business module of the statistics
     * @param pageName  the page (class name) that sent the request
     * @param errorCode the monitor code a failure is recorded under
     * @param errorDesc what a failure means to the user
     */
    public void setMonitorInfo(StatisticsTracker.Module module, String pageName, String errorCode, String errorDesc) {
        this.module = module;
        this.pageName = pageName == null ? "" : pageName;
        this.errorCode = errorCode == null ? "" : errorCode;
        this.errorDesc = errorDesc == null ? "" : errorDesc;
    }

    public void setTrack(StatisticsTracker.Module module, String pageName, String errorCode, String errorDesc) {
        setMonitorInfo(module, pageName, errorCode, errorDesc);
    }

    public void setTrackInfo(StatisticsTracker.Module module, String pageName, String errorCode, String errorDesc) {
        setMonitorInfo(module, pageName, errorCode, errorDesc);
    }

    public void setTrackingInfo(StatisticsTracker.Module module, String pageName, String errorCode, String errorDesc) {
        setMonitorInfo(module, pageName, errorCode, errorDesc);
    }

    public void setStatistics(StatisticsTracker.Module module, String pageName, String errorCode, String errorDesc) {
        setMonitorInfo(module, pageName, errorCode, errorDesc);
    }

    public void setMonitorParams(StatisticsTracker.Module module, String pageName, String errorCode, String errorDesc) {
        setMonitorInfo(module, pageName, errorCode, errorDesc);
    }

    /** The request's name for the statistics, "" when it has none. */
    public String getRequestName() {
        if (name != null) {
            return name;
        }
        if (nameResId != -1 && nameResId != 0) {
            return SuningApplication.getInstance().getString(nameResId);
        }
        return "";
    }

    /** The statistics file an outcome under the page that sent the request: none given, none reported. */
    private boolean isReported() {
        return !TextUtils.isEmpty(pageName);
    }

    protected void reportSuccess() {
        if (isReported()) {
            StatisticsTracker.recordSuccess(getRequestName(), pageName, getUrl(), "", this, module);
        }
    }

    protected void reportFailure(String code, String message) {
        SuningLog.e(this, getRequestName() + " failed: " + code + " " + message);
        if (isReported()) {
            String detail = getUrl() + "\\&" + code + "\\&" + (message == null ? "" : message) + "\\&" + errorDesc;
            // recordFail's second argument is the page, as its callers in the screens give it
            StatisticsTracker.recordFail(getRequestName(), pageName, errorCode, getUrl(), detail, this, module);
        }
    }

    protected void reportError(String code, String message) {
        reportFailure(code, message);
    }

    protected void reportCart2Error(Cart2ErrorInfo errorInfo) {
        reportFailure(errorInfo.errorCode, errorInfo.errorMessage);
    }

    protected void trackSuccess() {
        reportSuccess();
    }

    protected void trackFailure(String code, String message) {
        reportFailure(code, message);
    }

    protected void onBusinessSuccess() {
        reportSuccess();
    }

    protected void onBusinessFailure(String code, String message) {
        reportFailure(code, message);
    }

    protected void onResponseReceived() {
        reportSuccess();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        reportFailure(String.valueOf(error.errorType), error.getMessage());
        return new BasicNetResult(error.errorType,
                SuningApplication.getInstance().getString(R.string.network_neterror));
    }
}
