/*
 * Hands every non-null Runnable to one static cached pool, which creates threads on demand and
 * reuses idle ones. Each thread is named with a running number, is a daemon and runs just below
 * normal priority.
 */
package com.drametro.swift.teacher.content;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs short jobs off the main thread on one shared pool of background threads.
 */
public class AndroidThreadService {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The shared counter gives each new thread a distinct name, e.g. bg-task-1 and then
            // bg-task-2.
            Thread t = new Thread(r, "bg-task-" + sCount.incrementAndGet());
            // Daemon threads do not keep the process's JVM alive once other threads end.
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    });

    public static void excuteBackgroundThreadTask(Runnable task) {
        // A null task is dropped without error.
        if (task != null) {
            sExecutor.execute(task);
        }
    }
}
