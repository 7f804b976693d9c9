/*
 * Static helpers with no shared state: measuring and cutting text where each CJK character in the
 * range U+4E00 to U+9FA5 counts as two columns, parsing prices, formatting and comparing dates,
 * and building image and special-sale page URLs. The only internal calls are buildImageUrl padding
 * the id with padWithZeros and buildSpecialSaleUrl encoding each parameter with encodeParam.
 */
package com.mivaro.mobile.hkebuy.display.home.util;

import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.home.model.SpecialSaleData;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeUtils {

    /**
     * 超过需要显示的字数时，截取规定字数。
     * 每个中文字符前增加空格，截取后再去掉空格。
     */
    public static String truncateChineseText(String str, int maxLen, int displayLen) {
        // displayLen should be getDisplayLength(str): the spaced string built below has exactly
        // that length, so cutting at maxLen stays in bounds once displayLen exceeds maxLen; any
        // other displayLen can make substring run past the end.
        if (displayLen <= maxLen) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        String temp;
        for (int i = 0; i < str.length(); i++) {
            temp = str.substring(i, i + 1);
            if (temp.matches("[\u4e00-\u9fa5]")) {
                sb.append(" ");
            }
            sb.append(temp);
        }

        // Example with maxLen 4: "ab中文" becomes "ab 中 文", its first four characters are "ab 中",
        // and dropping spaces gives "ab中". A cut that lands on a padding space drops that CJK
        // character entirely, and spaces already in str are removed as well.
        return sb.substring(0, maxLen).replaceAll(" ", "");
    }

    public static String prefixImageHost(String longImgUrl) {
        // Drops the last character of the host constant before appending longImgUrl.
        return SuningUrl.IMAGE_SUNING_CN.substring(0, SuningUrl.IMAGE_SUNING_CN.length() - 1) + longImgUrl;
    }

    /**
     * Returns 0.0 for null, empty or unparsable input instead of throwing.
     */
    public static double parseDoubleSafe(String p) {
        double price = 0;
        try {
            if (TextUtils.isEmpty(p)) {
                return 0.0;
            }
            price = Double.parseDouble(p);
        } catch (Exception e) {
            // 解析失败时返回 0
        }

        return price;
    }

    /**
     * Returns null for null or empty input and p unchanged when it has no dot. An all-zero
     * fraction yields the integer part, e.g. "12.00" gives "12"; otherwise Double.toString is
     * used, e.g. "12.50" gives "12.5". A fraction Integer.parseInt rejects, such as the empty one
     * in "12." or one beyond int range, makes the result null.
     */
    public static String trimTrailingZero(String p){
        String ret = null;
        try{
            if(TextUtils.isEmpty(p)){
                return ret;
            }
            if(p.lastIndexOf(".") == -1){
                return p;
            }
            if(Integer.parseInt(p.substring(p.lastIndexOf(".")+1)) == 0){
                ret = (int)Double.parseDouble(p) + "";
            }else{
                ret = Double.parseDouble(p) + "";
            }
        }catch(Exception e){
            ret = null;
        }

        return ret;
    }

    public static String formatDate(String strTime){
        // strTime must be epoch milliseconds as decimal text or Long.valueOf throws; the
        // yyyy:MM:dd output uses the default time zone and matches the date part isInTimeRange
        // parses.
        SimpleDateFormat  formatBuilder = new SimpleDateFormat("yyyy:MM:dd");
        return formatBuilder.format(new Date(Long.valueOf(strTime)));
    }

    /**
     * Example: "ab中" measures 1 + 1 + 2 = 4; null or empty gives 0.
     */
    public static int getDisplayLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int len = 0;
        String temp;
        for (int i = 0; i < str.length(); i++) {
            temp = str.substring(i, i + 1);
            if (temp.matches("[\u4e00-\u9fa5]")) { // 中文字符按两个字符的长度计算
                len = len + 2;
            }
            else {
                len++;
            }
        }
        return len;
    }

    /**
     * nowDate is a yyyy:MM:dd day and startTime and endTime are HH:mm:ss times; an empty argument
     * or a parse failure returns false.
     */
    public static boolean isInTimeRange(long nowTime, String nowDate, String startTime, String endTime) {
        if (TextUtils.isEmpty(nowDate) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        long startTimestamp, endTimestamp;
        try {
            startTimestamp = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(nowDate + " " + startTime).getTime();
            endTimestamp = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(nowDate + " " + endTime).getTime();
        } catch (Exception e1) {
            SuningLog.e("", e1);
            return false;
        }
        // An end earlier than the start means the window crosses midnight. Example: start
        // 22:00:00, end 02:00:00, now 01:00 on nowDate; now is before that day's 22:00, so the
        // start moves back one day and now falls inside, while at 23:00 the end moves forward one
        // day instead.
        if (endTimestamp < startTimestamp) {
            if (nowTime < startTimestamp) { // 当前时间小于开始时间
                startTimestamp -= 24 * 3600 * 1000l;
            }
            else { //当前时间大于开始时间
                endTimestamp += 24 * 3600 * 1000l;
            }
        }
        // Both ends are exclusive, so a nowTime equal to the start or end returns false.
        if (nowTime > startTimestamp && nowTime < endTimestamp) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" unless hd and imgUrl are both non-empty. Example with w 400, h 800 and ver "2":
     * the URL ends in the padded id followed by "_400_800x800.jpg?ver=2", since h alone sets the
     * square part.
     */
    public static String buildImageUrl(String imgUrl, String hd, int w, int h, String ver) {
        String url="";
        if(!TextUtils.isEmpty(hd) && !TextUtils.isEmpty(imgUrl)){
            url=SuningUrl.IMAGE_SUNING_CN+"uimg/mcmp/hkcatentries/"+
                    hd+ padWithZeros(imgUrl)+"_"+w+"_"+h+"x"+h+".jpg?ver="+ver;
        }

        return url;
    }

    /**
     * Left-pads the trimmed id with zeros to 18 characters, e.g. "12345" gains 13 zeros; a trimmed
     * id of 18 or more characters comes back unpadded, and null or empty ids are returned
     * untouched.
     */
    public static String padWithZeros(String id){
        if(TextUtils.isEmpty(id)){
            return id;
        }
        id = id.trim();
        int current = id.length();
        int target = 18;
        int len = -1;
        if(current < target){
            len = target - current;
        }
        if(len > 0){
            StringBuilder b = new StringBuilder(16);
            for (int i=0; i<len; i++) {
                b.append("0");
            }
            return b.append(id).toString();
        }else{
            return id;
        }
    }

    /**
     * A null sku gives "". shopCode is used when non-empty, otherwise vendorId; a null or empty
     * price is sent as an empty value.
     */
    public static String buildSpecialSaleUrl(SpecialSaleData.SaleSku sku){
        String url = "";
        if (sku != null) {
            String shop = "";
            if (!TextUtils.isEmpty(sku.getShopCode())) {
                shop = sku.getShopCode();
            } else {
                shop = sku.getVendorId();
            }
            String price = "";
            if (!TextUtils.isEmpty(sku.getPrice())) {
                price = sku.getPrice();
            }
            url = SuningUrl.HK_HKSUNING_COM + "m/speSaleIndex?sugGoodsCode=" + encodeParam(sku.getSugGoodsCode()) + "&sugGoodsName=" + encodeParam(sku.getSugGoodsName())
                    + "&shopCode=" + encodeParam(shop) + "&price=" + encodeParam(price) + "&refPrice=" + encodeParam(sku.getRefPrice())
                    + "&handwork=" + encodeParam(sku.getHandwork());
        }
        return url;
    }

    /**
     * String.valueOf turns null into the text "null", so a null refPrice is sent as refPrice=null;
     * Uri.encode then percent-encodes reserved characters.
     */
    private static String encodeParam(Object value) {
        return Uri.encode(String.valueOf(value));
    }

    /**
     * Example: "abc" with size 200 gives "abc_200w_200h_4e_100Q.webp".
     */
    public static String buildWebpImageName(String imgName, int size){
        return imgName + "_" + size + "w_" + size + "h_4e_100Q.webp";
    }
}
