// Stands in for a coroutine context (renamed copy), with only what its callers use.
package unnamed;

public interface TW {
}
