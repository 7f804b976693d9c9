/*
 * Turns a scanned or passed-in code string into an action: opening a product, ad, web, login or
 * plugin page, or showing a toast. analyze is the entry point. It tries analyzeDirectly first,
 * then resolves known short links on a background task, and otherwise falls back to handleUrl.
 * Resolved links re-enter analyzeDirectly and handleUrl through dispatchResolved. Every branch
 * works on the activity given to the constructor, and many record scan history or statistics. When
 * isCaptrue is true, dead-end branches post a delayed message whose handler restarts the camera
 * preview, which only takes effect when that activity is a CaptureActivity.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.hkebuy.barcode.history.HistoryRepository;
import com.mivaro.mobile.hkebuy.barcode.custom.dialog.NearStoreDialog;
import com.mivaro.mobile.hkebuy.barcode.model.ScanHistory;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.host.pageroute.BasePageRouter;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.pageroute.PageSource;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterListener;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.service.ebuy.config.SuningUrl;

import app.cyrevik.NativeResourceManager;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;

/**二维码解析
 */

public class ScanCodeAnalysis {

    /**
     * Registrable domains accepted by isOwnSiteUrl, together with any subdomain of them; matching
     * is on whole dot-separated labels, not plain suffixes.
     */
    private static final String[] OWN_SITE_DOMAINS = {
            "acmeshop.example", "acmeshop-cn.example",
            "acmeshop-test.example", "acmeshop-test-cn.example"
    };

    /**
     * Host screen used for strings, services, toasts and navigation; the restart message also
     * casts it to CaptureActivity.
     */
    private SuningActivity activity;
    private final Handler handler = new ScanHandler(this);

    /**
     * Holds the analysis only weakly so a pending delayed message does not keep it, and through it
     * the activity, reachable; messages arriving after it is collected, or while the activity is
     * null, are dropped.
     */
    private static class ScanHandler extends Handler {
        private final WeakReference<ScanCodeAnalysis> activityRef;

        public ScanHandler(ScanCodeAnalysis cls) {
            activityRef = new WeakReference<ScanCodeAnalysis>(cls);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null && activityRef.get().activity != null) {
                switch (msg.what) {
                    // Restart request posted by scheduleCaptureRestart: it reopens the camera on
                    // the capture surface and resumes preview and decoding if the capture handler
                    // exists. With a non-capture activity the cast throws, and the exception is
                    // caught and only logged.
                    case 10215:
                        try {
                            CaptureActivity ca = (CaptureActivity) activityRef.get().activity;
                            ca.initCamera(ca.surfaceHolder);
                            if (ca.captureHandler != null) ca.captureHandler.restartPreviewAndDecode();
                        } catch (Exception e) {
                            SuningLog.e(this,e);
                        }
                        break;
                }
            }
        }
    }

    public ScanCodeAnalysis(SuningActivity activity) {
        this.activity = activity;
    }

    /**
     * Fallback for text that analyzeDirectly did not claim. Order matters: the static-resource
     * command is checked before web detection, and switch-listed prefixes before the own-site
     * test. Only unrecognised web links reach the confirmation dialog; non-web text just toasts
     * and, when capturing, restarts the camera.
     */
    private void handleUrl(final String url, final boolean isCaptrue) {
        if (url != null && url.contains("staticmanage/getStaticResShow")) {
            // The marker contains a slash, so lastIndexOf cannot return -1 here. The resource key
            // is the second underscore-separated field of the last path segment: for "/res_42" the
            // split is ["/res", "42"] and the key is 42. A missing or non-numeric field shows an
            // error toast instead.
            int now = url.lastIndexOf("/");
            String value = url.substring(now);
            String[] v = value.split("_");
            if (v.length > 1) {
                try {
                    int key = Integer.parseInt(v[1]);
                    ToastUtil.showToast(R.string.static_resource_cache_prepare_download);
                    NativeResourceManager.getInstance(SuningApplication.getInstance().getApplicationContext()).fetchResource(key, 0, 1);
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(R.string.static_resource_cache_url_error);
                }
            } else {
                ToastUtil.showToast(R.string.static_resource_cache_url_error);
            }
            if (isCaptrue) {
                saveScanHistory(url, "");
            }
        } else {
            if (isWebUrl(url)) {
                // Remote switches can list comma-separated URL prefixes that open straight in the
                // web view when the enable switch is exactly "1"; such matches return early and
                // save no history.
                SwitchConfigManager manager = SwitchConfigManager.getInstance(SuningApplication.getInstance());
                String urls = manager.getSwitchValue("sp_ofo_url");
                boolean enbale = TextUtils.equals(manager.getSwitchValue("sp_ofo_enable"), "1");
                if (enbale && !TextUtils.isEmpty(urls)) {
                    String[] ofoUrls = urls.split(",");
                    for (int i = 0; i < ofoUrls.length; i++) {
                        if (url != null && url.startsWith(ofoUrls[i])) {
                            openRoute("", url);
                            return;
                        }
                    }
                }
                if (url != null && isOwnSiteUrl(url)) {
                    openRoute("", url);
                    if (isCaptrue) {
                        saveScanHistory(url, "");
                    }
                } else {
                    showContextMenu(url, isCaptrue);
                }
            } else {
                activity.displayToast(activity.getString(R.string.barcode_activity_over));
                scheduleCaptureRestart(isCaptrue);

            }
        }
    }


    /**
     * 二维码短地址
     */
    public static boolean isShortUrl(String url) {

        // Picks the short-link host list for the build environment: "sit" and "pre" each have a
        // test list, and any other value uses the production list. Matches are substring tests on
        // "//host/" forms, so the host must follow a scheme separator. url must be non-null.
        if (SuningUrl.ENVIRONMENT.equals("sit")) {
            // 测试 sit 环境
            if (url.contains("//tsit.acmeshop-test.example/") || url.contains("//t.cn/") || url.contains("//dwz.cn/") ||
                    url.contains("//msit.acmeshop-test.example/dl/") || url.contains("//msit.acmeshop-test.example/t/") ||
                    url.contains("//masit.acmeshop-test.example/") || url.contains("//codesit.acmeshop-test-cn.example/") ||
                    url.contains("//codesit.acmeshop-test.example/")) {
                return true;
            }
        } else if (SuningUrl.ENVIRONMENT.equals("pre")) {
            // 预生产 pre 环境
            if (url.contains("//tpre.acmeshop-test.example/") || url.contains("//t.cn/") || url.contains("//dwz.cn/") ||
                    url.contains("//mpre.acmeshop-test.example/dl/") || url.contains("//mpre.acmeshop-test.example/t/") ||
                    url.contains("//mapre.acmeshop-test.example/") || url.contains("//codepre.acmeshop-test-cn.example/") ||
                    url.contains("//codepre.acmeshop-test.example/")) {
                return true;
            }
        } else {
            if (url.contains("//t.acmeshop-cn.example/") || url.contains("//t.cn/") || url.contains("//dwz.cn/") ||
                    url.contains("//m.acmeshop.example/dl/") || url.contains("//m.acmeshop.example/t/") ||
                    url.contains("//ma.acmeshop.example/") || url.contains("//code.acmeshop.example/") ||
                    url.contains("//code.acmeshop-cn.example/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the goods detail page looked up by the raw barcode.
     */
    private void openTargetPage(String barcode) {
        ActivityNavigator navigator = new ActivityNavigator(activity, false);
        navigator.openGoodsDetailByBarCode(barcode);
    }

    /**
     * Asks the user before opening an unrecognised web link. Only the button1 click opens it and,
     * when capturing, records history; any click that reaches the listener dismisses the dialog.
     */
    private void showContextMenu(final String url, final boolean isCaptrue) {
        String message = activity.getString(R.string.act_barcode_history_context_name);
        final NearStoreDialog dialog = new NearStoreDialog(activity, message, url);
        if (isCaptrue) {
            dialog.setSource("CaptureActivity");
        }
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.button1) {
                    openRoute("", url);
                    if (isCaptrue) {
                        saveScanHistory(url, "");
                    }

                }
                dialog.dismissIfShowing();
            }
        });
        dialog.show();
    }

    /**
     * 直接解析
     *
     * @param url
     * @return
     */
    private boolean analyzeDirectly(final String url, final boolean isCaptrue) {

        // Each branch below sets this to true when it claims the text, even if it then opens
        // nothing (offline, unknown type or unknown actionTag); false sends the caller on to
        // short-link resolution or handleUrl.
        final boolean canDrectAnalysis;

        // Checks run in a fixed order and the first match wins: valid barcode, ad parameters, bare
        // adId, product ids, scan-login tokens, then web links on the hosts listed in isFiappUrl.
        if (BarcodeChecker.isValidBarcode(url)) {
            canDrectAnalysis = true;
            NetConnectService netConnectService = (NetConnectService) activity
                    .getService("net_connect");
            if (netConnectService.isNetworkAvailable()) {
                // With the "aqrcode" switch on, a 13-character code starting with "69" goes to an
                // o2o page built from it, e.g. 6901234567892 becomes the product base URL plus
                // "o2o/bcode_6901234567892.html". Other barcodes, and every barcode when the
                // switch is off, open goods detail by barcode.
                if ("1".equals(PrefUtils.getSwitchValue("aqrcode", "0"))) {
                    if (url.trim().length() == 13 && url.trim().startsWith("69")) {
                        PageRouterUtils.homeBtnForward(SuningUrl.PRODUCT_M_SUNING_COM + "o2o/bcode_" + url + ".html");
                    } else {
                        openTargetPage(url);
                    }
                } else {
                    openTargetPage(url);
                }

            } else {
                activity.hideLoadingView();
                activity.displayToast(activity.getString(R.string.network_withoutnet));
            }

            // Reported whether or not the network was up; the barcode fills the store-id slot and
            // the code type is "02".
            reportScanStatistics("", "", url, "", "02");
        } else if (url.contains("adTypeCode") || url.contains("utm_term")) {
            canDrectAnalysis = true;
            openAdPage(url, isCaptrue);
        } else if (!url.contains("adTypeCode") && url.contains("adId")) {
            canDrectAnalysis = true;
            activity.displayToast(activity.getString(R.string.barcode_activity_over));
            scheduleCaptureRestart(isCaptrue);
        } else {
            // The number of parsed values chooses the target. One value forwards the whole URL
            // through the home-button router. Two values are type and commodity code; three are
            // type, vendor code and commodity code. Type "1" opens goods detail, "2" opens channel
            // goods detail, and any other type opens nothing. History is saved for two or three
            // values regardless of isCaptrue.
            ArrayList<String> params = UrlUtil.parseProductIds(url);
            if (params != null && params.size() > 0) {
                canDrectAnalysis = true;
                if (params.size() == 1) {
                    PageRouterUtils.homeBtnForward(url);
                } else {
                    ActivityNavigator navigator = new ActivityNavigator(activity, false);
                    String type = params.get(0);
                    String commodityCode = "";
                    String vendorCode = null;
                    if (params.size() == 2) {
                        commodityCode = params.get(1);
                        saveScanHistory(url, params.get(1));
                    } else if (params.size() == 3) {
                        vendorCode = params.get(1);
                        commodityCode = params.get(2);
                        saveScanHistory(url, params.get(2));
                    }
                    if ("1".equals(type)) {
                        navigator.openGoodsDetail(vendorCode, commodityCode);
                    } else if ("2".equals(type)) {
                        navigator.openGoodsDetailByChannel(vendorCode, commodityCode);
                    }
                }
            } else {

                // Scan-login or registration codes: the query parameters are copied into an
                // Intent, and actionTag "1" or "2" picks the handler method; any other tag is
                // still claimed but does nothing.
                if ((url.contains("qrToken") || url.contains("uuid")) && url.contains("actionTag")) {
                    canDrectAnalysis = true;
                    Bundle bundle = UrlUtil.parseQueryBundle(url);
                    String actionTag = bundle.getString("actionTag");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    ScanLoginHandler handler = new ScanLoginHandler(activity);
                    if ("1".equals(actionTag)) {
                        handler.handleScanIntent(intent);
                    } else if ("2".equals(actionTag)) {
                        handler.handleRegisterIntent(intent);
                    }
                } else {
                    // Web links on the hosts listed in isFiappUrl are handed whole to the plugin
                    // activity.
                    if (isWebUrl(url) && isFiappUrl(url)) {
                        openEpappHandler(url);
                        canDrectAnalysis = true;
                    } else {
                        canDrectAnalysis = false;
                    }
                }
            }
        }
        SuningLog.i("canDrectAnalysis", url + "\n" + canDrectAnalysis);
        return canDrectAnalysis;
    }

    /**
     * 广告跳转
     *
     * @param url
     * @param isCaptrue
     */
    private void openAdPage(final String url, final boolean isCaptrue) {

        String adTypeCode = "";
        String adId = "";
        String qiangId = "";
        String chanId = "";
        String chanType;
        String storeId;
        String codeType;
        String mtsId = "";

        // Reads ad parameters from the query, using utm_term and utm_content as fallbacks for
        // adTypeCode and adId; if the query bundle is null, nothing at all happens.
        Bundle bundle = UrlUtil.parseQueryBundle(url);
        if (bundle != null) {
            if (bundle.containsKey("adTypeCode")) {
                adTypeCode = bundle.getString("adTypeCode");
            } else if (bundle.containsKey("utm_term")) {
                adTypeCode = bundle.getString("utm_term");
            }

            if (bundle.containsKey("adId")) {
                adId = bundle.getString("adId");
            } else if (bundle.containsKey("utm_content")) {
                adId = bundle.getString("utm_content");
            }


            if (bundle.containsKey("qiangId")) {
                qiangId = bundle.getString("qiangId");
            }

            if (bundle.containsKey("chanId")) {
                chanId = bundle.getString("chanId");
            }

            // store and channeltype are pushed into the sale service as soon as they are present,
            // before any routing decision.
            if (bundle.containsKey("store")) {
                storeId = bundle.getString("store");
                activity.getSaleService().setStoreId(storeId);
            } else {
                storeId = "";
            }

            if (bundle.containsKey("channeltype")) {
                chanType = bundle.getString("channeltype");
                activity.getSaleService().setChannelType(chanType);
            } else {
                chanType = "";
            }

            if (bundle.containsKey("utm_medium")) {
                codeType = bundle.getString("utm_medium");
            } else {
                codeType = "";
            }

            if (bundle.containsKey("mtsid")) {
                mtsId = bundle.getString("mtsid");
            }
            // These three ad types need an id: adId wins, and mtsid is used when adId is empty.
            // With neither, the URL up to its '?' opens as a plain web page, is recorded in
            // history when capturing, and routing is skipped.
            if ("1019".equals(adTypeCode)
                    || "1020".equals(adTypeCode) || "1050".equals(adTypeCode)) {

                if (!TextUtils.isEmpty(mtsId) || !TextUtils.isEmpty(adId)) {
                    if (!TextUtils.isEmpty(adId)) {
                        SuningLog.d("", "");
                    } else {
                        adId = mtsId;
                    }
                } else {
                    String o2oStore = url.substring(0, url.indexOf("?"));
                    openRoute("", o2oStore);
                    if (isCaptrue) {
                        saveScanHistory(o2oStore, "");
                    }
                    return;
                }
            }

            // Rewrites the bundle for the router: qiangId and chanId travel as activityTitle and
            // activityRule. The channeltype key is overwritten with the utm_medium value, so the
            // original channeltype remains only in the sale service.
            bundle.putString("activityTitle", qiangId);
            bundle.putString("activityRule", chanId);
            bundle.putString("store", storeId);
            bundle.putString("channeltype", codeType);

            BasePageRouter pageRouter = new DefaultPageRouter(activity);
            // If the router falls back to its default page, the camera restarts after the usual
            // delay when capturing.
            pageRouter.setPageRouterListener(new PageRouterListener() {
                @Override
                public void startDefaultPage() {
                    scheduleCaptureRestart(isCaptrue);
                }
            });
            // isCaptrue chooses between the SOURCE_BARCODE and SOURCE_SCANHISTORY page sources.
            int loadMode = isCaptrue ? PageSource.SOURCE_BARCODE : PageSource.SOURCE_SCANHISTORY;
            pageRouter.route(loadMode, adTypeCode, adId, bundle);
            // Only when isCaptrue are statistics reported (code type "01") and history saved,
            // keyed by URL with adId as the extra field.
            if (isCaptrue) {
                reportScanStatistics(adTypeCode, adId, storeId, chanType, "01");
                saveScanHistory(url, adId);
            }
        }

    }

    /**
     * 二维码解析
     *
     * @param qrcode:二维码
     * @param isCaptrue：true：扫码历史中，false:外部传入
     */
    public void analyze(String qrcode, boolean isCaptrue) {
        // qrcode must be non-null; surrounding whitespace is removed, and blank input returns
        // before any state changes.
        final String url = qrcode.trim();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Set before dispatch so it is already in place when any branch below navigates.
        activity.getSaleService().setOneLevelSource(
                activity.getString(R.string.one_level_source_barcode));

        final boolean canDrectAnalysis = analyzeDirectly(url, isCaptrue);

        // Direct analysis wins. Only text it rejects is tried as a short link, which resolves
        // asynchronously; everything else goes to handleUrl.
        if (canDrectAnalysis) {
            SuningLog.d("ScanCodeAnalysis", "");
        } else if (isShortUrl(url)) {
            resolveRedirect(url, isCaptrue);
        } else {
            handleUrl(url, isCaptrue);
        }
    }


    /**
     * Starts a plugin activity from the named plugin apk, passing the scanned text as "qrCode",
     * with request code -1.
     */
    private void openEpappHandler(String qrCode) {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.epa_plugin");
        intent.setPluginClass("com.mivaro.epa_plugin.scan_code.EpappQRCodeHandlerActivity");
        intent.putExtra("qrCode", qrCode);
        activity.jumpPluginPageforResult(intent, "libcom_suning_ebuy_wallet.apk", -1);
    }

    /**
     * Posts the camera-restart message with a 2000 ms delay only for captures; for other callers
     * nothing restarts.
     */
    private void scheduleCaptureRestart(boolean isCaptrue) {

        if (isCaptrue) {
            handler.sendEmptyMessageDelayed(10215, 2000);
        }

    }

    /**
     * Loose substring test: "www", "http" or "wap" anywhere counts, so a path or query containing
     * them also qualifies; null or empty text is not web.
     */
    private boolean isWebUrl(String url) {

        return !TextUtils.isEmpty(url) &&
                (url.contains("www") || url.contains("http") || url.contains("wap"));
    }

    /**
     * Adds an http scheme when it is missing so URI can parse a host, e.g. from a bare
     * "host/path"; unparseable text returns false. Only http or https with a non-null host pass.
     * Comparison ignores case, and the host must equal a listed domain or end with a dot plus it,
     * so a host that merely ends in the same letters does not match.
     */
    private boolean isOwnSiteUrl(String url) {
        String spec = url.trim();
        if (!spec.contains("://")) {
            spec = "http://" + spec;
        }
        URI uri;
        try {
            uri = new URI(spec);
        } catch (URISyntaxException e) {
            return false;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String domain : OWN_SITE_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing by code first means a rescanned URL leaves a single, newest entry. The timestamp is
     * whole seconds since the epoch, stored as text. The display name switches to the site name
     * when the lowercased URL contains the site keyword.
     */
    private void saveScanHistory(String url, String adId) {
        HistoryRepository historyService = HistoryRepository.getInstance();
        historyService.removeByCode(url);

        String name = activity.getString(R.string.act_barcode_history_context_name);
        int date = (int) (System.currentTimeMillis() / 1000);

        if (url.toLowerCase().contains("acmeshop")) {
            name = activity.getString(R.string.act_barcode_history_suning_name);
        }
        // URLs containing "1013" anywhere keep the part of adId before the first underscore as the
        // extra field; all others keep an empty one.
        if (url.contains("1013")) {

            historyService.insert(new ScanHistory(name, url, extractPrefix(adId),
                    String.valueOf(date)));
        } else {
            historyService.insert(new ScanHistory(name, url, "", String.valueOf(date)));
        }
    }

    /**
     * split returns at least one element here, so the result is the text before the first
     * underscore: "V1_99" gives "V1", and "" gives "". adId must be non-null.
     */
    private String extractPrefix(String adId) {
        String[] vendor = adId.trim().split("_");
        if (vendor.length > 0) return vendor[0];
        return "";
    }

    /**
     * Opens the URL in the in-app web view through a new navigator.
     */
    private void openRoute(String route, String url) {
        ActivityNavigator navigator = new ActivityNavigator(activity);
        navigator.openWebView(url);
    }

    /**
     * 解析短链重定向地址
     *
     * @param url 短链
     */
    private void resolveRedirect(final String url, final boolean isCaptrue) {
        // Runs the lookup off the main thread; onPostExecute hands the result back on the main
        // thread, where analysis resumes.
        new AsyncTask<Void, Integer, String>() {

            @SuppressWarnings("deprecation")
            @Override
            protected String doInBackground(Void... params) {
                String redirect = "";
                BasicHttpParams httpParameters = new BasicHttpParams();
                // Follows redirects automatically, allowing circular ones, with 2000 ms connect
                // and read timeouts.
                HttpClientParams.setRedirecting(httpParameters, true);
                httpParameters.setParameter("http.protocol.allow-circular-redirects", true);
                HttpConnectionParams.setConnectionTimeout(httpParameters, 2000);
                HttpConnectionParams.setSoTimeout(httpParameters, 2000);
                HttpClient client = new DefaultHttpClient(httpParameters);
                BasicHttpContext localContext = new BasicHttpContext();
                HttpGet get = new HttpGet(url);
                boolean isCannotResove = false;
                try {
                    client.execute(get, localContext);
                    // After execute, the context holds the last request and its target host, i.e.
                    // the final hop; a relative request URI is joined to the host's URI to form an
                    // absolute URL.
                    HttpHost target = (HttpHost) localContext.getAttribute("http.target_host");
                    HttpUriRequest req = (HttpUriRequest) localContext.getAttribute("http.request");
                    SuningLog.i("===redirect==url==", target + req.getURI().toString());
                    if (req.getURI().isAbsolute()) {
                        redirect = req.getURI().toString();
                    } else {
                        redirect = target.toURI() + req.getURI();
                    }
                    // A result that is still a short link falls back to the original URL, and so
                    // does any exception.
                    isCannotResove = isShortUrl(redirect);
                    if (isCannotResove) {
                        redirect = url;
                    }


                } catch (Exception e) {
                    SuningLog.e(this, e);
                    redirect = url;
                }
                return redirect;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The second argument is true when resolution fell back to the original URL.
                dispatchResolved(result, url.equals(result), isCaptrue);
            }
        }.execute();
    }

    /**
     * Runs the resolved URL through direct analysis and then handleUrl without re-checking short
     * links, so a fallback to the original short URL ends in handleUrl instead of looping.
     */
    private void dispatchResolved(String url, boolean isCannotResove, boolean isCaptrue) {
        boolean handled = analyzeDirectly(url, isCaptrue);
        if (!handled) {
            handleUrl(url, isCaptrue);
        }
    }

    /**
     * Plain substring tests against a fixed host list, with no scheme or host parsing.
     */
    private boolean isFiappUrl(String url) {
        return url.contains("fiappsit.acmeshop-test.example")
                || url.contains("fiapppre.acmeshop-test.example")
                || url.contains("fiapp.acmeshop.example")
                || url.contains("v.dev.vendco-online.example")
                || url.contains("v.vendco-cn.example/qr/");
    }

    /**
     * Joins the five values with "$@$", in the order named by the event's key string, and writes
     * "null" for empty ones. For example, the barcode path's ("", "", code, "", "02") gives
     * "null$@$null$@$code$@$null$@$02".
     */
    private void reportScanStatistics(String adType, String adId, String storeId, String
            channeltype, String codetype) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(adType)) {
            sb.append("null");
        } else {
            sb.append(adType);
        }
        sb.append("$@$");

        if (TextUtils.isEmpty(adId)) {
            sb.append("null");
        } else {
            sb.append(adId);
        }
        sb.append("$@$");

        if (TextUtils.isEmpty(storeId)) {
            sb.append("null");
        } else {
            sb.append(storeId);
        }
        sb.append("$@$");

        if (TextUtils.isEmpty(channeltype)) {
            sb.append("null");
        } else {
            sb.append(channeltype);
        }
        sb.append("$@$");

        if (TextUtils.isEmpty(codetype)) {
            sb.append("null");
        } else {
            sb.append(codetype);
        }

        StatisticsTools.customEvent("qrcode", "adtype$@$adid$@$storeid$@$channeltype$@$codetype", sb.toString());

    }


}
