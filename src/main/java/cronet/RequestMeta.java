/*
 * Read-only request details: url, headers, trace id and whether the request came from the SDK.
 */
package cronet;

import java.util.Map;

public interface RequestMeta {

    boolean isSdk();

    Map<String, String> getHeaders();

    String getTraceId();

    String getUrl();
}
