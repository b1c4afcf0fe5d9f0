/*
 * Keeps a process-wide set of log levels. enable adds to it from any thread, and LogSink asks
 * isEnabled before each write.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Level;

/**
 * The log levels that LogSink writes. None is enabled until the logger's level is set; enabled
 * levels stay enabled for the process.
 */
public final class LevelFilter {
    /**
     * A copy-on-write set lets reads run without locking, and it ignores a level that is added
     * twice.
     */
    private static final Set<Level> ENABLED = new CopyOnWriteArraySet<>();

    private LevelFilter() {
    }

    public static void enable(Level level) {
        ENABLED.add(level);
    }

    static boolean isEnabled(Level level) {
        return ENABLED.contains(level);
    }
}
