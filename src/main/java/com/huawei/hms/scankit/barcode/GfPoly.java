/*
 * Polynomials over a GaloisField, stored highest degree first with leading zeros stripped, so
 * coefficients[0] is non-zero except in the zero polynomial {0}. Each operation builds its result
 * through the constructor, which restores that invariant. add, subtract and multiply reject an
 * operand from a different field. All coefficient arithmetic goes through the field's add,
 * subtract and multiply.
 */
package com.huawei.hms.scankit.barcode;

final class GfPoly {
    private final int[] coefficients;
    private final GaloisField field;


    int getDegree() {
        return this.coefficients.length - 1;
    }

    boolean isZero() {
        // Relies on the constructor's invariant that only the zero polynomial has a zero leading
        // coefficient.
        return this.coefficients[0] == 0;
    }

    int getCoefficient(int degree) {
        // Degree counts from the end: for {3, 0, 5}, which is 3x² + 5, getCoefficient(0) is 5 and
        // getCoefficient(2) is 3.
        return this.coefficients[this.coefficients.length - 1 - degree];
    }

    int evaluate(int a) {
        if (a == 0) {
            return this.getCoefficient(0);
        } else if (a == 1) {
            int result = 0;
            for (int coefficient : this.coefficients) {
                result = this.field.add(result, coefficient);
            }

            return result;
        } else {
            // Horner's rule from the highest coefficient: 3x² + 5 at x = 2 goes 3, then 3·2 + 0 =
            // 6, then 6·2 + 5 = 17.
            int result = this.coefficients[0];
            int size = this.coefficients.length;

            for(int i = 1; i < size; ++i) {
                result = this.field.add(this.field.multiply(a, result), this.coefficients[i]);
            }

            return result;
        }
    }

    GfPoly add(GfPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException(Lookup.INSTANCE.get(5354));
        } else if (this.isZero()) {
            return other;
        } else if (other.isZero()) {
            return this;
        } else {
            int[] largerCoefficients = this.coefficients;
            int[] smallerCoefficients = other.coefficients;
            if (largerCoefficients.length <= smallerCoefficients.length) {
                int[] temp = largerCoefficients;
                largerCoefficients = smallerCoefficients;
                smallerCoefficients = temp;
            }

            int[] sumDiff = new int[largerCoefficients.length];
            // Aligns the constant terms: the longer polynomial's extra leading terms are copied,
            // and the rest are summed pairwise. {3, 0, 5} + {1, 2} gives lengthDiff 1 and {3, 1,
            // 7}, which is 3x² + x + 7.
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

            for(int i = lengthDiff; i < largerCoefficients.length; ++i) {
                sumDiff[i] = this.field.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
            }

            return new GfPoly(this.field, sumDiff);
        }
    }

    GfPoly subtract(GfPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException(Lookup.INSTANCE.get(5356));
        } else {
            // Subtraction adds the negation, in which each coefficient c becomes size - c, so 5
            // becomes 924 in FIELD_929.
            return other.isZero() ? this : this.add(other.negate());
        }
    }

    GfPoly multiply(GfPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException(Lookup.INSTANCE.get(5355));
        } else if (!this.isZero() && !other.isZero()) {
            int[] aCoefficients = this.coefficients;
            int aLength = aCoefficients.length;
            int[] bCoefficients = other.coefficients;
            int bLength = bCoefficients.length;
            // A product of degrees m and n has m + n + 1 coefficients, and each pair i, j adds
            // into position i + j.
            int[] product = new int[aLength + bLength - 1];

            for(int i = 0; i < aLength; ++i) {
                int aCoeff = aCoefficients[i];

                for(int j = 0; j < bLength; ++j) {
                    product[i + j] = this.field.add(product[i + j], this.field.multiply(aCoeff, bCoefficients[j]));
                }
            }

            return new GfPoly(this.field, product);
        } else {
            // Either operand being zero gives the field's shared zero polynomial.
            return this.field.getZero();
        }
    }

    GfPoly negate() {
        int size = this.coefficients.length;
        int[] negativeCoefficients = new int[size];

        for(int t = 0; t < size; ++t) {
            negativeCoefficients[t] = this.field.subtract(0, this.coefficients[t]);
        }

        return new GfPoly(this.field, negativeCoefficients);
    }

    GfPoly multiplyByScalar(int scalar) {
        if (scalar == 0) {
            return this.field.getZero();
        } else if (scalar == 1) {
            // Scalar 1 returns this instance rather than a copy.
            return this;
        } else {
            int size = this.coefficients.length;
            int[] product = new int[size];

            for(int t = 0; t < size; ++t) {
                product[t] = this.field.multiply(this.coefficients[t], scalar);
            }

            return new GfPoly(this.field, product);
        }
    }

    GfPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.getZero();
        } else {
            int size = this.coefficients.length;
            // Multiplies by coefficient·x^degree: the scaled coefficients fill the front and the
            // trailing degree slots stay 0. {3, 5} by (2, 2) gives {6, 10, 0, 0}, which is 6x³ +
            // 10x².
            int[] product = new int[degree + size];

            for(int i = 0; i < size; ++i) {
                product[i] = this.field.multiply(this.coefficients[i], coefficient);
            }

            return new GfPoly(this.field, product);
        }
    }

    GfPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        } else {
            this.field = field;
            int coefficientsLength = coefficients.length;
            // A single {0} is kept as it is. Longer arrays lose their leading zeros, and an
            // all-zero array collapses to {0}.
            if (coefficientsLength > 1 && coefficients[0] == 0) {
                // Strip leading zero coefficients
                int firstNonZero = 1;
                for(; firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0; ++firstNonZero) {
                }

                if (firstNonZero == coefficientsLength) {
                    this.coefficients = new int[]{0};
                } else {
                    this.coefficients = new int[coefficientsLength - firstNonZero];
                    System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
                }
            } else {
                // The caller's array is stored without copying.
                this.coefficients = coefficients;
            }

        }
    }

    @Override
    public String toString() {
        // Writes terms from the highest degree down, skipping zero coefficients and omitting a
        // coefficient of 1 except in the constant term. Entries 5357 and 5358 separate terms, and
        // entry 5359 comes before exponents above 1.
        StringBuilder result = new StringBuilder(8 * this.getDegree());

        for(int degree = this.getDegree(); degree >= 0; --degree) {
            int coefficient = this.getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(Lookup.INSTANCE.get(5357));
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(Lookup.INSTANCE.get(5358));
                }

                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }

                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append(Lookup.INSTANCE.get(5359));
                        result.append(degree);
                    }
                }
            }
        }

        return result.toString();
    }
}
