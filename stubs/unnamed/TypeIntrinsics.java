// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Cast check before a function is used with an arity; without reflection it passes the object on. */
public final class TypeIntrinsics {
    private TypeIntrinsics() {
    }

    public static Object beforeCheckcastToFunctionOfArity(Object function, int arity) {
        // Never throws, unlike Kotlin's runtime, which throws ClassCastException for a non-null
        // object that is not a function of this arity.
        return function;
    }
}
