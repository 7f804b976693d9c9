/*
 * Builds product and CMS image URLs on the image host from SuningUrl. Every product variant ends
 * in the five-argument buildImgMoreURI, which pads both codes with leading zeros and appends
 * index, size and an optional version. getCMSImgPrefixURI gives the prefix that CMS image paths
 * are appended to.
 */
package com.mivaro.service.ebuy;

import android.text.TextUtils;

import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 商品与 CMS 图片的地址。商品图：IMAGE_SUNING_CN + "uimg/mcmp/hkcatentries/" + 10 位供应商编码 + 18 位商品编码
 * + "_" + 序号 + "_" + 边长 + "x" + 边长 + ".jpg"，有版本号时加 "?ver=" + 版本号。编码不足位时左补 0。
 */
public class ImageUrlBuilder {

    /** 自营商品的供应商编码 */
    private static final String SELF_SUPPLIER = "0000000000";

    /**
     * 自营商品图。商品编码为空时返回空串。
     */
    public static String buildImgURI(String productCode, int index, int size) {
        return buildImgMoreURI(productCode, SELF_SUPPLIER, index, size, "");
    }

    public static String buildImgURI(String productCode, int index, int size, String version) {
        return buildImgMoreURI(productCode, SELF_SUPPLIER, index, size, version);
    }

    /**
     * 供应商商品图，供应商编码为空时按自营处理。商品编码为空时返回空串。
     */
    public static String buildImgMoreURI(String productCode, String supplierCode, int index, int size) {
        return buildImgMoreURI(productCode, supplierCode, index, size, "");
    }

    public static String buildImgMoreURI(String productCode, String supplierCode, int index, int size,
            String version) {
        if (TextUtils.isEmpty(productCode)) {
            return "";
        }
        // Product "123456789" with no supplier, index 1 and size 400 gives host +
        // "uimg/mcmp/hkcatentries/0000000000000000000123456789_1_400x400.jpg".
        StringBuilder url = new StringBuilder(SuningUrl.IMAGE_SUNING_CN).append("uimg/mcmp/hkcatentries/")
                .append(leftPad(TextUtils.isEmpty(supplierCode) ? SELF_SUPPLIER : supplierCode, 10))
                .append(leftPad(productCode, 18)).append('_').append(index).append('_').append(size)
                .append('x').append(size).append(".jpg");
        if (!TextUtils.isEmpty(version)) {
            url.append("?ver=").append(version);
        }
        return url.toString();
    }

    /**
     * CMS 配置图片的前缀，接口给出的图片路径接在其后。
     */
    public static String getCMSImgPrefixURI() {
        return SuningUrl.IMAGE_SUNING_CN + "uimg/cms/img/";
    }

    private static String leftPad(String code, int length) {
        // Trimming first turns a supplier code of only spaces into ten zeros. A product code of
        // only spaces becomes eighteen zeros instead of an empty result. Codes longer than length
        // are kept whole.
        code = code.trim();
        StringBuilder sb = new StringBuilder();
        for (int i = code.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(code).toString();
    }
}
