// Stands in for SoLoader's native-loader delegate interface (renamed copy), with only what its callers use.
package unnamed;

public interface LibraryLoader {
    boolean loadLibrary(String libName, int flags);
}
