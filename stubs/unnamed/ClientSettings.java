// Stands in for the client settings (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class ClientSettings {
}
