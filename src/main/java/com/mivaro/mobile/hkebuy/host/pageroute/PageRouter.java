/*
 * Routes a numeric page id either to an activity inside a dynamically loaded plugin apk or to a
 * host activity. routeWithExtras stores the source, page id and extras in fields and calls
 * routePage. routePage builds a DLIntent carrying the source and the extras minus two ad keys,
 * lets a per-plugin helper set package and class, and launches through launchPlugin or
 * startTargetActivity. When the id matched a case, routePage returns true and, for sources 2 and
 * 3, finishes the Activity the router was created with.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.DetailBigImageActivity;

/**
 * 路由跳转类。
 */
class PageRouter {

    /**
     * 当前页面的路由跳转来源类型
     */
    protected int source;
    /**
     * Stored by routeWithExtras for subclasses; routePage itself switches on its parameter, not on
     * this field.
     */
    protected int pageId;
    /**
     * Like source, read by routePage from the field; calling routePage directly reuses what the
     * last routeWithExtras stored, or null (and source 0) on a fresh router.
     */
    protected Bundle extras;
    /**
     * May be an Activity or another Context; launchPlugin, startTargetActivity and
     * finishSourceActivity each branch on which it is.
     */
    private Context context;

    PageRouter(Context activity) {
        this.context = activity;
    }

    /**
     * No plugin class is set here, so the plug-in's main (first) activity opens.
     */
    private void startUvideoPlugin(DLIntent intent, int pageCode) {
        intent.setPluginPackage("com.mivaro.ebuy.uvideo");
        // Launches without the plugin-class check used by the other plugin helpers.
        launchPlugin(intent, "libcom_suning_ebuy_uvideo.apk");
    }

    /**
     * Only code 9006 gets a class; for any other code the launch is skipped when getPluginClass()
     * returns null.
     */
    private void startZonePlugin(DLIntent intent, int pageCode) {
        intent.setPluginPackage("com.mivaro.mobile.ebuy.zone");
        if (pageCode == 9006) {
            intent.setPluginClass(
                    "com.mivaro.mobile.ebuy.zone.home.activity.PptvVideoContentActivity");
        }
        if (intent.getPluginClass() != null) {
            launchPlugin(intent, "libcom_suning_ebuy_zone.apk");
        }
    }

    /**
     * The fields are set before routePage because routePage and finishSourceActivity read source
     * and extras from them. Example: routeWithExtras(2, 9005, ..., b) launches BusinessHome in the
     * haigou plugin, finishes the calling Activity and returns true.
     */
    protected boolean routeWithExtras(int source, int pageId, String targetPackage, Bundle extras) {
        this.source = source;
        this.pageId = pageId;
        this.extras = extras;
        return routePage(pageId);
    }

    protected void startHaigouPlugin(DLIntent intent, int pageCode) {
        intent.setPluginPackage("com.mivaro.mobile.ebuy.haigou");
        // Each of the six codes routePage sends here maps to one plugin class; the default branch
        // leaves the class unset, and the check below skips the launch when getPluginClass() is
        // null.
        switch (pageCode) {
            case 9008:
                intent.setPluginClass(
                        "com.mivaro.mobile.ebuy.haigou.haigouDetail.DetailActivity");
                break;
            case 9010:
                intent.setPluginClass("com.mivaro.mobile.ebuy.haigou.haigouMain.HaigouSearchActivity");
                break;
            case 9002:
                intent.setPluginClass(
                        "com.mivaro.mobile.ebuy.haigou.detail.activity.SingleMerchdiseDetailActivity");
                break;
            case 9003:
                intent.setPluginClass("com.mivaro.mobile.ebuy.haigou.detail.activity.ContentDetailActivity");
                break;
            case 9004:
                intent.setPluginClass("com.mivaro.mobile.ebuy.haigou.haigouDetail.ErrorActivity");
                break;
            case 9005:
                intent.setPluginClass("com.mivaro.mobile.ebuy.haigou.haigouDetail.BusinessHome");
                break;
            default:
                break;
        }
        if (intent.getPluginClass() != null) {
            launchPlugin(intent, "libcom_suning_ebuy_haigou.apk");
        }
    }

    /**
     * True means the id matched one of the cases below; any other id, including every
     * PageConstants code, returns false without launching or finishing anything.
     */
    protected boolean routePage(int pageId) {
        boolean flag = false;
        // A fresh intent per call, so nothing from a previous route carries over except through
        // the source and extras fields.
        DLIntent intent = new DLIntent();
        intent.putExtra("source", source);
        if (extras != null) {
            // remove mutates the caller's Bundle; the ad keys are stripped before copying, so the
            // target never receives them.
            extras.remove(PageConstants.AD_TYPE_CODE);
            extras.remove(PageConstants.AD_ID);
            intent.putExtras(extras);
        }
        switch (pageId) {
            case 9000:
                startDaodaoPlugin(intent, 9000);
                flag = true;
                break;
            case 9001:
                //资讯列表
                intent.setPluginPackage("com.mivaro.mobile.jalnolia");
                intent.setPluginClass("com.mivaro.mobile.jalnolia.activity.NewsListActivity");
                launchPlugin(intent, "libcom_suning_ebuy_jalnolia.apk");
                flag = true;
                break;
            case 9002:
            case 9003:
            case 9004:
            case 9005:
            case 9008:
            case 9010:
                startHaigouPlugin(intent, pageId);
                flag = true;
                break;
            case 9006:
                startZonePlugin(intent, 9006);
                flag = true;
                break;
            case 9007:
                // 9007 is the only case that opens a host activity rather than a plugin, passing
                // along the same intent extras.
                startTargetActivity(DetailBigImageActivity.class, intent);
                flag = true;
                break;
            case 9009:
                // prepareIntent has an empty body in this class; a subclass can override it to act
                // on 9009.
                prepareIntent(intent);
                flag = true;
                break;
            case 9011:
                startUvideoPlugin(intent, 9011);
                flag = true;
                break;
            default:
                break;
        }
        // Finishing comes after the launch call, so the source is closed only once a matched route
        // has been started.
        if (flag) {
            finishSourceActivity();
        }
        return flag;
    }

    /**
     * Sets a class for 9000 and 9002 only; for other codes the launch is skipped when
     * getPluginClass() returns null.
     */
    protected void startDaodaoPlugin(DLIntent intent, int pageCode) {
        intent.setPluginPackage("com.mivaro.mobile.ebuy.daodao");
        switch (pageCode) {
            case 9000:
                intent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.usercenter.GeneralUserCenterActivity");
                break;
            case 9002:
                intent.setPluginClass("com.mivaro.mobile.ebuy.daodao.activity.usercenter.RecommendDetailActivity");
                break;
        }
        if (intent.getPluginClass() != null) {
            launchPlugin(intent, "libcom_suning_ebuy_daodao.apk");
        }
    }

    public void prepareIntent(DLIntent intent) {
    }

    /**
     * The second argument, given by every caller here as an apk file name, is passed through to
     * DLPluginManager.launchPlugin; NEW_TASK is added for a non-Activity context for the same
     * reason as in startTargetActivity.
     */
    public void launchPlugin(DLIntent intent, String pluginPackage) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        DLPluginManager.getInstance(context).launchPlugin(context, intent, pluginPackage);
    }

    //启动宿主容器内的Activity
    protected void startTargetActivity(Class targetActivityClz, Intent intent) {
        intent.setClass(context, targetActivityClz);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void finishSourceActivity() {
        // Only sources 2 and 3 close the originating screen; any other source, including the
        // default 0, leaves it open, and a non-Activity context is never finished.
        if (source == 3 || source == 2) {
            if (context instanceof SuningActivity) {
                ((SuningActivity) context).finish();
            } else if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
