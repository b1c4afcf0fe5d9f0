package unnamed;

public abstract class PropertyBinding extends PropertyReference {

    /**
     * Passes all five arguments to PropertyReference unchanged and adds no state.
     */
    public PropertyBinding(Object target, Class<?> declaringClass, String methodName, String desc, int kind) {
        super(target, declaringClass, methodName, desc, kind);
    }
}
