// Stands in for the service-connection listener (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface ServiceListener {
}
