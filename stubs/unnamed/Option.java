// Stands in for a coroutine dispatcher (renamed copy), with only what its callers use.
package unnamed;

public interface Option {
}
