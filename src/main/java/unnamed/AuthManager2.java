/*
 * Stores and checks a per-user secret that is encrypted with a password, and tracks failed
 * attempts with lockout and deletion. authenticate runs doAuthenticate, which enrolls a user. It
 * takes the value of an existing token, or a device id when there is no token, encrypts it under
 * the password, stores an AccountInfo holding the caller's limits, and saves the token. verify
 * runs verifyAttempt, which loads that AccountInfo, refuses while a lockout is running, and
 * decrypts. A success resets the counters, and any failure raises them. Both flows share the
 * static context and logger2 and the inherited authType, and report through Result codes, with 0
 * meaning success.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.json.JSONObject;

/**
 * Custom extension of AuthManager to add additional methods.
 */
public class AuthManager2 extends AuthManager
{
    public static final String TAG = null;
    private static TaggedLogger logger2;
    private static int rootState = -1;
    /**
     * Set only by getInstance; building an object with the constructor directly does not register
     * it here.
     */
    static AuthManager2 instance;
    /**
     * Static, so each constructor call replaces the context that both flows and clearCredentials
     * use.
     */
    public static Context context;

    static {
        Strings.StringLookup.a(AuthManager2.class, 553);
    }

    /**
     * Also replaces the static logger2, so the last instance built decides which logger every
     * instance uses.
     */
    public AuthManager2(Context context)
    {
        super(context);
        this.context = context;
        this.logger2 = LoggerFactory.create(context);
    }

    /**
     * Only the first call's context is used to build the instance; later calls return it and
     * ignore their argument.
     */
    public static synchronized AuthManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager2(context);
        }
        return instance;
    }

    private Result doAuthenticate(String username, String password, int weakThreshold,
                                    int lockDuration, int keyIterations, int authTypeValue) {
        // An authTypeValue that matches neither ordinal leaves the inherited authType as it was.
        if (authTypeValue == AuthType.GESTURE.ordinal()) {
            authType = AuthType.GESTURE;
        } else if (authTypeValue == AuthType.PIN.ordinal()) {
            authType = AuthType.PIN;
        }

        Result result = new Result();
        try {
            // With a token present, enrollment reuses the token's value; without one, a fresh
            // device id is fetched and saved as the token first.
            boolean tokenEmpty = isTokenEmpty();
            String tag = Strings.StringLookup.a(800);
            String deviceId;

            if (!tokenEmpty) {
                // The checks run in order: token expiry, then verifyToken for this username, then
                // a guard that refuses (-10106) a username that already has a stored value. The
                // first nonzero code is returned as it is.
                result = checkTokenExpiry(context);
                if (result.getCode() != 0) {
                    logger2.e(TAG, tag + result.getCode() + Strings.StringLookup.a(802));
                    return result;
                }
                result = verifyToken(context, username);
                if (result.getCode() != 0) {
                    logger2.e(TAG, tag + result.getCode() + Strings.StringLookup.a(803));
                    return result;
                }
                String storedValue = getStoredValue(username, context);
                if (StringUtils2.isNotEmpty(storedValue)) {
                    result.setCode(-10106);
                    logger2.e(TAG, tag + result.getCode() + Strings.StringLookup.a(804));
                    return result;
                }
                logger2.d(TAG, Strings.StringLookup.a(805));
                deviceId = getToken().getValue();
            } else {
                try {
                    // An empty device id and an exception from getDeviceId both end with -10406,
                    // and nothing is stored.
                    deviceId = getDeviceId();
                    if (StringUtils2.isEmpty(deviceId)) {
                        result.setCode(-10406);
                        logger2.e(TAG, tag + result.getCode());
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setCode(-10406);
                    logger2.e(TAG, tag + result.getCode() + Strings.StringLookup.a(801) + e.getMessage());
                    return result;
                }
                saveToken(username, deviceId, context);
            }

            logger2.d(TAG, Strings.StringLookup.a(806));
            String prefsKey = buildPrefsKey(username);
            // The password and the per-user key from buildPrefsKey protect deviceId. verifyAttempt
            // later calls decrypt with the same key to recover it.
            String encryptedToken = encrypt(deviceId, password, prefsKey, username, null);
            // Starts the account with the caller's three limits and two zero fields, so a new
            // enrollment begins with no recorded failures or lockout.
            AccountInfo accountInfo = new AccountInfo(encryptedToken, weakThreshold, lockDuration, keyIterations, 0, 0, username);
            logger2.d(TAG, Strings.StringLookup.a(807));
            storeAccount(accountInfo, context);
            logger2.d(TAG, Strings.StringLookup.a(808));
            // Saved again after the account is stored, so the token matches the enrolled value on
            // both paths.
            saveToken(username, deviceId, context);

            result.setCode(0);
            logger2.d(TAG, Strings.StringLookup.a(809));

            return result;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception not handled above, including one from encrypt or storeAccount, gives
            // code -1.
            result.setCode(-1);
            logger2.e(TAG, Strings.StringLookup.a(810) + e.getMessage());
            return result;
        }
    }

    public static void resetState() {
        AuthManager.resetToken();
    }

    // Returns Result with count of attempts and information about the lockout
    private Result verifyAttempt(String username, String password,
                                            int authTypeWrap) throws Exception {
        Result result = new Result();

        // Same ordinal mapping as doAuthenticate; any other value keeps the current authType.
        if (authTypeWrap == AuthType.GESTURE.ordinal()) {
            authType = AuthType.GESTURE;
        } else if (authTypeWrap == AuthType.PIN.ordinal()) {
            authType = AuthType.PIN;
        }

        new JSONObject();

        logger2.d(TAG, Strings.StringLookup.a(811));
        String storedValue = getStoredValue(username, context);
        String tag = Strings.StringLookup.a(812);
        // A user with nothing stored gets -10104 before any parsing or attempt counting.
        if (StringUtils2.isEmpty(storedValue)) { // empty
            result.setCode(-10104);
            logger2.e(TAG, tag + result.getCode() + Strings.StringLookup.a(813));
            return result;
        }

        logger2.d(TAG, Strings.StringLookup.a(814));
        // Parsing runs outside the try, so a malformed stored value throws to the caller of verify
        // instead of counting as a failed attempt.
        AccountInfo accountInfo = new JsonCodec().fromJson(storedValue, AccountInfo.class);

        try {
            // An empty password returns -10001 from inside the try without throwing, so it does
            // not increase the failure count.
            if (StringUtils2.isEmpty(password)) {
                result.setCode(-10001);
                logger2.e(TAG, tag + result.getCode() + Strings.StringLookup.a(815));
                return result;
            }

            long currentTime = System.currentTimeMillis();
            long lockoutTime = accountInfo.f();
            int maxAttempts = accountInfo.e();
            int failedAttempts = accountInfo.b();

            logger2.d(TAG, Strings.StringLookup.a(816));
            // While the lockout is running, no decryption is tried. For example, with max 5 and 3
            // failures, the caller gets -10102 with 2 remaining and the stored end time.
            if (currentTime < lockoutTime) {
                result.setCode(-10102);
                result.setFailedAttempts(failedAttempts);
                result.setMaxAttempts(maxAttempts);
                result.setRemainingAttempts(maxAttempts - failedAttempts);
                result.setBlockedUntil(accountInfo.f());
                logger2.e(TAG, tag + result.getCode() + Strings.StringLookup.a(817));
                return result;
            }

            String encryptedToken = accountInfo.a();
            new CryptoHelper();

            logger2.d(TAG, Strings.StringLookup.a(818));
            logger2.d(TAG, Strings.StringLookup.a(819));

            String prefsKey = buildPrefsKey(username);
            // Any exception from here to the end of the try, including one from decrypt, falls
            // into the catch and counts as a failed attempt.
            String token = decrypt(encryptedToken, password, prefsKey, username, null);
            normalizeKey(token);

            logger2.d(TAG, Strings.StringLookup.a(820));

            // h and i are the same setters the catch uses for the failure count and the lockout
            // end, so a success clears both.
            accountInfo.j(username);
            accountInfo.h(0);
            accountInfo.i(0L);

            logger2.d(TAG, Strings.StringLookup.a(821));
            saveAccount(accountInfo, context);
            logger2.d(TAG, Strings.StringLookup.a(822));
            saveToken(username, token, context);

            result.setCode(0);
            logger2.d(TAG, Strings.StringLookup.a(823));
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            logger2.e(TAG, Strings.StringLookup.a(824) + e.getMessage());

            // The failure count is the stored value plus one, checked against two limits. For
            // example, with e()=5 and c()=3, a stored count of 2 becomes 3, which locks until now
            // + d() and returns -10102 with 2 remaining. A stored count of 4 becomes 5, which
            // removes the account and returns -10103.
            int failedAttempts = accountInfo.b();
            ++failedAttempts;
            int maxAttempts = accountInfo.e();

            boolean deleteAccount = failedAttempts >= maxAttempts;
            boolean lockUser = failedAttempts >= accountInfo.c();

            int remainingAttempts = maxAttempts - failedAttempts;
            long blockedUntil = 0L;
            int resultCode = -10101;

            // Deletion is checked before locking, so it wins when both limits are reached. The
            // count is not saved here because the account has been removed.
            if (deleteAccount) {
                removeAccount(context, username);

                result.setFailedAttempts(failedAttempts);
                result.setMaxAttempts(maxAttempts);
                result.setCode(-10103);
                logger2.e(TAG, tag + "-10103" + Strings.StringLookup.a(825));
                return result;
            }

            // Once the count reaches c(), every later failure starts a new lockout from the
            // current time.
            if (lockUser) {
                long currentTime = System.currentTimeMillis();
                blockedUntil = accountInfo.d() + currentTime;
                resultCode = -10102;
                accountInfo.i(blockedUntil);
                logger2.e(TAG, tag + "-10102" + Strings.StringLookup.a(826));
            } else {
                logger2.e(TAG, tag + "-10101" + Strings.StringLookup.a(827));
            }

            // Below both limits the result is -10101 with blockedUntil 0, and only the raised
            // count is saved.
            accountInfo.h(failedAttempts);
            saveAccount(accountInfo, context);

            result.setCode(resultCode);
            result.setFailedAttempts(failedAttempts);
            result.setMaxAttempts(maxAttempts);
            result.setRemainingAttempts(remainingAttempts);
            result.setBlockedUntil(blockedUntil);
            return result;
        }
    }

    /**
     * Exceptions that escape verifyAttempt, such as a JSON parse failure, reach the caller
     * unchanged.
     */
    public Result verify(String username, String password, int authTypeWrap) throws Exception {
        return verifyAttempt(username, password, authTypeWrap);
    }

    public boolean clearCredentials(String username) {
        try {
            // Returns false only if an exception occurs during clearing, and true otherwise.
            String msg = Strings.StringLookup.a(835);
            logger2.d(TAG, msg + username);

            // Only a username passing StringUtils2.isNotEmpty that is not the current account clears a
            // single user. Otherwise the whole preferences file is wiped.
            if (StringUtils2.isNotEmpty(username) &&
                    !isCurrentAccount(username)) {
                clearUser(context, username);
            } else {
                // Mode 0 opens the private preferences file. commit writes synchronously before
                // the stored-user check below runs.
                SharedPreferences.Editor editor = context
                        .getSharedPreferences(Strings.StringLookup.a(836), 0).edit();
                editor.clear();
                editor.commit();
                // Checked after the preferences are cleared. When it still reports a user, two
                // entries are also removed from the key-value store.
                boolean exists = hasStoredUser(username, context);
                if (exists) {
                    KeyValueStore secureStorage = KeyValueStores.forContext(context);
                    secureStorage.removeKey(Strings.StringLookup.a(837));
                    secureStorage.removeEntry(Strings.StringLookup.a(838));
                }
            }

        } catch (Exception e) {
            String message = Strings.StringLookup.a(839) + e.getMessage();
            logger2.e(TAG, message);
            return false;
        }
        return true;
    }

    // proxy + set authType
    public Result authenticate(String username, String password, int weakThreshold,
                               int lockDuration, int keyIterations, int authTypeWrap) {
        // doAuthenticate catches its own exceptions, so failures arrive here as Result codes, not
        // as throws.
        Result result = doAuthenticate(username, password, weakThreshold,
                lockDuration, keyIterations, authTypeWrap);
        return result;
    }

    /**
     * rootState 1 and 0 are cached answers; any other value, such as the starting -1, runs the
     * file check below.
     */
    public static synchronized boolean isDeviceRooted() {
        if (rootState == 1) {
            return true;
        } else if (rootState == 0) {
            return false;
        } else {
            // Each of the five base paths gets the same suffix, and the first one that exists
            // marks the device as rooted.
            String[] rootPaths = new String[]{
                    Strings.StringLookup.a(828),
                    Strings.StringLookup.a(829),
                    Strings.StringLookup.a(830),
                    Strings.StringLookup.a(831),
                    Strings.StringLookup.a(832)
            };
            try {
                // The bound 5 matches the length of rootPaths.
                for (int i = 0; i < 5; ++i) {
                    String path = rootPaths[i] + Strings.StringLookup.a(833);
                    if (new File(path).exists()) {
                        rootState = 1;
                        return true;
                    }
                }
            } catch (Exception e) {
                // An exception during the check is logged and then falls through, so the answer is
                // cached as 0 (not rooted).
                e.printStackTrace();
                String message = Strings.StringLookup.a(834) + e.getMessage();
                logger2.e(TAG, message);
            }

            // Being synchronized and static, the check runs at most once, and every later call
            // reads the cached rootState.
            rootState = 0;
            return false;
        }
    }
}
