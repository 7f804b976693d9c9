package cronet;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * An {@link Executor} that queues jobs and runs them on the thread that calls {@link #loop}.
 */
class TaskLoop implements Executor {
    /**
     * Jobs waiting to be run by the loop.
     */
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    private boolean running;

    /**
     * -1 means no owner yet. The first thread that checks ownership claims the loop.
     */
    private long ownerThreadId = -1;

    private boolean failed;

    private RuntimeException runtimeError;

    private InterruptedIOException ioError;

    /**
     * Returns true if the current thread is the one that runs the loop.
     */
    private boolean isCurrentThreadOwner() {
        // Called only inside asserts, so with assertions disabled ownership is never recorded or
        // checked.
        if (ownerThreadId == -1) {
            ownerThreadId = Thread.currentThread().getId();
            return true;
        }
        return ownerThreadId == Thread.currentThread().getId();
    }

    private Runnable take() throws InterruptedIOException {
        Runnable nextJob;
        try {
            // Blocks with no time limit until a job arrives.
            nextJob = queue.take();
        } catch (InterruptedException e) {
            InterruptedIOException ioe = new InterruptedIOException();
            ioe.initCause(e);
            throw ioe;
        }
        if (nextJob == null) {
            throw new SocketTimeoutException();
        }
        return nextJob;
    }

    /**
     * Executes jobs on the current thread until {@link #quit} is called or an error occurs.
     *
     * @throws IOException if a failure occurs
     */
    public final void loop() throws IOException {
        assert isCurrentThreadOwner();
        long startNS = System.nanoTime();
        long deadlineNS = startNS + TimeUnit.NANOSECONDS.convert(0, TimeUnit.MILLISECONDS);
        // A failed loop cannot be restarted. Every later call rethrows the first recorded error.
        if (failed) {
            if (ioError != null) {
                throw ioError;
            }
            throw runtimeError;
        }
        // Not reentrant: a job that calls loop() gets IllegalStateException.
        if (running) {
            throw new IllegalStateException("Cannot run loop when it is already running.");
        }
        running = true;
        // A job that calls quit() ends the loop once that job returns.
        while (running) {
            try {
                Runnable nextJob = take();
                nextJob.run();
            } catch (InterruptedIOException e) {
                running = false;
                failed = true;
                ioError = e;
                throw e;
            } catch (RuntimeException e) {
                running = false;
                failed = true;
                runtimeError = e;
                throw e;
            }
        }
    }

    /**
     * Stops the loop immediately.
     */
    public final void quit() {
        assert isCurrentThreadOwner();
        running = false;
    }

    @Override
    public void execute(Runnable r) throws RejectedExecutionException {
        if (r == null) {
            throw new IllegalArgumentException();
        }
        // The queue is unbounded, so put fails only when the caller is interrupted. That case is
        // reported as RejectedExecutionException.
        try {
            queue.put(r);
        } catch (InterruptedException e) {
            throw new RejectedExecutionException(e);
        }
    }
}
