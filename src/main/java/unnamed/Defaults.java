/*
 * Holds one shared BasicDefaults instance, created when the interface initializes.
 */
package unnamed;

public interface Defaults {
    Defaults DEFAULT = new BasicDefaults();
}
