/*
 * Wraps Collections.singleton, which returns an immutable one-element set, and null-checks the
 * result before returning it.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

abstract class SingletonSets
{
    public static final Set singletonSet(final Object o) {
        final Set singleton = Collections.singleton(o);
        Checks.checkValueNotNull(singleton, StringDecoder.Table.decode(12506));
        return singleton;
    }
}
