/*
 * An immutable pair of floats, each passed through NullChecks.checkFloat with its own decoded
 * label. It offers value equality and a toString that joins both values with a decoded separator.
 */
package unnamed;

public final class FloatPair
{
    private final float first;
    private final float second;
    
    public FloatPair(final float first, final float second) {
        this.first = NullChecks.checkFloat(first, StringDecoder.Table.decode(12567));
        this.second = NullChecks.checkFloat(second, StringDecoder.Table.decode(12568));
    }
    
    public float getSecond() {
        return this.second;
    }
    
    public float getFirst() {
        return this.first;
    }
    
    @Override
    public boolean equals(final Object o) {
        boolean equal = false;
        if (this == o) {
            return true;
        }
        if (!(o instanceof FloatPair)) {
            return false;
        }
        final FloatPair floatPair = (FloatPair)o;
        // Uses ==, so 0f matches -0f, but a pair holding NaN equals only itself, through the
        // identity check above.
        if (floatPair.first == this.first) {
            if (floatPair.second == this.second) {
                equal = true;
            }
        }
        return equal;
    }
    
    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike. -0 hashes as 0, as equals takes them alike.
        return Float.floatToIntBits(this.first == 0f ? 0f : this.first) ^ Float.floatToIntBits(this.second == 0f ? 0f : this.second);
    }
    
    @Override
    public String toString() {
        return this.first + StringDecoder.Table.decode(12569) + this.second;
    }
}
