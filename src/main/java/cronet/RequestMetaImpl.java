/*
 * Holds a request's url, source, trace id and headers in final fields, returning them through
 * RequestMeta.
 */
package cronet;

import java.util.Map;

final class RequestMetaImpl implements RequestMeta {
    final String url;
    final String source;
    final String traceId;
    final Map headers;

    RequestMetaImpl(String url, String source, String traceId, Map headers) {
        this.url = url;
        this.source = source;
        this.traceId = traceId;
        this.headers = headers;
    }

    @Override
    public final boolean isSdk() {
        // Case-insensitive match, and false rather than an exception when source is null.
        return "SDK".equalsIgnoreCase(source);
    }

    @Override
    public final Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public final String getTraceId() {
        return traceId;
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
