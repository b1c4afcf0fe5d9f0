/*
 * Runtime-visible annotation with serialize and deserialize flags, both true by default.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerializationOptions {

	boolean deserialize() default true;

	boolean serialize() default true;
}
