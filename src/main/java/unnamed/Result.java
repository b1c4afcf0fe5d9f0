/*
 * Setters store values without checks. Any field that is never set keeps its Java default of null
 * or 0, as in ResultHandler's default branch, which sets only the code.
 */
package unnamed;

import java.util.List;

/**
 * Outcome of an account, key or one-time-code call: a code (0 for success, negative for the
 * error) and the values that the call produced.
 */
public class Result {
    /**
     * Because an int defaults to 0, a Result whose code was never set reads as success.
     */
    private int code;
    /**
     * Stored and returned by reference, so changes made to the list elsewhere show through here.
     */
    private List<String> keyIds;
    private String payload;
    private String userKey;
    private String publicKey;
    private String otp;
    /**
     * The three attempt counters are independent; nothing keeps remaining equal to max minus
     * failed.
     */
    private int failedAttempts;
    private int maxAttempts;
    private int remainingAttempts;
    /**
     * A long, because epoch milliseconds overflow an int.
     */
    private long blockedUntil;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<String> getKeyIds() {
        return keyIds;
    }

    public void setKeyIds(List<String> keyIds) {
        this.keyIds = keyIds;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public int getFailedAttempts() {
        return failedAttempts;
    }

    public void setFailedAttempts(int failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public int getRemainingAttempts() {
        return remainingAttempts;
    }

    public void setRemainingAttempts(int remainingAttempts) {
        this.remainingAttempts = remainingAttempts;
    }

    /** Epoch milliseconds until which the user is locked out, 0 when not locked. */
    public long getBlockedUntil() {
        return blockedUntil;
    }

    public void setBlockedUntil(long blockedUntil) {
        this.blockedUntil = blockedUntil;
    }
}
