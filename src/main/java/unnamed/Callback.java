package unnamed;

/** Callback used to pass results. */
public interface Callback {
    /**
     * Receives the result. The type of the argument is not constrained by this interface.
     */
    void onResult(Object o);
}
