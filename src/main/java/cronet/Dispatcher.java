package cronet;

import cronet.EngineCall.EngineAsyncCall;
import cronet.internal.Util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/**
 * Policy on when async requests are executed.
 * <p>
 * Each dispatcher uses an {@link ExecutorService} to run calls internally.
 */
public final class Dispatcher {
    /**
     * Executes calls. Created lazily.
     */
    @Nullable
    private ExecutorService executorService;

    /**
     * Ready async calls in the order they'll be run.
     */
    private final Deque<EngineAsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /**
     * Running asynchronous calls. Includes canceled calls that haven't finished yet.
     */
    private final Deque<EngineAsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /**
     * Running synchronous calls. Includes canceled calls that haven't finished yet.
     */
    private final Deque<EngineCall> runningCalls = new ArrayDeque<>();
    /**
     * Maximum number of running async calls.
     */
    private int maxRequests = 64;
    /**
     * Maximum number of running async calls per host.
     */
    private int maxRequestsPerHost = 5;
    /**
     * Run when no calls are running any more.
     */
    @Nullable
    private Runnable idleCallback;

    /**
     * Moves ready calls into the running set within both limits. They are started after the lock
     * is released, so no job runs under it. Returns whether any sync or async call is running.
     */
    private boolean promoteAndExecute() {
        List<EngineAsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            for (Iterator<EngineAsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                EngineAsyncCall asyncCall = i.next();

                if (runningAsyncCalls.size() >= maxRequests) break; // Max capacity.
                // A call over its host limit stays queued. Later calls to other hosts may still be
                // promoted.
                if (runningCallsForHost(asyncCall) >= maxRequestsPerHost) continue; // Host max capacity.

                i.remove();
                executableCalls.add(asyncCall);
                runningAsyncCalls.add(asyncCall);
            }
            isRunning = runningCallsCount() > 0;
        }

        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            EngineAsyncCall asyncCall = executableCalls.get(i);
            asyncCall.executeOn(getExecutorService());
        }

        return isRunning;
    }

    /**
     * Cancels queued and running calls but removes none. Each call leaves its queue only when it
     * finishes.
     */
    public synchronized void cancelAll() {
        for (EngineAsyncCall call : readyAsyncCalls) {
            call.call().cancel();
        }

        for (EngineAsyncCall call : runningAsyncCalls) {
            call.call().cancel();
        }

        for (EngineCall call : runningCalls) {
            call.cancel();
        }
    }

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // No core threads and a direct hand-off queue, so each call gets a thread at once and
            // maxRequests is the only bound. Idle threads end after 60 seconds.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningCalls.size();
    }

    /**
     * Returns the number of running calls that share a host with {@code call}.
     */
    private int runningCallsForHost(EngineAsyncCall call) {
        // Running calls marked ignoreHostLimit are not counted against their host.
        int result = 0;
        for (EngineAsyncCall c : runningAsyncCalls) {
            if (c.call().ignoreHostLimit) continue;
            if (c.host().equals(call.host())) result++;
        }
        return result;
    }

    synchronized void executed(EngineCall call) {
        runningCalls.add(call);
    }

    void finished(EngineCall call) {
        finish(runningCalls, call);
    }

    void finished(EngineAsyncCall call) {
        finish(runningAsyncCalls, call);
    }

    /**
     * Removing a call frees a slot, so ready calls are promoted right after. A call that is not in
     * the queue throws AssertionError.
     */
    private <T> void finish(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }

        boolean isRunning = promoteAndExecute();

        // The idle callback runs outside the lock, and only when nothing is running after
        // promotion.
        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }
}
