// Stands in for a location request (renamed Play-services copy), with only what its callers use.
package unnamed;

public class ServiceRequest {
}
