/*
 * Lets a caller test one named flag against a set of flag bits.
 */
package unnamed;

/** Answers whether a named flag is on. */
public interface FlagProvider {
    boolean check(String name, int flags);
}
