/*
 * Arithmetic modulo an order, built from tables of successive powers of a generator, so
 * multiplication and inverses become table lookups. DEFAULT uses order 929 and generator 3.
 * Addition and subtraction work modulo the order, while multiplication adds logs modulo order
 * minus one. Shared zero and one constant polynomials, and monomial, supply GaloisPolynomial
 * values.
 */
package unnamed;

public final class GaloisField
{
    public static final GaloisField DEFAULT = new GaloisField(929, 3);
    private final int order;
    private final int[] expTable;
    private final int[] logTable;
    private final GaloisPolynomial zero;
    private final GaloisPolynomial one;

    private GaloisField(final int order, final int generator) {
        this.order = order;
        this.expTable = new int[order];
        this.logTable = new int[order];
        int value = 1;
        // expTable[i] holds generator^i mod order; with 929 and 3 it starts 1, 3, 9, 27.
        for (int i = 0; i < order; ++i) {
            this.expTable[i] = value;
            value = value * generator % order;
        }
        // Stops before the last exponent, so each power maps back to its exponent. logTable[0] is
        // never set from a power, and log, inverse and multiply all guard against 0.
        for (int j = 0; j < order - 1; ++j) {
            this.logTable[this.expTable[j]] = j;
        }
        this.zero = new GaloisPolynomial(this, new int[] { 0 });
        this.one = new GaloisPolynomial(this, new int[] { 1 });
    }
    
    int add(final int x, final int y) {
        return (x + y) % this.order;
    }
    
    GaloisPolynomial monomial(final int degree, final int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.zero;
        }
        final int[] coefficients = new int[degree + 1];
        // The coefficient goes first, as the leading term: degree 2 with coefficient 5 gives [5,
        // 0, 0].
        coefficients[0] = coefficient;
        return new GaloisPolynomial(this, coefficients);
    }
    
    int exp(final int power) {
        return this.expTable[power];
    }
    
    GaloisPolynomial getOne() {
        return this.one;
    }
    
    int getSize() {
        return this.order;
    }
    
    GaloisPolynomial getZero() {
        return this.zero;
    }
    
    int inverse(final int x) {
        if (x == 0) {
            throw new ArithmeticException();
        }
        // Uses g^(order-1-log x). For x = 3, log is 1, and 3 times expTable[927] is g^928.
        return this.expTable[this.order - this.logTable[x] - 1];
    }
    
    int log(final int x) {
        if (x == 0) {
            throw new IllegalArgumentException();
        }
        return this.logTable[x];
    }
    
    int multiply(final int x, final int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        // Adds logs modulo order minus one: 3·9 gives exp[1+2] = 27.
        return this.expTable[(this.logTable[x] + this.logTable[y]) % (this.order - 1)];
    }
    
    int subtract(final int x, final int y) {
        // Adding the order first keeps the result non-negative: 2 - 5 gives 926 with order 929.
        return (x + this.order - y) % this.order;
    }
}
