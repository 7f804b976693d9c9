/*
 * Builds product image URLs. parseImageMap turns a picture JSON array into a lookup keyed by part
 * number plus supplier code. buildImageUrl consults that lookup before falling back to
 * ImageUrlBuilder. The lookup path appends the same sized-webp suffix that buildSizedUrl produces,
 * and ensureHttp applies the scheme rule that parseImageMap inlines.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper;

import android.text.TextUtils;

import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageUrls {
    public static String buildImageUrl(Map<String, String> urlMap, String supplierCode, String partNumber, int pixel) {
        if (TextUtils.isEmpty(partNumber)) {
            return "";
        }
        // Key order must match parseImageMap, which stores entries under partNumber +
        // supplierCode; a null supplierCode becomes the text "null" in the key.
        String key = partNumber + supplierCode;
        // With no map, url is empty, so the ImageUrlBuilder fallback runs.
        String url = urlMap != null ? urlMap.get(key) : "";
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(supplierCode)) {
                url = ImageUrlBuilder.buildImgURI(partNumber, 1, pixel);
            } else {
                url = ImageUrlBuilder.buildImgMoreURI(partNumber, supplierCode, 1, pixel);
            }
        } else {
            // For example, pixel 400 gives url + "_400w_400h_4e_100Q.webp".
            url = url + "_" + pixel + "w_" + pixel + "h_4e_100Q.webp";
        }
        return url;
    }

    public static Map<String, String> parseImageMap(JSONArray pictureArray) {
        Map<String, String> imageMap = new HashMap<>();
        int count = pictureArray.length();
        JSONObject jsonPic;
        for (int index = 0; index < count; ++index) {
            jsonPic = pictureArray.optJSONObject(index);

            if (jsonPic != null) {
                String sub = jsonPic.optString("partNumber");
                String sup = jsonPic.optString("supplierCode");
                String dom = jsonPic.optString("domain");
                String picUrl = jsonPic.optString("pictureUrl");
                // Entries missing any of the four fields are skipped, so buildImageUrl falls back
                // to ImageUrlBuilder for them.
                if (!TextUtils.isEmpty(sub) && !TextUtils.isEmpty(sup) && !TextUtils.isEmpty(dom) && !TextUtils.isEmpty(picUrl)) {
                    String tmpUrl = dom + picUrl;
                    if (!tmpUrl.contains("http")) {
                        if (tmpUrl.startsWith("//")) {
                            tmpUrl = "http:" + tmpUrl;
                        } else {
                            tmpUrl = "http://" + tmpUrl;
                        }
                    }

                    // A later entry with the same part number and supplier replaces an earlier
                    // one.
                    imageMap.put(sub + sup, tmpUrl);
                }
            }
        }
        return imageMap;
    }
    
    /**
     * 保证http开头
     */
    public static String ensureHttp(String url) {
        // url must be non-null; the same scheme rule applies, but here only a leading "http"
        // counts.
        if(url.startsWith("http")) {
            return url;
        }
        if(url.startsWith("//")) {
            return "http:"+url;
        }
        return "http://"+url;
    }

    public static String buildSizedUrl(String url, int width, int height) {
        return url + "_" + width + "w_" + height + "h_4e_100Q.webp";
    }
}
