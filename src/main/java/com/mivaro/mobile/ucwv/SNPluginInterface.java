package com.mivaro.mobile.ucwv;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host of a web page (a screen or a view): what the page's plug-ins and the web view ask of it,
 * such as the title, the title bar's menu, the share info and the loading progress.
 */
public interface SNPluginInterface {

    boolean isNotClose();

    boolean isShortCut();

    void setIsShotCut(boolean isShortCut);

    void showTitle(String title);

    void showTitleFromJsonStr(JSONObject titleJson);

    void enableTitleShow(boolean enable);

    void enablePullRefresh(boolean enable);

    void finishSelf();

    boolean onWebviewBackKeyPressed();

    String getPageTitle();

    void setMenuButtonList(JSONArray menuButtons);

    void callCustomBlock(String block);

    void setShareInfoStr(String shareInfo);

    void setLoadingProgress(int progress);

    void showLoadingProgress();

    void hideLoadingProgress();

    void setSmarketFlag(boolean smarketFlag);

    void setSATitle(String title);
}
