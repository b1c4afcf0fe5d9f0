/*
 * Keeps number text and parses it again on every value access, with no caching. Equality and the
 * hash both use the text, so "1" and "1.0" are unequal even though their values match.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Number implementation that defers parsing until value access.
 */
public final class LazyNumber extends Number {
    private final String text;

    public LazyNumber(String text) {
        this.text = text;
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(text);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof LazyNumber) {
            LazyNumber that = (LazyNumber) o;
            // Compares text, not numeric value.
            return text == that.text || text.equals(that.text);
        } else {
            return false;
        }
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public int intValue() {
        try {
            // For example, "3000000000" fails as an int, parses as a long, and the cast keeps the
            // low 32 bits, giving -1294967296. "2.5" reaches BigDecimal and gives 2. Text that is
            // not a number at all throws NumberFormatException from BigDecimal.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Fall back to long, then to BigDecimal, for values that are not plain ints.
            try {
                long longVal = Long.parseLong(text);
                return (int) longVal;
            } catch (NumberFormatException nfe) {
                return new BigDecimal(text).intValue();
            }
        }
    }

    @Override
    public long longValue() {
        try {
            // Text such as "1e3" is not a plain long, so BigDecimal parses it as 1000.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return new BigDecimal(text).longValue();
        }
    }

    public String toString() {
        return text;
    }
}
