/*
 * Helpers that run a Kotlin Function0 and turn reflective failures into false, plus tests of a
 * reflected Method's return type and public modifier. evaluateWithLog runs a boolean-returning
 * call and logs under a fixed tag when it returns false and a message is given. It also logs and
 * returns false on ClassNotFoundException or NoSuchMethodException. isSatisfied reports only
 * whether the call ran without a missing-class failure. Reference parameters, other than
 * evaluateWithLog's message, are null-checked first.
 */
package unnamed;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectionChecks
{
    public static final ReflectionChecks INSTANCE;
    
    static {
        INSTANCE = new ReflectionChecks();
    }
    
    private ReflectionChecks() {
    }
    
    public static final boolean evaluateWithLog(final String message, final Function0 call) {
        final String fallback = StringDecoder.Table.decode(12347);
        final String tag = StringDecoder.Table.decode(12348);
        Checks.checkParameterNotNull(call, StringDecoder.Table.decode(12349));
        try {
            // Lets the catch clauses below name exceptions the call does not declare.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            // Any exception other than the two caught below passes to the caller.
            final boolean value = (Boolean) call.invoke();
            // A false result is logged only when a message is supplied.
            if (!value && message != null) {
                Log.e(tag, message);
            }
            return value;
        }
        catch (ClassNotFoundException ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.Table.decode(12351));
            // A null message is replaced by the fallback text after the decoded prefix; the other
            // catch does the same.
            sb.append(message == null ? fallback : message);
            Log.e(tag, sb.toString());
            return false;
        }
        catch (NoSuchMethodException ex) {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.Table.decode(12350));
            sb.append(message == null ? fallback : message);
            Log.e(tag, sb.toString());
            return false;
        }
    }
    
    public final boolean isSatisfied(final Function0 call) {
        Checks.checkParameterNotNull(call, StringDecoder.Table.decode(12352));
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The return value is ignored; only whether a missing-class failure is thrown matters.
            call.invoke();
            return true;
        }
        catch (ClassNotFoundException ex) {
            return false;
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            return false;
        }
    }
    
    public final boolean hasReturnTypeOf(final Method method, final KClass type) {
        Checks.checkParameterNotNull(method, StringDecoder.Table.decode(12353));
        Checks.checkParameterNotNull(type, StringDecoder.Table.decode(12354));
        // Converts to the Java class and applies the same exact comparison.
        return this.hasReturnType(method, JvmClassMappingKt.getJavaClass(type));
    }
    
    public final boolean hasReturnType(final Method method, final Class clazz) {
        Checks.checkParameterNotNull(method, StringDecoder.Table.decode(12355));
        Checks.checkParameterNotNull(clazz, StringDecoder.Table.decode(12356));
        // Exact class equality, so a subtype or supertype of the return type gives false.
        return method.getReturnType().equals(clazz);
    }
    
    public final boolean isPublic(final Method method) {
        Checks.checkParameterNotNull(method, StringDecoder.Table.decode(12357));
        return Modifier.isPublic(method.getModifiers());
    }
}
