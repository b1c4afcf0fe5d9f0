package unnamed;

/**
 * The configuration a PlatformFactory is given.
 */
public final class PlatformConfig {
}
