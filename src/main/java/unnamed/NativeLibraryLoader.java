/*
 * Loads a native library through SoLoader, turning bit 1 of the caller's flags into SoLoader flag
 * 16.
 */
package unnamed;

import com.facebook.soloader.SoLoader;

public class NativeLibraryLoader implements LibraryLoader {

    @Override
    public boolean loadLibrary(String libName, int flags) {
        int loadFlags = (flags & 1) != 0 ? 16 : 0;
        return SoLoader.loadLibrary(libName, loadFlags);
    }
}
