// Stands in for a wrapper base (renamed copy), with only what its callers use.
package unnamed;

public abstract class AbstractWrapper {
}
