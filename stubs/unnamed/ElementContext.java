// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

public interface ElementContext {
    Element get(Key key);

    interface Key {
    }

    interface Element extends ElementContext {
        Key getKey();

        @Override
        default Element get(Key key) {
            return getKey() == key ? this : null;
        }
    }
}
