/*
 * Drives enrolment, verification, tokens, key and one-time-code helpers, logging and crash
 * reporting under Robolectric, checking result codes and stored state up to the point where each
 * job stops. setUp clears the singletons of AuthManager2 and CryptoSessionManager and
 * AuthManager's static token and type, because these statics otherwise carry state from one test
 * into the next. enrol writes accounts straight through AuthManager.saveAccount, and stored reads
 * them back, so verify can be tested without going through a full enrolment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Accounts, tokens and one-time codes (jobs A1-A9). Hidden names (digest, key-derivation,
 * cipher and charset names, JSON field names) stop most jobs part way; each test checks what
 * the code gives up to that point.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * verify and authenticate take the auth type as an int ordinal.
     */
    private static final int GESTURE = AuthType.GESTURE.ordinal();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // With the singletons cleared, getInstance builds fresh ones around this test's context.
        AuthManager2.instance = null;
        CryptoSessionManager.instance = null;
        AuthManager.cachedToken = null;
        // Each test starts from FINGER; enrol switches the type to GESTURE.
        AuthManager.authType = AuthType.FINGER;
    }

    private static String s(int id) {
        return Strings.StringLookup.get(id);
    }

    private void enrol(String user, int lockAfter, long lockMillis, int deleteAfter) {
        // saveAccount files the account under the current AuthManager.authType, so the type is set
        // before saving; a PIN account of the same user is counted apart.
        AuthManager.authType = AuthType.GESTURE;
        AuthManager.saveAccount(new AccountInfo("sealed", lockAfter, lockMillis, deleteAfter, 0, 0, user), ctx);
    }

    private boolean stored(String user) {
        // A user counts as stored when the lookup returns anything other than string table entry
        // 2610.
        return !s(2610).equals(AuthManager.getStoredValue(user, ctx));
    }

    // A1: enrol keeps the device secret in a token for the user, then stops at the hidden digest
    // name (2657) in encrypt.
    @Test
    public void enrolCachesTokenForUserAndStopsAtEncrypt() throws Exception {
        AuthManager2 auth = AuthManager2.getInstance(ctx);
        // The call fails with -1 yet still leaves a token holding the device id and the user name.
        assertEquals(-1, auth.authenticate("alice", "1234", 3, 60000, 5, GESTURE).getCode());
        assertEquals(DeviceInfo.getId(), auth.getToken().getValue());
        assertEquals("alice", auth.getToken().getUsername());
        assertFalse(stored("alice"));
        // With alice's account stored, the cached token passes the expiry and owner checks for
        // her and finds her enrolled; bob is not the token's owner.
        enrol("alice", 3, 60_000, 5);
        // For alice, now enrolled, the result is -10106; bob, who does not own the token, gets
        // -10105.
        assertEquals(-10106, auth.authenticate("alice", "1234", 3, 60000, 5, GESTURE).getCode());
        assertEquals(-10105, auth.authenticate("bob", "1234", 3, 60000, 5, GESTURE).getCode());
    }

    @Test
    public void expiredTokenIsRefused() {
        // This preference value is what makes the token from the first authenticate count as
        // expired on the second call, which returns -10002.
        ctx.getSharedPreferences(s(2654), 0).edit().putInt(s(2655), -1).commit();
        AuthManager2 auth = AuthManager2.getInstance(ctx);
        auth.authenticate("alice", "1234", 3, 60000, 5, GESTURE);
        assertEquals(-10002, auth.authenticate("alice", "1234", 3, 60000, 5, GESTURE).getCode());
    }

    // A2: each wrong secret counts, the lock threshold locks, the maximum deletes; two users.
    @Test
    public void verifyCountsAttemptsLocksAndDeletes() throws Exception {
        AuthManager2 auth = AuthManager2.getInstance(ctx);
        // alice locks after 2 failures for 60 s and is deleted after 4; bob locks after 2 with a
        // zero lock time and is deleted after 3.
        enrol("alice", 2, 60_000, 4);
        enrol("bob", 2, 0, 3);

        Result first = auth.verify("alice", "0000", GESTURE);
        assertEquals(-10101, first.getCode());
        assertEquals(1, first.getFailedAttempts());
        // Remaining attempts are the delete limit minus failures: 4 - 1 = 3.
        assertEquals(3, first.getRemainingAttempts());
        Result locked = auth.verify("alice", "0000", GESTURE);
        assertEquals(-10102, locked.getCode());
        // The 60 000 ms lock puts blockedUntil in the future.
        assertTrue(locked.getBlockedUntil() > System.currentTimeMillis());
        // While locked the secret is not tried and the count stays.
        Result during = auth.verify("alice", "0000", GESTURE);
        assertEquals(-10102, during.getCode());
        assertEquals(2, during.getFailedAttempts());

        // bob's zero lock time has already run out by his third attempt, so that wrong secret is
        // counted, reaches his limit of 3 and deletes the account.
        assertEquals(-10101, auth.verify("bob", "0000", GESTURE).getCode());
        assertEquals(-10102, auth.verify("bob", "0000", GESTURE).getCode());
        Result deleted = auth.verify("bob", "0000", GESTURE);
        assertEquals(-10103, deleted.getCode());
        assertEquals(3, deleted.getFailedAttempts());
        assertFalse(stored("bob"));
        assertTrue(stored("alice"));
    }

    @Test
    public void emptySecretIsRefusedWithoutCounting() throws Exception {
        AuthManager2 auth = AuthManager2.getInstance(ctx);
        enrol("alice", 3, 60_000, 5);
        assertEquals(-10001, auth.verify("alice", "", GESTURE).getCode());
        // A failure count of 1 after the empty secret shows that the empty try was not counted.
        assertEquals(1, auth.verify("alice", "0000", GESTURE).getFailedAttempts());
    }

    @Test
    public void unknownAuthTypeKeepsTheTypeInUse() throws Exception {
        AuthManager2 auth = AuthManager2.getInstance(ctx);
        enrol("alice", 3, 60_000, 5);
        auth.verify("alice", "0000", GESTURE);
        assertEquals(AuthType.GESTURE, AuthManager.authType);
        // Type 99 leaves GESTURE in use, so this is alice's second counted gesture failure.
        assertEquals(2, auth.verify("alice", "0000", 99).getFailedAttempts());
        // A PIN account of the same user is counted apart from the gesture account.
        AuthManager.authType = AuthType.PIN;
        AuthManager.saveAccount(new AccountInfo("sealed", 3, 60_000, 5, 0, 0, "alice"), ctx);
        assertEquals(1, auth.verify("alice", "0000", AuthType.PIN.ordinal()).getFailedAttempts());
        // The gesture count goes on from 2, untouched by the PIN attempt.
        assertEquals(3, auth.verify("alice", "0000", GESTURE).getFailedAttempts());
    }

    // A3: clearing one user leaves the other enrolled.
    @Test
    public void clearCredentialsClearsOneUser() {
        AuthManager2 auth = AuthManager2.getInstance(ctx);
        enrol("alice", 3, 60_000, 5);
        enrol("bob", 3, 60_000, 5);
        assertTrue(auth.clearCredentials("alice"));
        assertFalse(stored("alice"));
        assertTrue(stored("bob"));
    }

    // A4, find 11: the first call runs the file check (a marker at the first path counts); its
    // answer is then cached.
    @Test
    public void rootCheckRunsFileCheckThenCaches() throws Exception {
        // The marker path is built from string table entries 828 and 833 and has to exist before
        // the first check.
        File marker = new File(s(828) + s(833));
        assertTrue(marker.createNewFile());
        try {
            assertTrue(AuthManager2.isDeviceRooted());
        } finally {
            // Deleting the marker in finally keeps it from reaching other tests.
            marker.delete();
        }
        // The marker is gone, yet the answer is still true, because the first result is cached.
        assertTrue(AuthManager2.isDeviceRooted());
    }

    // A5: the pair generator stops at the hidden algorithm name (388) and stores nothing.
    @Test
    public void generateKeyPairStopsAtAlgorithmName() {
        Result result = CryptoSessionManager.getInstance(ctx).generateKeyPair();
        assertEquals(-1, result.getCode());
        assertNull(result.getUserKey());
        // The preference store named by entry 393 stays empty, so a failed generation writes
        // nothing.
        assertTrue(ctx.getSharedPreferences(s(393), 0).getAll().isEmpty());
    }

    // A6: payload checks before the stored key pair (358/367) is read.
    @Test
    public void decryptPayloadChecksTokenAndFields() throws Exception {
        CryptoSessionManager csm = CryptoSessionManager.getInstance(ctx);
        // With no authenticate yet there is no token, so the payload is refused with -10005 before
        // it is parsed.
        assertEquals(-10005, csm.decryptPayload("{}", "sess", "t").getCode());
        AuthManager2.getInstance(ctx).authenticate("alice", "1234", 3, 60000, 5, GESTURE);
        // With a token, text that is not JSON gives -10401.
        assertEquals(-10401, csm.decryptPayload("not json", "sess", "t").getCode());
        assertEquals(-10001, csm.decryptPayload("{}", "sess", "t").getCode());
        JSONObject payload = new JSONObject().put(s(359), new JSONObject());
        // An empty object under field 359 is treated like a missing field, with -10001.
        assertEquals(-10001, csm.decryptPayload(payload.toString(), "sess", "t").getCode());
        payload.put(s(359), new JSONObject().put("k1", "c2VhbGVk"));
        Result result = csm.decryptPayload(payload.toString(), "sess", "t");
        // With one entry present the field checks pass; the call then fails with -10401 and no
        // payload.
        assertEquals(-10401, result.getCode());
        assertNull(result.getPayload());
    }

    // A7: computeSignature checks the token and the response before the key is opened (hidden
    // 402 is appended to each value read).
    @Test
    public void computeSignatureChecksTokenAndResponse() throws Exception {
        CryptoSessionManager csm = CryptoSessionManager.getInstance(ctx);
        // The token check comes first here too, giving -10005.
        assertEquals(-10005, csm.computeSignature("{}", "t", "1", "sess", null).getCode());
        AuthManager2.getInstance(ctx).authenticate("alice", "1234", 3, 60000, 5, GESTURE);
        // Unlike decryptPayload, a response that is not JSON gives -1 here.
        assertEquals(-1, csm.computeSignature("not json", "t", "1", "sess", null).getCode());
        Result result = csm.computeSignature("{}", "t", "1", "sess", null);
        assertEquals(-10001, result.getCode());
        assertNull(result.getOtp());
    }

    // A7, find 1: computing a code prints nothing to standard output.
    @Test
    public void cbcEncryptPrintsNothing() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so any print would show in
        // the byte count.
        System.setOut(new PrintStream(printed));
        try {
            CryptoUtil.cbcEncrypt("x", new byte[16], 1L, 0, "challenge", 6);
        } finally {
            System.setOut(out);
        }
        assertEquals(0, printed.size());
    }

    // A7: the HMAC of type 1 (RFC 2202 case 1) and the AES chain of type 3.
    @Test
    public void otpPrimitives() {
        byte[] key = new byte[20];
        java.util.Arrays.fill(key, (byte) 0x0b);
        // The HMAC is checked against a known test vector after every occurrence of string table
        // entry 8516 is removed from the hex text.
        assertEquals("b617318655057264e28bc0b6fb378c8ef146be00",
                CryptoUtil.toHex(OtpGenerator.hmacSha1(key, "Hi There".getBytes())).replace(s(8516), ""));
        byte[] aesKey = HexBytes.decode("009e604a6e419cd6a010ed980eea3d8a");
        String code = CryptoUtil.cbcEncrypt("x", aesKey, 1L, 0, "challenge", 6);
        assertEquals(6, code.length());
        // Equal inputs give equal codes, so the code depends only on its arguments.
        assertEquals(code, CryptoUtil.cbcEncrypt("x", aesKey, 1L, 0, "challenge", 6));
        // Changing the 1L argument changes the code.
        assertNotEquals(code, CryptoUtil.cbcEncrypt("x", aesKey, 2L, 0, "challenge", 6));
        // The last argument sets the code length.
        assertEquals(8, CryptoUtil.cbcEncrypt("x", aesKey, 1L, 0, "challenge", 8).length());
    }

    // A8: the stored-key cipher stops at the hidden transformation name (12630).
    @Test
    public void storedKeyCipherStopsAtTransformationName() {
        assertThrows(NoSuchAlgorithmException.class, () -> new StoredKeyAesCipher(ctx, null));
        // The constructor throws before anything is written to preference store 12625.
        assertTrue(ctx.getSharedPreferences(s(12625), 0).getAll().isEmpty());
    }

    // A9: log lines end with the message and follow the level set; the caller's method and line
    // go through the hidden format 9205.
    @Test
    public void loggerFollowsLevel() {
        TaggedLogger log = LoggerFactory.create(ctx);
        log.i("acct", "before");
        log.setLogLevel(6);
        // At level 6 this info line is dropped, while the error and warn lines after it are kept.
        log.i("acct", "info");
        log.e("acct", "error");
        log.w("acct", "warn");
        // Level 4 lets info lines through again.
        log.setLogLevel(4);
        log.i("acct", "info2");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("acct")) {
            // Each entry records its level plus a "?" when the message does not end with the text
            // expected for that level, so a wrong message fails the list comparison.
            lines.add(item.type + (item.msg.endsWith(item.type == Log.INFO ? "info2" : item.type == Log.WARN ? "warn" : "error") ? "" : "?"));
        }
        // Only three lines come out: "before" is not logged at the level a new logger starts with,
        // and "info" is not logged at level 6.
        assertEquals(List.of(Log.ERROR + "", Log.WARN + "", Log.INFO + ""), lines);
    }

    // A9, find 15: an error-only level leaves debug lines out.
    @Test
    public void errorLevelLeavesDebugOut() {
        TaggedLogger log = LoggerFactory.create(ctx);
        log.setLogLevel(6);
        log.d("acct", "debug");
        assertTrue(ShadowLog.getLogsForTag("acct").isEmpty());
    }

    // A9: the crash reporter installs itself, reports, and hands the crash on.
    @Test
    public void crashReporterReportsAndForwards() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<String> seen = new ArrayList<>();
        // This handler records what is forwarded to it, so the reporter's hand-on can be seen.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add("previous:" + e.getMessage()));
        try {
            CrashReporter reporter = CrashReporter.getInstance(ctx, () -> seen.add("report"));
            // getInstance installs the reporter as the default uncaught-exception handler.
            assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
            ReportingFlags.enabled = true;
            reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // The report callback runs first, and then the crash goes on to the earlier handler
            // with its message.
            assertEquals(List.of("report", "previous:boom"), seen);
        } finally {
            // Restoring the flag and the handler keeps this test's state out of later tests.
            ReportingFlags.enabled = false;
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
