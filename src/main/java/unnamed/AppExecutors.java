/*
 * Supplies one shared executor that posts work onto the Android main thread, and builds a new
 * thread pool for background work on each request.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Sized from the processor count; with 4 processors, for example, the core size is 5 and the
     * maximum is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;

    private final Executor mainExecutor;

    public AppExecutors() {
        mainExecutor = new MainThreadExecutor();
    }

    public static ExecutorService newBackgroundExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>()
        );
        // Lets even core threads exit after one idle second, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    static final class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable command) {
            // Each call creates a Handler on the main Looper and posts the command, so it runs
            // later on the main thread, even when execute is called from that thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }

}
