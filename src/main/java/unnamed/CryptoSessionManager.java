/*
 * A process-wide singleton that creates and later uses an RSA key pair and per-session token keys,
 * and derives one-time passwords from decrypted key material. generateKeyPair makes a 2048-bit RSA
 * pair, wraps the private key under a newly generated user key, and saves both as JSON in
 * SharedPreferences. decryptPayload reads a wrapped key pair entry from SharedPreferences and
 * unwraps it with the normalized session token. It then decrypts each token key in the request
 * JSON, re-encrypts it, returns the updated buffer and deletes the stored entry. decryptPayload
 * and computeSignature both refuse to run when AuthManager reports the token as expired, and
 * refresh the token only on success.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class CryptoSessionManager extends AuthManager{
	/**
	 * Read by every log call in this class; it is not assigned anywhere in this class.
	 */
	public static String logTag2;
    /**
     * Set by the constructor and shared by all methods for preferences, storage paths and the
     * AuthManager token calls.
     */
    public static Context appContext2 = null;
	/**
	 * Created lazily by getInstance; only the context passed on the first call is ever kept.
	 */
	static CryptoSessionManager instance = null;

	static {
		// Runs once when the class loads, before any method asks Strings.StringLookup for the
		// numbered strings used as log text, JSON keys and preference names.
		Strings.StringLookup.register(CryptoSessionManager.class, 552);
	}
	
    private CryptoSessionManager(Context applicationContext){
    	super(applicationContext);
    	appContext2 = applicationContext;
    }

	/**
	 * Synchronized so concurrent first calls cannot build two instances; later calls ignore their
	 * context argument.
	 */
	public static synchronized CryptoSessionManager getInstance(Context context){
		if(instance == null){
			instance = new CryptoSessionManager(context);
		}
		return instance;
	}

    // Re-encrypts the token keys contained in the request buffer.
    public Result decryptPayload(String verifyOTPReqBuffer, String sessionIdSDK, String authTypeVerify){

        // S1, S2 and S4 are JSON keys in the request and S3 is a preference name. S5 is appended
        // to JSON values to turn them into strings and is also the default for missing
        // preferences.
        String S1 = Strings.StringLookup.get(356);
        String S2 = Strings.StringLookup.get(357);
        String S3 = Strings.StringLookup.get(358);
        String S4 = Strings.StringLookup.get(359);
        String S5 = Strings.StringLookup.get(360);
        // Result codes: 0 on success, the expiry check's own code if the token is not valid,
        // -10001 for a missing field or empty key, -10406 if the token cannot be read, and -10401
        // for any other exception.
        Result result = new Result();
        JSONObject objVerifyOTPBuffer = new JSONObject();

        try {
            // Before any processing, verify whether the token has expired.
            Result tokenStatus = AuthManager.checkTokenExpiry(appContext2);

            // A nonzero expiry status is passed straight back to the caller, and nothing is parsed
            // or read from storage.
            if(tokenStatus.getCode() != 0){
                result.setCode(tokenStatus.getCode());
                AuthManager.logger.e(logTag2, Strings.StringLookup.get(361)+tokenStatus.getCode() + Strings.StringLookup.get(362));
                return result;
            }

            // A malformed buffer throws here, and the outer catch turns that into -10401.
            objVerifyOTPBuffer = new JSONObject(verifyOTPReqBuffer);
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(363));

            //Decrypt Enc Pr Key
            if (!verifyOTPReqBuffer.contains(S4)){
                result.setCode(-10001);
                AuthManager.logger.e(logTag2, Strings.StringLookup.get(361)+tokenStatus.getCode()+Strings.StringLookup.get(364));
                return result;
            }
            // The object is turned into text and parsed again, so this is a separate copy. Entries
            // replaced in the loop only reach the returned buffer through the put back under S4 at
            // the end.
            String encryptedPrivateKeyWrapper = objVerifyOTPBuffer.getJSONObject(S4)+S5;
            JSONObject objEncryptedPrivateKeyWrapper = new JSONObject(encryptedPrivateKeyWrapper);
            
            String encryptedPrivateKey = KeyUtils.extractEncryptedKey(objEncryptedPrivateKeyWrapper);	//get encrypted private key from json buffer
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(361)+tokenStatus.getCode()+Strings.StringLookup.get(365));

            // An empty extracted key stops the call with -10001 before the token or stored key
            // pair are touched.
            if (StringUtils2.isEmpty(encryptedPrivateKey)){
                result.setCode(-10001);
                AuthManager.logger.e(logTag2, Strings.StringLookup.get(361)+tokenStatus.getCode()+Strings.StringLookup.get(366));
                return result;
            }

            String objTokenKeyWrapper = null;
            try {
				// The normalized token value is the unwrapping secret here and the re-encryption
				// secret in the loop; any failure to read it gives -10406.
				objTokenKeyWrapper = normalizeKey(this.getToken().getValue());
			} catch (Exception e) {
				result.setCode(-10406);
				AuthManager.logger.e(logTag2, Strings.StringLookup.get(386) + e.getMessage());
				return result;
			}
            SharedPreferences mSharedPreferences=appContext2.getSharedPreferences(Strings.StringLookup.get(367), 0);
            String wrappedKeypairWrapper = mSharedPreferences.getString(S3, S5);
            // The stored value is a JSON object, and the entry fetched next holds the wrapped
            // private key.
            JSONObject objWrappedKeypairWrapper = new JSONObject(wrappedKeypairWrapper);
            Object wrappedKeypair1 = objWrappedKeypairWrapper.get(Strings.StringLookup.get(368));
            String wrappedKeypair2 = wrappedKeypair1.toString();
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(369)+sessionIdSDK+Strings.StringLookup.get(370));
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(371) + Build.VERSION.SDK_INT);

            String xyzData = mSharedPreferences.getString(Strings.StringLookup.get(372),S5);
            // Both stored strings are decoded first, then unwrapped with the token-derived key.
            // The unwrapped output is decoded once more to get the PKCS#8 bytes of the private
            // key.
            byte[] keyAsBytes= Codec.decode(KeyUtils.unwrapKey(
                    Codec.decode(wrappedKeypair2.getBytes()),
                    Codec.decode(xyzData.getBytes()),
                    objTokenKeyWrapper));

            AuthManager.logger.d(logTag2, Strings.StringLookup.get(373));
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyAsBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(Strings.StringLookup.get(374));
            // generatePrivate throws if the unwrapped bytes are not a valid encoded key for the
            // looked-up algorithm; that ends as -10401.
            PrivateKey privateKey=keyFactory.generatePrivate(keySpec);

            // The encrypted session key sits under S2 and then S1; each level is checked with a
            // substring test on the raw text before it is read.
            if (!verifyOTPReqBuffer.contains(S2)){
                result.setCode(-10001);
                AuthManager.logger.e(logTag2, Strings.StringLookup.get(361)+tokenStatus.getCode()+Strings.StringLookup.get(375));
                return result;
            }
            String encKeyWrapper = objVerifyOTPBuffer.get(S2) + S5;
            if (!encKeyWrapper.contains(S1)){
                result.setCode(-10001);
                AuthManager.logger.e(logTag2, Strings.StringLookup.get(361)+tokenStatus.getCode()+Strings.StringLookup.get(376));
                return result;
            }
            String encKey = new JSONObject(encKeyWrapper).get(S1) + S5; // get encrypted key
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(377)+encKey);
            // Each key of the private-key wrapper is a token identity whose value is an encrypted
            // token key.
            Iterator<?> keys= objEncryptedPrivateKeyWrapper.keys();
            List<String> tmpList = new ArrayList<String>();;
            String pathForXYZ;
            // The storage path is the base path, plus authTypeVerify when one is given.
            // computeSignature builds its path to KeyUtils.deriveKey the same way and passes the
            // same 27692 constant.
            if(StringUtils2.isNotEmpty(authTypeVerify)){
                pathForXYZ= StoragePaths.getBasePath(appContext2) + authTypeVerify;
            }else{
                pathForXYZ= StoragePaths.getBasePath(appContext2);
            }
            while( keys.hasNext() ){
                AuthManager.logger.d(logTag2, Strings.StringLookup.get(378));
                String keyTokenIdentity = (String)keys.next();
                // Every identity is recorded before decryption, so the returned key ids include
                // entries that failed to decrypt or re-encrypt.
                tmpList.add(keyTokenIdentity);
                String encKtokenData = objEncryptedPrivateKeyWrapper.get(keyTokenIdentity)+S5;

                String keyTokenGC = KeyUtils.decryptTokenKey(encKtokenData, sessionIdSDK, encKey, privateKey, appContext2);

                // An empty decryption or re-encryption result is only logged, and that identity
                // keeps its original encrypted value in the payload.
                if (StringUtils2.isEmpty(keyTokenGC)){
                    AuthManager.logger.d(logTag2, Strings.StringLookup.get(379));
                }else{
                    AuthManager.logger.d(logTag2, Strings.StringLookup.get(380));
                    AuthManager.logger.d(logTag2, Strings.StringLookup.get(381));
                    String tkreturn = KeyUtils.encryptTokenKey(keyTokenGC, objTokenKeyWrapper, pathForXYZ, 27692);
                    if (StringUtils2.isEmpty(tkreturn)){
                        AuthManager.logger.d(logTag2, Strings.StringLookup.get(382));
                    }else{
                        AuthManager.logger.d(logTag2, Strings.StringLookup.get(383));
                        // Replace the entry with the re-encrypted token key
                        objEncryptedPrivateKeyWrapper.put(keyTokenIdentity,tkreturn);
                    }
                }
            }
            // Writes the updated copy back into the parsed request, so the returned payload
            // carries the re-encrypted token keys.
            objVerifyOTPBuffer.put(S4,objEncryptedPrivateKeyWrapper);
            AuthManager.refreshToken(appContext2);
            result.setKeyIds(tmpList);
            result.setCode(0);
            result.setPayload(objVerifyOTPBuffer.toString());
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(384) + "1" + Strings.StringLookup.get(385));

            // The wrapped key pair entry is removed only after full success; any early return or
            // exception leaves it in place.
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.remove(S3);
            mEditor.commit();

        } catch (Exception e) {
            // Any JSON, decoding or crypto exception ends here and gives -10401.
            e.printStackTrace();
            AuthManager.logger.e(logTag2, Strings.StringLookup.get(387) + e.getMessage());
            result.setCode(-10401);
        }

        return result;
    }

    // Generates an RSA key pair and stores the wrapped private key.
    public Result generateKeyPair(){

        AuthManager.logger.trace(logTag2);
        Result result = new Result();
        JSONObject objReturnBuffer = new JSONObject();

        try {
            String wrappedkeyWrappedByToken=null;

            // The user key is made before the RSA pair. It is both the wrapping secret and a value
            // stored next to the wrapped key, and it is also returned to the caller.
            String userTokenKey=KeyUtils.generateUserKey();

            KeyPairGenerator kpg = KeyPairGenerator.getInstance(Strings.StringLookup.get(388));
            kpg.initialize(2048);

            KeyPair kp = kpg.genKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) kp.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey) kp.getPrivate();

            // The public key goes out as text: the modulus in hex, a looked-up separator, then the
            // exponent in hex.
            String publicKeyModulusExp = publicKey.getModulus().toString(16) + Strings.StringLookup.get(389) +
                    publicKey.getPublicExponent().toString(16);

            AuthManager.logger.d(logTag2, Strings.StringLookup.get(390));
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(391) + Build.VERSION.SDK_INT);
            // Only the encoded private key is wrapped; the public key is not stored here.
            wrappedkeyWrappedByToken=KeyUtils.wrapPrivateKey(privateKey.getEncoded(),userTokenKey,appContext2);
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(392));

			//Storing Pr Key in SP
            SharedPreferences.Editor mEditor = appContext2.getSharedPreferences(Strings.StringLookup.get(393),0).edit();
            // The saved JSON holds the user key and the wrapped private key under two looked-up
            // names, in one preferences entry.
            JSONObject objWrappedkeyWrappedByToken = new JSONObject();
            objWrappedkeyWrappedByToken.put(Strings.StringLookup.get(394), userTokenKey);
            objWrappedkeyWrappedByToken.put(Strings.StringLookup.get(395),wrappedkeyWrappedByToken);
            String sessionKey1=Strings.StringLookup.get(396);
            mEditor.putString(sessionKey1,objWrappedkeyWrappedByToken.toString());
            // commit writes synchronously, so the entry is on disk before the method returns its
            // result.
            mEditor.commit();

            //Return uk & pub key
            result.setCode(0);
            result.setUserKey(userTokenKey);
            result.setPublicKey(publicKeyModulusExp);

            AuthManager.logger.d(logTag2,Strings.StringLookup.get(397));

        } catch (Exception e) {
            // Any failure, including key generation or storage, gives -1 and no user key or public
            // key.
            e.printStackTrace();
            result.setCode(-1);
            AuthManager.logger.e(logTag2, Strings.StringLookup.get(398)+e.getMessage());
        }

        return result;
    }

    // Computes an OTP from the stored key material.
    public Result computeSignature(String strToken, String authType, String otpKey, String sessionIdSDK, Map pMap)
            throws UnsupportedEncodingException
    {
        // ZERO and ONE are the top-level JSON keys for the encrypted key and the OTP parameters;
        // NUMBER_FORMAT is also the prefix of the time value parsed as a BigInteger.
        String NUMBER_FORMAT = Strings.StringLookup.get(399);
        String ONE = Strings.StringLookup.get(400);
        String ZERO = Strings.StringLookup.get(401);
        String EMPTY = Strings.StringLookup.get(402);

        AuthManager.logger.trace(logTag2);

        // The path is built as in decryptPayload: the base path plus authType when one is given.
        String pathForXY = null;

        if(StringUtils2.isNotEmpty(authType)) {
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(403));
            pathForXY = StoragePaths.getBasePath(appContext2) + authType;
        }else{
            AuthManager.logger.d(logTag2, Strings.StringLookup.get(404));
            pathForXY = StoragePaths.getBasePath(appContext2);
        }

        String otp = EMPTY;

        Result result = new Result();
        JSONObject objReturnBuffer = new JSONObject();

        // The declared UnsupportedEncodingException never escapes, because every exception in the
        // body is caught and turned into -1.
        try{

            // Before any processing, verify whether the token has expired.
            Result tokenStatus = AuthManager.checkTokenExpiry(appContext2);

            if(tokenStatus.getCode() != 0){
                result.setCode(tokenStatus.getCode());
                AuthManager.logger.e(logTag2, Strings.StringLookup.get(405) + result.getCode() + Strings.StringLookup.get(406));
                return result;
            }

            int keyVersion = 256;
            // The same 256 helper both derives gckey and decrypts the key material, so the
            // derivation and decryption settings always match.
            CryptoHelper mCryptoEngineHelper1 = new CryptoHelper(keyVersion);
            String objTokenKeyWrapper = null;
            try {
            	objTokenKeyWrapper = normalizeKey(this.getToken().getValue());
			} catch (Exception e2) {
				result.setCode(-10406);
				AuthManager.logger.e(logTag2, Strings.StringLookup.get(436) + e2.getMessage());
				return result;
			}
            // The derivation uses the normalized token, the auth-type path and 27692, the same
            // inputs decryptPayload passes to encryptTokenKey.
            byte[] gckey = KeyUtils.deriveKey(mCryptoEngineHelper1,objTokenKeyWrapper,pathForXY,27692);
            JSONObject objAuthTypeWrapperResponse = new JSONObject(strToken);
            
            if (!strToken.contains(ZERO)){
                result.setCode(-10001);
                AuthManager.logger.e(logTag2,Strings.StringLookup.get(405) + result.getCode() + Strings.StringLookup.get(407));
                return result;
            }
            AuthManager.logger.d(logTag2,Strings.StringLookup.get(408)+strToken);
            // The value under ZERO must be a string holding JSON, which maps each auth type to its
            // encrypted key.
            String encrPrivateKeyWrapper = objAuthTypeWrapperResponse.getString(ZERO);
            JSONObject objEncrPrivateKeyWrapper = new JSONObject(encrPrivateKeyWrapper);
            String privateKeyKG = objEncrPrivateKeyWrapper.getString(authType)+EMPTY;
            byte[] encdata=Codec.decodeString(privateKeyKG);
            // The decrypted bytes are turned into a String with the platform default charset and
            // used as the OTP secret.
            String pKeyAsByte = new String(mCryptoEngineHelper1.decrypt(encdata,gckey));
            
            if (!strToken.contains(ONE)){
                result.setCode(-10001);
                AuthManager.logger.e(logTag2,Strings.StringLookup.get(405) + result.getCode() + Strings.StringLookup.get(409));
                return result;
            }

            // The value under ONE maps the auth type to a JSON object of OTP parameters: ivSpec, a
            // method name and further fields.
            String encTskgWrapper = objAuthTypeWrapperResponse.get(ONE) + EMPTY;
            String encTskg = new JSONObject(encTskgWrapper).get(authType) + EMPTY;
            JSONObject objEncTskg = new JSONObject(encTskg);
            String ivSpec = objEncTskg.get(Strings.StringLookup.get(410)) + EMPTY;
            int hexSuffixLength = KeyUtils.getSuffixLength(ivSpec);
            String signsplParamValue = objEncTskg.get(Strings.StringLookup.get(411)) + EMPTY;
            // The value is discarded, but JSONObject.get throws when the key is absent, so that
            // field must be present.
            Objects.toString(objEncTskg.get(Strings.StringLookup.get(412)));
            // The method name picks the scheme: one with two integer parameters A and B, one
            // driven by ivSpec, or -10001 for any other value.
            boolean methodCheckStatus = Strings.StringLookup.get(413).equals(signsplParamValue);
            BigInteger two = null;

            if(methodCheckStatus) {
                String A = objEncTskg.get(Strings.StringLookup.get(415))+EMPTY;
                String B = objEncTskg.get(Strings.StringLookup.get(416))+EMPTY;

                if(StringUtils2.isEmpty(A)){
                    result.setCode(-10001);
                    AuthManager.logger.e(logTag2,Strings.StringLookup.get(405) + result.getCode() + Strings.StringLookup.get(417));
                    return result;
                }
                if(StringUtils2.isEmpty(B)){
                    result.setCode(-10001);
                    AuthManager.logger.e(logTag2,Strings.StringLookup.get(405) + result.getCode() + Strings.StringLookup.get(418));
                    return result;
                }

                // Non-numeric A or B throws NumberFormatException, which ends as -1.
                int a = Integer.parseInt(A);
                int b = Integer.parseInt(B);
                Date date = new Date();
                // The current device time in milliseconds is the default. A non-empty value in
                // pMap overrides it, and when pMap is given it must contain that key or toString
                // throws.
                long serverTime =  date.getTime();
                if (pMap != null) {
                    String serverTimes = pMap.get(Strings.StringLookup.get(414)).toString();
                    if (!TextUtils.isEmpty(serverTimes))
                        serverTime = Long.parseLong(serverTimes);
                }
                otp = TimeBasedOtp.compute(pKeyAsByte, serverTime, a, b, hexSuffixLength);
            }else if(Strings.StringLookup.get(419).equals(signsplParamValue)) {
                if(StringUtils2.isEmpty(ivSpec)){
                    result.setCode(-10001);
                    AuthManager.logger.e(logTag2,Strings.StringLookup.get(405) + result.getCode() + Strings.StringLookup.get(420));
                    return result;
                }
                two = new BigInteger(NUMBER_FORMAT);
                long serverTime = Calendar.getInstance().getTime().getTime();
                if (pMap != null) {
                    String serverTimes = pMap.get(Strings.StringLookup.get(414)).toString();
                    if (!TextUtils.isEmpty(serverTimes))
                        serverTime = Long.parseLong(serverTimes);

                }
                String dt = NUMBER_FORMAT+serverTime;
                BigInteger D = new BigInteger(dt);
                // The third part of the split ivSpec gives the time step k. The text between the
                // looked-up marker and the last character is parsed, taken as seconds in one case
                // and multiplied by 60 in the other; for example, "30" gives k=30 or 1800.
                String[] tmpArr = ivSpec.split(Strings.StringLookup.get(421));
                int k = 0;
                String temp = null;
                if(tmpArr[2].contains(Strings.StringLookup.get(422))){
                    int idx=tmpArr[2].indexOf(Strings.StringLookup.get(423));
                    String tempIdx=Strings.StringLookup.get(424);
                    if(idx >=0){
                        temp = tmpArr[2].substring(tmpArr[2].indexOf(tempIdx)+1,tmpArr[2].length()-1);
                        k = Integer.parseInt(temp);
                    }else if(tmpArr[2].indexOf(Strings.StringLookup.get(425))>=0){
                        temp = tmpArr[2].substring(tmpArr[2].indexOf(tempIdx)+1,tmpArr[2].length()-1);
                        k = Integer.parseInt(temp) *60;
                    }
                }
                // Integer division by k*1000 turns milliseconds into whole time steps. If neither
                // marker matched, k is still 0 and divide throws ArithmeticException, giving -1;
                // fewer than three ivSpec parts also throws.
                D = D.divide(new BigInteger(k * 1000 + EMPTY));
                // Without otpKey, or when ivSpec contains neither variant marker, the OTP is
                // empty, yet the method still returns code 0.
                if(otpKey != null) {
                    if(ivSpec.contains(Strings.StringLookup.get(426))){
                        String algorithmKey = Strings.StringLookup.get(427);
                        // This variant reads otpKey as a decimal long and hex-encodes it, so "255"
                        // becomes "ff".
                        String hexTxnId = Long.toHexString(Long.parseLong(otpKey));
                        String lengthKey = Strings.StringLookup.get(428);
                        String timeStep = Strings.StringLookup.get(429);
                        // The step count D is passed as uppercase hex together with the decrypted
                        // secret and the variant's looked-up settings.
                        otp = OtpGenerator.generateOtp(ivSpec, pKeyAsByte, algorithmKey, hexTxnId, lengthKey, timeStep, D.toString(16).toUpperCase(), hexSuffixLength);
                    } else if (ivSpec.contains(Strings.StringLookup.get(430))){
                        String algorithmKey = Strings.StringLookup.get(431);
                        String ttl = StringUtils2.toHex(otpKey);
                        String lengthKey = Strings.StringLookup.get(432);
                        String timeStep = Strings.StringLookup.get(433);
                        otp = OtpGenerator.generateOtp(ivSpec, pKeyAsByte, algorithmKey, ttl, lengthKey, timeStep, D.toString(16).toUpperCase(), hexSuffixLength);
                    }else{
                        otp = EMPTY;
                    }
                }else{
                    otp = EMPTY;
                }
            } else {
                result.setCode(-10001);
                AuthManager.logger.e(logTag2,Strings.StringLookup.get(405) + result.getCode() + Strings.StringLookup.get(435));
                return result;
            }

            // The token is refreshed only on a successful path, including the case where the OTP
            // is empty.
            AuthManager.refreshToken(appContext2);
            result.setCode(0);

            result.setOtp(otp);

            AuthManager.logger.d(logTag2, Strings.StringLookup.get(434));

        } catch (Exception e) {
            // Parse, lookup and crypto failures alike give -1, unlike the -10401 used by
            // decryptPayload.
            e.printStackTrace();
            result.setCode(-1);
            AuthManager.logger.e(logTag2,Strings.StringLookup.get(437) + e.getMessage());
        }

        return result;
    }

}
