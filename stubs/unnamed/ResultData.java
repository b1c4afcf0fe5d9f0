// Stands in for a delivered result (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface ResultData {
}
