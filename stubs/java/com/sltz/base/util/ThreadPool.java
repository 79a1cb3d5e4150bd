/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A fixed number of worker threads taking tasks from a bounded queue. */
public class ThreadPool {
    private final int threads;
    private final int queueSize;
    private ThreadPoolExecutor executor;

    public ThreadPool(int threads, int queueSize) {
        this.threads = threads;
        this.queueSize = queueSize;
    }

    public void init() {
        executor = new ThreadPoolExecutor(threads, threads, 0, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize));
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
