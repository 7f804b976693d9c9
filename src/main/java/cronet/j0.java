package cronet;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The interceptor that SNInstrumentation puts, one shared instance (a()), on the statistics' OkHttp
 * clients after TrafficInterceptor. No file tells more of it than that: it hands each request on
 * down the chain unchanged.
 */
public final class j0 implements Interceptor {

    private static final j0 INSTANCE = new j0();

    private j0() {
    }

    public static j0 a() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
