// Stands in for the protobuf runtime's extension schema (not public): the type RegistryLoader
// hands out.
package unnamed;

abstract class Registry {
}
