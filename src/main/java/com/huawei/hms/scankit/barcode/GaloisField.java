/*
 * Arithmetic on the integers modulo size, using tables of powers of a generator; FIELD_929 uses
 * size 929 and generator 3, and GfPoly builds polynomials over it.
 */
package com.huawei.hms.scankit.barcode;

public final class GaloisField {
    public static final GaloisField FIELD_929;
    private final int[] expTable;
    private final int[] logTable;
    private final GfPoly zero;
    private final GfPoly one;
    private final int size;

    GfPoly getOne() {
        return this.one;
    }

    GfPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.zero;
        } else {
            int[] coefficients = new int[degree + 1];
            coefficients[0] = coefficient;
            return new GfPoly(this, coefficients);
        }
    }

    GfPoly getZero() {
        return this.zero;
    }

    int add(int a, int b) {
        return (a + b) % this.size;
    }

    int subtract(int a, int b) {
        // Adding size first keeps the result non-negative, for example subtract(2, 5) = 926.
        return (a + this.size - b) % this.size;
    }

    int exp(int a) {
        return this.expTable[a];
    }

    int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        } else {
            return this.logTable[a];
        }
    }

    int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        } else {
            // Uses a^-1 = exp(size-1-log a). For a = 3, log is 1, so the result is expTable[927],
            // because 3·3^927 = 3^928 ≡ 1 mod 929.
            return this.expTable[this.size - this.logTable[a] - 1];
        }
    }

    int multiply(int a, int b) {
        // Adds logs modulo size-1, for example multiply(3, 9) = exp(1+2) = 27. Zero has no log, so
        // a zero operand gives 0.
        return a > 0 && b > 0 ? this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)] : 0;
    }

    int getSize() {
        return this.size;
    }

    private GaloisField(int size, int primitive) {
        this.size = size;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;

        for(int i = 0; i < size; ++i) {
            this.expTable[i] = x;
            x = x * primitive % size;
        }

        // Stops at size-2 so the wrap-around value expTable[size-1] = 1 does not overwrite
        // logTable[1] = 0.
        for(int i = 0; i < size - 1; ++i) {
            this.logTable[this.expTable[i]] = i;
        }

        this.zero = new GfPoly(this, new int[]{0});
        this.one = new GfPoly(this, new int[]{1});
    }

    static {
        FIELD_929 = new GaloisField(929, 3);
    }
}
