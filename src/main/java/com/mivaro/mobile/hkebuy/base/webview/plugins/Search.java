/*
 * Lets web pages open native search. execute starts the search result screen for a keyword or
 * returns stored search data. onOverrideUrlLoading turns callSearchviewcontroller:<text> URLs into
 * a route call. pluginInitialize must run before either of these, since both use the stored
 * activity.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;

import org.json.JSONArray;
import org.json.JSONException;

public class Search extends Plugin {
    protected static final String TAG = "SnappApp";
    Activity activity;

    /** * 启动新页面 */
    private void startSearch(String keyword) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("keyword", keyword == null ? "" : keyword);
        activity.startActivity(intent);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            if ("goToSearchResultWithKeyword".equals(action) && args != null) {
                startSearch(args.optString(0));
            } else if ("getSearchFunData".equals(action)) {
                SuningLog.e("searchfundata:==",SuningSP.getInstance().getPreferencesVal("search_fun_data", ""));
                callbackContext.success(SuningSP.getInstance().getPreferencesVal("search_fun_data", ""));
            }
            // Every action, matched or not, returns true; false comes only from a thrown
            // exception.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        String[] args = url.split(":");
        String bridgeMethod = args[0];
        if (bridgeMethod.equalsIgnoreCase("callSearchviewcontroller")) {
                DefaultPageRouter defaultPageRouter = new DefaultPageRouter(activity);
                // The text after the first ':' is passed on, or empty text when the URL has no
                // ':'. Any further colon-separated parts are dropped.
                defaultPageRouter.route(6, 1023, args.length > 1 ? args[1] : "");
            return true;
        }
        return false;
    }

    @Override
    protected void pluginInitialize() {
        this.activity = mWebviewInterface.getActivity();
    }
}
