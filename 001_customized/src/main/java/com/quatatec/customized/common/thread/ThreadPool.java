/*
 * Provides a shared executor with 10 core threads, up to 20 threads and a queue of 1000 tasks; run
 * hands each task straight to it.
 */
package com.quatatec.customized.common.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    private static final AtomicInteger NUM = new AtomicInteger();

    private static final ThreadFactory FACTORY = r -> {
        Thread t = new Thread(r, "customized-pool-" + NUM.incrementAndGet());
        // Daemon threads don't keep the JVM alive, so tasks still queued or running when the
        // application exits are abandoned.
        t.setDaemon(true);
        return t;
    };

    // When the queue is full the caller runs the task itself.
    public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(10, 20, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1000), FACTORY, new ThreadPoolExecutor.CallerRunsPolicy());

    public static void run(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }
}
