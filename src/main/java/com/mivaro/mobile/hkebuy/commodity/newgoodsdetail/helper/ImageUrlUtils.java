/*
 * Helpers for the goods detail screen. They build product image URLs from a prefix and a code
 * left-padded with zeros to 18 characters. They also build price and title text with spans taken
 * from string, dimension and drawable resources.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 图片地址处理类
 *
 */
public class ImageUrlUtils {

    /**
     * 构建图片路径
     * @param prefix 路径前缀
     * @param ymCode 编码
     * @param index 当前图片的序号
     * @param size 图片像素大小
     * @param version 图片路径上的版本参数
     * @return 完整图片路径，前缀或编码为空时返回空串
     */
    public static String buildImageUrl(String prefix,String ymCode,int index,int size,String version)
    {
        String url="";
        if(!TextUtils.isEmpty(prefix)&&!TextUtils.isEmpty(ymCode)) {
            // Example: prefix "p", ymCode "123", index 1, size 400, version "2" gives the image
            // host plus "uimg/mcmp/hkcatentries/p" + fifteen zeros + "123_1_400x400.jpg?ver=2". A
            // null version is appended as "null".
            url = SuningUrl.IMAGE_SUNING_CN + "uimg/mcmp/hkcatentries/" + prefix + leftPadWithZeros(ymCode) + '_' + index + '_' + size + 'x' + size + ".jpg?ver=" + version;
        }
        return url;
    }

    /**
     * 去掉首尾空白后左填充0至18位
     */
    public static String leftPadWithZeros(String code)
    {
        String paddedCode = code;
        if (!TextUtils.isEmpty(code)) {
            StringBuilder sb=new StringBuilder(16);
            final int ymLength=18;
            code=code.trim();
            paddedCode = code;

            // A code of 18 or more characters after trimming is returned trimmed but not padded;
            // -1 only marks that case. Example: " 42 " becomes sixteen zeros plus "42". Null or
            // empty input is returned as is.
            final int zeroCount=code.length()<ymLength?ymLength-code.length():-1;
            if(zeroCount>0) {
                for (int i = 0; i < zeroCount; i++) {
                    sb.append("0");
                }
                sb.append(code);
                paddedCode = sb.toString();
            }
        }
        return paddedCode;
    }

    // 左填充0至18位
    public static String normalizeCode(String code) {
        String paddedCode = code;
        if (!TextUtils.isEmpty(code)) {
            // Unlike leftPadWithZeros, this does not trim, so spaces count toward the 18
            // characters. Example: "42" gets sixteen leading zeros. A code already 18 or longer is
            // unchanged.
            StringBuilder sb = new StringBuilder(code);
            final int ymLength=18;
            while (sb.length() < ymLength) {
                sb.insert(0, "0");
            }
            paddedCode = sb.toString();
        }

        return paddedCode;
    }

    /**
     * Joins the price prefix resource with the price as given; a null price becomes "null".
     */
    public static String formatPrice(Context context, String price) {
        String prefix = context.getString(R.string.hkebuy_commodity_price_profix);
        return prefix + price;
    }

    /**
     * Maps both null and "" to "", so the result is never null.
     */
    public static String emptyIfNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * The prefix is drawn at the 13sp dimension and the price at the 24sp dimension. The two
     * ranges meet at prefix.length(), so each character gets exactly one size.
     */
    public static CharSequence buildPriceSpan(Context context, String strPrice) {
        String prefix = context.getString(R.string.hkebuy_commodity_price_profix);
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + strPrice);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.android_public_textsize_13sp));
        AbsoluteSizeSpan normalSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.android_public_textsize_24sp));
        ssb.setSpan(sizeSpan, 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(normalSpan, prefix.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    public static CharSequence buildRepositorySpan(Context context, String repositoryType, String title) {
        // The first of the two spaces carries the icon and the second leaves a gap before the
        // title. Repository types other than "1" and "3" keep two plain spaces.
        SpannableStringBuilder ssb = new SpannableStringBuilder("  ");
        if ("1".equals(repositoryType)) {
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.icon_commodity_sz_repositry, ImageSpan.ALIGN_BOTTOM);
            ssb.setSpan(imageSpan, 0, 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if ("3".equals(repositoryType)) {
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.icon_commodity_local_repositry, ImageSpan.ALIGN_BOTTOM);
            ssb.setSpan(imageSpan, 0, 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ssb.append(title);
        return ssb;
    }
}
