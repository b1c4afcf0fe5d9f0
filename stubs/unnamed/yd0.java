// Stands in for the client a status call belongs to (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface yd0 {
}
