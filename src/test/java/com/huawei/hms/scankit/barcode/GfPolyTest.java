/*
 * Checks polynomial and scalar arithmetic over the prime field of 929 elements. One test builds a
 * product, evaluates it and round-trips an inverse; the other checks that a negative degree, the
 * log of zero and the inverse of zero are rejected.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** R5: the GF(929) polynomial arithmetic that PDF417 error correction runs on. */
public class GfPolyTest {
    /**
     * FIELD_929 is a shared constant, so both tests read the same field object and neither changes
     * it.
     */
    private final GaloisField field = GaloisField.FIELD_929;

    @Test
    public void multipliesAndEvaluatesModulo929() {
        // (x + 1)(x + 928) = x^2 - 1, so it is zero at x = 1 and 3 at x = 2.
        GfPoly product = new GfPoly(field, new int[]{1, 1}).multiply(new GfPoly(field, new int[]{1, 928}));
        assertEquals(2, product.getDegree());
        assertEquals(0, product.evaluate(1));
        assertEquals(3, product.evaluate(2));
        // At x = 0 only the constant term 1 × 928 remains, and 928 is -1 mod 929, so the result
        // stays in the range 0..928 rather than going negative.
        assertEquals(928, product.evaluate(0));
        // 123 times its inverse must reduce to 1 mod 929; the inverse of 0 is expected to throw in
        // the second test.
        assertEquals(1, field.multiply(field.inverse(123), 123));
        assertTrue(product.subtract(product).isZero());
    }

    @Test
    public void rejectsANegativeDegreeAndTheLogOfZero() {
        assertThrows(IllegalArgumentException.class, () -> field.buildMonomial(-1, 5));
        assertThrows(IllegalArgumentException.class, () -> field.log(0));
        assertThrows(ArithmeticException.class, () -> field.inverse(0));
    }
}
