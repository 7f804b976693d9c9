package com.mivaro.maa.cronet;

import android.util.Pair;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.util.UserAgentUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class NetworkUrlUtils {

    private final static Pattern ipPattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    public static Pair<String, String> buildUserAgent(String origin) {
        try {
            if (origin != null && MAAGlobal.uaFlag) {
                if (UserAgentUtils.matchesAgentFormat(origin, false)) {
                    // Add new field
                    JSONObject jsonObject = new JSONObject(origin);
                    jsonObject.put("maanetwork", "2.3.2");
                    return Pair.create("User-Agent", jsonObject.toString());
                } else if (UserAgentUtils.matchesAgentFormat(origin, true)) {
                    return null;  // custom UA is left as it is
                } else if(origin.contains(getSdkAgent())) {
                    return null;  // already contains the maa tag
                } else {  // normal
                    return Pair.create("User-Agent", origin + " " + getSdkAgent());
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static boolean isIpAddress(String host) {
        try {
            return ipPattern.matcher(host).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static URI toUri(URL url) {
        String encode = url.toString();
        try {
            return new URI(encode);
        } catch (URISyntaxException e) {
            try {
                return URI.create(encode.replaceAll("[\\u0000-\\u001F\\u007F-\\u009F\\p{javaWhitespace}]", ""));
            } catch (Exception ignore1) {
                try {
                    return URI.create(encode.substring(0, encode.indexOf("?")));
                } catch (Exception ignore2) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static String getSdkAgent() {
        return "maa/2.3.2";
    }
}
