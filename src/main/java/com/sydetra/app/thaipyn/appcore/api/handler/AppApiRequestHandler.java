/*
 * Base class that runs request work on shared background executors and delivers one result to the
 * caller's callback on the main looper. processForResult stores the callback and then starts the
 * subclass's processForResultImpl. The subclass hands work to runOnNetThread or runOnDbThread, and
 * that work ends in dispatchSuccess or dispatchFail. Both executors are static, so every handler
 * instance shares the same threads.
 */
package com.sydetra.app.thaipyn.appcore.api.handler;

import android.os.Handler;
import android.os.Looper;

import com.sydetra.app.thaipyn.appcore.api.AppApiCallback;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the request handlers: a subclass does its work on the network or database thread and
 * reports through dispatchSuccess or dispatchFail. The callback runs on the main thread, once;
 * later dispatches are dropped.
 */
public abstract class AppApiRequestHandler<R extends AppApiRequest, T extends AppApiResponse>
{
    /**
     * Daemon threads do not keep the JVM alive, so idle pool threads never block the process from
     * exiting.
     */
    private static final ThreadFactory DAEMON = new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "app-api");
            thread.setDaemon(true);
            return thread;
        }
    };
    /**
     * A cached pool runs network tasks in parallel, reusing idle threads and creating new ones as
     * needed.
     */
    private static final ExecutorService NET_EXECUTOR = Executors.newCachedThreadPool(DAEMON);
    // One thread, so database work runs in the order it was posted.
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor(DAEMON);

    protected final R request;
    private AppApiCallback<T> callback;
    /**
     * Shared by both dispatch methods, so whichever of success or fail calls compareAndSet first
     * wins, even when they are called from different threads.
     */
    private final AtomicBoolean dispatched = new AtomicBoolean(false);

    public AppApiRequestHandler(R request)
    {
        this.request = request;
    }

    /**
     * The callback is stored before processForResultImpl runs because the implementation may
     * dispatch right away.
     */
    public void processForResult(AppApiCallback<T> callback)
    {
        this.callback = callback;
        processForResultImpl();
    }

    protected abstract void processForResultImpl();

    protected void runOnNetThread(Runnable runnable)
    {
        NET_EXECUTOR.execute(runnable);
    }

    protected void runOnDbThread(Runnable runnable)
    {
        DB_EXECUTOR.execute(runnable);
    }

    protected void dispatchSuccess(final T response)
    {
        if (dispatched.compareAndSet(false, true))
        {
            // Posting to the main looper means onSuccess runs on the UI thread, after the current
            // main-thread message has finished.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onSuccess(response);
                }
            });
        }
    }

    protected void dispatchFail(final AppApiErrorResponse error)
    {
        if (dispatched.compareAndSet(false, true))
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onFail(error);
                }
            });
        }
    }
}
