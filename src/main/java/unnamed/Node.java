/*
 * Node is a context element that can attach and detach Resumable children, and NodeUtil answers
 * key lookups against it. findElement returns the node for EMPTY_KEY, or the tryCast result for a
 * PolymorphicKey whose sub-key test accepts the node's key; for any other key it returns null.
 * resolveElement returns EmptyElementContext.INSTANCE when findElement would yield non-null, and
 * otherwise returns the node.
 */
package unnamed;

public interface Node extends ElementContext.Element {
    abstract class NodeUtil {
        /** Returns the node when the key selects it, otherwise null. */
        public static ElementContext.Element findElement(Node root, ElementContext.Key key) {
            ElementContext.Element tmp;
            Checks.checkNotNullParameter(key, StringLookup.TABLE.get(10993));
            if (key instanceof PolymorphicKey) {
                if (! ((PolymorphicKey) key).isSubKey(root.getKey())) { return null; }
                // tryCast may yield null, and that null is returned unchanged.
                tmp = ((PolymorphicKey) key).tryCast(root);
            } else if (EMPTY_KEY == key) {
                Checks.checkNotNullValue(root, StringLookup.TABLE.get(10994));
                tmp = root;
            } else {
                return null;
            }
            return tmp;
        }

        /** Returns the empty context when the key selects the node, otherwise the node itself. */
        public static ElementContext resolveElement(Node root, ElementContext.Key key) {
            Checks.checkNotNullParameter(key, StringLookup.TABLE.get(10995));
            if (!(key instanceof PolymorphicKey)) {
                if (EMPTY_KEY == key) { return EmptyElementContext.INSTANCE; }
            } else {
                if ( (!((PolymorphicKey) key).isSubKey(root.getKey())) ||
                    (((PolymorphicKey) key).tryCast(root) == null)) { return root; }
                return EmptyElementContext.INSTANCE;
            }
            return root;
        }

    }

    void attach(Resumable child);

    Resumable detach(Resumable child);

    /**
     * Keys are compared by reference, and the private constructor leaves INSTANCE as the only
     * instance.
     */
    EmptyKey EMPTY_KEY = EmptyKey.INSTANCE;

    final class EmptyKey implements ElementContext.Key {
        static final EmptyKey INSTANCE = new EmptyKey();

        private EmptyKey() {}
    }
}
