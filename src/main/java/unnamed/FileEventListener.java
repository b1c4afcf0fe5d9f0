package unnamed;

import java.io.File;

/**
 * Callbacks that each receive a {@link File}.
 */
public interface FileEventListener {

	/**
	 * Implementations must define all three callbacks. None has a default body.
	 */
	void onFileCreated(File file);

	void onFileModified(File file);

	void onFileDeleted(File file);
}
