package cronet;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The interceptor that SNInstrumentation puts, one shared instance (getInstance()), on the statistics' OkHttp
 * clients after TrafficInterceptor. No file tells more of it than that: it hands each request on
 * down the chain unchanged.
 */
public final class PassThroughInterceptor implements Interceptor {

    private static final PassThroughInterceptor INSTANCE = new PassThroughInterceptor();

    private PassThroughInterceptor() {
    }

    public static PassThroughInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
