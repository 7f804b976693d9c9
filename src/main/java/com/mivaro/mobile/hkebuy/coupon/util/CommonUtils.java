/*
 * Static helpers for the coupon screens. They parse strings to numbers and dates leniently,
 * falling back to zero or null instead of throwing. They also turn price and discount strings into
 * SpannableStrings whose currency sign, digits or decimals get different text sizes, and they
 * expand comma-separated image references into image URLs. Dates flow through toMillis, then
 * parseDateString, then parseDate. Each span builder parses the price with Float.parseFloat and
 * formats it with DecimalFormat before choosing where the size spans go.
 */
package com.mivaro.mobile.hkebuy.coupon.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    public static boolean isEmptyOrNull(String str) {
        // Also treats the four-letter text "null" as empty.
        if (str == null || str.equals("") || str.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any failure, including null input, is logged and yields 0, so a caller cannot tell a bad
     * value from a real zero.
     */
    public static float parseFloatSafe(String value) {
        float floatValue = 0;
        try {
            floatValue = Float.parseFloat(value);
        } catch (Exception ex) {
            SuningLog.e("CommonUtil", ex.getMessage());
        }
        return floatValue;
    }

    /**
     * Same fallback as the float version: null, "abc" or a decimal such as "12.5" is logged and
     * returns 0.
     */
    public static int parseIntSafe(String value) {
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception ex) {
            SuningLog.e("CommonUtil", ex.getMessage());
        }
        return intValue;
    }

    /**
     * Returns 0 for empty input, for a format parseDateString does not recognise, or when the
     * conversion throws; otherwise it returns whatever DateUtil.getTimeMillis gives for the parsed
     * date.
     */
    public static long toMillis(String dateStr) {

        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        Date date = parseDateString(dateStr);
        if (date == null) {
            return 0;
        }

        try {
            return DateUtil.getTimeMillis(date);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Date parseDateString(String dateStr) {
        Date d = null;
        if (dateStr == null) {
            return null;
        }

        // The format is chosen from the shape of the string. Text containing both '-' and ':' is
        // read as year-month-day hours:minutes:seconds, and a 14-character string as the same
        // fields run together; anything else yields null.
        if (dateStr.contains("-") && dateStr.contains(":")) {
            d = parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");

        } else if (dateStr.length() == 14) {
            d = parseDate(dateStr, "yyyyMMddHHmmss");
        }
        return d;
    }

    /**
     * 处理折扣字体显示大小
     *
     * @param context
     * @param price
     * @return
     */
    public static SpannableString buildDiscountText(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return new SpannableString("");
        }

        if (context == null) {
            context = SuningApplication.getInstance();
        }

        float priceValue = 0;
        try {
            priceValue = Float.parseFloat(price);
        } catch (Exception e) {
            SuningLog.e(e.toString());
        }

        // The pattern "0.##" drops trailing zeros, so "8.50" shows as 8.5 and "9.0" as 9; an
        // unparseable price has been left at 0 and shows as 0.
        DecimalFormat df = new DecimalFormat("0.##");
        String temp = String.format(context.getString(R.string.coupon_center_discount), df.format(priceValue));
        // The split point is the first occurrence of the discount resource string inside the
        // formatted text: everything before it gets 24sp, and from it to the end 12sp. If the
        // formatted text lacks that word, the raw price string is returned without spans.
        if (temp.contains(context.getString(R.string.discount))) {
            int length = temp.length();
            int xIndex = temp.indexOf(context.getString(R.string.discount));

            if (length > 0) {
                SpannableString ss = new SpannableString(temp);
                AbsoluteSizeSpan hugeSizeSpan = new AbsoluteSizeSpan(DimenUtils.sp2px(context, 24));
                ss.setSpan(hugeSizeSpan, 0, xIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(DimenUtils.sp2px(context, 12));
                ss.setSpan(smallSizeSpan, xIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return ss;
            } else {
                return new SpannableString(price);
            }
        } else {
            return new SpannableString(price);
        }
    }

    public static Date parseDate(String date, String pattern) {
        Date d = null;

        // SimpleDateFormat here uses the default locale and time zone; unparseable input is logged
        // and comes back as null.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            SuningLog.e("ParseUtil", e.getMessage());
        }
        return d;
    }

    /**
     * 处理价格字体显示大小
     */
    public static SpannableString buildPriceText(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return new SpannableString("");
        }

        // 仅用于读取字符串资源，字号处理仍依赖传入的 context
        Context appContext = context != null ? context : SuningApplication.getInstance();

        float value = 0;
        try {
            value = Float.parseFloat(price);
        } catch (Exception ex) {
            SuningLog.e("CommonUtil", ex.getMessage());
        }

        DecimalFormat df = new DecimalFormat("0.##");
        String temp = String.format(appContext.getString(R.string.coupon_center_price), df.format(value));
        // Spans are applied only when the formatted text contains ¥ and a real context was passed
        // in. The first character gets 18sp and the rest 24sp, so the sign is expected to lead the
        // string; otherwise the unformatted price is returned.
        if (temp.contains("¥")) {
            int length = temp.length();
            if (length > 0 && null != context) {
                SpannableString ss = new SpannableString(temp);
                AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(DimenUtils.sp2px(context, 18));
                ss.setSpan(smallSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan hugeSizeSpan = new AbsoluteSizeSpan(DimenUtils.sp2px(context, 24));
                ss.setSpan(hugeSizeSpan, 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return ss;
            } else {
                return new SpannableString(price);
            }
        } else {
            return new SpannableString(price);
        }
    }

    /**
     * 价格 左边不加元 右边为0时不显示
     */
    public static SpannableString buildPlainPrice(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return new SpannableString("");
        }

        float value = 0;
        try {
            value = Float.parseFloat(price);
        } catch (Exception ex) {
            SuningLog.e("CommonUtil", ex.getMessage());
        }

        DecimalFormat df = new DecimalFormat("0.##");
        // Only the number is returned, with no currency sign and no spans; "12.30" gives 12.3 and
        // unparseable text gives 0.
        String temp = df.format(value);
        SpannableString ss = new SpannableString(temp);
        return ss;
    }

    /**
     * 以元为单位的价格,元符号和小数位分别显示不同的大小
     *
     * @param context
     * @param goodsPrice
     * @param bigSize
     * @param smallSize
     * @param isShowZero 是否固定显示两位小数
     * @return
     */
    public static SpannableString buildYuanPrice(Context context, String goodsPrice, float bigSize, float smallSize, boolean isShowZero) {
        SpannableString price;
        if (goodsPrice == null || goodsPrice.trim().isEmpty()) {
            price = new SpannableString("");
        } else {
            // With isShowZero the number always has two decimals, so "5" becomes 5.00; without it
            // "5" stays 5, and the decimal-point branch below is skipped.
            DecimalFormat df = new DecimalFormat(isShowZero ? "0.00" : "0.##");
            String goodPrice = df.format(parseFloatSafe(goodsPrice));
            goodPrice = context.getString(R.string.global_yuan) + goodPrice;
            price = new SpannableString(goodPrice);
            int length = goodPrice.length();
            int xIndex = goodPrice.indexOf(".");
            // The first character is scaled by bigSize, and everything from the decimal point to
            // the end by smallSize. If the yuan string is one character, "12.5" with isShowZero
            // gives ¥12.50, the point sits at index 3, and ".50" is scaled by smallSize.
            if (xIndex > 0) {
                price.setSpan(new RelativeSizeSpan(bigSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setSpan(new RelativeSizeSpan(smallSize), xIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                price.setSpan(new RelativeSizeSpan(bigSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return price;
    }

    public static List<String> buildImageUrls(String imageUrls, String token) {
        List<String> newImages = new ArrayList<String>();
        if (!TextUtils.isEmpty(imageUrls)) {
            // Each comma-separated entry becomes one URL built with the same token and the fixed
            // arguments 1 and 160.
            String[] strs = imageUrls.split(",");
            for (String url : strs) {
                newImages.add(ImageUrlBuilder.buildImgMoreURI(url, token, 1, 160));
            }
        }
        return newImages;
    }

    public static List<String> buildImageUrlsFromPairs(List<String> guaranteePairs) {
        List<String> newImages = new ArrayList<String>();
        if (null != guaranteePairs && guaranteePairs.size() > 0) {
            for (String url : guaranteePairs) {
                // Each entry must hold the reference and the token separated by a comma; an entry
                // without a comma throws ArrayIndexOutOfBoundsException on strs[1].
                String strs[] = url.split(",");
                newImages.add(ImageUrlBuilder.buildImgMoreURI(strs[0], strs[1], 1, 160));
            }
        }
        return newImages;
    }

    public static List<String> buildImageUrlsWithSize(String imageUrls, String token, int size) {
        List<String> newImages = new ArrayList<String>();
        if (!TextUtils.isEmpty(imageUrls)) {
            String[] strs = imageUrls.split(",");
            for (String url : strs) {
                newImages.add(ImageUrlBuilder.buildImgMoreURI(url, token, 1, size));
            }
        }
        return newImages;
    }

    public static String appendZeroPaddedNumber(String slogn, int baoSrc) {
        StringBuilder sb = new StringBuilder();
        // The "00" pattern pads to at least two digits: 7 gives "07", 123 stays "123", and -3
        // gives "-03".
        DecimalFormat df = new DecimalFormat("00");
        //补齐0
        sb.append(slogn);
        if (!TextUtils.isEmpty(df.format(baoSrc))) {
            sb.append(df.format(baoSrc));
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    public static int spToPx(float sp, Context context) {
        // applyDimension scales by the display's scaled density, and the cast truncates, so 12.7
        // pixels becomes 12.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return (int) px;
    }
}
