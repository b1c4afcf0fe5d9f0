// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A named sentinel value. */
public class Marker {
    private final String symbol;

    public Marker(String symbol) {
        this.symbol = symbol;
    }

    protected Marker() {
        this(null);
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
