// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

public interface PolymorphicKey extends ElementContext.Key {
    boolean isSubKey(ElementContext.Key key);

    ElementContext.Element tryCast(ElementContext.Element element);
}
