/*
 * Computes one-time codes from an OCRA suite string and hex-encoded inputs. The suite string sets
 * the HMAC digest, the number of code digits, and which data inputs are present. Timestamp types 2
 * and 3 hand a time step to CryptoUtil. All other types build the OCRA message: suite bytes, a
 * zero byte, then fixed-size counter, question, session, PIN and timestamp blocks. That message is
 * then signed with HMAC (hmacSha1 for type 1) and reduced to a decimal code by dynamic truncation.
 */
package unnamed;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Arrays;

public abstract class OtpGenerator {

    /**
     * Indexed by digit count, so the code length from the suite must be between 0 and 8. A larger
     * count throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] POWERS_OF_TEN = {
            1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000
    };

    /**
     * @param ocra          OCRA suite
     * @param sharedKey     hex
     * @param couter        hex
     * @param challange     hex
     * @param sessionKey    hex
     * @param pinMd5        hex
     * @param timestamp     hex
     * @param timestampType 1 uses {@link #hmacSha1(byte[], byte[])}, 2 and 3 use the time-based
     *                      variants, anything else uses the digest named in the suite
     * @return the generated code
     */
    public static String generateOtp(String ocra, String sharedKey, String couter,
                                      String challange, String sessionKey, String pinMd5, String timestamp, int timestampType) {
        String ocra_str = ocra;
        // Measured with the platform default charset. The copy below uses the same getBytes call,
        // so the two lengths agree.
        int ocra_length = ocra_str.getBytes().length;

        //What messageDigest Should be used?
        String messageDigest = StringLookup.a(23885);
        // Each check requires the marker at index 2 or later; a match at index 0 or 1 is ignored.
        // Later matching checks overwrite earlier ones, so the last match wins.
        if (ocra_str.toLowerCase().indexOf(StringLookup.a(23883)) > 1) {
            messageDigest = StringLookup.a(23884);
        }

        if (ocra_str.toLowerCase().indexOf(StringLookup.a(23886)) > 1) {
            messageDigest = StringLookup.a(23887);
        }

        if (ocra_str.toLowerCase().indexOf(StringLookup.a(23888)) > 1) {
            messageDigest = StringLookup.a(23889);
        }

        if (ocra_str.toLowerCase().indexOf(StringLookup.a(23890)) > 1) {
            messageDigest = StringLookup.a(23890);
        }

        //How many code digits?
        String codeDigitSize = ocra_str.substring(ocra_str.indexOf(StringLookup.a(23891)),
                ocra_str.indexOf(StringLookup.a(23891), ocra_str.indexOf(StringLookup.a(23891)) + 1));
        // Takes the text between the first and second separators, then keeps only what follows the
        // last occurrence of the second marker.
        codeDigitSize = codeDigitSize.substring(codeDigitSize.lastIndexOf(StringLookup.a(23892)) + 1, codeDigitSize.length());
        // Integer.decode also accepts hex forms with 0x or # prefixes and treats a leading 0 as
        // octal.
        int codeDigits_num = Integer.decode(codeDigitSize).intValue();

        // Counter
        int cnt = 0;
        // A counter adds 8 bytes. Its hex is front-padded until it reaches at least 16 characters.
        if (ocra_str.toLowerCase().indexOf(StringLookup.a(23893)) > 1) {
            cnt = 8;
            while (couter.length() < 16) {
                couter = StringLookup.a(23894) + couter;
            }
        }

        long timeStep = (new Date()).getTime();
        // Splits the suite on the separator and reads the third field. Its number is taken from
        // index 6 up to, but not including, the last character.
        if (timestampType == 2 || timestampType == 3) {
            int minuteOffset = 0;
            String[] timeStampSplit = ocra_str.split(StringLookup.a(23891));
            if (timeStampSplit[2].indexOf(StringLookup.a(23895)) >= 0) {
                minuteOffset = Integer.parseInt(timeStampSplit[2].substring(6, timeStampSplit[2].length() - 1));
            } else if (timeStampSplit[2].indexOf(StringLookup.a(23896)) >= 0) {
                minuteOffset = Integer.parseInt(timeStampSplit[2].substring(6, timeStampSplit[2].length() - 1));
                // With this marker the number is multiplied by 60. Either way, the value is then
                // divided into milliseconds as seconds times 1000, so 30 gives a step of millis /
                // 30000.
                minuteOffset = minuteOffset * 60;
            }
            System.out.println(StringLookup.a(23897) + timeStep + StringLookup.a(23898) + minuteOffset);
            // When neither marker appears, minuteOffset stays 0 and this long division throws
            // ArithmeticException.
            timeStep = timeStep / (long) (minuteOffset * 1000);
        }

        // Both time-based types return here, so none of the message building below applies to
        // them.
        if (timestampType == 2) {
            return CryptoUtil.hashPayload(StringLookup.a(23899), HexBytes.decode(sharedKey), timeStep, 0, StringUtils2.convert(challange), codeDigits_num);
        } else if (timestampType == 3) {
            return CryptoUtil.cbcEncrypt(StringLookup.a(23900), HexBytes.decode(sharedKey), timeStep, 0, StringUtils2.convert(challange), codeDigits_num);
        } else {

            // Question (challenge), padded at the end
            int questionLength = 0;
            // When present, the question is padded at the end to 256 hex characters, which is 128
            // bytes.
            if ((ocra_str.toLowerCase().indexOf(StringLookup.a(23901)) > 1) || (ocra_str.toLowerCase().indexOf(StringLookup.a(23902)) > 1)) {
                while (challange.length() < 256) {
                    challange = challange + StringLookup.a(23894);
                }
                questionLength = 128;
            }

            // Session key, padded at the front
            int sessionKeyLength = 0;
            if ((ocra_str.toLowerCase().indexOf(StringLookup.a(23903)) > 1) || (ocra_str.toLowerCase().indexOf(StringLookup.a(23904)) > 1)) {
                // The session key is front-padded to 40 hex characters, giving 20 bytes.
                while (sessionKey.length() < 40) {
                    sessionKey = StringLookup.a(23894) + sessionKey;
                }
                sessionKeyLength = 20;
            }

            // Pin hash, padded at the front; the second marker is searched after the second separator
            int pinLength = 0;
            if ((ocra_str.toLowerCase().indexOf(StringLookup.a(23905)) > 1) || (ocra_str.toLowerCase().indexOf(StringLookup.a(23906), ocra_str.indexOf(StringLookup.a(23891), ocra_str.indexOf(StringLookup.a(23891)) + 1)) > 1)) {
                // The PIN hash is front-padded to 128 hex characters, and its block is sized at 64
                // bytes.
                while (pinMd5.length() < 128) {
                    pinMd5 = StringLookup.a(23894) + pinMd5;
                }
                pinLength = 64;
            }

            // Timestamp, padded at the front
            int timestampLength = 0;
            if ((ocra_str.toLowerCase().indexOf(StringLookup.a(23907)) > 1) || (ocra_str.toLowerCase().indexOf(StringLookup.a(23908)) > 1)) {
                // The timestamp is front-padded to 16 hex characters, giving 8 bytes.
                while (timestamp.length() < 16) {
                    timestamp = StringLookup.a(23894) + timestamp;
                }
                timestampLength = 8;
            }

            // suite, a 0 byte, then the data input components
            byte[] bArray = new byte[ocra_length + cnt + questionLength + sessionKeyLength + pinLength + timestampLength + 1];

            // ocraSuite component to bytes
            byte[] ocraBytes = ocra_str.getBytes();

            // The suite occupies indices 0 through ocra_length-1. The zero byte sits at index
            // ocra_length, and each later block starts at ocra_length+1 plus the sizes of the
            // blocks before it.
            for (int j = 0; j < ocraBytes.length; j++) {
                bArray[j] = ocraBytes[j];
            }

            // add null
            bArray[ocraBytes.length] = 0;

            // Counter component to bytes
            if (cnt > 0) {
                byte[] counter = hexToBytes(couter);
                for (int j = 0; j < counter.length; j++) {
                    bArray[j + ocra_length + 1] = counter[j];
                }
            }

            // Question component
            if (challange.length() > 0) {
                byte[] byte_array = hexToBytes(challange);
                for (int j = 0; j < byte_array.length; j++) {
                    bArray[j + ocra_length + 1 + cnt] = byte_array[j];
                }
            }

            // sessionKey component to bytes
            if (sessionKey.length() > 0) {
                byte[] str_array = hexToBytes(sessionKey);
                for (int j = 0; j < str_array.length; j++) {
                    bArray[j + ocra_length + 1 + cnt + questionLength] = str_array[j];
                }
            }

            // Pin Hash component to bytes
            if (pinMd5.length() > 0) {
                byte[] pin_array = hexToBytes(pinMd5);
                for (int j = 0; j < 128 && j < pin_array.length; j++) {
                    bArray[j + ocra_length + 1 + cnt + questionLength + sessionKeyLength] = pin_array[j];
                }
            }

            //Timestamp component to bytes
            if (timestamp.length() > 0) {
                byte[] timeStamp = hexToBytes(timestamp);
                for (int j = 0; j < 8 && j < timeStamp.length; j++) {
                    bArray[j + ocra_length + 1 + cnt + questionLength + sessionKeyLength + pinLength] = timeStamp[j];
                }
            }

            // The shared key is decoded the same way as the data blocks.
            byte[] keyBytes = hexToBytes(sharedKey);
            byte[] finalResult;
            if (timestampType == 1) {
                finalResult = hmacSha1(keyBytes, bArray);
            } else
                finalResult = hmac(messageDigest, keyBytes, bArray);

            // dynamic truncation
            int offset = finalResult[finalResult.length - 1] & 0xf;
            // The low 4 bits of the last byte give an offset from 0 to 15; four bytes from there
            // form a 31-bit value, with the top bit masked off. For bytes 0x92 0x34 0x56 0x78 this
            // gives 0x12345678 = 305419896.
            int otp = (finalResult[offset] & 0x7f) << 24 |
                    (finalResult[offset + 1] & 0xff) << 16 |
                    (finalResult[offset + 2] & 0xff) << 8 |
                    (finalResult[offset + 3] & 0xff);
            // The remainder keeps the low decimal digits. In the example above, 6 digits gives
            // 419896. Shorter results are front-padded to the digit count.
            otp = otp % POWERS_OF_TEN[codeDigits_num];
            String codeDigits = Integer.toString(otp);
            while (codeDigits.length() < codeDigits_num) {
                codeDigits = StringLookup.a(23894) + codeDigits;
            }
            return codeDigits;
        }
    }

    // Convert the given hexadecimal string to byte array.
    private static byte[] hexToBytes(String hex) {
        // Parses the prefixed string as one base-16 BigInteger. toByteArray returns big-endian
        // two's-complement bytes.
        BigInteger bigInt = new BigInteger(StringLookup.a(23909) + hex, 16);
        byte[] byteArray = bigInt.toByteArray();
        // drop the leading byte added by the prefix
        byte[] result = new byte[byteArray.length - 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = byteArray[i + 1];
        }
        return result;
    }

    /**
     * Uses the JCA Mac named by the suite. An unknown algorithm or a bad key is rethrown unchecked
     * as UndeclaredThrowableException.
     */
    private static byte[] hmac(String crypto, byte[] keyBytes,
                               byte[] text) {
        try {
            Mac hmac;

            hmac = Mac.getInstance(crypto);

            SecretKeySpec macKey =
                    new SecretKeySpec(keyBytes, StringLookup.a(23910));
            hmac.init(macKey);
            return hmac.doFinal(text);
        } catch (GeneralSecurityException gse) {
            throw new UndeclaredThrowableException(gse);
        }
    }

    /**
     * Computes HMAC-SHA1 with BouncyCastle, using k1 as the key and k2 as the message.
     */
    public static byte[] hmacSha1(byte[]  k1 , byte[] k2)
    {
        HMac mac = new HMac(new SHA1Digest());
        mac.init(new KeyParameter(k1));
        mac.update(k2, 0, k2.length);
        byte[] result = new byte[mac.getMacSize()];
        // doFinal returns the number of bytes written, 20 for SHA-1, and the copy is trimmed to
        // that length.
        return Arrays.copyOfRange(result, 0, mac.doFinal(result, 0));
    }
}
