// Stands in for a default coroutine dispatcher (renamed copy), with only what its callers use.
package unnamed;

public final class ThirdOptions implements Option {
    public static final ThirdOptions DEFAULT = new ThirdOptions();

    private ThirdOptions() {
    }
}
