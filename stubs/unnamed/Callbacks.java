// Stands in for the renamed library's callback dispatcher: hands an argument to a handler for a target.
package unnamed;

public final class Callbacks {
    private Callbacks() {
    }

    public static void dispatch(Object target, Object arg, DispatchTask.ResultHandler handler) {
        handler.onResult(target, arg);
    }
}
