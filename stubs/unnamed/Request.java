// Stands in for an AndroidX fragment (renamed copy), with only what its callers use.
package unnamed;

/** The fragment that a strict-mode violation names. */
public class Request {
}
