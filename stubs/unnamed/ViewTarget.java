// Stands in for AndroidX's strict-mode violation (renamed copy), with only what its callers use.
package unnamed;

/** A violation raised for a fragment, with its message. */
public abstract class ViewTarget extends RuntimeException {
    private final Request fragment;

    protected ViewTarget(Request fragment, String message) {
        super(message);
        this.fragment = fragment;
    }

    public final Request getFragment() {
        return fragment;
    }
}
