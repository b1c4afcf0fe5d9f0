package unnamed;

/** The never-passed marker argument of the synthetic constructors that the companions have. */
public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
