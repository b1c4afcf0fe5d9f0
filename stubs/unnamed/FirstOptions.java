// Stands in for a default coroutine dispatcher (renamed copy), with only what its callers use.
package unnamed;

public final class FirstOptions implements Option {
    public static final FirstOptions DEFAULT = new FirstOptions();

    private FirstOptions() {
    }
}
