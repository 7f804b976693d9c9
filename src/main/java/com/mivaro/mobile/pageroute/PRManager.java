/*
 * Maps an ad type code to a registered PRer and routes through it, or else falls back to a direct
 * page jump. Modules are registered once by id. The four-argument route derives the module id from
 * the code. It then either calls the five-argument route or hands the request to the I4PageRouter
 * given to set4PageRouter, or else to PageRouterUtils.
 */
package com.mivaro.mobile.pageroute;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.util.HashMap;

public class PRManager {
    public final static String SWICH_PR = "SWICH_PR";
    public static final int MODULE_PAGE_ROUTER_ADTYPECODE_SIZE = 6;

    /**
     * Holds one PRer per module id; a null value may be stored and is then treated as not
     * routable.
     */
    private HashMap<Integer, PRer> mPRers = new HashMap<>();
    private I4PageRouter mI4PageRouter;

    /**
     * 注册PRer
     */
    public void registerPRer(Integer moduleId, PRer pRer) {
        if (mPRers == null) {
            throw new RuntimeException("mPRers is not init");
        }
        // Rejects duplicates so a registered module can never be silently replaced.
        if (mPRers.containsKey(moduleId)) {
            throw new RuntimeException(moduleId + " is already registed");
        }
        mPRers.put(moduleId, pRer);
    }

    /**
     * 调用已注册模块的PRer路由
     */
    public boolean route(Context context, int source, int moduleId, int adTypeCode, Bundle bundle) {
        if (mPRers.containsKey(moduleId)) {
            PRer pRer = mPRers.get(moduleId);
            if (pRer == null) {
                return false;
            } else {
                return pRer.route(context, source, adTypeCode, bundle);
            }
        }
        return false;
    }

    public void set4PageRouter(I4PageRouter iRouter) {
        mI4PageRouter = iRouter;
    }

    /**
     * 能确定模块的转发至对应PRer，否则交给I4PageRouter或PageRouterUtils直接跳转
     */
    public boolean route(Context context, int source, int adTypeCode, Bundle bundle) {
        boolean success = false;
        int module = -1;
        String adTypeCode_str = String.valueOf(adTypeCode);
        if (!TextUtils.isEmpty(adTypeCode_str)) {
            adTypeCode_str = adTypeCode_str.trim();
            // Example: 102345 gives module 10; -12345 is also six characters long and gives -1,
            // which takes the direct route.
            if (adTypeCode_str.length() == MODULE_PAGE_ROUTER_ADTYPECODE_SIZE) {
                // 六位adTypeCode的前两位即模块id
                module = Integer.valueOf(adTypeCode_str.substring(0, 2));
            } else {
                if (mI4PageRouter != null) {
                    module = mI4PageRouter.obtain4PRModule(adTypeCode);
                } else if ("0".equals(SwitchManager.getInstance(context).getSwitchValue(PRManager.SWICH_PR, "0"))) {
                    module = PageUtils.obtainModuleId(adTypeCode);
                }
            }
        } else {
            SuningLog.e("adTypeCode is illegal");
            return success;
        }
        // A module of zero or below, including the -1 for an unmatched code, skips the PRers and
        // jumps directly.
        if (module > 0) {
            success = this.route(context, source, module, adTypeCode, bundle);
        } else {
            String adId = "";
            if (bundle != null && bundle.containsKey(PRer.KEY_ADID)) {
                adId = bundle.getString(PRer.KEY_ADID);
            }
            if (mI4PageRouter != null) {
                mI4PageRouter.route(source, adTypeCode, adId, bundle);
                success = true;
            } else {
                // Requires PageRouterUtils.init to have run, since getInstance only returns the
                // instance that init creates.
                PageRouterUtils.getInstance().route(source, adTypeCode, adId, bundle);
                success = true;
            }
        }
        return success;
    }
}
