package com.mivaro.mobile.pageroute.routerUtil;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.event.EventBusSubscriber;

/**
 * Legacy router. As an EventBusSubscriber it is put on the event bus by PageRouterUtils.init. Its
 * source constants share their values with PageSource.
 */
@Deprecated
public interface IPageRouter extends EventBusSubscriber {

    /**首页*/
    int SOURCE_DEFAULT = 0;
    /**DM推送*/
    int SOURCE_DM = 1;
    /**通知栏推送*/
    int SOURCE_PUSH = 2;
    /**wap*/
    int SOURCE_WAP = 3;
    /**条码*/
    int SOURCE_BARCODE = 4;
    /**首页盒子*/
    int SOURCE_DM_HOME = 5;
    /**WebView页面连接*/
    int SOURCE_WEBVIEW = 6;
    /**node跳转*/
    int SOURCE_GO = 7;
    /**足迹*/
    int SOURCE_SCANHISTORY = 8;
    /**消息中心*/
    int SOURCE_MSG_CENTER = 9;

    /**
     * PageRouterUtils only forwards its listener here after init has received a non-null router.
     */
    void setPageRouterListener(PageRouterListener listener);

    /**
     * 页面路由(适用于只刷新布局的页面)
     * @param source 路由来源 见 IPageRouter source开头常量。
     * @param id 广告位标识，只有广告位页面或webview需要该参数，
     * @param arsg 页面属性参数，json格式。
     */
    void route(int source, String id, String arsg);

    /**
     * 页面路由(适用于Activity发生重建的页面)
     * @param source 路由来源 见 IPageRouter source开头常量。
     * @param id 广告位标识，只有广告位页面或webview需要该参数，
     * @param arsg 页面属性参数，json格式。
     * @param bundle 页面叠加参数，跳转到新的Activity。
     */
    void route(int source, String id, String arsg, Bundle bundle);

    /**
     * 页面路由
     * @param source 路由来源 见 IPageRouter source开头常量。
     * @param type 页面类型 1003 1011 1012。
     * @param id 广告位标识 仅在type为 1003 1011时需要
     */
    void route(int source, int type, String id);


    /**
     * 页面路由(适用于Activity发生重建的页面)
     * @param source 路由来源 见 IPageRouter source开头常量。
     * @param type 定位标识：首页楼层Id（当前楼层无需精准定位的接口调用正常携带）；广告图片id；品牌id；专题ID；商品ID; 购物车--加购物车type传1013;可传入商品id
     * @param id 广告位标识，只有广告位页面或webview需要该参数，
     * @param bundle 页面叠加参数，跳转到新的Activity。
     */
    void route(int source, int type, String id, Bundle bundle);

    /**
     * 跳转到webview 见
     * WebViewActivity are usage
     * String url = "[url]此处填写URL地址[/url]";
     * Intent intent = new Intent(context, WebViewActivity.class);
     * intent.putExtra(WebViewActivity.LOAD_URL, url);
     * context.startActivity(intent);
     * */
    void startWebView(Intent intent);

    /**
     * 跳转到首页
     */
    void startHome();
    /**
     * node跳转
     * @param url
     */
    void getDirectionActivity(String url);
    /**
     * PageRouterUtils.getDirectionActivity(url) calls this with SOURCE_GO.
     */
    void getDirectionActivity(int fromSource, String url);

    /**
     * 首页盒子落地页
     * @param url
     */
    void homeBtnForward(String url);
    /**
     * PageRouterUtils.homeBtnForward(url) calls this form with a null adId.
     */
    void homeBtnForward(String adId, String url);
    void homeBtnForward(String locationId, String adId, String url);

}
