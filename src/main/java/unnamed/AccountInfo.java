/*
 * Mutable record of one user's lockout state. The secret and the three limits are fixed at
 * construction, while h, i and j rewrite the failure count, the lock end and the username. Getters
 * a to f return the fields in the order the class comment lists them.
 */
package unnamed;

/**
 * One enrolled user as stored in JSON: the encrypted device secret (a), the failed-attempt
 * count (b), the failure count that locks the user (c), the lock length in milliseconds (d),
 * the failure count that deletes the account (e), the time the lock ends (f) and the username.
 */
public class AccountInfo {
    private String secret;
    private int failedAttempts;
    private int lockThreshold;
    private long lockDuration;
    private int maxAttempts;
    private long lockedUntil;
    private String username;

    /**
     * The parameter order differs from the a–f getter order. After the secret come the lock
     * threshold, the lock duration and the max attempts, then the current failure count and the
     * lock end. Swapping two of the int arguments still compiles, and nothing reports it.
     */
    public AccountInfo(String secret, int lockThreshold, long lockDuration, int maxAttempts,
                       int failedAttempts, long lockedUntil, String username) {
        this.secret = secret;
        this.lockThreshold = lockThreshold;
        this.lockDuration = lockDuration;
        this.maxAttempts = maxAttempts;
        this.failedAttempts = failedAttempts;
        this.lockedUntil = lockedUntil;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String a() {
        return secret;
    }

    public int b() {
        return failedAttempts;
    }

    public int c() {
        return lockThreshold;
    }

    public long d() {
        return lockDuration;
    }

    public int e() {
        return maxAttempts;
    }

    public long f() {
        return lockedUntil;
    }

    public void h(int failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    public void i(long lockedUntil) {
        this.lockedUntil = lockedUntil;
    }

    public void j(String username) {
        this.username = username;
    }
}
