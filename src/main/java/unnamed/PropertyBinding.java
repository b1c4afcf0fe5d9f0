package unnamed;

public abstract class PropertyBinding extends tQ {

    /**
     * Passes all five arguments to tQ unchanged and adds no state.
     */
    public PropertyBinding(Object target, Class<?> declaringClass, String methodName, String desc, int kind) {
        super(target, declaringClass, methodName, desc, kind);
    }
}
