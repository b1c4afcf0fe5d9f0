// Stands in for a remote call run on a client (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface ClientCall {
    void accept(Object client, Object callback);
}
