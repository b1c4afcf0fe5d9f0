// Stands in for the protobuf runtime's registry factory (not public): makes a new, empty
// extension registry that takes extensions.
package unnamed;

final class LiteExtensionRegistry {
    private LiteExtensionRegistry() {
    }

    static ExtensionRegistry create() {
        return new ExtensionRegistry();
    }
}
