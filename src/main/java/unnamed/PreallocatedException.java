package unnamed;

/**
 * One shared instance with an empty stack trace is reused, so obtaining it allocates nothing. When
 * DEBUG is set, each call gets a fresh instance instead.
 */
public final class PreallocatedException extends SignalException {
    private PreallocatedException() {
    }

    private static final PreallocatedException preallocated;

    static {
        PreallocatedException preallocatedException = new PreallocatedException();
        preallocated = preallocatedException;
        preallocatedException.setStackTrace(SignalException.EMPTY_STACK_TRACE);
    }

    /**
     * Returns the preallocated instance of the exception, or a new instance when
     * {@link SignalException#DEBUG} is set.
     */
    public static PreallocatedException getInstance() {
        return SignalException.DEBUG ? new PreallocatedException() : preallocated;
    }
}
