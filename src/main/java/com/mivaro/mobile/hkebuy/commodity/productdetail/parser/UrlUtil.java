/*
 * Static helpers for product links: stripping HTML from text, turning a URL's query string into a
 * map or Bundle, and recognising detail and mp links to pull product codes out of them. The host
 * prefixes they try depend on the configured environment, with separate sets for "pre", "sit" and
 * every other value. parseProductIds drops the scheme and requires ".html" in the URL. It then
 * tries the short detail prefix, then extractMpId, then extractProductPath, and the first match
 * decides the result.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
    /**
     * Tags are removed, and entities are dropped rather than decoded. For example,
     * "<b>a&amp;b</b>" becomes "ab".
     */
    public static CharSequence stripHtmlTags(CharSequence text) {
        // 定义HTML标签的正则表达式
        String regEx_html = "<(.*?)>";
        Pattern p_html = Pattern.compile(regEx_html);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // Each deletion shifts later indices, so the matcher is rebuilt over the edited builder
        // and the search restarts from the beginning. The non-greedy pattern removes "<b>" and
        // "</b>" separately, and because "." does not match a line break, a tag split across lines
        // is kept.
        Matcher m_html = p_html.matcher(text);

        while (m_html.find()) {
            sb.delete(m_html.start(), m_html.end());
            m_html = p_html.matcher(sb);
            CharSequence temp = sb;
            text = temp;
        }
        // 去除HTML转义字符
        regEx_html = "&(.*?);";
        p_html = Pattern.compile(regEx_html);
        // The entity pass matches text, which after any tag removal refers to the builder. A lone
        // "&" followed later by ";" removes everything between them, so "a & b; c" becomes "a  c".
        m_html = p_html.matcher(text);
        while (m_html.find()) {
            sb.delete(m_html.start(), m_html.end());
            m_html = p_html.matcher(sb);
        }
        return sb.toString();
    }

    /**
     * Returns the mp code between a known mp prefix and the first ".html", or "" when no prefix
     * matches; the caller has already checked that ".html" is present. For the show prefix the
     * whole path is returned, slashes included. For the normal prefix a single segment is returned
     * as is, the second of two segments is returned, and three or more segments give "".
     */
    private static String extractMpId(String url) {
        String wapToShortShow = "m.shop.example/mp/";
        String wapToShortNormal = "product.shop.example/mp/";
        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            wapToShortShow = "mpre.shoptest.example/mp/";
            wapToShortNormal = "productpre.shoptest.example/mp/";
        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            wapToShortShow = "msit.shoptest.example/mp/";
            wapToShortNormal = "productsit.shoptest.example/mp/";
        }
        String result = "";
        if (url.startsWith(wapToShortShow)) {
            result = url.substring(wapToShortShow.length(), url.indexOf(
                    ".html"));
        } else if (url.startsWith(wapToShortNormal)) {
            String[] arg = url.substring(wapToShortNormal.length(), url.indexOf(
                    ".html")).split("/");
            if (arg.length == 1) {
                result = arg[0];
            } else if (arg.length == 2) {
                result = arg[1];
            }
        }
        return result;
    }

    /**
     * Only the text between the first and second "?" is parsed. A URL with no "?", or nothing
     * after it, returns null, because split drops trailing empty strings.
     */
    public static Bundle parseQueryBundle(String url) {
        String[] args = url.split("\\?");
        if (args.length > 1) {
            return buildQueryBundle(args[1]);
        }
        return null;
    }

    /**
     * Splits the same way as parseQueryBundle but returns a map, and returns null when there is no
     * query.
     */
    public static HashMap<String, String> parseQueryMap(String url) {
        String[] args = url.split("\\?");
        if (args.length > 1) {
            return buildQueryMap(args[1]);
        }
        return null;
    }

    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric, while signs,
        // spaces and decimal points do not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 将URL中的参数转换为Map
     */
    private static HashMap<String, String> buildQueryMap(String query) {
        // Only pairs that split into exactly two parts are kept, so "a=" and "a=b=c" are skipped.
        // Values are URL-decoded; a malformed escape is logged and that pair is dropped, and a
        // repeated key keeps its last value.
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        String[] params = query.split("&");
        for (String param : params) {
            String[] tp = param.split("=");
            if (tp.length == 2) {
                try {
                    map.put(tp[0], URLDecoder.decode(tp[1]));
                } catch (IllegalArgumentException e) {
                    SuningLog.e("UrlUtil", e);
                }
            }
        }
        return map;
    }

    /**
     * 将URL中的参数转换为Bundle
     */
    private static Bundle buildQueryBundle(String query) {
        // Pairs the same way as buildQueryMap, but a value that decodes to empty, or fails to
        // decode, is not stored.
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Bundle bundle = new Bundle();
        String[] params = query.split("&");
        for (String param : params) {
            String[] tp = param.split("=");
            if (tp.length == 2) {
                String value = null;
                try {
                    value = URLDecoder.decode(tp[1]);
                } catch (Exception e) {
                    SuningLog.e("UrlUtil", e);
                }
                if (!TextUtils.isEmpty(value)) {
                    bundle.putString(tp[0], value);
                }
            }

        }
        return bundle;
    }

    /**
     * 分析商品链接中的编码
     *
     * @param url 商品链接
     * @return 首项为类型（1：商品编码；2：mp链接；3：无法识别），其后为解析出的编码；无法解析时为空列表
     */
    public static ArrayList<String> parseProductIds(String url) {
        String urlTmptmp = url.replace("https://", "");
        String urlTmp = urlTmptmp.replace("http://", "");
        ArrayList<String> ids = new ArrayList<String>();

        // Without ".html" in the URL, or when it is empty after the schemes are removed, an empty
        // list is returned.
        if (!TextUtils.isEmpty(urlTmp)) {
            if (urlTmp.contains(".html")) {
                String shortNewShow = "product.shop.example/detail_";

                if ("sit".equals(SuningUrl.ENVIRONMENT)) {
                    shortNewShow = "productsit.shoptest.example/detail_";
                } else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
                    shortNewShow = "productpre.shoptest.example/detail_";
                }

                if (urlTmp.startsWith(shortNewShow)) {
                    // url为短码，产品编码和子编码
                    String[] params = urlTmp.substring(shortNewShow.length(),
                            urlTmp.indexOf(".html") + ".html".length()).split("_");
                    if (params.length == 1) {
                        String param = params[0];
                        int indexOf = param.indexOf(".html");
                        String productCode = param.substring(0, indexOf);
                        ids.add("1");
                        ids.add(productCode);
                    } else if (params.length == 2) {
                        String productCode = params[0];

                        String param = params[1];
                        int indexOf = param.indexOf(".html");
                        String subCode = param.substring(0, indexOf);

                        ids.add("1");
                        ids.add(productCode);
                        ids.add(subCode);
                    }
                } else if (!TextUtils.isEmpty(extractMpId(urlTmp))) {
                    // One mp segment gives "2" and that code. Two or more give "2" plus the first
                    // two segments, and any further segments are dropped.
                    String mpId = extractMpId(urlTmp);
                    String[] params = mpId.split("/");
                    if (params.length == 1) {
                        ids.add("2");
                        ids.add(params[0]);

                    } else {
                        ids.add("2");
                        ids.add(params[0]);

                        ids.add(params[1]);
                    }

                } else {
                    // Two numeric segments give type "1" with both codes, and a single segment of
                    // any content gives type "1" with that segment. Other shapes give just "3",
                    // and an unrecognised host adds nothing.
                    String result = extractProductPath(urlTmp);
                    if (!TextUtils.isEmpty(result)) {
                        String[] params = result.split("/");

                        if (params.length == 2 && isNumeric(params[0]) && isNumeric(params[1])) {
                            ids.add("1");
                            ids.add(params[0]);
                            ids.add(params[1]);
                        } else if (params.length == 1) {
                            ids.add("1");
                            ids.add(params[0]);
                        } else {
                            ids.add("3");
                        }
                    }
                }
            }
        }
        return ids;
    }

    public static boolean isHttpUrl(String url) {
        // The scheme may appear anywhere in the string, not only at the start.
        return (!TextUtils.isEmpty(url) && (url.contains("http://") || (url.contains("https://"))));
    }

    /**
     * Prefixes are tried in array order and the first match wins. The home prefix ending in "/m/"
     * must come before the release prefix, which is its own beginning; otherwise its "m/" would
     * remain in the result. The returned path runs up to the first ".html", and "" means no prefix
     * matched.
     */
    private static String extractProductPath(String url) {
        String urlsProductHome = "product.hkshop.example/m/";
        String urlsRelease = "product.hkshop.example/";
        String urlsProduct = "product.shop.example/";
        String urlsAlias1 = "m.shop.example/product/";
        String urlsAlias2 = "product.m.shop.example/product/";

        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            urlsProductHome = "hk-pre.shoptest.example/m/";
            urlsRelease = "hk-pre.shoptest.example/";
            urlsProduct = "productpre.shoptest.example/";
            urlsAlias1 = "mpre.shoptest.example/product/";
            urlsAlias2 = "product.mpre.shoptest.example/product/";

        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            urlsProductHome = "hk-sit.shoptest.example/m/";
            urlsRelease = "hk-sit.shoptest.example/";
            urlsProduct = "productsit.shoptest.example/";
            urlsAlias1 = "msit.shoptest.example/product/";
            urlsAlias2 = "product.msit.shoptest.example/product/";

        }

        String[] urlList = new String[]{urlsProductHome, urlsRelease, urlsProduct, urlsAlias1, urlsAlias2};
        String result = "";
        for (String s : urlList) {
            if (url.startsWith(s)) {
                result = url.substring(s.length(), url.indexOf(".html"));
                break;
            }
        }
        return result;
    }
}
