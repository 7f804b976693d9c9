/*
 * Helpers for the review screens. They load product thumbnails and make them open the product
 * page, clean review text, build image and share URLs, and launch the courier and goods evaluation
 * screens. Several methods turn the raw shop type into the navigation type in the same way: "107"
 * becomes "1", "5", "501" and "502" become "2", and anything else becomes "0". Small static
 * utilities cover dp conversion, URL-safe encoding, navigation-bar detection, and saving the
 * version and an activity into SuningSP.
 */
package com.mivaro.mobile.hkebuy.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.CourierEvaluteActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.review.CommodityReview;
import com.mivaro.mobile.hkebuy.review.CourierPrepareInfo;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.mobile.hkebuy.review.ReviewDetail;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片加载、分享图片生成等帮助类
 */
public class EvaluateHelper {

    static {
        new ArrayList<>();
    }

    /**
     * The image is requested at 160 or 100 px depending on ImageLoadUtil.shouldLoadImage. shopType
     * and goodCode must not be null, because equals and length are called on them.
     */
    public static void loadEvaluateImage(final Context context, final ImageView imageView,
                                         final String imgUrl, final String goodCode, final String clickEvent, final String shopType) {
        String url = ImageUrlBuilder.buildImgURI(imgUrl, 1, ImageLoadUtil.shouldLoadImage()?160:100);
        Meteor.with(context).loadImage(url, imageView, R.drawable.default_background_small);
        // The shop type is mapped once, outside the listener, so the click handler captures the
        // final value.
        final String type;
        if(shopType.equals("107")){
            type = "1";
        }else if(shopType.equals("5") || shopType.equals("501") || shopType.equals("502")){
            type = "2";
        }else {
            type = "0";
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEvent != null && !"".equals(clickEvent)) {
                    StatisticsTools.setClickEvent(clickEvent);
                }
                ActivityNavigator navigator = new ActivityNavigator(context, false);

                String product = "";

                // An 8-digit code is padded to 10 digits, so "12345678" becomes "0012345678".
                // Codes of any other length are passed through unchanged.
                if (goodCode.length() == 8) {
                    // 对于店内码为8位的，特殊处理
                    product = "00" + goodCode;
                } else {
                    product = goodCode;

                }
                navigator.openGoodsDetailByProduct(product, imgUrl, null, "", type);
            }
        });
    }

    /**
     * An empty goodCode is replaced by ten zeros only in the image URL. A click still navigates
     * with the original goodCode and the raw, unmapped shopType.
     */
    public static void loadMoreImage(final Context context, final ImageView imageView,
                                     final String imgUrl, final String goodCode, final String clickEvent, final String shopType) {
        String url = ImageUrlBuilder.buildImgMoreURI(imgUrl,
                "".equals(goodCode) ? "0000000000" : goodCode, 1, ImageLoadUtil.shouldLoadImage()?400:200);
        Meteor.with(context).loadImage(url, imageView, R.drawable.default_background_small);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEvent != null && !"".equals(clickEvent)) {
                    StatisticsTools.setClickEvent(clickEvent);
                }
                ActivityNavigator navigator = new ActivityNavigator(context, false);

                navigator.openGoodsDetailByProduct(goodCode, imgUrl, null, "", shopType);
            }
        });
    }

    public static String stripUrls(String text) {
        String regex = "((http[s]{0,1}|ftp|HTTP[S]{0,1})://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        return text.replaceAll("WWW.", "www.").replaceAll(regex, "").replaceAll("\n", "");
    }

    /**
     * 保存版本号，不大于1时按1保存
     */
    public static void saveAppVersion(String apVersion) {
        // A null or empty input leaves 0, which the check below raises to 1. A non-numeric string
        // makes Float.valueOf throw NumberFormatException.
        float version = 0f;
        if (!TextUtils.isEmpty(apVersion)) {
            version = Float.valueOf(apVersion);
        }
        // The negated comparison also catches NaN. "0.9" and "" are both saved as "1.0", while
        // "2.5" is saved as "2.5".
        if (!(version > 1)) {
            version = 1f;
        }
        String mVersion = String.valueOf(version);
        SuningSP.getInstance().putObject("version", mVersion);
    }


    private static final String REGEX_TEXT = "[\\u4e00-\\u9fa5\\x0a\\x20-\\x7e\\u3002\\uff1f\\uff01\\uff0c\\u3001\\uff1b\\uff1a\\u201d\\u201c\\u2018\\u2019\\uff08\\uff09\\u3010\\u3011\\u2500\\uff0e\\u300a\\u300b\\u3008\\u3009\\u2014\\uff5e\\u2026\\u2192\\ufe4f\\u300e\\u300f\\u300c\\u300d\\ufe43\\ufe44\\u3000\\uff01-\\uff5e]";

    /**
     * 评价无法发布表情；界身为表情，现过滤掉
     */
    public static String extractText(String text) {
        // Each match is one allowed character. Appending all matches in order keeps the allowed
        // text and silently drops everything between them. The result is then trimmed.
        Pattern p = Pattern.compile(REGEX_TEXT);
        Matcher m = p.matcher(text);
        final StringBuffer sb = new StringBuffer();
        while (m.find()) {
            sb.append(m.group());
        }
        return sb.toString().trim();
    }

    public static void loadShareImage(final Context context, final ImageView imageView,
                                      final String imgUrl, final String goodCode, final String clickEvent) {
        // As in loadMoreImage, the ten-zero code is used only to build the image URL. The click
        // handler uses the original goodCode.
        final String product = "".equals(goodCode) ? "0000000000" : goodCode;
        ImageLoadUtil.shouldLoadImage();
        // The size is fixed at 400 whatever shouldLoadImage returns.
        String url = ImageUrlBuilder.buildImgMoreURI(imgUrl, product, 1, 400);
        Meteor.with(context).loadImage(url, imageView, R.drawable.default_background_small);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEvent != null && !"".equals(clickEvent)) {
                    StatisticsTools.setClickEvent(clickEvent);
                }
                ActivityNavigator navigator = new ActivityNavigator(context, false);
                navigator.openGoodsDetail(goodCode, imgUrl);
            }
        });
    }

    /**
     * The context must be a SuningActivity, or the cast throws ClassCastException. The result
     * comes back to that activity's onActivityResult with request code 269.
     */
    public static void startCourierEvaluate(Context context, CourierPrepareInfo data) {
        Intent intent = new Intent();
        intent.setClass(context, CourierEvaluteActivity.class);
        intent.putExtra("CourierPagePrepareInfo", data);
        ((SuningActivity) context).startActivityForResult(intent, 269);
    }

    /**
     * data.shopType must not be null. It is mapped the same way as in loadEvaluateImage, while the
     * order ids, commodity data and review id are copied into EvaluatePrepareInfo2.
     */
    public static void startGoodsEvaluate(Context context, ReviewDetail data) {
        // 跳转到商品评价页面
        String shoptype = "";
        if (data.shopType.equals("107")) {
            shoptype = "1";
        } else if (data.shopType.equals("5")
                || data.shopType.equals("501")
                || data.shopType.equals("502")) {
            shoptype = "2";
        } else {
            shoptype = "0";
        }
        EvaluatePrepareInfo2 goodsData = new EvaluatePrepareInfo2(data.orderId, data.orderItemId,
                data.omsOrderId, data.omsOrderItemId,
                data.commodityCode,
                "0",
                0, data.shopId,
                data.commodityName, shoptype);
        goodsData.setCommodityReviewId(data.commodityReviewId);
        startEvaluateActivity(context, goodsData);
    }

    /**
     * Unlike startGoodsEvaluate, the shop type is passed through unmapped, so the caller must
     * supply the value the evaluation screen expects.
     */
    public static void startAdditionalEvaluate(Context context, CommodityReview detail) {
        EvaluatePrepareInfo2 goodsData = new EvaluatePrepareInfo2(detail.orderId, detail.orderItemId,
                detail.omsOrderId, detail.omsOrderItemId,
                detail.commodityCode,
                "0",
                0, detail.shopId,
                detail.commodityName, detail.shopType);
        goodsData.setCommodityReviewId(detail.commodityReviewId);
        startEvaluateActivity(context, goodsData);
    }

    /**
     * This is a plain startActivity, so neither goods evaluation path gets a result back.
     */
    private static void startEvaluateActivity(Context context, EvaluatePrepareInfo2 data) {
        Intent intent = new Intent(context, GoodsEvaluateActivitys.class);
        intent.putExtra("evaluatePrepareInfo", data);
        context.startActivity(intent);
    }

    /**
     * A null or empty image name gives "". Otherwise "abc" with size 200 gives the evaluation
     * image base followed by "uimg/ZR/share_order/abc_200x200.jpg?from=mobile".
     */
    public static String buildShareImageUrl(String imgUrl, int imgSize) {
        if (imgUrl == null || "".equals(imgUrl))
            return "";
        return SuningUrl.IMAGE_SUNING_CN_EVA + "uimg/ZR/share_order/" + imgUrl + "_" + imgSize + "x" + imgSize + ".jpg?from=mobile";
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * NO_WRAP keeps the Base64 text on one line. URL encoding then escapes "+", "/" and "=", so
     * "a" becomes "YQ==" and then "YQ%3D%3D". UTF-8 is always available on the platform, so the
     * null branch is not reached in practice.
     */
    public static String base64UrlEncode(String url) {
        try {
            return URLEncoder.encode(new String(Base64.encode(url.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            // 系统属性可覆盖资源配置：1 表示无导航栏，0 表示有导航栏
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection. The receiver passed to invoke is ignored because get is static.
            String navBarOverride = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // 无法读取系统属性时沿用资源配置
        }
        return hasNavigationBar;
    }

    /**
     * 保存运转相关信息
     *
     * @param reviewActivities
     */

    public static void saveYunzhuanInfo(List<ReviewActivity> reviewActivities) {
        // Only the first activity of type "1" is stored. With no such entry, or an empty list,
        // nothing is written and any earlier value stays in place.
        for (int i = 0; i < reviewActivities.size(); i++) {
            if ("1".equals(reviewActivities.get(i).getActivityType())) {
                SuningSP.getInstance().putObject("yunzhuan", reviewActivities.get(i));
                break;
            }
        }
    }


    /**
     * 构建图片url
     */
    public static String buildImageUrl(String cmmdtyCode, String imageUrlCode) {
        // Both branches ask for a 200 px image. The commodity code is added to the URL only when
        // it is present.
        String imgurl;
        if (TextUtils.isEmpty(cmmdtyCode)) {
            imgurl = ImageUrlBuilder.buildImgURI(imageUrlCode, 1, 200);
        } else {
            imgurl = ImageUrlBuilder.buildImgMoreURI(imageUrlCode, cmmdtyCode, 1, 200);
        }
        return imgurl;
    }

}
