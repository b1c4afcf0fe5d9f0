// Stands in for a lookup with a result callback (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class Lookup {
    private Lookup() {
    }

    public interface Callback {
        Object apply(LookupResult result);
    }
}
