package com.mivaro.statistics.util;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.data.DataStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Counts what a call sends (the request's headers and body, in bytes) into the record of the call,
 * which SNEventListener.FACTORY put in DataStore.entryMap.
 */
public final class TrafficInterceptor implements Interceptor {

    public static final TrafficInterceptor INSTANCE = new TrafficInterceptor();

    private TrafficInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpInformationEntry entry = DataStore.entryMap.get(chain.call().hashCode());
        if (entry != null) {
            long body = request.body() == null ? 0 : Math.max(request.body().contentLength(), 0);
            entry.requestLength = request.headers().byteCount() + body;
        }
        return chain.proceed(request);
    }
}
