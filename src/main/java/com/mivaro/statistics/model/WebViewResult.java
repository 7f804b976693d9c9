package com.mivaro.statistics.model;

import java.util.List;

/**
 * One web page's load as sent: its page timing with the resources and ajax requests it made.
 */
public class WebViewResult {
    public PageData pageData;
    public List<ResData> resDataList;
    public List<AjaxDataEntry> ajaxDataList;
}
