package unnamed;

/**
 * A Lookup.Callback whose apply ignores its argument and always returns null.
 */
final class NullCallback implements Lookup.Callback {
    NullCallback() {
    }

    @Override
    public final Object apply(LookupResult result) {
        return null;
    }
}
