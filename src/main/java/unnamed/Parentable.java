/*
 * Lets an object return its Parentable parent, so a chain of parents can be walked upward.
 */
package unnamed;

public interface Parentable {
    Parentable getParent();
}
