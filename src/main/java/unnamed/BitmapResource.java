/*
 * Bitmap-backed resource that cleans itself up if the garbage collector finalizes it while it is
 * still open. It logs a verbose message with its class name and identity hash, then closes itself,
 * and super.finalize runs even if close throws.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A {@link Bitmap} based {@link BaseResource} that closes itself when finalized while still open.
 */
class BitmapResource extends BaseResource {

	protected BitmapResource(Item item, ResourceKey resourceKey, int dataType, int size) {
		super(item, resourceKey, dataType, size);
	}

	protected BitmapResource(Bitmap bitmap, BitmapPool bitmapPool, ResourceKey resourceKey,
			int dataType, int size) {
		super(bitmap, bitmapPool, resourceKey, dataType, size);
	}

	@Override
	protected void finalize() throws Throwable {
		// A resource that was already closed skips both the log line and the second close.
		if (isClosed()) {
			return;
		}

		final String category = Strings.Pool.get(8100);
		final String format = Strings.Pool.get(8101);
		final Object[] arguments = new Object[]{getClass().getSimpleName(),
				System.identityHashCode(this)};
		FormatLogger.v(category, format, arguments);

		try {
			close();
		} finally {
			super.finalize();
		}
	}
}
