/*
 * Limits running async calls to 64 overall and 5 per host. It moves ready calls into the running
 * set in queue order and starts them on a lazily built thread pool. Synchronous calls are tracked
 * only so that they count as running. Each finish removes the call, promotes more ready calls, and
 * runs the idle callback when nothing is left.
 */
package cronet;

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

public final class CronetDispatcher {

    private int maxRequests = 64;

    private int maxRequestsPerHost = 5;

    private Runnable idleCallback;

    private ExecutorService executorService;

    final Deque<CronetCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    private final Deque<CronetCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    private final Deque<CronetCall> runningCalls = new ArrayDeque<>();

    private synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningCalls.size();
    }

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // No core threads, no thread limit, a 60-second keep-alive and a SynchronousQueue:
            // each task gets an idle or a new thread, and idle threads end after a minute.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("MAA Dispatcher", false));
        }
        return executorService;
    }

    final boolean promoteAndExecute() {
        // Must be entered without the lock, because executeOn runs below, outside the synchronized
        // block.
        assert !Thread.holdsLock(this);

        List<CronetCall.AsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            for (Iterator<CronetCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                CronetCall.AsyncCall asyncCall = i.next();

                if (runningAsyncCalls.size() >= maxRequests) break; // Max capacity.
                // A call whose host already has 5 running stays queued, while later calls for
                // other hosts can still be promoted.
                if (runningCallsForHost(asyncCall) < maxRequestsPerHost) {
                    i.remove();
                    executableCalls.add(asyncCall);
                    runningAsyncCalls.add(asyncCall);
                }
            }
            isRunning = runningCallsCount() > 0;
        }

        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            CronetCall.AsyncCall asyncCall = executableCalls.get(i);
            asyncCall.executeOn(getExecutorService());
        }

        return isRunning;
    }

    final synchronized void executed(CronetCall call) {
        runningCalls.add(call);
    }

    final void finished(CronetCall.AsyncCall call) {
        finish(runningAsyncCalls, call);
    }

    private <T> void finish(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            // Finishing a call twice, or one never registered, fails with AssertionError.
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }

        boolean isRunning = promoteAndExecute();

        // The callback is read under the lock but run outside it, and only when no sync or async
        // call remains.
        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    /**
     * Counts only async calls and relies on the caller holding the lock.
     */
    private int runningCallsForHost(CronetCall.AsyncCall call) {
        int result = 0;
        for (CronetCall.AsyncCall c : runningAsyncCalls) {
            if (c.host().equals(call.host())) result++;
        }
        return result;
    }

    final void finished(CronetCall call) {
        finish(runningCalls, call);
    }
}
