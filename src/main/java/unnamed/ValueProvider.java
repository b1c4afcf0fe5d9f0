package unnamed;

/**
 * Supplies a MessageLiteType value on each call.
 */
public interface ValueProvider {
	MessageLiteType get();
}
