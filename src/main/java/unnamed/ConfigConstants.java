/*
 * Holds two mutable static int settings; loading the class first runs a StringLookup call.
 */
package unnamed;

public abstract class ConfigConstants {
	static {
		StringLookup.a(ConfigConstants.class, 269);
	}

	public static int maxRetries;
	public static int retryDelay;
}
