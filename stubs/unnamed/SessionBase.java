// Stands in for a session base (renamed copy), with only what its callers use.
package unnamed;

public abstract class SessionBase {
}
