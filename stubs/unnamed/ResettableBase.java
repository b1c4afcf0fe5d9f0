// Stands in for a resettable task base (renamed copy), with only what its callers use.
package unnamed;

public abstract class ResettableBase {
    public void reset() {
    }
}
