// Stands in for a component base (renamed copy), with only what its callers use.
package unnamed;

public abstract class BaseComponent {
    public abstract boolean isEnabled();
}
