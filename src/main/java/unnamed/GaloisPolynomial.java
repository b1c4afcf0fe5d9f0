/*
 * Keeps a polynomial's coefficients over its field in one normalized form.
 */
package unnamed;

/**
 * A polynomial over a GaloisField: its coefficients from the highest degree down, without leading
 * zeros (the zero polynomial keeps one 0).
 */
final class GaloisPolynomial {
    private final GaloisField field;
    private final int[] coefficients;

    /**
     * An empty array throws; otherwise leading zeros are dropped from a copy, so {0, 0, 3, 1}
     * keeps {3, 1} and {0, 0} keeps {0}.
     */
    GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int firstNonZero = 0;
        while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        this.coefficients = java.util.Arrays.copyOfRange(coefficients, firstNonZero, coefficients.length);
    }
}
