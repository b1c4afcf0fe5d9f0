// Stands in for a two-argument call (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface BiAcceptor {
    void accept(Object first, Object second);
}
