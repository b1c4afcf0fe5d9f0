/*
 * Persists account records for the current authentication type, keeps a session token in memory,
 * and encrypts or decrypts secrets with keys derived per type. All state is static and shared by
 * every instance: appContext, logger, logTag, authType and cachedToken. Methods that read
 * appContext directly need it set first, either by the constructor or by getStoredValue or
 * saveAccount, which call initialize. Account writes go through a ResultHandler that picks one of
 * four handlers for authType; getStoredValue reads what saveAccount writes, and removeAccount and
 * clearUser remove such entries. saveToken creates the token, checkTokenExpiry and verifyToken
 * activate it, and refreshToken extends it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class AuthManager {
    /**
     * Serialized TokenInfo held only in memory: saveToken, refreshToken and resetToken assign it,
     * while verifyToken, checkTokenExpiry, getToken and isTokenEmpty read it, so the token does
     * not outlive the process.
     */
    protected static String cachedToken;
    static TaggedLogger logger;
    /**
     * A null constant, so every log call in this class passes a null tag to the logger.
     */
    public static final String logTag = null;
    /**
     * Selects the storage location and crypto branch in nearly every method, and the name put into
     * tokens; being static and public, a change made anywhere affects every later call.
     */
    public static AuthType authType;
    /**
     * Methods such as refreshToken, saveToken and addToAccountList use this without calling
     * initialize, so they fail with a NullPointerException while it is unset; hasStoredUser and
     * hasUserData catch that and return false.
     */
    private static Context appContext;

    static {
        // Initializes this class's string constants
        Strings.StringLookup.load(AuthManager.class, 464);
        // It starts as FINGER and nothing in this class reassigns it, so any other type has to be
        // assigned from outside.
        authType = AuthType.FINGER;
    }

    /**
     * @param context caller context
     */
    AuthManager(Context context) {
        // Assigned unconditionally, so a null context here clears the shared one, unlike
        // initialize, which ignores null.
        appContext = context;
        initialize(context);
    }

    /**
     * Retrieve a stored value based on the current authentication type
     *
     * @param username key
     * @param context caller context
     * @return the stored value
     */
    public static String getStoredValue(String username, Context context) {
        // Refreshes appContext and the logger so this static method works before any instance has
        // been constructed.
        initialize(context);
        logger.d(logTag, Strings.StringLookup.get(2604) + authType);
        String file = Strings.StringLookup.get(2605);
        String key = Strings.StringLookup.get(2606);
        // The switch is on ordinals, so reordering the AuthType constants changes which preference
        // is read: the file and key that saveAccount writes for the type. Any type not listed
        // keeps the unprefixed key from entry 2606.
        switch (authType.ordinal()) {
            case 0:
                file = Strings.StringLookup.get(22477);
                // Per-user types key the entry by username plus a suffix, so several users share
                // one file; for user "ann" the key is "ann" followed by the entry 22478 text.
                key = username + Strings.StringLookup.get(22478);
                break;
            case 5:
                file = Strings.StringLookup.get(22479);
                key = username + Strings.StringLookup.get(22480);
                break;
            case 1:
                // These types use a fixed key, so one account is stored per file and the username
                // argument does not affect which entry is read.
                file = Strings.StringLookup.get(22473);
                key = Strings.StringLookup.get(22474);
                break;
            case 2:
                file = Strings.StringLookup.get(22475);
                key = Strings.StringLookup.get(22476);
                break;
            default:
                break;
        }
        SharedPreferences testPref = appContext.getSharedPreferences(file, Context.MODE_PRIVATE);
        // When the chosen key is absent, the fallback from entry 2610 is returned.
        return testPref.getString(key, Strings.StringLookup.get(2610));
    }

    /**
     * Keeps the last non-null context and creates the logger only once; if the first call passes
     * null, LoggerFactory.create receives null.
     */
    private static void initialize(Context context) {
        if (context != null) {
            appContext = context;
        }
        if (logger == null) {
            logger = LoggerFactory.create(context);
        }
    }

    public static Result saveAccount(AccountInfo obj, Context context) {
        initialize(context);
        // Each override serializes the AccountInfo in message.obj to JSON, writes it synchronously
        // with commit and returns code 0; ResultHandler.handle chooses the override from authType.
        // The two shared variants use fixed keys, so a second save overwrites the first account,
        // while the user variants keep one entry per username.
        ResultHandler handler = new ResultHandler(context) {
            @Override
            public Result handleSharedPrimary(Message message) {
                Result result = new Result();
                AccountInfo accountInfo = (AccountInfo) message.obj;
                String data = new JsonCodec().toJson(accountInfo);
                String pread = Strings.StringLookup.get(22473);
                SharedPreferences pref = handlerContext.getSharedPreferences(pread, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                String kread = Strings.StringLookup.get(22474);
                edit.putString(kread, data);
                edit.commit();
                result.setCode(0);
                return result;
            }

            @Override
            public Result handleSharedSecondary(Message message) {
                Result result = new Result();
                AccountInfo accountInfo = (AccountInfo) message.obj;
                String data = new JsonCodec().toJson(accountInfo);
                String pread = Strings.StringLookup.get(22475);
                SharedPreferences pref = handlerContext.getSharedPreferences(pread, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                String kread = Strings.StringLookup.get(22476);
                edit.putString(kread, data);
                edit.commit();
                result.setCode(0);
                return result;
            }

            @Override
            public Result handleUserPrimary(Message message) {
                Result result = new Result();
                AccountInfo accountInfo = (AccountInfo) message.obj;
                String data = new JsonCodec().toJson(accountInfo);
                String pread = Strings.StringLookup.get(22477);
                SharedPreferences pref = handlerContext.getSharedPreferences(pread, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                // Username plus the entry 22478 suffix is the same key getStoredValue builds and
                // clearUser removes, so the three must change together.
                edit.putString(accountInfo.getUsername() + Strings.StringLookup.get(22478), data);
                edit.commit();
                result.setCode(0);
                return result;
            }

            @Override
            public Result handleUserSecondary(Message message) {
                Result result = new Result();
                AccountInfo accountInfo = (AccountInfo) message.obj;
                String data = new JsonCodec().toJson(accountInfo);
                String pread = Strings.StringLookup.get(22479);
                SharedPreferences pref = handlerContext.getSharedPreferences(pread, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString(accountInfo.getUsername() + Strings.StringLookup.get(22480), data);
                edit.commit();
                result.setCode(0);
                return result;
            }
        };
        Message message = new Message();
        message.obj = obj;
        // message.obj carries the AccountInfo to whichever handler runs; the returned Result is
        // whatever handle produces for the current type.
        return handler.handle(authType, message);
    }

    /**
     * @param context caller context
     */
    public static void refreshToken(Context context) throws UnsupportedEncodingException {
        Result result = new Result();
        SharedPreferences tokenPrefs = appContext.getSharedPreferences(Strings.StringLookup.get(2611), Context.MODE_PRIVATE);
        // The lifetime comes from preferences with TokenSettings.defaultLifetime as fallback and
        // is added to currentTimeMillis, so it is in milliseconds.
        int expiryDuration = tokenPrefs.getInt(Strings.StringLookup.get(2612), TokenSettings.defaultLifetime);
        // Starts from the cached token so its username and token value carry over; only expiry and
        // type name change. Example: lifetime 600000 at time T gives expiry T + 600000, ten
        // minutes later.
        TokenInfo tokInfo = TokenInfo.parse(cachedToken);
        String deviceId = getAuthTypeName();
        tokInfo.setExpiry(System.currentTimeMillis() + expiryDuration);
        tokInfo.setAuthType(deviceId);
        cachedToken = TokenInfo.serialize(tokInfo);
        logger.d(logTag, Strings.StringLookup.get(2613));
    }

    /**
     * Empty data for a given user
     *
     * @param context  caller context
     * @param username user to clear
     */
    public static void clearUser(Context context, String username) {
        // All removals go through one editor and are applied together by the single commit at the
        // end, so the hasUserData and hasStoredUser checks below still see the data as it was
        // before this call.
        String cread = Strings.StringLookup.get(22477);
        SharedPreferences sp = context.getSharedPreferences(cread, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(username + Strings.StringLookup.get(22478));

        if (hasUserData(username, context)) {
            editor.remove(username + Strings.StringLookup.get(2616));
        }

        KeyStoreHelper ks = new KeyStoreHelper(context);
        String sep = Strings.StringLookup.get(2617);
        // Both the gesture and the PIN keystore keys are deleted for this user, whatever the
        // current authType is.
        String gestureAlias = username + sep + AuthType.GESTURE;
        String pinAlias = username + sep + AuthType.PIN;
        ks.deleteKey(gestureAlias);
        ks.deleteKey(pinAlias);

        // Only when this user is the one in the stored fixed-key record are those entries and the
        // KeyValueStore data cleared; clearing another user leaves them in place.
        if (hasStoredUser(username, context)) {
            editor.remove(Strings.StringLookup.get(2618));
            KeyValueStore strg = KeyValueStores.forContext(appContext);
            strg.removeKey(Strings.StringLookup.get(2619));
            strg.removeEntry(Strings.StringLookup.get(2620));
            editor.remove(Strings.StringLookup.get(2621));
        }
        // Commits synchronously; without it none of the editor removals above would be saved,
        // while the keystore deletions do not depend on it.
        editor.commit();
    }

    /**
     * @param context caller's context
     * @return a result
     * @throws UnsupportedEncodingException parsing errors
     */
    public static Result verifyToken(Context context, String username) throws UnsupportedEncodingException {
        Result result = new Result();
        // Code 0 only when the cached token's username equals the argument, and only then is the
        // token activated; otherwise -10105. Expiry is not checked here.
        TokenInfo tokInfo = TokenInfo.parse(cachedToken);
        String entity = tokInfo.getUsername();
        int value = -10105;
        if (entity.equals(username)) {
            TokenInfo.activate(tokInfo);
            value = 0;
        }
        result.setCode(value);
        return result;
    }

    /**
     * @param username for which to get store value
     * @param context caller's context
     * @return true if there is stored user, false otherwise
     */
    public static boolean hasStoredUser(String username, Context context) {
        try {
            String valPref = Strings.StringLookup.get(2622);
            SharedPreferences pref = appContext.getSharedPreferences(valPref, Context.MODE_PRIVATE);
            // Reads a single fixed-key record; true only when its username is non-empty and equal
            // to the argument, and any exception, such as an unset appContext or unparsable JSON,
            // yields false.
            String accountsContent = pref.getString(Strings.StringLookup.get(2623), Strings.StringLookup.get(2624));
            AccountInfo accountInfo = new JsonCodec().fromJson(accountsContent, AccountInfo.class);
            if (StringUtils2.isNotEmpty(accountInfo.getUsername())) {
               if(username.equals(accountInfo.getUsername())){
                   return true;
               }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return a result
     * @throws UnsupportedEncodingException parsing errors
     */
    public static Result checkTokenExpiry(Context context) throws UnsupportedEncodingException {
        Result result = new Result();
        // Codes: -10005 when no token is cached, -10002 when the expiry is not after now, 0
        // otherwise with the token activated. Example: expiry 1000 with now 999 gives 0; with now
        // 1000 it gives -10002, because the comparison is strict.
        if (StringUtils2.isEmpty(cachedToken)) {
            result.setCode(-10005);
            return result;
        }
        TokenInfo tokInfo = TokenInfo.parse(cachedToken);
        long expiry = tokInfo.getExpiry();
        int value = -10002;
        if (System.currentTimeMillis() < expiry) {
            TokenInfo.activate(tokInfo);
            value = 0;
        }
        result.setCode(value);
        return result;
    }

    /**
     * @param context  caller context
     * @param username user to check
     * @return true if user has data, false otherwise
     */
    public static boolean hasUserData(String username, Context context) {
        try {
            String valPref = Strings.StringLookup.get(2625);
            SharedPreferences pref = appContext.getSharedPreferences(valPref, Context.MODE_PRIVATE);
            // Returns true when the per-user record has any non-empty username, without comparing
            // it to the argument, and false on any exception.
            String accountsContent = pref.getString(username + Strings.StringLookup.get(2626), Strings.StringLookup.get(2627));
            AccountInfo accountInfo = new JsonCodec().fromJson(accountsContent, AccountInfo.class);
            if (StringUtils2.isNotEmpty(accountInfo.getUsername())) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Resets the token
     */
    public static void resetToken() {
        // Replaces the token with the entry 2628 value instead of null.
        cachedToken = Strings.StringLookup.get(2628);
    }

    public static String getAuthTypeName() {
        String type = Strings.StringLookup.get(2629);
        // Switches on enum constants rather than ordinals; types not listed keep the entry 2629
        // name. saveToken and refreshToken store the result in the token.
        switch (authType) {
            case TEE:
                type = Strings.StringLookup.get(2630);
                break;
            case FACE:
                type = Strings.StringLookup.get(2631);
                break;
            case FINGER:
                type = Strings.StringLookup.get(2632);
                break;
            case GESTURE:
                type = Strings.StringLookup.get(2633);
                break;
        }
        return type;
    }

    String getDeviceId() {
        String id = DeviceInfo.getId();
        int mode = AuthStore.mode;
        return id;
    }

    /**
     * Reverses encrypt for the current authType: ordinals 0, 5 and 2 derive a key from the
     * password and an identity-based salt and decrypt with CryptoHelper, ordinal 1 uses the
     * caller's Cipher, which must already be initialized, and any other ordinal returns null.
     */
    String decrypt(String data, String key, String identity, String username,
                   Cipher cipher) throws Exception {
        String plainText = null;
        CryptoHelper cryptoHelper = new CryptoHelper(256);
        switch (authType.ordinal()) {
            case 0:
            case 5: {
                KeyStoreHelper keyStore = new KeyStoreHelper(appContext);
                String alias = username + Strings.StringLookup.get(2643) + authType.name();
                byte[] secretKey = null;
                // When a keystore key exists for this user and type, the derived password is the
                // Base64 of the keystore-processed secret, as encrypt makes it, not the raw key.
                if (keyStore.hasKey(alias)) {
                    logger.d(logTag, Strings.StringLookup.get(2644));
                    key = Base64.encodeToString(keyStore.transformSecret(alias, key), Base64.NO_WRAP | Base64.URL_SAFE);
                }
                // The salt is the digest of identity's bytes in the default charset, so the same
                // identity always yields the same salt; password, identity and derivation inputs
                // must equal those used in encrypt or the derived key differs.
                MessageDigest digest = MessageDigest.getInstance(Strings.StringLookup.get(2637));
                digest.update(identity.getBytes());
                byte[] salt = digest.digest();
                logger.d(logTag, Strings.StringLookup.get(2636));
                secretKey = cryptoHelper.deriveKey(key, salt, Strings.StringLookup.get(2635),
                        27692);
                logger.d(logTag, Strings.StringLookup.get(2634));
                // Despite its name, this is the whole Base64-decoded payload handed to
                // CryptoHelper.decrypt; the NO_WRAP and URL_SAFE flags match the encoding in
                // encrypt.
                byte[] iv = Base64.decode(data.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                byte[] encryptedText = cryptoHelper.decrypt(iv, secretKey);
                plainText = new String(encryptedText, Strings.StringLookup.get(2638));
                break;
            }
            // Same steps as ordinals 0 and 5; only the alias separator and log entries differ.
            case 2: {
                KeyStoreHelper keyStore = new KeyStoreHelper(appContext);
                String alias = username + Strings.StringLookup.get(2639) + authType.name();
                byte[] secretKey = null;
                if (keyStore.hasKey(alias)) {
                    logger.d(logTag, Strings.StringLookup.get(2640));
                    key = Base64.encodeToString(keyStore.transformSecret(alias, key), Base64.NO_WRAP | Base64.URL_SAFE);
                }
                MessageDigest digest = MessageDigest.getInstance(Strings.StringLookup.get(2637));
                digest.update(identity.getBytes());
                byte[] salt = digest.digest();
                logger.d(logTag, Strings.StringLookup.get(2636));
                secretKey = cryptoHelper.deriveKey(key, salt, Strings.StringLookup.get(2635),
                        27692);
                logger.d(logTag, Strings.StringLookup.get(2641));
                byte[] iv = Base64.decode(data.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                byte[] encryptedText = cryptoHelper.decrypt(iv, secretKey);
                plainText = new String(encryptedText, Strings.StringLookup.get(2638));
                break;
            }
            case 1: {
                // Without a Cipher there is no key for this type, so the call fails instead of
                // returning null.
                if (cipher == null) {
                    throw new Exception(Strings.StringLookup.get(2642));
                }
                // Decoding flags match encrypt's ordinal 1 branch, which encodes with URL_SAFE
                // only.
                byte[] bytes = Base64.decode(data.getBytes(Strings.StringLookup.get(2638)),
                        Base64.URL_SAFE);
                byte[] plainret = cipher.doFinal(bytes);
                plainText = new String(plainret, Strings.StringLookup.get(2638));
                logger.d(logTag, Strings.StringLookup.get(2634));
                break;
            }
            // Other ordinals leave plainText null, so callers get null rather than an exception.
            default:
                break;
        }

        return plainText;
    }

    /**
     * Records the username in the account list first, then writes the JSON account to a separate
     * set of entries (22433 to 22440) from those saveAccount uses; these handlers leave the Result
     * code unset and the Result from handle is discarded.
     */
    public void storeAccount(AccountInfo obj, Context context) throws JSONException {
        addToAccountList(obj.getUsername());
        ResultHandler handler = new ResultHandler(context) {
            @Override
            public Result handleSharedPrimary(Message msg) {
                Result result = new Result();
                AccountInfo accountInfo = (AccountInfo) msg.obj;
                String data = new JsonCodec().toJson(accountInfo);
                SharedPreferences pref = handlerContext.getSharedPreferences(Strings.StringLookup.get(22433), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString(Strings.StringLookup.get(22434), data);
                edit.commit();
                return result;
            }

            @Override
            public Result handleSharedSecondary(Message msg) {
                Result result = new Result();
                AccountInfo accountInfo = (AccountInfo) msg.obj;
                String data = new JsonCodec().toJson(accountInfo);
                SharedPreferences pref = handlerContext.getSharedPreferences(Strings.StringLookup.get(22435), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString(Strings.StringLookup.get(22436), data);
                edit.commit();
                return result;
            }

            @Override
            public Result handleUserPrimary(Message msg) {
                Result result = new Result();
                JsonCodec jsonCodec= new JsonCodec();
                AccountInfo accountInfo = (AccountInfo) msg.obj;
                String data = jsonCodec.toJson(accountInfo);
                SharedPreferences pref = handlerContext.getSharedPreferences(Strings.StringLookup.get(22437), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString(accountInfo.getUsername() + Strings.StringLookup.get(22438), data);
                edit.commit();
                return result;
            }

            @Override
            public Result handleUserSecondary(Message msg) {
                Result result = new Result();
                JsonCodec jsonCodec = new JsonCodec();
                AccountInfo accountInfo = (AccountInfo) msg.obj;
                String data = jsonCodec.toJson(accountInfo);
                SharedPreferences pref = handlerContext.getSharedPreferences(Strings.StringLookup.get(22439), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString(accountInfo.getUsername() + Strings.StringLookup.get(22440), data);
                edit.commit();
                return result;
            }
        };
        Message msg = new Message();
        msg.obj = obj;
        handler.handle(authType, msg);
    }

    /**
     * Removes an account from the list
     *
     * @param username account to remove
     * @throws Exception all exceptions
     */
    public void removeAccount(Context context, String username) throws Exception {
        // The first account in the list is handed to AuthStore.clearAccount; any other is removed
        // from the saveAccount locations for the current type.
        if (isCurrentAccount(username)) {
            logger.d(logTag, Strings.StringLookup.get(2645));
            AuthStore.getInstance(appContext).clearAccount(username);
        } else {
            ResultHandler handler = new ResultHandler(context) {
                @Override
                public Result handleSharedPrimary(Message msg) {
                    Result result = new Result();
                    SharedPreferences pref = handlerContext.getSharedPreferences(Strings.StringLookup.get(22473), Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.remove(Strings.StringLookup.get(22474));
                    edit.commit();
                    return result;
                }

                @Override
                public Result handleSharedSecondary(Message msg) {
                    Result result = new Result();
                    SharedPreferences pref = handlerContext.getSharedPreferences(Strings.StringLookup.get(22475), Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.remove(Strings.StringLookup.get(22476));
                    edit.commit();
                    return result;
                }

                @Override
                public Result handleUserPrimary(Message msg) {
                    // Here msg.obj is the username string, so concatenation rebuilds the same
                    // per-user key saveAccount wrote.
                    String accountToRemove = msg.obj + Strings.StringLookup.get(22478);
                    Result result = new Result();
                    SharedPreferences pref = handlerContext.getSharedPreferences(Strings.StringLookup.get(22477), Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.remove(accountToRemove);
                    edit.commit();
                    return result;
                }

                @Override
                public Result handleUserSecondary(Message msg) {
                    String accountToRemove = msg.obj + Strings.StringLookup.get(22480);
                    Result result = new Result();
                    SharedPreferences pref = handlerContext.getSharedPreferences(Strings.StringLookup.get(22479), Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.remove(accountToRemove);
                    edit.commit();
                    return result;
                }
            };
            Message msg = new Message();
            msg.obj = username;
            handler.handle(authType, msg);
        }
    }

    /**
     * Appends the username to the stored JSON array unless it is already there, in which case it
     * returns without writing. Example: stored ["ann"] plus "bob" gives ["ann","bob"]; adding
     * "ann" again changes nothing.
     */
    void addToAccountList(String username) throws JSONException {
        String jsonArrayKey = Strings.StringLookup.get(2650);
        logger.d(logTag, Strings.StringLookup.get(2646) + username);
        SharedPreferences accountPref = appContext.getSharedPreferences(Strings.StringLookup.get(2647), Context.MODE_PRIVATE);
        SharedPreferences.Editor accountEdit = accountPref.edit();
        String listaccountsString = accountPref.getString(Strings.StringLookup.get(2648), Strings.StringLookup.get(2649));
        JSONObject listAccountsObj = null;
        // The substring check only guards parsing; a stored string that contains the key text but
        // is not valid JSON makes the constructor throw JSONException out of this method.
        if (StringUtils2.isNotEmpty(listaccountsString) &&
                listaccountsString.contains(jsonArrayKey)) {
            logger.d(logTag, Strings.StringLookup.get(2651) + listaccountsString);
            listAccountsObj = new JSONObject(listaccountsString);
            int count = 0;
            for (; count < listAccountsObj.getJSONArray(jsonArrayKey).length(); count++) {
                String aName = listAccountsObj.getJSONArray(jsonArrayKey)
                        .get(count).toString();
                logger.d(logTag, Strings.StringLookup.get(2652) + aName);
                if (aName.equals(username)) {
                    return;
                }
            }
            listAccountsObj.getJSONArray(jsonArrayKey).put(username);
        } else {
            // With no usable stored list, a new one-element array replaces whatever was stored.
            listAccountsObj = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(username);
            listAccountsObj.put(jsonArrayKey, array);
        }
        logger.d(logTag, Strings.StringLookup.get(2653) + listAccountsObj.toString());
        // Insertion order is kept in the array, and isCurrentAccount treats index 0 as the current
        // account.
        accountEdit.putString(jsonArrayKey, listAccountsObj.toString());
        accountEdit.commit();
    }

    /**
     * Save the token for later use
     *
     * @param username user for which the token is
     * @param token    actual token
     * @throws UnsupportedEncodingException parsing error
     */
    public void saveToken(String username, String token, Context context) throws UnsupportedEncodingException {
        // Builds a fresh token whose expiry is now plus the configured lifetime in milliseconds,
        // named with the current type; it is kept only in cachedToken. Example: lifetime 300000 at
        // time T gives expiry T + 300000.
        SharedPreferences tokenPrefs = appContext.getSharedPreferences(Strings.StringLookup.get(2654), Context.MODE_PRIVATE);
        int expiryDuration = tokenPrefs.getInt(Strings.StringLookup.get(2655), TokenSettings.defaultLifetime);
        long expiry = System.currentTimeMillis() + expiryDuration;
        String deviceId = getAuthTypeName();
        TokenInfo tokInfo = new TokenInfo();
        tokInfo.setUsername(username);
        tokInfo.setExpiry(expiry);
        tokInfo.setAuthType(deviceId);
        tokInfo.setToken(token);
        cachedToken = TokenInfo.serialize(tokInfo);
    }

    String normalizeKey(String key) {
        int mode = AuthStore.mode;
        return key;
    }

    /**
     * Key derivation for ordinals 0, 5 and 2 mirrors decrypt, and the output is Base64 with
     * NO_WRAP and URL_SAFE, which decrypt expects; ordinal 1 needs an initialized Cipher and
     * throws if it is null, and other ordinals return null.
     */
    String encrypt(String plaintext, String key, String identity, String username,
                   Cipher cipher) throws Exception {
        CryptoHelper cryptoHelper = new CryptoHelper(256);
        String encoded = null;
        switch (authType.ordinal()) {
            case 0:
            case 5: {
                KeyStoreHelper keyStore = new KeyStoreHelper(appContext);
                String alias = username + Strings.StringLookup.get(2664) + authType.name();
                byte[] secretKey = null;
                if (keyStore.hasKey(alias)) {
                    logger.d(logTag, Strings.StringLookup.get(2665));
                    key = Base64.encodeToString(keyStore.transformSecret(alias, key), Base64.NO_WRAP | Base64.URL_SAFE);
                }
                MessageDigest digest = MessageDigest.getInstance(Strings.StringLookup.get(2657));
                digest.update(identity.getBytes());
                byte[] salt = digest.digest();
                logger.d(logTag, Strings.StringLookup.get(2666));
                // The password, salt and derivation arguments here must equal those in decrypt, or
                // decryption runs with a different key.
                secretKey = cryptoHelper.deriveKey(key, salt, Strings.StringLookup.get(2656),
                        27692);

                byte[] data = plaintext.getBytes();
                encoded = new String(Base64.encode(cryptoHelper.encrypt(data, secretKey), Base64.NO_WRAP | Base64.URL_SAFE),
                        Strings.StringLookup.get(2658));
                break;
            }
            case 2: {
                KeyStoreHelper keyStore = new KeyStoreHelper(appContext);
                String alias = username + Strings.StringLookup.get(2659) + authType.name();
                byte[] secretKey = null;
                if (keyStore.hasKey(alias)) {
                    logger.d(logTag, Strings.StringLookup.get(2660));
                    key = Base64.encodeToString(keyStore.transformSecret(alias, key), Base64.NO_WRAP | Base64.URL_SAFE);
                }
                MessageDigest digest = MessageDigest.getInstance(Strings.StringLookup.get(2657));
                digest.update(identity.getBytes());
                byte[] salt = digest.digest();
                logger.d(logTag, Strings.StringLookup.get(2661));
                secretKey = cryptoHelper.deriveKey(key, salt, Strings.StringLookup.get(2656),
                        27692);

                byte[] data = plaintext.getBytes();
                encoded = new String(Base64.encode(cryptoHelper.encrypt(data, secretKey), Base64.NO_WRAP | Base64.URL_SAFE));
                break;
            }
            case 1: {
                if (cipher == null) {
                    throw new Exception(Strings.StringLookup.get(2663));
                }
                byte[] encrypted = cipher.doFinal(plaintext.getBytes(Strings.StringLookup.get(2658)));
                // Encoded with URL_SAFE only, so long output is line-wrapped, unlike the other
                // branches.
                encoded = new String(Base64.encode(encrypted, Base64.URL_SAFE),
                        Strings.StringLookup.get(2658));
                logger.d(logTag, Strings.StringLookup.get(2662));
                break;
            }
            default:
                break;
        }
        logger.d(logTag, Strings.StringLookup.get(2667));
        return encoded;
    }

    /**
     * @return token as a {@link TokenInfo} object
     * @throws UnsupportedEncodingException parsing error
     */
    TokenInfo getToken() throws UnsupportedEncodingException {
        // Parses cachedToken on each call, so it reflects the latest saveToken, refreshToken or
        // resetToken.
        return TokenInfo.parse(cachedToken);
    }

    String buildPrefsKey(String key) {
        // Joins the KeyPrefix value, the package name and key in that order; for key "x" the
        // result ends with the package name followed by "x".
        return KeyPrefix.of(appContext) + appContext.getPackageName() + key;
    }

    /**
     * Reads through getStoredValue, so the location follows authType; fromJson failures propagate
     * to the caller, and isAccountValid catches them.
     */
    AccountInfo getStoredAccount(String username) {
        String storedVal = getStoredValue(username, appContext);
        return new JsonCodec().fromJson(storedVal, AccountInfo.class);
    }

    /**
     * Checks if no token has been cached
     *
     * @return true if empty, false otherwise
     */
    boolean isTokenEmpty() {
        return StringUtils2.isEmpty(cachedToken);
    }

    /**
     * Checks if an account is the first one in the stored account list
     *
     * @param username account to check
     * @return true  if it is, false otherwise
     */
    boolean isCurrentAccount(String username) {
        // Compares only index 0 of the stored JSON account list; an empty array, bad JSON or an
        // unset appContext is logged and yields false.
        boolean value = false;
        String jsonArrayName = Strings.StringLookup.get(2668);
        try {
            logger.d(logTag, Strings.StringLookup.get(2669) + username);
            SharedPreferences accountPref = appContext.getSharedPreferences(Strings.StringLookup.get(2670), Context.MODE_PRIVATE);
            SharedPreferences.Editor accountEdit = accountPref.edit();
            String listaccountsString = accountPref.getString(Strings.StringLookup.get(2671), Strings.StringLookup.get(2672));
            if (StringUtils2.isNotEmpty(listaccountsString) && listaccountsString.contains(jsonArrayName)) {
                logger.d(logTag, Strings.StringLookup.get(2673) + listaccountsString);
                JSONObject listAccountsObj = new JSONObject(listaccountsString);
                String aName = listAccountsObj.getJSONArray(jsonArrayName).get(0).toString();
                logger.d(logTag, Strings.StringLookup.get(2674) + aName);
                if (aName.equals(username)) {
                    value = true;
                }
            }
        } catch (Exception e) {
            logger.e(logTag, Strings.StringLookup.get(2675) + e.getMessage());
        }
        return value;
    }

    /**
     * True only when the record stored for the current type carries exactly this username; for
     * fixed-key types this checks whether the single stored account is this user, and any
     * exception gives false.
     */
    boolean isAccountValid(String username) {
        try {
            AccountInfo obj = getStoredAccount(username);
            if (obj.getUsername().equals(username)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
