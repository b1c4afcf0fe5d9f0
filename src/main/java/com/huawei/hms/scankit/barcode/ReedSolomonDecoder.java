/*
 * Evaluates numEcCodewords syndromes of the received codewords and, if any is nonzero, runs the
 * extended Euclidean algorithm to get the error locator sigma and evaluator omega. It then finds
 * sigma's roots by trying every nonzero field element, derives each error's value with Forney's
 * formula and subtracts it in place. received is both input and output, so the caller's array
 * changes. Any step that cannot account for the errors throws ScanException rather than returning
 * a partial correction.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * Corrects PDF417 codewords in place by Reed-Solomon decoding over GF(929).
 */
final class ReedSolomonDecoder {
    private final GaloisField field = GaloisField.FIELD_929;

    /**
     * Returns the number of codewords corrected; throws when the errors are too many to locate.
     */
    int decode(int[] received, int numEcCodewords, int[] erasures) throws ScanException {
        GfPoly poly = new GfPoly(field, received);
        int[] syndromes = new int[numEcCodewords];
        boolean error = false;
        // Syndrome i is the received polynomial at alpha^i; storing it at index numEcCodewords - i
        // puts S_i at degree i-1, since arrays here list the highest degree first, as the
        // derivative code below also assumes. With 8 EC codewords, S_8 goes to index 0 and S_1 to
        // index 7.
        for (int i = numEcCodewords; i > 0; i--) {
            int eval = poly.evaluate(field.exp(i));
            syndromes[numEcCodewords - i] = eval;
            if (eval != 0) {
                error = true;
            }
        }
        if (!error) {
            return 0;
        }
        GfPoly[] sigmaOmega = runEuclideanAlgorithm(field.buildMonomial(numEcCodewords, 1),
                new GfPoly(field, syndromes), numEcCodewords);
        GfPoly sigma = sigmaOmega[0];
        GfPoly omega = sigmaOmega[1];
        int[] errorLocations = findErrorLocations(sigma);
        int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);
        for (int i = 0; i < errorLocations.length; i++) {
            // A locator alpha^k marks the k-th codeword from the end: with 10 codewords and
            // locator alpha^2 the position is 10-1-2 = 7, and a log of 10 or more would fall
            // before the array.
            int position = received.length - 1 - field.log(errorLocations[i]);
            if (position < 0) {
                throw ScanException.getInstance();
            }
            received[position] = field.subtract(received[position], errorMagnitudes[i]);
        }
        return errorLocations.length;
    }

    private GfPoly[] runEuclideanAlgorithm(GfPoly a, GfPoly b, int r) throws ScanException {
        if (a.getDegree() < b.getDegree()) {
            GfPoly temp = a;
            a = b;
            b = temp;
        }
        GfPoly rLast = a;
        GfPoly rCur = b;
        GfPoly tLast = field.getZero();
        GfPoly tCur = field.getOne();
        // The loop stops once the remainder degree is below r/2; with r = 8 that leaves sigma at
        // degree up to 4, the most errors 8 EC codewords can correct.
        while (rCur.getDegree() >= r / 2) {
            GfPoly rLastLast = rLast;
            GfPoly tLastLast = tLast;
            rLast = rCur;
            tLast = tCur;
            if (rLast.isZero()) {
                throw ScanException.getInstance();
            }
            rCur = rLastLast;
            GfPoly q = field.getZero();
            int dltInverse = field.inverse(rLast.getCoefficient(rLast.getDegree()));
            while (rCur.getDegree() >= rLast.getDegree() && !rCur.isZero()) {
                int degreeDiff = rCur.getDegree() - rLast.getDegree();
                int scale = field.multiply(rCur.getCoefficient(rCur.getDegree()), dltInverse);
                q = q.add(field.buildMonomial(degreeDiff, scale));
                rCur = rCur.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
            }
            // t_i = t_{i-2} - q*t_{i-1}, written as a negation; GF(929) is a prime field, so
            // unlike binary fields the sign matters.
            tCur = q.multiply(tLast).subtract(tLastLast).negate();
        }
        // Scaling by the inverse of sigma's constant term makes sigma(0) = 1; a zero constant term
        // cannot be scaled and means the errors are uncorrectable.
        int sigmaTildeAtZero = tCur.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw ScanException.getInstance();
        }
        int inverse = field.inverse(sigmaTildeAtZero);
        return new GfPoly[] {tCur.multiplyByScalar(inverse), rCur.multiplyByScalar(inverse)};
    }

    private int[] findErrorLocations(GfPoly errorLocator) throws ScanException {
        int numErrors = errorLocator.getDegree();
        int[] result = new int[numErrors];
        int e = 0;
        // Every nonzero element is tried, stopping early once sigma's degree worth of roots is
        // found; each root's inverse is an error locator, and fewer roots than the degree means
        // the error pattern is beyond correction.
        for (int i = 1; i < field.getSize() && e < numErrors; i++) {
            if (errorLocator.evaluate(i) == 0) {
                result[e] = field.inverse(i);
                e++;
            }
        }
        if (e != numErrors) {
            throw ScanException.getInstance();
        }
        return result;
    }

    private int[] findErrorMagnitudes(GfPoly errorEvaluator, GfPoly errorLocator, int[] errorLocations) {
        int degree = errorLocator.getDegree();
        if (degree < 1) {
            return new int[0];
        }
        int[] derivativeCoefficients = new int[degree];
        for (int i = 1; i <= degree; i++) {
            derivativeCoefficients[degree - i] = field.multiply(i, errorLocator.getCoefficient(i));
        }
        GfPoly derivative = new GfPoly(field, derivativeCoefficients);
        int[] result = new int[errorLocations.length];
        for (int i = 0; i < errorLocations.length; i++) {
            int xiInverse = field.inverse(errorLocations[i]);
            // Forney's formula in this field: magnitude = -omega(X^-1) / sigma'(X^-1), with the
            // derivative built just above.
            int numerator = field.subtract(0, errorEvaluator.evaluate(xiInverse));
            int denominator = field.inverse(derivative.evaluate(xiInverse));
            result[i] = field.multiply(numerator, denominator);
        }
        return result;
    }
}
