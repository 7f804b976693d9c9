/*
 * String helpers for validation, price and quantity formatting, phone normalisation, resource
 * lookup through the application instance, sharing and request ids. formatPrice and formatQuantity
 * route to formatPriceWithComma and formatPriceToInt, and formatPriceWithComma relies on
 * roundAndGroup with groups of three digits, two decimals and a comma. A null, empty or literal
 * "null" price yields "0" instead of reaching the formatter.
 */
package com.mivaro.mobile.hkebuy.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Stops at the first null or empty argument; with no arguments the result is true.
     */
    public static boolean isAllNotEmpty(String... strs) {
        boolean allNotEmpty = true;
        for (String str : strs) {
            if (TextUtils.isEmpty(str)) {
                allNotEmpty = false;
                break;
            }
        }
        return allNotEmpty;
    }

    public static String formatDecimal(String str) {
        String result;
        // Null or empty gives "0" without decimals, while "1234.5" gives "1234.50"; non-numeric
        // text throws NumberFormatException from parseDouble.
        if (str != null && !"".equals(str)) {
            DecimalFormat formatter = new DecimalFormat("##0.00");
            result = formatter.format(Double.parseDouble(str));
        } else {
            result = "0";
        }
        return result;
    }

    public static String formatPriceToInt(String price) {
        String formattedPrice;
        if (price != null && price.length() >= 1 && !price.equals("null")) {
            try {
                // The cast truncates toward zero, so "12.9" gives "12" and "-3.7" gives "-3";
                // values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                formattedPrice = Integer.toString((int) Double.parseDouble(price));
            } catch (NumberFormatException e) {
                formattedPrice = "0";
            }
        } else {
            SuningLog.d("StringUtil", "Format Price String Error!");
            formattedPrice = "0";
        }
        return formattedPrice;
    }

    public static String formatPriceWithComma(String str) {
        String price;
        if (str != null && str.length() >= 1 && !str.equals("null")) {
            price = roundAndGroup(str, 3, 2, ',');
            // A leading minus can form its own one-character group: "-123456" is grouped as
            // "-,123,456.00", which this turns into "-123,456.00".
            if (price.startsWith("-,")) {
                price = price.replace("-,", "-");
            }
        } else {
            SuningLog.d("StringUtil", "Format Price String Error!");
            price = "0";
        }
        return price;
    }

    public static Double toDoubleSafe(String integer) {
        Double ret = 0.0;
        try {
            // Any failure, including null or non-numeric input, leaves the result at 0.0.
            ret = Double.valueOf(integer);
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean containsSpecialChar(String str) {
        boolean isSepcialChar = false;
        char[] charArray = str.toCharArray();
        Pattern pattern = Pattern.compile("[`~!$%^&*+=|{}':;',\"\\[\\].<>/?~！￥%……&*——+|{}【】‘；：”“’。，、？\\\\]");
        // Each character is matched on its own against a class of ASCII and full-width punctuation
        // in which '@', '#', '-' and '_' do not appear; the loop keeps scanning after a match.
        for (char c : charArray) {
            if (pattern.matcher(String.valueOf(c)).matches()) {
                isSepcialChar = true;
            }
        }
        return isSepcialChar;
    }

    public static boolean isEmail(String email) {
        Pattern pattern = Pattern
                .compile("^[A-Za-z0-9]+([._\\-]*[A-Za-z0-9])*@([A-Za-z0-9]+[-A-Za-z0-9]*[A-Za-z0-9]+.){1,63}[A-Za-z0-9]+$");
        // matches() needs the whole string to fit: an alphanumeric local part with '.', '_' or '-'
        // only between alphanumerics, an '@', then one to 63 labels followed by a final
        // alphanumeric label.
        Matcher m = pattern.matcher(email);
        return m.matches();
    }

    public static boolean isValidPhone(String phoneNo) {
        boolean flag = false;
        if (TextUtils.isEmpty(phoneNo)) {
            return flag;
        }
        Pattern mobile = Pattern.compile("1\\d{10}");
        Pattern phs = Pattern.compile("^([5|6|8|9])\\d{7}$");
        Matcher m1 = mobile.matcher(phoneNo);
        Matcher m2 = phs.matcher(phoneNo);
        // Accepts 11 digits starting with 1, or 8 digits starting with 5, 6, 8 or 9; text with
        // spaces, dashes or a country code does not match.
        if (m1.matches() || m2.matches()) {
            flag = true;
        }

        return flag;
    }

    public static String roundAndGroup(String valueStr, int groupStep, int valuecent, char symbol) {
        StringBuffer newvalue = new StringBuffer();
        // Any bad argument throws, and symbol <= 0 rejects the NUL char. isinteger is true when
        // the text holds a '.', that is, when there is a fractional part.
        if (valueStr == null || valueStr.length() < 1 || groupStep <= 0 || valuecent < 0 || symbol <= 0) {
            throw new RuntimeException("Format Price String Error!");
        }
        int dotpos = valueStr.indexOf('.');
        boolean isinteger = true;
        if (dotpos == -1) {
            dotpos = valueStr.length();
            isinteger = false;
        }

        int formatpos = dotpos - groupStep;
        // No grouping is needed when the integer part has at most groupStep characters, e.g. "12"
        // with a step of 3.
        if (formatpos <= 0) {
            if (isinteger) {
                int expectedpos = dotpos + valuecent;
                int realendpos = valueStr.length() - 1;
                if (valuecent == 0) {
                    newvalue.append(valueStr.substring(0, dotpos));
                } else if (expectedpos < realendpos) {
                    // Rounding happens only in this branch: it always reads the third decimal
                    // digit and adds 0.01 when that digit is above 4, e.g. "12.345" with two
                    // places gives 12.34 + 0.01 = "12.35", while "12.344" gives "12.34".
                    int plusvalue = Integer.parseInt(valueStr.substring(dotpos + 3, dotpos + 4));
                    if (plusvalue > 4) {
                        String needroundvalue = valueStr.substring(0, expectedpos + 1);
                        BigDecimal n = new BigDecimal(needroundvalue);
                        newvalue.append(n.add(new BigDecimal("0.01")).toString());
                    } else {
                        newvalue.append(valueStr.substring(0, expectedpos + 1));
                    }

                } else if (expectedpos >= realendpos) {
                    // Pads with zeros, e.g. "1.5" with two places gives "1.50".
                    newvalue.append(valueStr);
                    for (int i = 0; i < expectedpos - realendpos; i++) {
                        newvalue.append('0');
                    }
                }
            } else if (valuecent > 0) {
                newvalue.append(valueStr);
                newvalue.append('.');
                for (int i = 0; i < valuecent; i++) {
                    newvalue.append('0');
                }
            } else {
                newvalue.append(valueStr);
            }

            return newvalue.toString();
        }

        // step back so that the first group ends where the leading (possibly shorter) group ends
        while (formatpos > 0) {
            formatpos -= groupStep;
        }
        // Example "1234.567" with step 3: dotpos is 4 and formatpos 1 steps back to -2, so groups
        // end at 1 and then at 4, appending "1" and "," before the loop stops and "234" after it.
        int strpos = 0;
        int pos = formatpos;
        while (true) {
            pos = pos + groupStep;
            if (pos >= dotpos) {
                break;
            }
            newvalue.append(valueStr.substring(strpos, pos));
            newvalue.append(symbol);
            strpos = pos;
        }

        newvalue.append(valueStr.substring(strpos, dotpos));
        // In the grouped path extra decimals are cut off, not rounded: "1234.567" gives
        // "1,234.56", and "1234.5" is padded to "1,234.50".
        if (isinteger) {
            int expectedpos = dotpos + valuecent;
            int realendpos = valueStr.length() - 1;
            if (valuecent != 0) {
                if (expectedpos <= realendpos) {
                    newvalue.append(valueStr.substring(dotpos, expectedpos + 1));
                } else if (expectedpos > realendpos) {
                    newvalue.append(valueStr.substring(dotpos, realendpos + 1));
                    // expectedpos now holds the number of decimal digits still missing, which the
                    // loop pads with zeros.
                    expectedpos -= realendpos;
                    for (int i = 0; i < expectedpos; i++) {
                        newvalue.append('0');
                    }
                }
            }
        } else if (valuecent > 0) {
            newvalue.append('.');
            for (int i = 0; i < valuecent; i++) {
                newvalue.append('0');
            }
        }

        return newvalue.toString();
    }

    /**
     * Normalize a Chinese mobile number, remove '-' and area code '+86'
     *
     * @param phone raw phone number
     * @return normalized phone number
     */
    public static String normalizePhone(String phone) {
        String phoneNum = "";
        if (phone != null) {
            // Null yields ""; e.g. "+86 138-0000-0000" becomes "13800000000". Any number starting
            // with 86 also loses those two digits.
            phoneNum = phone.replaceAll("-", "").replace(" ", "");
            if (phoneNum.startsWith("+86")) {
                phoneNum = phoneNum.substring(3);
            } else if (phoneNum.startsWith("86")) {
                phoneNum = phoneNum.substring(2);
            }
        }

        return phoneNum;
    }

    public static String getStringRes(int id) {
        return SuningApplication.getInstance().getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... obj) {
        return SuningApplication.getInstance().getResources().getString(id, obj);
    }

    public static String getString(int id, Object... obj) {
        // Uses the plain lookup when no format arguments are given.
        return obj.length == 0 ? getStringRes(id) : getFormattedString(id, obj);
    }

    public static String formatPrice(String price) {
        return formatPriceWithComma(price);
    }

    public static String formatQuantity(String quantity) {
        return formatPriceToInt(quantity);
    }

    /**
     * 0 --- 无效
     * 1 --- 分享文本
     * 2 --- 分享图片
     * 3 --- 分享多张图片
     */
    public static void share(Activity activity, int type, String text, Uri inputUri, ArrayList<Uri> imageUris) {
        Intent shareIntent = new Intent();

        // For type 0 or any other value the intent gets no action or MIME type, yet the chooser is
        // still started.
        if (type == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType("text/plain");
        } else if (type == 2) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, inputUri);
            shareIntent.setType("image/*");
        } else if (type == 3) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            shareIntent.setType("image/*");
        }
        activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * 生产srsid
     */
    public static String generateSrsId() {
        String srsid = "";
        long cur_time = new Date().getTime();
        // Appends ten random digits from 0 to 9, giving SRS-<epoch ms>-<10 digits>; two calls can
        // still produce the same id.
        for (int i = 0; i < 10; i++) {
            srsid += (int) (Math.random() * 10) + "";
        }

        return ("SRS-" + cur_time + "-" + srsid);
    }
}
