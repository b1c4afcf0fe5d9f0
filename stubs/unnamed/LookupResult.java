// Stands in for a lookup result (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface LookupResult {
}
