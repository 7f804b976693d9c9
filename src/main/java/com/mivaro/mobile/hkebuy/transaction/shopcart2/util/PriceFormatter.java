package com.mivaro.mobile.hkebuy.transaction.shopcart2.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.ImageUrlUtils;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shared helpers of the cart and order pages: numbers and prices read from the server's strings
 * (a bad value reads as 0), price texts whose amount is drawn at a given size, product image
 * addresses, the "yyyy-MM-dd" dates of delivery and install times, input checks of the
 * receiver's fields, and small text and dialog helpers.
 */
public class PriceFormatter {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String SHOW_DATE_PATTERN = "yyyy.MM.dd";
    private static final String ID_NUMBER_KEY = "cart2_id_number_";
    private static final int IMAGE_SIZE = 400;

    private PriceFormatter() {
    }

    // ---- numbers ----

    public static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parsePrice(String value) {
        return parseDouble(value);
    }

    public static double toDouble(String value) {
        return parseDouble(value);
    }

    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return (int) parseDouble(value);
        }
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static int stringToInt(String value) {
        return parseInt(value);
    }

    public static int parseQuantity(String value) {
        return parseInt(value);
    }

    public static int getButtonType(String type) {
        return parseInt(type);
    }

    public static int countUnits(String value) {
        return parseInt(value);
    }

    public static BigDecimal toBigDecimal(String value) {
        return BigDecimal.valueOf(parseDouble(value));
    }

    /** Two decimals, rounded half up: "12.5" gives "12.50"; a bad value gives "0.00". */
    public static String formatPrice(String value) {
        return toBigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(String value) {
        return formatPrice(value);
    }

    // ---- price texts ----

    /**
     * The amount of a price text ("¥12.50": from after the currency sign to the decimal point) is
     * drawn at size pixels; the sign and the decimals keep the view's size.
     */
    public static SpannableString getPriceSpan(String text, int size) {
        if (text == null) {
            text = "";
        }
        SpannableString span = new SpannableString(text);
        int start = 0;
        while (start < text.length() && !Character.isDigit(text.charAt(start))) {
            start++;
        }
        int end = text.indexOf('.', start);
        if (end < 0) {
            end = text.length();
        }
        if (start < end) {
            span.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString formatPrice(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString format(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString formatPriceSpan(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString formatSpan(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString formatAmount(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString buildPriceSpan(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString createPriceSpan(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString addPrice(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString applySizeSpan(String text, int size) {
        return getPriceSpan(text, size);
    }

    public static SpannableString getSizedText(String text, int size) {
        return getPriceSpan(text, size);
    }

    /** The first line (up to '\n') in colour1 and size1, the rest in colour2 and size2. */
    public static SpannableString buildTwoLineText(String text, int color1, int color2, int size1, int size2) {
        SpannableString span = new SpannableString(text);
        int split = text.indexOf('\n');
        if (split < 0) {
            split = text.length();
        }
        span.setSpan(new ForegroundColorSpan(color1), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(size1), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (split < text.length()) {
            span.setSpan(new ForegroundColorSpan(color2), split, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(size2), split, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Distance in metres as text: with unit, "800m" below a kilometre and "1.2km" from one up;
     * without unit, kilometres with one decimal ("1.2").
     */
    public static String formatDistance(long metres, boolean withUnit) {
        if (withUnit && metres < 1000) {
            return metres + "m";
        }
        String km = BigDecimal.valueOf(metres / 1000.0).setScale(1, RoundingMode.HALF_UP).toPlainString();
        return withUnit ? km + "km" : km;
    }

    public static String format(long metres, boolean withUnit) {
        return formatDistance(metres, withUnit);
    }

    // ---- images ----

    /** Product image of a shop's (or vendor's) product: empty when either code is empty. */
    public static String buildImageUrl(String shopCode, String productCode) {
        return buildImageUrl(shopCode, productCode, "");
    }

    public static String buildImageUrl(String shopCode, String productCode, String version) {
        return ImageUrlUtils.buildImageUrl(shopCode, productCode, 1, IMAGE_SIZE, version == null ? "" : version);
    }

    public static String format(String shopCode, String productCode) {
        return buildImageUrl(shopCode, productCode);
    }

    public static String getImageUrl(String shopCode, String productCode) {
        return buildImageUrl(shopCode, productCode);
    }

    public static String getProductImageUrl(String shopCode, String productCode) {
        return buildImageUrl(shopCode, productCode);
    }

    /** A picture address from the server: "//host/x" gets "https:", a bare path the image host. */
    public static String resolveImageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return SuningUrl.IMAGE_SUNING_CN + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static String formatImageUrl(String url) {
        return resolveImageUrl(url);
    }

    // ---- dates ----

    public static Date parseDate(String day) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(day);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static void nextDay(Calendar calendar) {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    public static String formatCalendar(Calendar calendar) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(calendar.getTime());
    }

    /** "2024-05-06" gives "05-06". */
    public static String formatMonthDay(String day) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(parseDate(day));
    }

    public static String formatDate(String day) {
        return formatMonthDay(day);
    }

    /** The day of the week of a "yyyy-MM-dd" day, in the device's language. */
    public static String getWeekday(String day) {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(parseDate(day));
    }

    public static String formatDateSuffix(String day) {
        return getWeekday(day);
    }

    /**
     * Re-formats a server time; an empty or null pattern means "yyyy-MM-dd HH:mm:ss" in and
     * "yyyy.MM.dd" out. A time that doesn't parse is returned as it is.
     */
    public static String formatDate(String time, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String from = TextUtils.isEmpty(fromPattern) ? SERVER_TIME_PATTERN : fromPattern;
        String to = TextUtils.isEmpty(toPattern) ? SHOW_DATE_PATTERN : toPattern;
        try {
            Date date = new SimpleDateFormat(from, Locale.getDefault()).parse(time);
            return new SimpleDateFormat(to, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatTime(String time, String fromPattern, String toPattern) {
        return formatDate(time, fromPattern, toPattern);
    }

    // ---- input checks ----

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** An empty value or the text "null" of a missing field. */
    public static boolean isInvalidValue(String value) {
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value.trim());
    }

    /** Text that the server masked with '*' (a phone or ID number shown in part). */
    public static boolean isMasked(CharSequence text) {
        return text != null && text.toString().contains("*");
    }

    public static boolean isMaskedText(CharSequence text) {
        return isMasked(text);
    }

    public static boolean isValidPhone(String phone) {
        return StringUtil.isValidPhone(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    /** The spare phone may stay empty; a filled one must be a valid phone. */
    public static boolean isValidBakPhone(String phone) {
        return TextUtils.isEmpty(phone) || isValidPhone(phone);
    }

    private static final Pattern ID_NUMBER = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern HK_ID_NUMBER = Pattern.compile("^[A-Za-z]{1,2}\\d{6}\\(?[\\dAa]\\)?$");

    /** A mainland identity card number (15 digits, or 17 and a check digit or X) or a Hong Kong one. */
    public static boolean isValidIdNumber(String id) {
        return !TextUtils.isEmpty(id) && (ID_NUMBER.matcher(id.trim()).matches()
                || HK_ID_NUMBER.matcher(id.trim()).matches());
    }

    public static boolean isValidIdCard(String id) {
        return isValidIdNumber(id);
    }

    /** A name: not blank, without digits or symbols. */
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetter(c) && c != ' ' && c != '·' && c != '.') {
                return false;
            }
        }
        return true;
    }

    /** The ID number last entered for a receiver, kept on the device. */
    public static String getSavedIdNumber(String receiverKey) {
        return SuningSP.getInstance().getPreferencesVal(ID_NUMBER_KEY + receiverKey, "");
    }

    public static void saveIdNumber(String receiverKey, String idNumber) {
        SuningSP.getInstance().putPreferencesVal(ID_NUMBER_KEY + receiverKey, idNumber);
    }

    // ---- views ----

    /** Text with an icon after it, or before it when iconFirst. */
    public static void setTextWithIcon(Context context, TextView view, Drawable icon, String text, boolean iconFirst) {
        if (text == null) {
            text = "";
        }
        if (icon == null) {
            view.setText(text);
            return;
        }
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (iconFirst) {
            builder.append("  ").append(text);
            builder.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(text).append("  ");
            builder.setSpan(new ImageSpan(icon), builder.length() - 1, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(builder);
    }

    public static void setIconText(Context context, TextView view, Drawable icon, String text, boolean iconFirst) {
        setTextWithIcon(context, view, icon, text, iconFirst);
    }

    /** A coloured tag before the text, e.g. "[recommended] address". */
    public static void setTextWithTag(Context context, TextView view, String text, String tag) {
        if (TextUtils.isEmpty(tag)) {
            view.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(tag).append(' ').append(text == null ? "" : text);
        builder.setSpan(new BackgroundColorSpan(Color.rgb(0xFF, 0x66, 0x00)), 0, tag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    /** Compound drawables drawn at their own size. */
    public static void setTextDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable d : new Drawable[]{left, top, right, bottom}) {
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        view.setCompoundDrawables(left, top, right, bottom);
    }

    /** A server message that may hold simple HTML. */
    public static void setFormattedText(TextView view, String message) {
        view.setText(message == null ? "" : Html.fromHtml(message));
    }

    /** Shows the hint, or hides the view when there is none. */
    public static void setHintText(TextView view, String hint) {
        if (TextUtils.isEmpty(hint)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(hint);
        }
    }

    public static void showDialog(SuningActivity activity, String title, String message,
                                  String leftText, View.OnClickListener leftListener,
                                  String rightText, View.OnClickListener rightListener) {
        activity.displayDialog(title, message, leftText, leftListener, rightText, rightListener);
    }

    public static void showConfirmDialog(SuningActivity activity, String title, String message,
                                         String leftText, View.OnClickListener leftListener,
                                         String rightText, View.OnClickListener rightListener) {
        showDialog(activity, title, message, leftText, leftListener, rightText, rightListener);
    }
}
