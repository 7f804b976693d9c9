package com.mivaro.mobile.pageroute.routerUtil;

import android.os.Bundle;

import com.mivaro.mobile.event.EventBusProvider;

/**
 * Static holder for one IPageRouter. Every call does nothing until init has received a non-null
 * router.
 */
@Deprecated
public class PageRouterUtils {

    private static PageRouterUtils mPageRouterUtils;

    private static IPageRouter mIPageRouter;

    private PageRouterUtils() {
    }

    /**
     * 注销页面路由订阅者
     */
    public static void destory(){
       // Leaves mIPageRouter set, so calls made after this still reach the router.
       EventBusProvider.unregister(mIPageRouter);
    }

    /**
     * Returns null until init has run.
     */
    public static PageRouterUtils getInstance() {
        return mPageRouterUtils;
    }

    /**
     * 单例初始化事件管理器
     *
     * @param iPageRouter
     */
    public static void init(IPageRouter iPageRouter) {
       // A null router still creates the instance, so getInstance becomes non-null but routing
       // does nothing.
       if(iPageRouter != null){
           mIPageRouter = iPageRouter;
           // Keeps the same subscriber from being registered twice when init is called again.
           if(!EventBusProvider.isRegistered(iPageRouter)){
               EventBusProvider.register(iPageRouter);
           }
       }
        if(mPageRouterUtils == null) mPageRouterUtils = new PageRouterUtils();
    }

    public void setPageRouterListener(PageRouterListener listener){
        if(null != mIPageRouter)mIPageRouter.setPageRouterListener(listener);
    }

    /**
     * 页面路由(适用于只刷新布局的页面)
     * @param source 路由来源 见 IPageRouter source开头常量。
     * @param id 广告位标识，只有广告位页面或webview需要该参数，
     * @param arsg 页面属性参数，json格式。
     */
    public void route(int source, String id, String arsg){
        if(null != mIPageRouter)mIPageRouter.route(source, id, arsg);
    }

    /**
     * 页面路由(适用于Activity发生重建的页面)
     * @param source 路由来源 见 IPageRouter source开头常量。
     * @param id 广告位标识，只有广告位页面或webview需要该参数，
     * @param arsg 页面属性参数，json格式。
     * @param bundle 页面叠加参数，跳转到新的Activity。
     */
    public void route(int source, String id, String arsg, Bundle bundle){
        if(null != mIPageRouter)mIPageRouter.route(source, id, arsg, bundle);
    }

    /**
     * 页面路由
     * @param source 路由来源 见 IPageRouter source开头常量。
     * @param type 页面类型 1003 1011 1012。
     * @param id 广告位标识 仅在type为 1003 1011时需要
     */
    public void route(int source, int type, String id){
        if(null != mIPageRouter)mIPageRouter.route(source, type, id);
    }

    /**
     * 页面路由(适用于Activity发生重建的页面)
     * @param source 路由来源 见 IPageRouter source开头常量。
     * @param type 定位标识：首页楼层Id（当前楼层无需精准定位的接口调用正常携带）；广告图片id；品牌id；专题ID；商品ID; 购物车--加购物车type传1013;可传入商品id
     * @param id 广告位标识，只有广告位页面或webview需要该参数，
     * @param bundle 页面叠加参数，跳转到新的Activity。
     */
    public void route(int source, int type, String id, Bundle bundle){
        if(null != mIPageRouter)mIPageRouter.route(source, type, id, bundle);
    }


    /**
     * node跳转
     * @param url
     */
    public static void getDirectionActivity(String url){
        // The source is always SOURCE_GO here.
        if(null != mIPageRouter)mIPageRouter.getDirectionActivity(IPageRouter.SOURCE_GO, url);
    }

    public static void getDirectionActivity(int fromSource, String url){
        if(null != mIPageRouter)mIPageRouter.getDirectionActivity(fromSource, url);
    }

    /**
     * 首页盒子落地页
     * @param url
     */
    public static void homeBtnForward(String url){
       if(null != mIPageRouter)mIPageRouter.homeBtnForward(null, url);
    }

    /**
     * 首页盒子落地页
     * @param adId
     * @param url
     */
    public static void homeBtnForward(String adId, String url){
        if(null != mIPageRouter) mIPageRouter.homeBtnForward(adId, url, null);
    }

    /**
     * 首页盒子落地页
     * @param locationId
     * @param adId
     * @param url
     */
    public static void homeBtnForward(String locationId, String adId, String url){
        if(null != mIPageRouter) mIPageRouter.homeBtnForward(locationId, adId, url);
    }

}
