/*
 * attach creates a java.lang.reflect.Proxy implementing an interface that classLoader loads by
 * name. It registers the proxy by calling methodName(Activity, interface) on attachable and
 * returns a MethodDisposable that later calls detachMethodName(interface) with the same proxy.
 * Calls on the proxy go to ListenerInvocationHandler, which casts a one-argument callback to the
 * listener KClass and passes it to logger, answers equals, hashCode and toString itself, and
 * rejects any other method. findProxyInterfaceClass lets callers check whether the interface
 * exists without catching an exception.
 */
package unnamed;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;
import kotlin.reflect.KClasses;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Bridge between regular Java interfaces and listener interfaces that are only reachable
 * through a class loader.
 *
 * Registers listeners through reflection, backed by a dynamic proxy.
 */
public final class ReflectiveBridge {
    private final ClassLoader classLoader;

    public ReflectiveBridge(ClassLoader classLoader) {
        Checks.checkParameterNotNull(classLoader, StringDecoder.INSTANCE.decode(5945));
        this.classLoader = classLoader;
    }

    /**
     * The proxy is defined in classLoader so that it can implement an interface only that loader
     * can see.
     */
    private final Object createProxy(KClass listener, Function1 logger) throws ClassNotFoundException {
        InvocationHandler invocationHandler = new ListenerInvocationHandler(listener, logger);
        Object result = Proxy.newProxyInstance(classLoader, new Class[]{loadProxyInterfaceClass()}, invocationHandler);
        Checks.checkExpressionNotNull(result, StringDecoder.INSTANCE.decode(5946));
        return result;
    }

    private final Class loadProxyInterfaceClass() throws ClassNotFoundException {
        Class result = classLoader.loadClass(StringDecoder.INSTANCE.decode(5947));
        Checks.checkExpressionNotNull(result, StringDecoder.INSTANCE.decode(5948));
        return result;
    }

    /**
     * Returns null instead of throwing when the interface cannot be loaded.
     */
    public final Class findProxyInterfaceClass() {
        Class rv = null;
        try {
            rv = loadProxyInterfaceClass();
        } catch (ClassNotFoundException e) {
            // The interface is not available; null is returned.
        }
        return rv;
    }

    public final Detachable attach(Object attachable, KClass listener, String methodName,
                                   String detachMethodName, Activity activity, Function1 logger) {
        try {
            Checks.checkParameterNotNull(attachable, StringDecoder.INSTANCE.decode(5949));
            Checks.checkParameterNotNull(listener, StringDecoder.INSTANCE.decode(5950));
            Checks.checkParameterNotNull(methodName, StringDecoder.INSTANCE.decode(5951));
            Checks.checkParameterNotNull(detachMethodName, StringDecoder.INSTANCE.decode(5952));
            Checks.checkParameterNotNull(activity, StringDecoder.INSTANCE.decode(5953));
            Checks.checkParameterNotNull(logger, StringDecoder.INSTANCE.decode(5954));

            // Attach and detach methods are looked up by exact parameter types on the runtime
            // class of attachable, and getMethod finds them only if they are public.
            Object proxy = createProxy(listener, logger);
            Method attachMethod = attachable.getClass().getMethod(methodName, Activity.class,
                    loadProxyInterfaceClass());
            attachMethod.invoke(attachable, activity, proxy);

            Method detachMethod = attachable.getClass().getMethod(
                    detachMethodName, loadProxyInterfaceClass());

            return new MethodDisposable(detachMethod, attachable, proxy);
        } catch (Throwable t) {
            // Checked exceptions such as ClassNotFoundException, NoSuchMethodException and
            // InvocationTargetException escape unwrapped even though attach declares none.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface Detachable {
        void dispose();
    }

    private static final class ListenerInvocationHandler implements InvocationHandler {
        private final KClass callback;
        private final Function1 eventHandler;

        public ListenerInvocationHandler(KClass callback, Function1 eventHandler) {
            Checks.checkParameterNotNull(callback, StringDecoder.INSTANCE.decode(4827));
            Checks.checkParameterNotNull(eventHandler, StringDecoder.INSTANCE.decode(4828));
            this.callback = callback;
            this.eventHandler = eventHandler;
        }

        /**
         * Matches any method with the decoded name and exactly one argument, whatever its return
         * type.
         */
        private final boolean isCallbackCall(Method method, Object[] args) {
            return Checks.areEqual(method.getName(), StringDecoder.INSTANCE.decode(4829)) &&
                    args != null && args.length == 1;
        }

        private final boolean isEqualsCall(Method method, Object[] args) {
            return Checks.areEqual(method.getName(), StringDecoder.INSTANCE.decode(4830)) &&
                    method.getReturnType().equals(Boolean.TYPE) &&
                    args != null && args.length == 1;
        }

        /**
         * A Proxy passes null args for methods without arguments, so the hashCode and toString
         * checks require args to be null.
         */
        private final boolean isHashCodeCall(Method method, Object[] args) {
            return Checks.areEqual(method.getName(), StringDecoder.INSTANCE.decode(4831)) &&
                    method.getReturnType().equals(Integer.TYPE) && args == null;
        }

        private final boolean isToStringCall(Method method, Object[] args) {
            return Checks.areEqual(method.getName(), StringDecoder.INSTANCE.decode(4832)) &&
                    method.getReturnType().equals(String.class) && args == null;
        }

        public final void onEvent(Object event) {
            Checks.checkParameterNotNull(event, StringDecoder.INSTANCE.decode(4833));
            eventHandler.invoke(event);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Checks.checkParameterNotNull(proxy, StringDecoder.INSTANCE.decode(4834));
            Checks.checkParameterNotNull(method, StringDecoder.INSTANCE.decode(4835));
            Object resultValue = null;
            // The callback check runs first, so a method that matches it is never treated as
            // equals, hashCode or toString.
            if (isCallbackCall(method, args)) {
                // Before the raw argument reaches the event handler, it is converted according to
                // the KClass given at construction. The call then returns the unit value.
                onEvent(KClasses.cast(callback, args != null ? args[0] : null));
                resultValue = Unit.INSTANCE;
            } else if (isEqualsCall(method, args)) {
                // A proxy is equal only to itself.
                resultValue = proxy == (args != null ? args[0] : null);
            } else if (isHashCodeCall(method, args)) {
                // hashCode and toString come from eventHandler, so proxies that share a handler
                // hash alike while equals stays identity-based.
                resultValue = eventHandler.hashCode();
            } else if (isToStringCall(method, args)) {
                resultValue = eventHandler.toString();
            } else {
                // Any other interface method ends here, including a callback called with no
                // arguments or with several.
                throw new UnsupportedOperationException(StringDecoder.INSTANCE.decode(4836) + proxy + StringDecoder.INSTANCE.decode(4837) +
                        method + StringDecoder.INSTANCE.decode(4838) + args);
            }

            return resultValue;
        }
    }
}
