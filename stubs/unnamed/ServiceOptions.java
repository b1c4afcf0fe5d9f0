// Stands in for the main-thread coroutine dispatcher (renamed copy), with only what its callers use.
package unnamed;

public final class ServiceOptions implements ServiceOption {
    public static final ServiceOptions DEFAULT = new ServiceOptions();

    private ServiceOptions() {
    }
}
