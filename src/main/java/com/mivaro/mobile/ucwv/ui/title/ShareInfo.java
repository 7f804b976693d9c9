package com.mivaro.mobile.ucwv.ui.title;

/**
 * What a page shares: title, text (context), image, URL, the WeChat moments title and appType ("1"
 * when the page may be shared).
 */
public class ShareInfo {
    public String title;
    public String context;
    public String shareimg;
    public String shareurl;
    public String wxCircleTitle;
    public String appType;
}
