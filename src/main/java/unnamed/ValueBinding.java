/*
 * Combines QueryBinding, Property and MutableProperty, and adds a setter that takes any Object
 * value.
 */
package unnamed;

public interface ValueBinding extends QueryBinding, Property, MutableProperty {
    void setValue(Object value);
}
