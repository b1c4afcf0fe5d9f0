/*
 * Base for components that report disabled unless a subclass overrides isEnabled.
 */
package unnamed;

public abstract class DefaultComponent extends BaseComponent {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
