// Stands in for a default coroutine dispatcher (renamed copy), with only what its callers use.
package unnamed;

public final class SecondOptions implements Option {
    public static final SecondOptions DEFAULT = new SecondOptions();

    private SecondOptions() {
    }
}
