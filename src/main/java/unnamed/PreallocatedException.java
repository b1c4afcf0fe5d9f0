package unnamed;

/**
 * One shared instance with an empty stack trace is reused, so obtaining it allocates nothing. When
 * stack capture is on, each call gets a fresh instance instead.
 */
public final class PreallocatedException extends StacklessException {
    private PreallocatedException() {
    }

    private static final PreallocatedException preallocated;

    static {
        PreallocatedException preallocatedException = new PreallocatedException();
        preallocated = preallocatedException;
        preallocatedException.setStackTrace(StacklessException.NO_STACK_TRACE);
    }

    /**
     * Returns the preallocated instance of the exception, or a new instance when
     * {@link StacklessException#captureStackTraces} is set.
     */
    public static PreallocatedException getInstance() {
        return StacklessException.captureStackTraces ? new PreallocatedException() : preallocated;
    }
}
