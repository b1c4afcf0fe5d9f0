// Stands in for the status callback stub (renamed Play-services copy), with only what its callers use.
package unnamed;

public abstract class Of0 {
}
