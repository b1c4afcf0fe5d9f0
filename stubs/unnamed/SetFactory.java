// Stands in for the image-pipeline library's set helper (renamed copy).
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public final class SetFactory {
    private SetFactory() {
    }

    public static CopyOnWriteArraySet newCopyOnWriteSet() {
        return new CopyOnWriteArraySet();
    }
}
