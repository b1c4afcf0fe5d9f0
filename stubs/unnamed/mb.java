// Stands in for a coroutine exception handler (renamed copy), with only what its callers use.
package unnamed;

public interface mb {
    boolean a();

    void b(TW context, Throwable throwable);
}
