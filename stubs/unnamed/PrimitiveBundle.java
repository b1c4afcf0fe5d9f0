// Stands in for the crypto library's primitive set: primitives of one class, the first of them
// the primary, for a PrimitiveFactory to wrap into a single primitive.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class PrimitiveBundle implements KeyMaterial {
    private final Class primitiveClass;
    private final List primitives;

    public PrimitiveBundle(Class primitiveClass, List primitives) {
        this.primitiveClass = primitiveClass;
        this.primitives = Collections.unmodifiableList(primitives);
    }

    public Class getPrimitiveClass() {
        return primitiveClass;
    }

    public List getPrimitives() {
        return primitives;
    }
}
