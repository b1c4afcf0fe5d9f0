// Stands in for the image-pipeline library's systrace wrapper (renamed copy): tracing is off.
package unnamed;

public final class TraceSections {
    private TraceSections() {
    }

    public static boolean isTracing() {
        return false;
    }

    public static void beginSection(String name) {
    }

    public static void endSection() {
    }
}
