/*
 * Decides, on each dispatch response from the web kit, whether to start a CD request through
 * RequestGate. A response must pass checks on adapter availability, CDManager readiness, network
 * type and CDSettings. It must then pass a timing test built from three timestamps kept in this
 * singleton. The first response that passes registers the js_inject callback and may start
 * CDStatistics; later passing responses only start RequestGate again.
 */
package com.uc.webview.export.internal.cd;

import android.content.Context;
import android.net.NetworkInfo;

import com.uc.webview.export.internal.SDKFactory;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;
import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.internal.utility.NetworkUtil;
import com.uc.webview.export.internal.utility.StringUtils;

import java.util.HashMap;

public final class CDMiddlewareManager implements UCMobileWebKit.ReceiveDispatchResponseListener {
    /**
     * Set once the first request is being set up and never cleared here, so the setup runs at most
     * once.
     */
    private boolean requestStarted = false;
    /**
     * Set only in the constructor, so the 3-minute wait counts from construction.
     */
    private long lastDispatchTime = 0L;
    private long lastDailyTime = 0L;
    /**
     * Starts at 0, so the first response is not held back by the update cycle.
     */
    private long lastUpdateTime = 0L;

    public static CDMiddlewareManager getInstance() {
        return CDMiddlewareManager.InstanceHolder.instance;
    }

    @Override
    public final void onReceiveDispatchResponse(HashMap<String, String> param) {
        Log.d("CDMiddlewareManager", "ReceiveDispatchResponseListener respond proxy: " + param.get("proxy"));
        NetworkUtil.NetworkStateHolder.init((Context) SDKFactory.invoke(10051));
        if (!CDManager.isAvailable())
            return;
        if (!CDManager.ensureInstance().isReady())
            return;

        boolean notAllowedNetworkType = false;
        String netWorkType = null;
        NetworkInfo info = NetworkUtil.getNetworkInfo();
        // Missing network info maps to -1 and unknown subtypes map to 0; neither blocks the
        // request. Only the 2G, 2.5G and 2.75G labels stop it.
        if (info == null) {
            netWorkType = "-1";
        } else {
            int subType = info.getSubtype();
            switch(subType) {
                case 1:
                    netWorkType = "2.5G";
                    break;
                case 2:
                case 7:
                    netWorkType = "2.75G";
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    netWorkType = "3G";
                    break;
                case 4:
                case 11:
                    netWorkType = "2G";
                    break;
                case 13:
                    netWorkType = "4G";
                    break;
                default:
                    netWorkType = "0";
            }
        }

        // No CD request on slow networks
        if ("2G".equals(netWorkType) || "2.5G".equals(netWorkType) || "2.75G".equals(netWorkType))
            notAllowedNetworkType = true;
        if (notAllowedNetworkType)
            return;

        if (!CDSettings.ensureInstance().isEnabled()) {
            return;
        }

        long updateCycle = getUpdateCycle();
        Log.d("CDMiddlewareManager", "ReceiveDispatchResponseListener respond update cycle : " + updateCycle);
        // Outside the setCDParam case, a request needs RequestGate.canRequest and one of two
        // timings: 3 minutes since construction plus a full update cycle since the last request,
        // or 24 hours since lastDailyTime. With the default one-hour cycle, a response 5 minutes
        // after construction with no earlier request passes, while another one 20 minutes later
        // fails. A url containing setCDParam passes this test on its own, though the earlier
        // returns still apply.
        if ((param != null) && (
        			(!(Boolean) SDKFactory.invoke(10052)
        			|| !param.get("proxy").equals("0")
        		)
        		&& RequestGate.canRequest()
        		&& ((System.currentTimeMillis() - lastDispatchTime > 180000L && System.currentTimeMillis() - lastUpdateTime > updateCycle)
        				|| System.currentTimeMillis() - lastDailyTime > 86400000L))
        		|| (!StringUtils.isEmpty("setCDParam") && param.get("url").contains("setCDParam")))
        {
            Log.d("CDMiddlewareManager", "ReceiveDispatchResponseListener respond param.proxy : true");
            lastUpdateTime = System.currentTimeMillis();

            // lastDailyTime moves only once 24 hours have passed, so the daily branch fires at
            // most once a day.
            if (System.currentTimeMillis() - lastDailyTime > 86400000L) {
                lastDailyTime = lastUpdateTime;
            }

            Log.d("CDMiddlewareManager", "startCDMiddlewareRequest");
            if (requestStarted) {
                RequestGate.getInstance().start();
                return;
            }
            try {
                // Set before the calls below, so even if they throw, later passes only restart
                // RequestGate.
                requestStarted = true;
                CDManager.ensureInstance().registerCallback("js_inject", new JsInjectCallback());
                if ((Boolean) SDKFactory.invoke(10052)) {
                    Log.d("CDMiddlewareManager", "startCDMiddlewareRequest isRunningInWebViewSdk");
                    CDStatistics.start();
                }

                RequestGate.getInstance().start();

            } catch (Throwable t) {
                Log.d("CDMiddlewareManager", "startCDMiddlewareRequest cd exception : " + t);
            }
        }
    }

    /**
     * Returns milliseconds, reading the consumer's update_cycle as seconds, so 7200 gives
     * 7,200,000. A missing consumer, an empty value or an unparsable number falls back to
     * 3,600,000, which is one hour.
     */
    private static long getUpdateCycle() {
        long updateCycle = 1L * 60L * 60L * 1000L;
        CDConsumer cdConsumer = CDManager.ensureInstance().getOriginConsumer(CDManager.CDOrigin.UC_MIDDLEWARE_CD);
        new StringBuilder("getUpdateCycleFromCD cdConsumer != null : ").append(cdConsumer != null);
        if (cdConsumer == null) {
            return updateCycle;
        }

        try {
            String cycleStr = cdConsumer.get("update_cycle");
            Log.d("CDMiddlewareManager", "getUpdateCycleFromCD updateCycle: " + cycleStr);
            if (!StringUtils.isEmpty(cycleStr)) {
                try {
                    int seconds = Integer.parseInt(cycleStr);
                    return seconds * 1000;
                } catch (NumberFormatException e) {
                    Log.d("CDMiddlewareManager", "getUpdateCycleFromCD cd exception NumberFormatException: " + e);
                }
            }
        } catch (Throwable t) {
            Log.d("CDMiddlewareManager", "getUpdateCycleFromCD cd exception : " + t);
        }

        Log.d("CDMiddlewareManager", "getUpdateCycleFromCD used default value: " + updateCycle);
        return updateCycle;
    }

    private CDMiddlewareManager() {
        // Both stamps start at construction time, so the daily branch cannot fire in the first 24
        // hours.
        lastDailyTime = lastDispatchTime = System.currentTimeMillis();
        ExtendInfo extendInfo = ExtendInfo.getInstance();
        if (SDKFactory.webKit != null && (Boolean) SDKFactory.invoke(10052)) {
            SDKFactory.webKit.setCDLocationListener(extendInfo);
        }
    }

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call,
     * and class initialization ensures that happens only once.
     */
    static final class InstanceHolder {
        public static CDMiddlewareManager instance = new CDMiddlewareManager();
    }
}
