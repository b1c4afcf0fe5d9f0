// Stands in for the protobuf runtime's lite extension schema (not public): the registry
// RegistryLoader falls back to.
package unnamed;

final class DefaultRegistry extends Registry {
}
