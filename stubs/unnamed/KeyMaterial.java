// Stands in for the crypto library's input to a primitive factory: what a primitive is built
// from (a PrimitiveBundle when a set of primitives is wrapped into one).
package unnamed;

public interface KeyMaterial {
}
