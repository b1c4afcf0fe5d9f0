/*
 * Detachable that, when disposed, calls method reflectively on target with listener as its only
 * argument. ReflectiveBridge.attach builds one from the detach method and the proxy it registered.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodDisposable implements ReflectiveBridge.Detachable {
    final Method method;
    final Object target;
    final Object listener;

    MethodDisposable(Method method, Object target, Object listener) {
        this.method = method;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        try {
            method.invoke(target, listener);
        } catch (Throwable t) {
            // Method.invoke wraps an exception from the called method in
            // InvocationTargetException, and that wrapper is rethrown as it is, without being
            // declared.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
