// Stands in for the service-connection key (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.content.ComponentName;

import java.util.Objects;

/** Names the service to bind: by action and package, or by component. */
public final class ComponentKey {
    private final String action;
    private final String packageName;
    private final ComponentName componentName;

    public ComponentKey(String action, String packageName, ComponentName componentName) {
        this.action = action;
        this.packageName = packageName;
        this.componentName = componentName;
    }

    public String getAction() {
        return action;
    }

    public String getPackage() {
        return packageName;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ComponentKey)) {
            return false;
        }
        ComponentKey key = (ComponentKey) other;
        return Objects.equals(action, key.action) && Objects.equals(packageName, key.packageName)
                && Objects.equals(componentName, key.componentName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, packageName, componentName);
    }

    @Override
    public String toString() {
        return action != null ? action : String.valueOf(componentName);
    }
}
