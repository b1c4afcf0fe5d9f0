// Stands in for the main-thread coroutine dispatcher (renamed copy), with only what its callers use.
package unnamed;

public interface ServiceOption extends Option {
}
