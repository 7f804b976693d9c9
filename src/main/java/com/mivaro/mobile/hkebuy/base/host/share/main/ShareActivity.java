/*
 * Shows a share sheet whose channels, text, links and image come from the launching intent, then
 * hands the chosen channel to the share helpers or to the barcode screen. onCreate sets up the
 * views and then readIntentExtras, which fills the fields, builds the item rows and the share
 * text, and may start network requests that later rewrite webpageUrl, content and shareContent. A
 * tap stores its code in shareChannel and goes through dispatchShareChannel to one method per
 * channel. For some sources the promotion flow chains user info, a stored or newly fetched cipher
 * and a short URL, and it may switch to a copyable secret-code dialog when a remote switch shields
 * the channel. Outcomes come back through QqShareListener, onResponse, shareCallbackListener or
 * onActivityResult, and most of them finish the activity with result extras.
 */
package com.mivaro.mobile.hkebuy.base.host.share.main;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.base.host.shorturl.ShortUrlTask;
import com.mivaro.mobile.hkebuy.base.host.share.ShareContentBuilder;
import com.mivaro.mobile.hkebuy.commodity.home.model.ProductImageBean;
import com.mivaro.mobile.hkebuy.login.scan.model.ScanItem;
import com.mivaro.mobile.hkebuy.invite.InviteFriendTask;
import com.mivaro.mobile.hkebuy.util.ArrivalInfo;
import com.mivaro.mobile.hkebuy.util.DmImageUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.share.ShareUtils;
import com.mivaro.service.ebuy.share.ShareUtils.ShareCallback;
import com.mivaro.service.ebuy.share.ShareUtils.ShareListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the Weibo response interface so that handleWeiboResponse, called from shareToWeibo
 * and onNewIntent, can deliver the outcome to onResponse.
 */
public class ShareActivity extends SuningActivity implements IWeiboHandler.Response {

    /**
     * Comes from the "shareFrom" extra and defaults to 0. The values 4354, 4359, 1000, 4358, 4360
     * and 4361 pick the setup path, the statistics events and the per-channel behaviour below.
     */
    private int shareFrom;

    /**
     * readIntentExtras overwrites this initial empty string with the extra, which may be null.
     * buildShareContent then puts a default text in place of an empty title.
     */
    private String title = "";
    private String content;
    private String imgUrl;
    private String barcodeUrl;
    private String barcodeTitle;
    /**
     * Comma-separated integer channel codes. readIntentExtras sets "1,2,3,4,5,6,8" when the extra
     * is empty.
     */
    private String shareWays;
    /**
     * Text placed before the URL in clipboardText. buildShareContent falls back to title when this
     * is empty.
     */
    private String specialTitle;
    /**
     * Used only as the description for the shareFrom 1000 branch of shareToWxCircle. If the extra
     * is empty it defaults to title + "," + content.
     */
    private String wxCircleTitle;
    private TextView tipTitleView;
    private TextView tipContentView;
    private RelativeLayout tipLayout;

    /**
     * Can be assigned from the download thread started in readIntentExtras, so it stays null until
     * that download returns.
     */
    private Bitmap shareBitmap = null;
    private HorizontalScrollView oneScrollView, twoScrollView;
    private LinearLayout layoutOne, layoutTwo;
    /**
     * itemsOne holds codes 1, 2, 3, 4 and 6, and itemsTwo holds codes 5, 7, 8 and 9. Each list
     * feeds one scrollable row.
     */
    private List<ShareItemModel> itemsOne, itemsTwo;
    private Dialog secretCodeDialog;
    /**
     * Rebuilt on each dispatch as specialTitle + webpageUrl, so it carries the URL after
     * filtering.
     */
    private String clipboardText;
    /**
     * Both initial values are replaced in readIntentExtras by getStringExtra, which returns null
     * when the extra is missing. Only the default branch and fallbackShareContent restore a value
     * later.
     */
    private String webpageUrl = "http://m.mivaro.com";
    private String webpageUrlWx = "http://m.mivaro.com";

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.app_share_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An "orientation" extra that is absent or 1 gives portrait. Any other value gives
        // landscape.
        Intent intent = getIntent();
        if (null != intent) {
            int orientation = intent.getIntExtra("orientation", 1);
            if (1 == orientation) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_new);
        setSatelliteMenuVisible(false);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Must run before readIntentExtras, which reads tipLayout and, through layoutShareItems,
        // the scroll views and row layouts found here.
        initViews();
        readIntentExtras();

        // qq分享
        ShareUtils.getWxApi(this);
        // The QQ share methods use this instance, onActivityResult checks it, and onDestroy
        // releases it.
        tencent = Tencent.createInstance(ShareUtils.qqAppId, getApplicationContext());
    }

    private void initViews() {
        oneScrollView = (HorizontalScrollView) findViewById(R.id.share_layout_one_hsv);
        twoScrollView = (HorizontalScrollView) findViewById(R.id.share_layout_two_hsv);
        layoutOne = (LinearLayout) findViewById(R.id.share_layout_one_ll);
        layoutTwo = (LinearLayout) findViewById(R.id.share_layout_two_ll);
        tipTitleView = (TextView) findViewById(R.id.share_tip_title);
        tipContentView = (TextView) findViewById(R.id.share_tip_content);
        tipLayout = (RelativeLayout) findViewById(R.id.share_title_ll);

        // Clears the listener registered in ShareUtils before closing, so the shareFrom 1000
        // listener is no longer left registered there.
        findViewById(R.id.cancel_share_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.setShareListener(null);
                finish();
            }
        });

        itemsOne = new ArrayList<>();
        itemsTwo = new ArrayList<>();
    }

    /**
     * Turns shareWays into ShareItemModel entries. Each code is a 1-based index into the
     * share_texts and share_imgs_new arrays. For example, "8,1,6" sorts to [1,6,8]: code 1 takes
     * texts[0] and code 6 takes texts[5], both going to itemsOne, while code 8 takes texts[7] and
     * goes to itemsTwo.
     */
    private void buildShareItems() {

        String[] texts = getResources().getStringArray(R.array.share_texts);
        // The resource ids are copied into a plain array so the TypedArray can be recycled at
        // once. An entry that is not a resource gives 0.
        TypedArray res = getResources().obtainTypedArray(R.array.share_imgs_new);
        int imgs[] = new int[res.length()];
        for (int i = 0; i < res.length(); ++i)
            imgs[i] = res.getResourceId(i, 0);
        res.recycle();

        // Needs a non-null shareWays, which readIntentExtras ensures before calling. Every entry
        // must parse with Integer.parseInt and lie between 1 and the array lengths, or the parse
        // or the array access throws.
        String[] wayStr = shareWays.split(",");
        int[] ways = new int[wayStr.length];
        String[] inTexts = new String[wayStr.length];
        int[] inImgs = new int[wayStr.length];

        for (int i = 0; i < wayStr.length; i++) {
            ways[i] = Integer.parseInt(wayStr[i]);
        }

        // Sorting makes the items appear in ascending code order whatever order the extra lists
        // them in.
        Arrays.sort(ways);

        for (int i = 0; i < ways.length; i++) {
            inTexts[i] = texts[ways[i] - 1];
            inImgs[i] = imgs[ways[i] - 1];
            // A code in neither set still indexes the arrays but produces no item.
            if (ways[i] == 1 || ways[i] == 2 || ways[i] == 3 || ways[i] == 4 || ways[i] == 6) {
                ShareItemModel shareItemModelOne = new ShareItemModel();
                shareItemModelOne.setText(inTexts[i]);
                shareItemModelOne.setIconRes(inImgs[i]);
                shareItemModelOne.setType(ways[i]);
                itemsOne.add(shareItemModelOne);
            } else if (ways[i] == 5 || ways[i] == 7 || ways[i] == 8 || ways[i] == 9) {
                ShareItemModel shareItemModelTwo = new ShareItemModel();
                shareItemModelTwo.setText(inTexts[i]);
                shareItemModelTwo.setIconRes(inImgs[i]);
                shareItemModelTwo.setType(ways[i]);
                itemsTwo.add(shareItemModelTwo);
            }
        }
    }

    /**
     * Builds the items, then fills each row with ShareItemView children. A row is shown only when
     * its list is non-empty, and an empty row is set to GONE.
     */
    private void layoutShareItems() {
        buildShareItems();
        if (itemsOne.size() > 0) {
            oneScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemsOne.size(); ++i) {
                ShareItemView itemView = new ShareItemView(this);
                itemView.setData(itemsOne.get(i));
                // The tapped code is stored in shareChannel before dispatch because
                // shouldShieldShare and the secret-code dialog's copy button read it later.
                itemView.setOnClickListener(new ShareItemView.OnShareItemClickListener() {
                    @Override
                    public void onItemClick(int type) {
                        shareChannel = type;
                        dispatchShareChannel(type);
                    }
                });
                layoutOne.addView(itemView);
            }
            LayoutParams layoutParamsNew = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int itemWidth = DimenUtils.dip2px(ShareActivity.this, 70.0f);
            // Side margins centre a row five items wide. For example, on a 1080 px screen at
            // density 3, an item is 210 px and five items take 1050 px, leaving 30 px, so each
            // side gets 15 px. A screen narrower than five items gives a negative value, which is
            // clamped to 0 so the row scrolls.
            int mWidth = screenWidth - itemWidth * 5;
            int marginWidth = mWidth / 2;
            layoutParamsNew.setMargins(((marginWidth > 0) ? (marginWidth) : (0)),
                    0, ((marginWidth > 0) ? (marginWidth) : (0)), 0);
            layoutParamsNew.gravity = Gravity.TOP;
            layoutOne.setLayoutParams(layoutParamsNew);
        } else {
            oneScrollView.setVisibility(View.GONE);
        }

        if (itemsTwo.size() > 0) {
            twoScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemsTwo.size(); ++i) {
                ShareItemView itemView = new ShareItemView(this);
                itemView.setData(itemsTwo.get(i));
                itemView.setOnClickListener(new ShareItemView.OnShareItemClickListener() {
                    @Override
                    public void onItemClick(int type) {
                        shareChannel = type;
                        dispatchShareChannel(type);
                    }
                });
                layoutTwo.addView(itemView);
            }
            LayoutParams layoutParamsNew = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int itemWidth = DimenUtils.dip2px(ShareActivity.this, 70.0f);
            int mWidth = screenWidth - itemWidth * 5;
            int marginWidth = mWidth / 2;
            // Row two gets a 25 dp top margin only when row one is visible, which keeps the two
            // rows apart.
            if (itemsOne.size() > 0) {
                layoutParamsNew.setMargins(((marginWidth > 0) ? (marginWidth) : (0)), DimenUtils.dip2px(ShareActivity.this, 25.0f),
                        ((marginWidth > 0) ? (marginWidth) : (0)), 0);
            } else {
                layoutParamsNew.setMargins(((marginWidth > 0) ? (marginWidth) : (0)), 0,
                        ((marginWidth > 0) ? (marginWidth) : (0)), 0);
            }
            layoutParamsNew.gravity = Gravity.TOP;
            layoutTwo.setLayoutParams(layoutParamsNew);
        } else {
            twoScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every extra into the fields, sets up the tip header, picks a setup path by shareFrom,
     * and then builds the rows, the share text and the image.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        shareFrom = intent.getIntExtra("shareFrom", 0);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        webpageUrl = intent.getStringExtra("webpageUrl");
        // Reads the same "webpageUrl" key as the line above. Only webpageUrl is later replaced by
        // short-URL results, so this field keeps the URL as received, and the QQ channels use it
        // for shareFrom 4359.
        webpageUrlWx = intent.getStringExtra("webpageUrl");
        barcodeUrl = intent.getStringExtra("barcodeUrl");
        shareWays = intent.getStringExtra("shareWays");
        imgUrl = intent.getStringExtra("imgUrl");
        // A drawable resource id used when no imgUrl is given. The value 0 means there is none.
        int localImageResId = intent.getIntExtra("localUrl", 0);
        barcodeTitle = intent.getStringExtra("barcodeTitle"); // 条形码title
        specialTitle = intent.getStringExtra("specialTitle");
        wxCircleTitle = intent.getStringExtra("wxCircleTitleForWap");

        String tipTitle = intent.getStringExtra("tipTitle");
        String tipContent = intent.getStringExtra("tipContent");
        // The tip header is shown only when both its title and its content are non-empty.
        if (!TextUtils.isEmpty(tipTitle) && !TextUtils.isEmpty(tipContent)) {
            tipLayout.setVisibility(View.VISIBLE);
            tipTitleView.setText(tipTitle);
            tipContentView.setText(tipContent);
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        // When every extra is missing or empty there is nothing to share, so the activity finishes
        // and returns before any rows or images are set up.
        if (shareFrom == 0 && TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(webpageUrl)
                && TextUtils.isEmpty(barcodeUrl) && TextUtils.isEmpty(shareWays) && TextUtils.isEmpty(imgUrl)
                && localImageResId == 0 && TextUtils.isEmpty(barcodeTitle) && TextUtils.isEmpty(specialTitle) && TextUtils.isEmpty(wxCircleTitle)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(wxCircleTitle))
            wxCircleTitle = title + "," + content;

        // Path 4354 reads the product and starts the user-info, cipher and short-URL chain. Path
        // 1000 installs an empty ShareListener so the Wx methods register it and do not finish
        // right away. Path 4359 shortens webpageUrl. Every other source gets default URLs for
        // empty values.
        if (shareFrom == 4354) {

            product = (ProductImageBean) intent.getSerializableExtra("product");
            // 登录状态，产生推广码链接
            loadUserInfo();
        } else if (shareFrom == 1000) {
            shareCallback = new ShareListener() {
            };
        } else if (shareFrom == 4359) {
            // The short-URL response arrives in onNetResult with id 101 and later replaces
            // webpageUrl and shareContent.
            fetchShareUrl(webpageUrl);
        } else {
            if (TextUtils.isEmpty(webpageUrl))
                webpageUrl = "http://m.mivaro.com";
            if (TextUtils.isEmpty(barcodeUrl))
                barcodeUrl = "http://m.mivaro.com";
        }

        if (TextUtils.isEmpty(shareWays))
            shareWays = "1,2,3,4,5,6,8";
        if (TextUtils.isEmpty(barcodeTitle))
            barcodeTitle = title;

        // Runs after shareWays and barcodeTitle have their defaults. The network callbacks started
        // above may call buildShareContent again once their results arrive.
        layoutShareItems();
        buildShareContent();

        if (!TextUtils.isEmpty(imgUrl)) {
            // The remote image is downloaded off the main thread. shareBitmap is set when
            // downloadBitmap returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    shareBitmap = DmImageUtil.downloadBitmap(imgUrl, false);
                }
            }).start();
        } else {
            // Tries the local resource first and falls back to the bundled square_lion_icon
            // drawable when no id was given or decoding returned null.
            if (localImageResId != 0) {
                shareBitmap = BitmapFactory.decodeResource(getResources(), localImageResId);
            }

            if (shareBitmap == null) {
                shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.square_lion_icon);
            }
        }
    }

    /**
     * Passes each non-empty URL through the caller's task URL filter, when one exists, and then
     * routes to the channel method. The filtering is in order: webpageUrl, barcodeUrl, imgUrl. An
     * exception from new URL on an earlier one is logged and skips the later ones.
     */
    private void dispatchShareChannel(int type) {
        SuningCaller caller = SuningCaller.getInstance();
        SuningHurlStack.UrlFilter taskFilter = caller.getTaskUrlFilter();
        if (taskFilter != null) {
            try {
                if (!TextUtils.isEmpty(webpageUrl)) {
                    webpageUrl = taskFilter.performFiltering(new URL(webpageUrl)).toString();
                }
                if (!TextUtils.isEmpty(barcodeUrl)) {
                    barcodeUrl = taskFilter.performFiltering(new URL(barcodeUrl)).toString();
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    imgUrl = taskFilter.performFiltering(new URL(imgUrl)).toString();
                }
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }

        clipboardText = specialTitle + webpageUrl;

        // Codes 5 and 9 can appear as items but have no case here, so tapping them does nothing
        // beyond the filtering above.
        switch (type) {
            case 1:
                shareToWxFriend();
                break;
            case 2:
                shareToWxCircle();
                break;
            case 3:
                shareToQqFriend();
                break;
            case 4:
                shareToQq();
                break;
            case 6:
                shareToWeibo();
                break;
            case 7:
                shareBarcode();
                break;
            case 8:
                copyShareText();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hands the barcode URL, barcode title and content to BarCodeShareActivity and closes this
     * sheet. For shareFrom 4354 it also sends shareFrom 101, and it adds the image URL only once a
     * product was loaded.
     */
    private void shareBarcode() {
        StatisticsTools.setClickEvent("121411");
        Intent intent = new Intent(this, BarCodeShareActivity.class);
        intent.putExtra("url", barcodeUrl);
        intent.putExtra("title", barcodeTitle);
        intent.putExtra("desc", content);
        if (shareFrom == 4354) {
            if (product != null)
                intent.putExtra("productUrl", imgUrl);
            intent.putExtra("shareFrom", 101);
        }
        startActivity(intent);

        SuningLog.e("barcode_share", barcodeUrl);

        finish();
    }

    /**
     * Copies clipboardText, which dispatchShareChannel built just before, shows a toast, records
     * the click events and closes the sheet.
     */
    private void copyShareText() {
        if (shareFrom == 4360) {
            StatisticsTools.setClickEvent("1340306");
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("sn", clipboardText));
        displayToast(R.string.act_shake_cloudbox_copy_toast);

        StatisticsTools.setClickEvent("121410");

        SuningLog.e("clipboard_content", clipboardText);
        finish();
    }

    /**
     * The result of checkAppInstalled picks the action. A value of 1 shares, or starts the
     * secret-code flow when shareFrom is 4354 and the channel is shielded, while 0 and 2 each show
     * a different toast. The check runs again for each comparison, and any other value does
     * nothing.
     */
    private void shareToQqFriend() {
        // 统计代码
        if (shareFrom == 4360) {
            StatisticsTools.setClickEvent("1340303");
        }
        // 统计代码
        if (ShareUtils.checkAppInstalled(this, "com.tencent.mobileqq") == 1) {
            if (shareFrom == 4354 && shouldShieldShare()) {
                startSecretCodeFlow();
            } else if (shareFrom == 4359) {
                // For shareFrom 4359 the link is webpageUrlWx, the URL as received, not the
                // shortened webpageUrl.
                ShareUtils.shareToQq(this, tencent, title, shareContent, imgUrl, shareBitmap, webpageUrlWx, new QqShareListener());
            } else {
                ShareUtils.shareToQq(this, tencent, title, shareContent, imgUrl, shareBitmap, webpageUrl, new QqShareListener());
            }
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mobileqq") == 0) {
            displayToast(R.string.app_share_no_qq);
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mobileqq") == 2) {
            displayToast(R.string.app_share_huawei);
        }
    }

    /**
     * Follows the same install check, shield test and URL choice as shareToQqFriend, but posts
     * through ShareUtils.shareToQzone.
     */
    private void shareToQq() {

        // 统计代码
        if (shareFrom == 4360) {
            StatisticsTools.setClickEvent("1340304");
        }
        // 统计代码
        if (ShareUtils.checkAppInstalled(this, "com.tencent.mobileqq") == 1) {
            if (shareFrom == 4354 && shouldShieldShare()) {
                startSecretCodeFlow();
            } else if (shareFrom == 4359) {
                ShareUtils.shareToQzone(this, tencent, title, shareContent, imgUrl, shareBitmap, webpageUrlWx, new QqShareListener());
            } else {
                ShareUtils.shareToQzone(this, tencent, title, shareContent, imgUrl, shareBitmap, webpageUrl, new QqShareListener());
            }
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mobileqq") == 0) {
            displayToast(R.string.app_share_no_qq);
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mobileqq") == 2) {
            displayToast(R.string.app_share_huawei);
        }

    }

    /**
     * Initialises the Weibo SDK, keeps its SSO handler for onActivityResult, and registers
     * shareCallbackListener so a failure or cancel closes the sheet. It passes the launching
     * intent to handleWeiboResponse before sharing.
     */
    private void shareToWeibo() {
        // 微博统计计数
        StatisticsTools.setClickEvent("121407");
        ShareUtils.initWeiboSdk(this);
        ssoHandler = ShareUtils.weiboSsoHandler;

        ShareUtils.setShareCallback(shareCallbackListener);

        ShareUtils.weiboShareApi.handleWeiboResponse(getIntent(), ShareActivity.this);
        if (shareFrom == 4359) {
            // The Weibo share takes a single text, so for shareFrom 4359 the link is appended to
            // it directly. For example, shareContent "Deal now " followed by the URL.
            ShareUtils.shareToWeibo(this, shareContent + webpageUrl, shareBitmap);
        } else {
            ShareUtils.shareToWeibo(this, shareContent, shareBitmap);
        }
    }

    /**
     * Returns without sharing when shareFrom is 4358, but still clears the listener. The branch
     * for shareFrom 1000 first registers shareCallback when it is set. The app check returns 3 for
     * a separate toast in addition to the cases used in the QQ methods.
     */
    private void shareToWxFriend() {
        StatisticsTools.setClickEvent("121405");

        // 统计代码
        if (shareFrom == 4360) {
            StatisticsTools.setClickEvent("1340301");
        } else if (shareFrom == 4361) {
            StatisticsTools.setClickEvent("1300722");
        }
        // 统计代码
        if (ShareUtils.checkAppInstalled(this, "com.tencent.mm") == 1) {
            if (shareFrom == 4358) {
                ShareUtils.setShareListener(null);
            } else if (shareFrom == 4354 && shouldShieldShare()) {
                startSecretCodeFlow();
            } else { // others
                if (shareFrom == 1000) {
                    ShareListener shareListener = shareCallback;
                    if (shareListener != null) {
                        ShareUtils.setShareListener(shareListener);
                    }
                    ShareUtils.shareWebpageToWechat(this, title, shareContent, shareBitmap, webpageUrl, "1");
                    SuningLog.e("---sharewx---", "wx friend,title:" + title + ",content:" + shareContent);
                } else {
                    ShareUtils.shareWebpageToWechat(this, title, shareContent, shareBitmap, webpageUrl, "1");
                    SuningLog.e("---sharewx---", "wx friend,title:" + title + ",content:" + shareContent);
                }
            }
            // Closes only when no shareCallback is set and shouldShieldShare returns false. When
            // this channel's shield switch is on, the sheet stays open, which leaves room for the
            // secret-code dialog.
            if (shareCallback == null) {
                if (!shouldShieldShare()) {
                    finish();
                }
            }
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mm") == 0) {
            displayToast(R.string.app_share_no_weixin);
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mm") == 2) {
            displayToast(R.string.app_share_huawei);
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mm") == 3) {
            displayToast(R.string.app_share_low_weixin);
        }
    }

    /**
     * Uses the same install check and closing rule as shareToWxFriend and passes "" instead of "1"
     * as the last argument. The description is wxCircleTitle for shareFrom 1000 with a callback,
     * shareContent for 4359, and otherwise the title again.
     */
    private void shareToWxCircle() {
        StatisticsTools.setClickEvent("121406");

        if(shareFrom == 4360){
            StatisticsTools.setClickEvent("1340302");
        }
        else if (shareFrom == 4361) {
            StatisticsTools.setClickEvent("1300723");
        }
        if (ShareUtils.checkAppInstalled(this, "com.tencent.mm") == 1) {
            if (shareFrom == 4354 && shouldShieldShare()) {
                startSecretCodeFlow();
            } else {
                if (shareFrom == 1000 && shareCallback != null) {
                    ShareListener shareListener = shareCallback;
                    if (shareListener != null) {
                        ShareUtils.setShareListener(shareListener);
                    }
                    ShareUtils.shareWebpageToWechat(this, title, wxCircleTitle, shareBitmap, webpageUrl, "");
                    SuningLog.e("---share2wx---", "wx friend,title:" + title + ",content:" + wxCircleTitle);
                } else {
                    if (shareFrom == 4359) {
                        ShareUtils.shareWebpageToWechat(this, title, shareContent, shareBitmap, webpageUrl, "");
                    } else {
                        ShareUtils.shareWebpageToWechat(this, title, title, shareBitmap, webpageUrl, "");
                    }
                }
            }
            if (shareCallback == null) {
                if (!shouldShieldShare()) {
                    finish();
                }
            }
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mm") == 0) {
            displayToast(R.string.app_share_no_weixin);
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mm") == 2) {
            displayToast(R.string.app_share_huawei);
        } else if (ShareUtils.checkAppInstalled(this, "com.tencent.mm") == 3) {
            displayToast(R.string.app_share_low_weixin);
        }
    }

    /**
     * Holds content with everything from the first "http" removed, or content itself when it has
     * no "http". buildShareContent keeps it up to date.
     */
    private String shareContent;
    /**
     * Comes from the "product" extra and is read only on the shareFrom 4354 path. It stays null
     * otherwise, and fallbackShareContent then does nothing.
     */
    private ProductImageBean product;
    private ShareListener shareCallback = null;
    private int shareChannel;
    /**
     * Set by startSecretCodeFlow. From then on, handleShareUrlResult sends every successful short
     * URL to the secret-code dialog.
     */
    private boolean secretCodeRequested = false;
    private Tencent tencent;
    private SsoHandler ssoHandler;

    /**
     * Does nothing for empty text or when the clipboard service is unavailable.
     */
    private void copyToClipboard(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipWriter = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipWriter == null) {
            return;
        }
        clipWriter.setPrimaryClip(ClipData.newPlainText("sn", text));
    }

    /**
     * OK only dismisses the dialog. Copy puts the text on the clipboard, opens the QQ app for
     * channels 3 and 4 or the com.tencent.mm app for the others, and then closes both the dialog
     * and the activity.
     */
    private void showSecretCodeDialog(final String text) {
        View contentView = View.inflate(this, R.layout.dialog_secret_code_created, null);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_cdialog_content);
        tvContent.setText(text);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_cdialog_left);
        Button btnCopy = (Button) contentView.findViewById(R.id.btn_cdialog_right);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                secretCodeDialog.dismiss();
            }
        });
        btnCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(text);
                if (shareChannel == 3 || shareChannel == 4) {
                    ArrivalInfo.launchApp(getApplicationContext(), "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                } else {
                    ArrivalInfo.launchApp(getApplicationContext(), "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                }
                secretCodeDialog.dismiss();
                finish();
            }
        });
        secretCodeDialog = new Dialog(this, R.style.Activity_MyDialog);
        secretCodeDialog.setContentView(contentView);
        secretCodeDialog.show();
    }

    /**
     * Starts a ShortUrlTask tagged with id 101, so onNetResult sends its answer to
     * handleShareUrlResult.
     */
    private void fetchShareUrl(String url) {
        SuningNetTask<JSONObject> shortUrlTask = new ShortUrlTask(url);
        shortUrlTask.setId(101);
        executeNetTask(shortUrlTask);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Results from canceled tasks are dropped before the id is checked.
        if (task.isCanceled()) {
            return;
        }
        if (task.getId() == 101) {
            // 处理返回结果
            handleShareUrlResult(result);
        } else if (task.getId() == 102) {
            // 处理返回结果
            handleCipherResult(result);
        }
    }

    /**
     * cipherUrl is the visit link built from a cipher. custNum is set by loadCipherUrl and must be
     * non-empty for handleCipherResult to store a new cipher.
     */
    private String cipherUrl = null;
    private String custNum;

    /**
     * Starts the invite task tagged with id 102, whose answer goes to handleCipherResult.
     */
    private void requestShareCipher() {
        SuningNetTask<JSONObject> inviteFriendTask = new InviteFriendTask();
        inviteFriendTask.setId(102);
        executeNetTask(inviteFriendTask);
    }

    /**
     * On success, takes the cipher from the ScanItem's element description and saves
     * "custNum+cipher" under "curUerCipher" so loadCipherUrl can reuse it, for example "123+abc".
     * It then builds, filters and shortens the visit URL. A failure, no data or an empty cipher or
     * custNum switches to the fallback text.
     */
    private void handleCipherResult(SuningNetResult res) {

        if (res.isSuccess()) {
            ScanItem data = (ScanItem) res.getData();
            if (data == null) {
                fallbackShareContent();
                return;
            }
            String cipher = data.getElementDesc();
            if (TextUtils.isEmpty(cipher) || TextUtils.isEmpty(custNum)) {
                fallbackShareContent();
                return;
            }
            String record = custNum + "+" + cipher;
            SuningSP.getInstance().putPreferencesVal("curUerCipher", record);
            cipherUrl = ShareContentBuilder.getVisitAdUrl(product, cipher, webpageUrl);
            SuningCaller caller = SuningCaller.getInstance();
            SuningHurlStack.UrlFilter taskFilter = caller.getTaskUrlFilter();
            if (taskFilter != null) {
                try {
                    if (!TextUtils.isEmpty(cipherUrl)) {
                        cipherUrl = taskFilter.performFiltering(new URL(cipherUrl)).toString();
                    }
                } catch (Exception e) {
                    SuningLog.e(TAG, e);
                }
            }
            // When no visit URL could be built, nothing more happens and the text from the intent
            // stays.
            if (!TextUtils.isEmpty(cipherUrl)) {
                fetchShareUrl(cipherUrl);
            }
        } else {
            fallbackShareContent();
        }
    }

    /**
     * Has three outcomes. In secret-code mode the cipher is the part after the last '/', so a
     * short URL ending in /k3Jd gives k3Jd for the dialog text. Otherwise a non-empty URL becomes
     * webpageUrl, and content is replaced as well when the product has no shareInfo. A failure in
     * secret-code mode retries the channel, and any other empty or failed result uses the
     * fallback.
     */
    private void handleShareUrlResult(SuningNetResult res) {

        if (res.isSuccess()) {
            String url = (String) res.getData();
            if (secretCodeRequested) {
                String cipher = url.substring(url.lastIndexOf("/") + 1);
                showSecretCodeDialog(ShareContentBuilder.getSecretCodeShareText(product, cipher));
            } else {
                if (!TextUtils.isEmpty(url)) {
                    if (product != null && TextUtils.isEmpty(product.shareInfo)) {
                        content = ShareContentBuilder.getShareText(product, url);
                    }
                    webpageUrl = url;
                    buildShareContent();
                } else {
                    fallbackShareContent();
                }
            }
        } else {
            if (secretCodeRequested) {
                // Setting the flag makes the next shouldShieldShare call return false once, so the
                // re-dispatched channel shares directly instead of looping back into the
                // secret-code flow.
                secretCodeRetry = true;
                dispatchShareChannel(shareChannel);

            } else {
                fallbackShareContent();
            }
        }

    }

    /**
     * Acts only when a product is loaded. It rebuilds content from the product when the product
     * has no shareInfo, and it sets the product URL when shareInfo or webpageUrl is empty.
     */
    private void fallbackShareContent() {
        if (product != null) {
            if (TextUtils.isEmpty(product.shareInfo)) {
                content = ShareContentBuilder.getShareTextWithLink(product);
            }
            if (TextUtils.isEmpty(product.shareInfo) || TextUtils.isEmpty(webpageUrl)) {
                webpageUrl = ShareContentBuilder.getProductUrl(product);
            }
            buildShareContent();
        }
    }

    /**
     * When content contains "http", shareContent is the text before the first occurrence, so "Deal
     * now http..." gives "Deal now ". Otherwise shareContent is the whole content and content gets
     * " " + webpageUrl appended. If that URL contains "http", a later call takes the first branch.
     */
    private void buildShareContent() {
        if (!TextUtils.isEmpty(content) && content.contains("http")) {
            shareContent = content.substring(0, content.indexOf("http"));
        } else {
            shareContent = content;
            content = content + " " + webpageUrl;
        }
        // Fills an empty title with the helper's default text, then uses the title for an empty
        // specialTitle.
        if (TextUtils.isEmpty(title)) {
            title = ShareUtils.getDefaultShareText();
        }
        if (TextUtils.isEmpty(specialTitle))
            specialTitle = title;
        SuningLog.d("NormalShareContent", "title:" + title + "; content:" + content);
    }

    /**
     * Registered only in shareToWeibo. Failure or cancel unregisters it from ShareUtils and closes
     * the sheet.
     */
    ShareCallback shareCallbackListener = new ShareCallback() {

        @Override
        public void onFailure() {
            closeShare();
        }

        @Override
        public void onCancel() {
            closeShare();
        }

        private void closeShare() {
            ShareUtils.setShareCallback(null);
            finish();
        }
    };

    private boolean secretCodeRetry = false;

    /**
     * Returns false once after a failed secret-code short URL and clears that flag. Otherwise it
     * reads two remote switch values, each defaulting to "0". Channels 1 and 2 follow CIFWCShield,
     * channels 3 and 4 follow CIFQQShield, and every other channel is never shielded.
     */
    private boolean shouldShieldShare() {
        if (secretCodeRetry) {
            secretCodeRetry = false;
            return false;
        }
        SwitchManager customerSwitch = SwitchManager.getInstance(SuningApplication.getInstance());
        // 本地属性值 0 表示分享；1 表示屏蔽分享
        String qqShieldKey = "CIFQQShield";
        String qqShielding = "0";
        qqShielding = customerSwitch.getSwitchValue(qqShieldKey, qqShielding);

        String wxShieldKey = "CIFWCShield";
        String wxShielding = "0";
        wxShielding = customerSwitch.getSwitchValue(wxShieldKey, wxShielding);

        int channel = shareChannel;
        if (channel == 1 || channel == 2) {
            return "1".equals(wxShielding);
        } else if (channel == 3 || channel == 4) {
            return "1".equals(qqShielding);

        }
        return false;
    }

    /**
     * Marks secret-code mode and asks for a short URL of the product's promotion link. The result
     * comes back through handleShareUrlResult and opens the dialog.
     */
    private void startSecretCodeFlow() {
        secretCodeRequested = true;
        String url = ShareContentBuilder.getPromotionAdUrl(product);
        SuningLog.i("---secret code url---", url);
        fetchShareUrl(url);
    }

    /**
     * Each outcome shows a toast, returns RESULT_OK with "qq_share_result" set to "1" only on
     * completion and "0" on cancel or error, and then finishes.
     */
    public class QqShareListener implements IUiListener {

        @Override
        public void onCancel() {
            displayToast(R.string.act_share_send_cancel);
            processListener(false);
        }

        @Override
        public void onComplete(Object response) {
            displayToast(R.string.act_share_send_success);
            processListener(true);
        }

        @Override
        public void onError(UiError error) {
            SuningLog.i("share onError " + error.errorCode + "  " + error.errorMessage);
            displayToast(R.string.act_share_send_reject);
            processListener(false);
        }

        private void processListener(boolean success) {
            Intent intentO = new Intent();
            if (success) {
                intentO.putExtra("qq_share_result", "1");
            } else {
                intentO.putExtra("qq_share_result", "0");
            }
            setResult(RESULT_OK, intentO);
            finish();
        }
    }

    /**
     * When logged in, a successful user query continues to loadCipherUrl. A failed query or a
     * logged-out user goes to fallbackShareContent.
     */
    private void loadUserInfo() {
        if (isLogin()) {
            UserService us = (UserService) getService("user");
            us.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQueryFail(int i, String s) {
                    fallbackShareContent();
                }

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    loadCipherUrl();
                }
            });
        } else {
            fallbackShareContent();
        }
    }

    /**
     * Reuses the saved cipher only when the stored "custNum+cipher" value belongs to the current
     * customer. For example, "123+abc" with custNum "123" gives the cipher "abc", while custNum
     * "456", an empty value or one without "+" leads to a new request.
     */
    private void loadCipherUrl() {
        UserService us = getUserService();
        UserInfo info = us.getUserInfo();
        custNum = info.custNum;
        String URL = SuningSP.getInstance().getPreferencesVal("curUerCipher", "");
        SuningLog.e("SP_USER_CIPHER", URL);
        if (!TextUtils.isEmpty(URL) && URL.contains("+")) {
            String shareCustnum = URL.substring(0, URL.indexOf("+"));
            if (!TextUtils.isEmpty(custNum) && shareCustnum.equals(custNum)) {
                String Cipher = URL.substring(URL.indexOf("+") + 1);
                SuningLog.e("USER_CIPHER", Cipher);
                cipherUrl = ShareContentBuilder.getVisitAdUrl(product, Cipher, webpageUrl);
                SuningCaller caller = SuningCaller.getInstance();
                SuningHurlStack.UrlFilter taskFilter = caller.getTaskUrlFilter();
                if (taskFilter != null) {
                    try {
                        if (!TextUtils.isEmpty(cipherUrl)) {
                            cipherUrl = taskFilter.performFiltering(new URL(cipherUrl)).toString();
                        }
                    } catch (Exception e) {
                        SuningLog.e(TAG, e);
                    }
                }
                // Unlike handleCipherResult, this sends cipherUrl to fetchShareUrl without first
                // checking that it is non-empty.
                fetchShareUrl(cipherUrl);
            } else {
                requestShareCipher();
            }
        } else {
            requestShareCipher();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo SSO authorisation results are forwarded to the handler saved in shareToWeibo.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Results with request codes 10103 and 10104 go to the QQ SDK with a new QqShareListener,
        // which sets the result and finishes.
        if (requestCode == 10103 || requestCode == 10104) {
            if (tencent != null)
                Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the QQ SDK instance before the activity is torn down.
        if (tencent != null)
            tencent.releaseResource();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes to the Weibo API, which reports the outcome to onResponse.
        ShareUtils.weiboShareApi.handleWeiboResponse(intent, ShareActivity.this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // On success it shows a toast and returns "weibo_share_result" "1". On cancel it shows a
        // toast and closes without setting a result. On failure it returns "0" without a toast.
        // Other codes leave the sheet open.
        if (baseResp != null) {
            Intent intent = new Intent();
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    displayToast(R.string.act_share_send_success);
                    intent.putExtra("weibo_share_result", "1");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    displayToast(R.string.act_share_send_cancel);
                    finish();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    intent.putExtra("weibo_share_result", "0");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Releasing a touch above the top of pop_layout closes the sheet. Every event still goes on to
     * the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.pop_layout);
        int height = ll.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                finish();
            }
        }
        return super.onTouchEvent(event);
    }
}
