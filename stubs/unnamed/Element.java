// Stands in for a tree library's element (renamed copy), with only what its callers use.
package unnamed;

public interface Element {
}
