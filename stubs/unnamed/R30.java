// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Cast check before a function is used with an arity; without reflection it passes the object on. */
public final class R30 {
    private R30() {
    }

    public static Object b(Object function, int arity) {
        return function;
    }
}
