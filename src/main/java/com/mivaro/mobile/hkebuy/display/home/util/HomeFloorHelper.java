/*
 * Static helpers for home-page floors: routing a tapped item by target type, sizing views from
 * ratios of the screen width, fading a header background as a list scrolls, trimming price
 * strings, building a product query string from a Bundle, and thin wrappers over Meteor image
 * loading and SuningSP preferences. Scroll handling flows from getScrollOffset through
 * applyBackgroundColor and parseColorOrDefault to applyBackgroundLevel and setBackgroundWithAlpha.
 * Both public ratio setters end in applyLayoutSize.
 */
package com.mivaro.mobile.hkebuy.display.home.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.model.PriceModel;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.PaddingUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class HomeFloorHelper {
    /**
     * Nothing happens on a rapid second tap or when either argument is null. An empty URL gets
     * past the first check only for type "13". An empty type sends the URL to the static page
     * titled with the home title, and so does type 4, while types 13 and 15 do nothing here. Once
     * non-empty, targetType must be numeric, since Integer.parseInt throws otherwise.
     */
    public static void openTarget(SuningActivity ctx, String targetType, String targetUrl) {
        if (!DateUtil.isDoubleClick() && targetUrl != null && targetType != null) {
            if (TextUtils.isEmpty(targetUrl) && !"13".equals(targetType)) {
                return;
            }
            if (TextUtils.isEmpty(targetType)) {
                PageRouterUtils.homeBtnForward(null, targetUrl, ctx.getString(R.string.home_static_title));
                return;
            }
            SuningLog.i(ctx, "targetType= " + targetType + "    targetUrl=  " + targetUrl);
            int type = Integer.parseInt(targetType);
            if (type == 4) {
                PageRouterUtils.homeBtnForward(null, targetUrl, ctx.getString(R.string.home_static_title));
            } else if (type != 13 && type != 15) {
                // unsupported target types show a notice instead
                ctx.displayAlertMessag(ctx.getString(R.string.homefloordialog),
                        ctx.getString(R.string.homefloorbutton));
            }
        }
    }

    /**
     * Each axis is encoded in one float: values in (-1.1, 0) mean MATCH_PARENT, values below -1.1
     * mean WRAP_CONTENT, and anything else is a fraction of the screen width rounded to the
     * nearest pixel. Height is also scaled by screen width, so hRatio 0.5 on a 1080-pixel-wide
     * screen gives a view 540 pixels tall.
     */
    private static void applyLayoutSize(SuningActivity ctx, View target, float wRatio, float hRatio) {
        if (wRatio < 0 && wRatio > -1.1f) {
            target.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (wRatio < -1.1f) {
            target.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            target.getLayoutParams().width = (int) (ctx.getScreenWidth() * wRatio + 0.5f);
        }

        if (hRatio < 0 && hRatio > -1.1f) {
            target.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (hRatio < -1.1f) {
            target.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            target.getLayoutParams().height = (int) (ctx.getScreenWidth() * hRatio + 0.5f);
        }

        // Re-setting the same LayoutParams object makes the view request a new layout after its
        // fields were changed in place.
        target.setLayoutParams(target.getLayoutParams());
    }

    /**
     * Converts design values measured on a 720-pixel-wide layout into screen-width fractions for
     * applyLayoutSize. About -1 means MATCH_PARENT and becomes -0.5, and about -2 means
     * WRAP_CONTENT and becomes -1.5. The ±0.1 windows match these codes even when the float is not
     * exact. Example: wRatio 360 becomes 0.5, which is 540 pixels on a 1080-wide screen.
     */
    private static void applyScaledLayoutSize(SuningActivity ctx, View target, float wRatio, float hRatio) {
        float scaledW = wRatio;
        if (wRatio < -0.9f && wRatio > -1.1f) {
            scaledW = -0.5f;
        } else if (wRatio < -1.9f && wRatio > -2.1f) {
            scaledW = -1.5f;
        } else {
            scaledW = (wRatio * 1.0f) / 720;
        }

        float scaledH = hRatio;
        if (hRatio < -0.9f && hRatio > -1.1f) {
            scaledH = -0.5f;
        } else if (hRatio < -1.9f && hRatio > -2.1f) {
            scaledH = -1.5f;
        } else {
            scaledH = (hRatio * 1.0f) / 720;
        }

        applyLayoutSize(ctx, target, scaledW, scaledH);
    }

    /**
     * Once the URL contains adTypeCode anywhere, this returns the value of the first '&'-separated
     * segment, whatever that segment's key is; e.g. "adTypeCode=12&x=3" gives "12". It returns
     * empty for an empty URL, for a URL without adTypeCode, or when nothing follows '=', as in
     * "adTypeCode=".
     */
    public static String extractAdTypeCode(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("adTypeCode")) return "";
        if (url.contains("&")) {
            String[] parts = url.split("&");
            if (parts.length > 0 && parts[0] != null) {
                url = parts[0];
            }
        }
        if (url.contains("=")) {
            String[] parts = url.split("=");
            if (parts.length > 1) return parts[1];
        }
        return "";
    }

    /**
     * Dots are removed before matching, so "12.5" passes while "-1" or "1e3" fail.
     */
    public static boolean isNumericString(String s) {
        if (TextUtils.isEmpty(s)) return false;
        return Pattern.compile("[0-9]*").matcher(s.replace(".", "")).matches();
    }

    /**
     * Encodes with URLEncoder in UTF-8, so a space becomes '+'. Empty input yields an empty
     * string, and so does an encoding failure, which is also logged.
     */
    private static String urlEncodeSafe(String val) {
        try {
            return TextUtils.isEmpty(val) ? "" : URLEncoder.encode(val, "UTF-8");
        } catch (Exception e) {
            SuningLog.e("" + e);
            return "";
        }
    }

    /**
     * Maps a level to background alpha over the given color: 2 gives 0, 3 gives 128, 4 gives 191
     * and 5 gives 255. Any other level, including 1, sets color 0 with alpha 0, a fully
     * transparent background.
     */
    private static void applyBackgroundLevel(View view, int color, int level) {
        if (level == 2) {
            setBackgroundWithAlpha(view, color, 0);
        } else if (level == 3) {
            setBackgroundWithAlpha(view, color, 128);
        } else if (level == 4) {
            setBackgroundWithAlpha(view, color, 191);
        } else if (level == 5) {
            setBackgroundWithAlpha(view, color, 255);
        } else {
            setBackgroundWithAlpha(view, 0, 0);
        }
    }

    /**
     * Width is fixed at ratio 1.0, the full screen width, and hRatio follows applyLayoutSize's
     * encoding with no 720 scaling.
     */
    public static void applyHeightRatio(SuningActivity ctx, View target, float hRatio) {
        applyLayoutSize(ctx, target, 1.0f, hRatio);
    }

    /**
     * Takes 720-based design values or the -1/-2 codes handled by applyScaledLayoutSize, and
     * ignores a null view.
     */
    public static void applyWidthHeightRatio(SuningActivity ctx, View target, float wRatio, float hRatio) {
        if (target != null) {
            applyScaledLayoutSize(ctx, target, wRatio, hRatio);
        }
    }

    /**
     * Drops zero decimals and cuts anything past two places without rounding: "12.00" gives "12",
     * "12.0" gives "12", "12.50" gives "12.5", "12.05" stays "12.05", and "12.345" gives "12.34".
     * A non-numeric fraction makes Integer.parseInt throw NumberFormatException, which
     * getDisplayPrice catches.
     */
    public static String formatPrice(String priceStr) {
        if (TextUtils.isEmpty(priceStr)) return "";
        String result = priceStr;
        if (result.contains(".")) {
            // Dots become commas before the split, so parts[0] is the integer part and parts[1]
            // the digits after the first dot. "12." splits to a single part and yields "12".
            String[] parts = result.replace(".", ",").split(",");
            if (parts.length > 1) {
                String formatted = "";
                if (parts[1].length() == 1) {
                    int decimal = Integer.parseInt(parts[1]);
                    formatted = decimal > 0 ? result : (decimal == 0 ? parts[0] : "");
                } else if (parts[1].length() > 1) {
                    if (parts[1].length() > 2) {
                        parts[1] = parts[1].substring(0, 2);
                        // Shortens result to the integer part, the dot and two digits, so the
                        // later branches slice the truncated text.
                        result = result.substring(0, parts[0].length() + 3);
                    }
                    int decimalVal = Integer.parseInt(parts[1]);
                    if (decimalVal == 0) {
                        formatted = parts[0];
                    } else if (decimalVal >= 1 && decimalVal <= 9) {
                        formatted = result;
                    } else if (decimalVal > 9) {
                        // For 10 to 99 only the second digit can be a trailing zero, and when it
                        // is, the string is cut just before it.
                        int second = Integer.parseInt(parts[1].substring(1, 2));
                        if (second == 0) {
                            formatted = result.substring(0, parts[0].length() + 2);
                        } else if (second > 0) {
                            formatted = result;
                        }
                    }
                }
                result = formatted;
            } else {
                result = parts[0];
            }
        }
        return result;
    }

    public static String toDisplayText(String raw) {
        return PaddingUtil.padTo18Digits(raw);
    }

    /**
     * Picks a background level from the list's scroll offset: 0 gives level 1 (transparent),
     * 74-147 gives 2, 148-221 gives 3, 222-295 gives 4, and 296 and above gives 5 (opaque).
     * Offsets 1-73 match no branch and leave the background as it was. For example, an offset of
     * 200 applies level 3 at alpha 128.
     */
    public static void updateBackgroundOnScroll(AbsListView list, View headerView, String bgColor) {
        if (list != null) {
            int scrollOffset = getScrollOffset(list);
            if (scrollOffset == 0) {
                applyBackgroundColor(headerView, bgColor, 1);
            } else if (scrollOffset >= 74 && scrollOffset < 148) {
                applyBackgroundColor(headerView, bgColor, 2);
            } else if (scrollOffset >= 148 && scrollOffset < 222) {
                applyBackgroundColor(headerView, bgColor, 3);
            } else if (scrollOffset >= 222 && scrollOffset < 296) {
                applyBackgroundColor(headerView, bgColor, 4);
            } else if (scrollOffset >= 296) {
                applyBackgroundColor(headerView, bgColor, 5);
            }
        }
    }

    /**
     * Uses refPrice unless it is empty or exactly "0", "0.0" or "0.00", in which case snPrice is
     * tried instead. If that is also empty or zero, the result is empty. A null model behaves like
     * empty prices.
     */
    public static String getDisplayPrice(PriceModel model) {
        String refPrice = "";
        String snPrice = "";
        if (model != null) {
            refPrice = model.refPrice;
            snPrice = model.snPrice;
        }
        if (TextUtils.isEmpty(refPrice) || "0.0".equals(refPrice) || "0".equals(refPrice) || "0.00".equals(refPrice)) {
            refPrice = snPrice;
        }
        if (!TextUtils.isEmpty(refPrice) && !"0.0".equals(refPrice) && !"0".equals(refPrice) && !"0.00".equals(refPrice)) {
            try {
                return formatPrice(refPrice);
            } catch (NumberFormatException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Estimates the pixels scrolled as if every row were as tall as the first visible child:
     * position 2, height 100 and top -30 give 30 + 200 = 230. With no children it returns 0.
     */
    private static int getScrollOffset(AbsListView list) {
        View firstChild = list.getChildAt(0);
        if (firstChild == null) return 0;
        int firstPos = list.getFirstVisiblePosition();
        return -firstChild.getTop() + firstPos * firstChild.getHeight();
    }

    /**
     * An empty or unparsable color string falls back to the home_search_bar_bg_normal_color
     * resource.
     */
    public static void applyBackgroundColor(View view, String colorStr, int level) {
        if (view != null) {
            int defaultColor = view.getContext().getResources().getColor(R.color.home_search_bar_bg_normal_color);
            int color = parseColorOrDefault(colorStr, defaultColor);
            applyBackgroundLevel(view, color, level);
        }
    }

    /**
     * setAlpha acts on the drawable that setBackgroundColor installs, so 0 hides the color and 255
     * shows it at its own opacity.
     */
    private static void setBackgroundWithAlpha(View view, int color, int alpha) {
        if (view != null) {
            view.setBackgroundColor(color);
            view.getBackground().setAlpha(alpha);
        }
    }

    /**
     * Compares the trimmed strings as doubles. Empty input or a parse failure returns false, so
     * neither side counts as less.
     */
    public static boolean isLessThan(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) return false;
        try {
            return Double.parseDouble(a.trim()) < Double.parseDouble(b.trim());
        } catch (Exception e) {
            SuningLog.e("" + e);
            return false;
        }
    }

    /**
     * Accepts whatever Color.parseColor does, such as "#RRGGBB" or "#AARRGGBB". Empty or
     * unparsable input returns defaultColor, and a parse failure is logged.
     */
    public static int parseColorOrDefault(String colorStr, int defaultColor) {
        int result = defaultColor;
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                result = Color.parseColor(colorStr);
            } catch (Exception e) {
                SuningLog.e("" + e);
            }
        }
        return result;
    }

    /**
     * Overwrites three preference keys with empty strings rather than removing them.
     */
    public static void clearHomeCache() {
        SuningSP.getInstance().putPreferencesVal("home_sp_big_party_1109", "");
        SuningSP.getInstance().putPreferencesVal("home_sp_goods_1178", "");
        SuningSP.getInstance().putPreferencesVal("home_sp_palm_1135", "");
    }

    /**
     * Builds a query string only when the "hk_channelparaswitch" switch is "1" (default "0") and
     * the bundle has productCode; otherwise it returns empty. Keys are read in a fixed order, and
     * a missing or null value skips its pair. Free-text fields (names, promotion info, titles,
     * nick) are URL-encoded, while codes and ids go in raw. Example: productCode 1, shopCode 2 and
     * productName "a b" give productCode=1&shopCode=2&productName=a+b.
     */
    public static String buildProductQuery(Bundle bundle, Context ctx) {
        String switchVal = SwitchManager.getInstance(ctx).getSwitchValue("hk_channelparaswitch", "0");
        String result = "";
        if (bundle != null && bundle.containsKey("productCode") && "1".equals(switchVal)) {
            String val;
            String key = "productCode";
            val = bundle.getString(key);
            // productCode is the first pair, so it alone has no leading '&'.
            if (val != null) result += key + "=" + val;

            key = "shopCode";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "supplierCode";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "productType";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "vendorId";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "productName";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + urlEncodeSafe(val);

            key = "promotionInfo";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + urlEncodeSafe(val);

            key = "handwork";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "contentId";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "promotionId";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "productCode2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "shopCode2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "supplierCode2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "productType2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "vendorId2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "productName2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + urlEncodeSafe(val);

            key = "promotionInfo2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + urlEncodeSafe(val);

            key = "handwork2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "contentId2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "promotionId2";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "productCode3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "shopCode3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "supplierCode3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "productType3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "vendorId3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "handwork3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "contentId3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "promotionId3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "promotionInfo3";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + urlEncodeSafe(val);

            key = "productCode4";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "shopCode4";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "supplierCode4";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "productType4";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "vendorId4";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "handwork4";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "mark";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "subjectCode";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "terminal";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "title";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + urlEncodeSafe(val);

            key = "labelCode";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "shopId";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "activityId";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "collectId";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "grppurId";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + val;

            key = "homeTitle";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + urlEncodeSafe(val);

            key = "homeNick";
            val = bundle.getString(key);
            if (val != null) result += "&" + key + "=" + urlEncodeSafe(val);
        }
        return result;
    }

    /**
     * Skips the load when the context, view or URL is missing.
     */
    public static void loadImage(Context ctx, String url, View target) {
        if (ctx == null || target == null || TextUtils.isEmpty(url)) return;
        Meteor.with(ctx).loadImage(url, target);
    }

    /**
     * Uses the same guards as loadImage and passes placeholderRes through to Meteor.
     */
    public static void loadImageWithPlaceholder(Context ctx, String url, View target, int placeholderRes) {
        if (ctx != null && !TextUtils.isEmpty(url) && target != null) {
            Meteor.with(ctx).loadImage(url, target, placeholderRes);
        }
    }
}
