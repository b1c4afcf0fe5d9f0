/*
 * Holds two Registry singletons built when the class loads: one made by reflection from a
 * looked-up class name, null if that fails, and a DefaultRegistry.
 */
package unnamed;

abstract class RegistryLoader {
    /**
     * Built before defaultInstance, in declaration order; a failed load leaves null rather than
     * throwing.
     */
    private static final Registry reflectedInstance = loadReflectively();
    private static final Registry defaultInstance = new DefaultRegistry();

    static Registry getReflectedInstance() {
        return reflectedInstance;
    }

    static Registry getDefaultInstance() {
        return defaultInstance;
    }

    // Returns null when the class cannot be loaded or instantiated.
    private static Registry loadReflectively() {
        try {
            return (Registry) Class.forName(Strings.StringLookup.get(7661)).getDeclaredConstructor(null).newInstance(null);
        } catch (Exception e) {
            return null;
        }
    }
}
