/*
 * Runs tasks in the background, one at a time per instance, through four shared static executors.
 * Each instance owns a pool of at most one thread fed by a bounded queue. Submitted tasks are
 * wrapped so that an exception they throw is logged, and a rejected submission is logged instead
 * of thrown.
 */
package com.huawei.hms.scankit.barcode;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public static TaskExecutor eventExecutor = new TaskExecutor();

    public static TaskExecutor reportExecutor = new TaskExecutor();

    public static TaskExecutor configExecutor = new TaskExecutor();

    public static TaskExecutor defaultExecutor = new TaskExecutor();

    public ThreadPoolExecutor executor;

    private static class TaskWrapper implements Runnable {

        public Runnable task;

        public TaskWrapper(Runnable runnable) {
            this.task = runnable;
        }

        @Override // java.lang.Runnable
        public void run() {
            Runnable runnable = this.task;
            if (runnable != null) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    // Only Exception is caught here; an Error still reaches the pool thread.
                    Logger2.warn(StringDecoder.StringLookup.get(21529), StringDecoder.StringLookup.get(21530));
                }
            }
        }
    }

    public TaskExecutor() {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(5000);
        // With a core size of 0 and a maximum of 1, a single worker runs the queued tasks in the
        // order they were submitted and exits after 60 seconds idle. Once 5000 tasks are waiting,
        // new submissions are rejected.
        this.executor = new ThreadPoolExecutor(0, 1, 60000L, TimeUnit.MILLISECONDS, queue);
    }

    public void execute(Task task) {
        try {
            this.executor.execute(new TaskWrapper(task));
        } catch (RejectedExecutionException e) {
            // The rejected task is dropped after it is logged.
            Logger2.warn(StringDecoder.StringLookup.get(9127), StringDecoder.StringLookup.get(9128));
        }
    }
}
