/*
 * Two states, disabled then enabled, with ordinals 0 and 1.
 */
package unnamed;

public enum FeatureState {
    disabled,
    enabled
}
