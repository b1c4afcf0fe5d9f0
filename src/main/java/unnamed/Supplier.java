package unnamed;

/**
 * Supplies a text value on each call.
 */
public interface Supplier extends java.util.function.Supplier<String> {
}
