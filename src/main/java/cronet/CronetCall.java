/*
 * Runs one request through an interceptor chain that ends in a RetryInterceptor, either
 * synchronously via execute() or on an executor through the inner AsyncCall. A Timeout set up in
 * the constructor cancels the call when it fires. transformException turns errors into an
 * InterruptedIOException when the timer's exit() returns true. Both paths tell
 * CronetInstance.dispatcher() when they finish, so its running sets shrink. The RetryInterceptor
 * also serves as the request handle that cancel() targets.
 */
package cronet;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.cronet.CronetInstance;
import com.mivaro.maa.log.AppLogger;
import cronet.bridge.http.chain.BridgeInterceptor;
import cronet.bridge.http.chain.RealInterceptorChain;
import cronet.internal.NamedRunnable;
import cronet.internal.Util;
import cronet.internal.cache.CacheInterceptor;
import io.Timeout;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.chromium.net.CronetEngine;

public class CronetCall implements Call {
    final Timeout timeout;
    Request2 originalRequest;
    ClientConfig client;
    private boolean executed;
    private boolean canceled;
    private CronetEngine engine;
    private UrlRequestHandle urlRequestHandle;

    CronetCall(CronetEngine engine, final ClientConfig client, Request2 originalRequest) {
        this.engine = engine;
        this.client = client;
        this.originalRequest = originalRequest;
        final Request2 request = originalRequest;

        // Calls cancel(), which marks the call canceled and cancels the request handle if the
        // chain has already created it.
        this.timeout = new Timeout() {
            @Override
            protected void timedOut() {
                AppLogger.info("CronetCall", "call timeout, url: %s", request.meta());
                CronetCall.this.cancel();
            }
        };

        int timeoutMs = client.callTimeoutMillis();

        // A client timeout of 0 is replaced by the QUIC total timeout when QUIC is on, that value
        // is positive and the request's domain is in the QUIC set. Errors during this lookup leave
        // it at 0.
        if (timeoutMs == 0) {
            try {
                if (MAAGlobal.quicOpen && MAAGlobal.quicTotalTimeoutMs > 0 &&
                        Collections.unmodifiableSet(MAAGlobal.quicDomainSet).contains
                                (originalRequest.meta().domain)) {
                    timeoutMs = MAAGlobal.quicTotalTimeoutMs;
                    AppLogger.info("CronetCall", "quic callTimeout: %d, url: %s", timeoutMs, originalRequest.meta());
                }
            } catch (Exception ignored) {
                // Errors from the QUIC domain settings are ignored.
            }
        }
        timeout.timeout(timeoutMs, TimeUnit.MILLISECONDS);
    }

    @Nullable
    IOException transformException(@Nullable IOException e) {
        // A false exit() passes e through unchanged, including null. Otherwise a new exception
        // with message "timeout" is returned, keeping e as its cause when there is one.
        if (!timeout.exit()) return e;

        InterruptedIOException ioe = new InterruptedIOException("timeout");
        if (e != null) {
            ioe.initCause(e);
        }
        return ioe;
    }

    @Override
    public void cancel() {
        // The flag alone makes a chain that has not started yet throw "Canceled" at its first
        // check, before any handle exists.
        canceled = true;
        if (urlRequestHandle != null) {
            AppLogger.info("CronetCall", "user cancel %s", originalRequest.meta());
            urlRequestHandle.cancel();
        }
    }

    @Override
    public Response2 execute() throws IOException {
        // Check and set happen under the lock, so a second execute() from any thread fails with
        // IllegalStateException.
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }

        timeout.enter();

        try {
            CronetInstance.dispatcher().executed(this);
            Response2 response = getResponseWithInterceptorChain();
            if (response == null) throw new IOException("Canceled");
            return response;
        } catch (IOException e) {
            throw transformException(e);
        } finally {
            // Runs on success and failure alike, so the call leaves the dispatcher's running set.
            CronetInstance.dispatcher().finished(this);
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Request2 request() {
        return originalRequest;
    }

    @Override
    public Call clone() {
        // Returns a fresh call with the same engine, client and request, not yet executed or
        // canceled, so it can run again.
        return newCall(engine, client, originalRequest);
    }

    final class AsyncCall extends NamedRunnable {

        private ArrivalInfo responseCallback;
        CronetCall call;

        final void executeOn(ExecutorService executorService) {
            boolean success = false;
            try {
                executorService.execute(this);
                success = true;
            } catch (RejectedExecutionException e) {
                InterruptedIOException ioException = new InterruptedIOException("executor rejected");
                ioException.initCause(e);
                responseCallback.onFailure(call, ioException);
            } finally {
                // Only when the executor did not take the task does this path notify the
                // dispatcher; otherwise the finally in execute() does it.
                if (!success) {
                    CronetInstance.dispatcher().finished(this);
                }
            }
        }

        @Override
        protected final void execute() {
            call.timeout.enter();
            boolean signalledCallback = false;
            try {
                Response2 response = call.getResponseWithInterceptorChain();
                // Set before onResponse so an IOException thrown by the callback itself is not
                // reported a second time through onFailure.
                signalledCallback = true;
                responseCallback.onResponse(call, response);
            } catch (IOException e) {
                e = call.transformException(e);
                if (!signalledCallback) {
                    responseCallback.onFailure(call, e);
                }
            } finally {
                CronetInstance.dispatcher().finished(this);
            }

        }

        /**
         * Host of the original request, compared by the dispatcher's per-host limit.
         */
        final String host() {
            return call.originalRequest.meta().host();
        }

        protected AsyncCall(ArrivalInfo responseCallback) {
            super(null, null);
            this.responseCallback = responseCallback;
            this.call = CronetCall.this;
        }
    }

    public static Call newCall(CronetEngine cronetEngine, ClientConfig client, Request2 originalRequest) {
        CronetCall call = new CronetCall(cronetEngine, client, originalRequest);
        // Hands the new call to the listener factory; the listener it returns is not kept.
        client.eventListenerFactory().create(call);
        return call;
    }

    Response2 getResponseWithInterceptorChain() throws IOException {
        if (canceled) throw new IOException("Canceled");

        // Order: application interceptors first, then cookies, cache and network interceptors,
        // with the RetryInterceptor last.
        List<Chain> appInterceptors = new ArrayList<Chain>();
        appInterceptors.addAll(client.interceptors());
        appInterceptors.add(new BridgeInterceptor(client.cookieJar()));
        appInterceptors.add(new CacheInterceptor(client.cache()));
        appInterceptors.addAll(client.networkInterceptors());
        // Stored as urlRequestHandle so cancel() and the check below reach the request that
        // actually runs.
        appInterceptors.add(urlRequestHandle = new RetryInterceptor(client, engine));

        RealInterceptorChain chain = new RealInterceptorChain(appInterceptors, 0, originalRequest, this,
                client.connectTimeoutMillis(), client.readTimeoutMillis(), client.writeTimeoutMillis());
        Response2 response = chain.proceed(originalRequest);
        // If the call is canceled during the chain, the response that came back is closed and the
        // call fails instead of returning it.
        if (urlRequestHandle.isCanceled()) {
            Util.closeQuietly(response);
            throw new IOException("Canceled");
        }
        return response;
    }
}
