// Stands in for the default settings (renamed copy), with only what its callers use.
package unnamed;

public final class BasicDefaults implements Defaults {
}
