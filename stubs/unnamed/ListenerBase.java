// Stands in for a listener base (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface ListenerBase {
}
