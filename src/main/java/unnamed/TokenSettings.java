/*
 * Holds one constant; 15 * 60 * 1000 = 900,000 ms, well within int range.
 */
package unnamed;

/**
 * Token defaults.
 */
final class TokenSettings {
    /** Lifetime of a session token in milliseconds when none is stored: 15 minutes. */
    static final int defaultLifetime = 15 * 60 * 1000;

    private TokenSettings() {
    }
}
