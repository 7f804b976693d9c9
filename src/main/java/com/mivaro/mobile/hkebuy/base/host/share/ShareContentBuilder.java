/*
 * Builds the strings used when sharing a product: share texts that join localized string resources
 * with the bean's promotion price, product name and a link, the mobile product page URL, and two
 * ad-tracking URLs. Each builder reads a ProductImageBean, and getPromotionAdUrl also writes back
 * to it, replacing empty prices with empty strings. Most results pass through
 * UrlUtil.stripHtmlTags before returning, while getSecretCodeShareText and getProductPageUrl
 * return their text as built. getShareTextWithLink and getVisitAdUrl get their links from
 * getProductUrl and getProductPageUrl.
 */
package com.mivaro.mobile.hkebuy.base.host.share;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.model.ProductImageBean;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.URLEncoder;

/**
 * 产品详情页分享内容构建类
 */
public class ShareContentBuilder {

     /**
      * Joins, in order, the first share resource, the promotion price, the second resource, the
      * product name, the bracket resource and the caller's addrUrl. The bean must be non-null
      * because its fields are read directly, and a null price or name is appended as the text
      * null.
      */
     public static String getShareText(ProductImageBean mProductImageBean, String addrUrl) {
         StringBuilder textBuilder = new StringBuilder();
         textBuilder.append(StringUtil.getStringRes(R.string.act_commodity_share_context_one));
         textBuilder.append(mProductImageBean.promotionPrice);
         textBuilder.append(StringUtil.getStringRes(R.string.act_commodity_share_context_two));
         textBuilder.append(mProductImageBean.productName);
         textBuilder.append(StringUtil.getStringRes(R.string.bracket));
         textBuilder.append(addrUrl);

         return UrlUtil.stripHtmlTags(textBuilder.toString()).toString();
     }

     /**
      * Uses the same text layout as getShareText, but the link is built from the bean's shop and
      * product codes by getProductUrl instead of being passed in.
      */
     public static String getShareTextWithLink(ProductImageBean mProductImageBean) {
         StringBuilder textBuilder = new StringBuilder();
         String productUrl = getProductUrl(mProductImageBean);
         textBuilder.append(StringUtil.getStringRes(R.string.act_commodity_share_context_one));
         textBuilder.append(mProductImageBean.promotionPrice);
         textBuilder.append(StringUtil.getStringRes(R.string.act_commodity_share_context_two));
         textBuilder.append(mProductImageBean.productName);
         textBuilder.append(StringUtil.getStringRes(R.string.bracket));
         textBuilder.append(productUrl);

         return UrlUtil.stripHtmlTags(textBuilder.toString()).toString();
     }

    /**
     * 拼接商品的URL
     */
    public static String getProductUrl(ProductImageBean mProductImageBean) {
        StringBuilder productUrlBuilder = new StringBuilder();
        // An empty or null shop code drops the shop segment. Product code 123 with no shop gives
        // M_SUNING_COM + product/123.html, while shop 70 gives product/70/123.html.
        if(TextUtils.isEmpty(mProductImageBean.getShopCode())) {
            productUrlBuilder.append(SuningUrl.M_SUNING_COM);
            productUrlBuilder.append("product/");
            productUrlBuilder.append(mProductImageBean.getProductCode());
            productUrlBuilder.append(".html");
        }else {
            productUrlBuilder.append(SuningUrl.M_SUNING_COM);
            productUrlBuilder.append("product/");
            productUrlBuilder.append(mProductImageBean.getShopCode());
            productUrlBuilder.append("/");
            productUrlBuilder.append(mProductImageBean.getProductCode());
            productUrlBuilder.append(".html");
        }
        return UrlUtil.stripHtmlTags(productUrlBuilder.toString()).toString();
    }

    /**
     * 推广广告的url
     */
    public static String getPromotionAdUrl(ProductImageBean mProductImageBean) {
        String picUrl = null;
        String deviceNum = null;
        StringBuilder surl = new StringBuilder();
        // A null bean skips this whole block, so adId is left empty in the URL below.
        if (mProductImageBean != null) {
            picUrl = ImageUrlBuilder.buildImgURI(mProductImageBean.getProductCode(), 1, 100);
            deviceNum = ((DeviceInfoService) SuningApplication.getInstance().getService("device_info")).deviceId;
            // These assignments change the caller's bean, so later readers see empty strings in
            // place of null prices.
            if(TextUtils.isEmpty(mProductImageBean.promotionPrice)){
                mProductImageBean.promotionPrice = "";
            }
            if (TextUtils.isEmpty(mProductImageBean.referencePrice)) {
                mProductImageBean.referencePrice = "";
            }
            // With product P1 and shop S1 the ad id starts P1_S1 and is followed by the price,
            // picture and device parameters. A null shop code appears as the text null.
            surl.append(mProductImageBean.getProductCode())
                    .append("_")
                    .append(mProductImageBean.getShopCode())
                    .append("&promotionPrice=")
                    .append(mProductImageBean.promotionPrice)
                    .append("&referencePrice=")
                    .append(mProductImageBean.referencePrice)
                    .append("&picUrl=")
                    .append(picUrl)
                    .append("&deviceNum=")
                    .append(deviceNum);
        }
        String siteAdUrl = "http://m.shop.example?adTypeCode=1013&adId=" + surl.toString();
        // The whole URL, including its scheme and the & separators, is URL-encoded, so the result
        // is one encoded value rather than a browsable link.
        return UrlUtil.stripHtmlTags(URLEncoder.encode(siteAdUrl)).toString();
    }

    /**
     * 联盟广告的url
     */
    public static String getVisitAdUrl(ProductImageBean mProductImageBean, String userId, String path) {
        StringBuilder  vistURL = new StringBuilder();
        // The product page is the visit target unless both shareLinkType and path are non-empty.
        // In that case path is used.
        if (TextUtils.isEmpty(mProductImageBean.shareLinkType) || TextUtils.isEmpty(path)) {
            vistURL.append("http://union.shop.example/aas/open/vistorAd.action?userId=")
                    .append(userId).append("&webSiteId=0&adInfoId=0&adBookId=0&vistURL=")
                    .append(URLEncoder.encode(getProductPageUrl(mProductImageBean)));
        } else {
            vistURL.append("http://union.shop.example/aas/open/vistorAd.action?userId=")
                    .append(userId).append("&webSiteId=0&adInfoId=0&adBookId=0&vistURL=")
                    .append(URLEncoder.encode(path));
        }
        // Encoding the assembled URL again double-encodes the inner target. A path a?b=c becomes
        // a%3Fb%3Dc inside and a%253Fb%253Dc in the result.
        return UrlUtil.stripHtmlTags(URLEncoder.encode(vistURL.toString())).toString();
    }
    /**
     * Wraps the bean's share title in 【】 between the prefix resource and the route resource
     * formatted with sharePageRoute. A null bean leaves the brackets empty, and no tag stripping
     * is applied.
     */
    public static String getSecretCodeShareText(ProductImageBean mProductImageBean, String sharePageRoute) {
        StringBuilder textBuilder = new StringBuilder();
        String shareSecretText = StringUtil.getStringRes(R.string.share_secret_code_prefix);
        String secretCode = mProductImageBean != null ? mProductImageBean.getShareTitle() : "";
        String shareSecretCodePageroute = StringUtil.getFormattedString(R.string.share_secret_code_pageroute, new Object[]{sharePageRoute});
        textBuilder.append(shareSecretText).append("【").append(secretCode).append("】").append(shareSecretCodePageroute);
        return textBuilder.toString();
    }

    /**
     * Unlike getProductUrl, this always includes the shop segment and skips tag stripping. An
     * empty shop code therefore yields product//code.html, and a null one yields
     * product/null/code.html.
     */
    public static String getProductPageUrl(ProductImageBean mProductImageBean){
        StringBuilder productUrl = new StringBuilder();
        productUrl.append(SuningUrl.M_SUNING_COM);
        productUrl.append("product/");
        productUrl.append(mProductImageBean.getShopCode());
        productUrl.append("/");
        productUrl.append(mProductImageBean.getProductCode());
        productUrl.append(".html");
        return productUrl.toString();
    }
}
