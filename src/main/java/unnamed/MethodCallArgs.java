/*
 * Static helpers that read one Integer argument from a Flutter MethodCall and test whether a count
 * is at least one or at least two.
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;

public abstract class MethodCallArgs {

    static Integer getIntegerArgument(MethodCall call) {
        return call.argument(Strings.StringLookup.a(9341));
    }

    static boolean isAtLeastOne(int result) {
        return result >= 1;
    }

    static boolean isAtLeastTwo(int result) {
        return result >= 2;
    }

}
