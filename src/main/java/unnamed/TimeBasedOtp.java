/*
 * Divides the time into steps and packs the step number into 8 bytes with IntPacker.putLong. It
 * MACs those bytes with the hex-decoded key and reduces four bytes chosen by the last hash byte to
 * the requested digit count. Callers must share key, step, digits and variant with the verifier,
 * or the codes differ.
 */
package unnamed;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time codes (RFC 6238): the HMAC of the time-step counter, dynamically
 * truncated to the last digits decimal digits.
 */
final class TimeBasedOtp {
    private TimeBasedOtp() {
    }

    /**
     * @param keyHex    shared key as hex
     * @param timeMillis the time, epoch milliseconds
     * @param step      time step in seconds
     * @param digits    code length, 1 to 9
     * @param variant   2 selects HMAC-SHA256, 3 HMAC-SHA512, anything else HMAC-SHA1
     */
    static String compute(String keyHex, long timeMillis, int step, int digits, int variant) throws Exception {
        String algorithm = variant == 2 ? "HmacSHA256" : variant == 3 ? "HmacSHA512" : "HmacSHA1";
        // With step 30, time 59,000 ms gives counter 1 and 60,000 ms gives 2. A step of 0 throws
        // ArithmeticException.
        long counter = timeMillis / 1000L / step;
        byte[] message = new byte[8];
        IntPacker.putLong(message, counter, 8);
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(HexBytes.decode(keyHex), algorithm));
        byte[] hash = mac.doFinal(message);
        // The low nibble of the last byte picks an offset from 0 to 15, so offset + 3 stays inside
        // even a 20-byte SHA-1 hash.
        int offset = hash[hash.length - 1] & 0xf;
        // Masking the top byte with 0x7f keeps the 31-bit value non-negative, so the modulo below
        // never yields a minus sign.
        int binary = (hash[offset] & 0x7f) << 24 | (hash[offset + 1] & 0xff) << 16
                | (hash[offset + 2] & 0xff) << 8 | (hash[offset + 3] & 0xff);
        // For 6 digits, 1234567 % 1000000 gives 234567. A short remainder such as 4567 is padded
        // to 004567 by the loop.
        StringBuilder code = new StringBuilder(Integer.toString(binary % (int) Math.pow(10, digits)));
        while (code.length() < digits) {
            code.insert(0, '0');
        }
        return code.toString();
    }
}
