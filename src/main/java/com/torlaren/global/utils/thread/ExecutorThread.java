/*
 * Holds one fixed-size thread pool and hands it a runnable repeatedly, so several copies of the
 * same task run concurrently on at most threadCount threads.
 */
package com.torlaren.global.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorThread {
    final ExecutorService executorService;

    public ExecutorThread(final int threadCount) {
        // Executors.newFixedThreadPool throws IllegalArgumentException when threadCount is zero or
        // negative.
        executorService = Executors.newFixedThreadPool(threadCount);
    }

    // Submits the same runnable tempCnt times to the pool.
    public void execute(int tempCnt, final Runnable runnable) {
        // A tempCnt of zero or less submits nothing.
        for(int i = 0; i < tempCnt; ++i)
            executorService.execute(runnable);
    }
}
