// Stands in for a successful call result (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface tY {
}
