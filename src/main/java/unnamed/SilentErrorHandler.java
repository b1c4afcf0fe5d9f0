/*
 * Error handler whose a() always returns false and whose b passes e to Checks.e with a fixed
 * message.
 */
package unnamed;

public final class SilentErrorHandler implements mb {
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void b(TW e, Throwable throwable) {
        Checks.e(e, Strings.StringLookup.a(6018));
    }
}
