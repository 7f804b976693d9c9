/*
 * Builds RequestMeta values; the three-argument form passes null headers, which getHeaders then
 * returns.
 */
package cronet;

import java.util.Map;

public final class ResponseFactory {

    public static RequestMeta create(String url, String source, String traceId) {
        return create(url, source, traceId, null);
    }

    public static RequestMeta create(String url, String source, String traceId, Map<String, String> headers) {
        return new RequestMetaImpl(url, source, traceId, headers);
    }
}
