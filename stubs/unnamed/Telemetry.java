// Stands in for the SDK's analytics service, which is not rebuilt: starting it does nothing.
package unnamed;

public final class Telemetry {
    private Telemetry() {
    }

    public static void start() {
    }
}
