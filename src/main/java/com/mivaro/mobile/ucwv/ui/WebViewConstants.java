/*
 * Collects the shared string markers and keys used by the web view screens: redirect markers for
 * login and going back, URL fragments for logout, payment login and sharing, login host paths per
 * environment, and parameter keys. The host paths begin with "//" and carry no scheme.
 */
package com.mivaro.mobile.ucwv.ui;

public class WebViewConstants {

    //////////////////////////////标题头重构 强制登陆//////////////////////////////////////////////
    public static final String SUNING_LOGIN_URL = "suningredirect:login";

    //////////////////////////////旧的登录//////////////////////////////////////////////////////////
    public static final String LOGIN_URL = "redirect:login";
    /**
     * A page-name fragment, not a full URL.
     */
    public static final String LOGIN_OUT_SUCCESS = "offlinesucc_1.do";

    /*登录支付成功*/
    public static final String UNION_LOGIN_PAY = "oauth_redirect";
    /**
     * A single query key=value pair rather than a URL.
     */
    public static final String UNION_LOGIN_PAY_SUCCESS = "oauth_provider=EppProvider";

    //线上
    public static final String LOGIN_PRD_URL = "//passport.shop.example/ids/login";
    //预线上
    public static final String LOGIN_PRE_URL = "//passportpre.shoptest.example/ids/login";
    //预线上(xg)
    public static final String LOGIN_PREXG_URL = "//passportprexg.shoptest.example/ids/login";
    //测试
    public static final String LOGIN_SIT_URL = "//passportsit.shoptest.example/ids/login";

    //支付线上
    public static final String LOGIN_PAY_PRD_URL = "//paypassport.shop.example/ids/login";
    //支付预线上
    public static final String LOGIN_PAY_PRE_URL = "//prepaypassport.shoptest.example/ids/login";
    //支付预线上(xg)
    public static final String LOGIN_PAY_PREXG_URL = "//xgprepaypassport.shoptest.example/ids/login";
    //支付测试
    public static final String LOGIN_PAY_SIT_URL = "//sitpaypassport.shoptest.example/ids/login";

    public static final String LOGIN_PARAM = "gateway=true";
    /**
     * Ends with "=" so a code is appended directly, e.g. "sysCode=" + "ABC" gives "sysCode=ABC".
     */
    public static final String LOGIN_PARAM_SYSCODE = "sysCode=";

    /**
     * Markers shaped like a scheme and colon; this one and RETURN_CHAR_SNBOOK are separate back
     * markers.
     */
    public static final String RETURN_CHAR = "redirect:back";
    public static final String RETURN_CHAR_SNBOOK = "snbookgoback:";

    public static final String SHARE_CHAR = "/suningwapactivityshare.do?";

    /**
     * Any string containing PAGE_ROUTE_WEBVIEW also contains PAGE_ROUTE, since the second is a
     * prefix of the first.
     */
    public static final String PAGE_ROUTE = "adTypeCode=";
    public static final String PAGE_ROUTE_WEBVIEW = "adTypeCode=1002";

    /**
     * The key text is "background" even though the constant is named for a URL; use the constant,
     * not the text.
     */
    public static final String PARAM_URL = "background";
    public static final String PARAM_TITLE = "activityName";
    public static final String PARAM_IS_SHOW_TITLE = "isShowTitle";
    public static final String PARAM_ACTIVITY_NAME_ON_BACK = "activity_name_on_back";
    //背景是否透明
    public static final String PARAM_BGCOLOR_TRANSPARENT = "bg_color_transparent";
    //webview post data的开关
    public static final String PARAM_IS_POST = "isPost";
    //是否需要清空栈顶activity
    public static final String PARAM_IS_NEED_CLEAR = "isNeedClearTop";
    /**
     * Both keys share the "webview_" prefix used by PARAM_ENABLE_PULL_REFRESH below.
     */
    public static final String PARAM_ISNOTCLOSE = "webview_isnotclose";
    public static final String PARAM_SOURCE = "webview_source";
    //是否允许下拉刷新
    public static final String PARAM_ENABLE_PULL_REFRESH = "webview_enable_pull_refresh";
    //页面跳转的参数
    public static final String PARAM_PARAM = "param";
    //快捷按钮参数
    public static final String PARAM_SHORT_CUT = "param_shortcut";
}
