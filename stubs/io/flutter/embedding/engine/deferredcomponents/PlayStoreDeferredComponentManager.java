// Stand-in for the Flutter engine's Play Store deferred-component manager (part of the engine, not
// rebuilt): it keeps the install state of each deferred component, and the error of a failed one.
package io.flutter.embedding.engine.deferredcomponents;

import java.util.HashMap;
import java.util.Map;

public class PlayStoreDeferredComponentManager {
    private final Map<String, String> installStates = new HashMap<>();

    /** Marks the install of the component (loading unit loadingUnitId) as failed with that error. */
    public void installFailed(int loadingUnitId, String componentName, Exception error) {
        installStates.put(componentName, "failed: " + loadingUnitId + " " + error.getMessage());
    }

    /** The component's install state: "unknown" until something happened to it. */
    public String getDeferredComponentInstallState(int loadingUnitId, String componentName) {
        // Only the name is looked up here; Flutter's manager resolves a null componentName from
        // loadingUnitId.
        String state = installStates.get(componentName);
        return state == null ? "unknown" : state;
    }
}
