// Stands in for the image-pipeline library's simple bitmap releaser: a bitmap pool that keeps nothing and recycles each bitmap given back.
package unnamed;

import android.graphics.Bitmap;

public final class SimpleBitmapReleaser {
    private static final BitmapPool RECYCLER = value -> ((Bitmap) value).recycle();

    private SimpleBitmapReleaser() {
    }

    public static BitmapPool getInstance() {
        return RECYCLER;
    }
}
