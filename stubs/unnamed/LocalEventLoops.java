// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

public final class LocalEventLoops {
    public static final LocalEventLoops INSTANCE = new LocalEventLoops();
    private final ThreadLocal<EventLoop> loops = ThreadLocal.withInitial(EventLoop::new);

    private LocalEventLoops() {
    }

    public EventLoop current() {
        return loops.get();
    }
}
