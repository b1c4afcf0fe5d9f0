// Stands in for the image-pipeline library's simple bitmap releaser (obfuscated name kept): a
// bitmap pool that keeps nothing and recycles each bitmap given back.
package unnamed;

import android.graphics.Bitmap;

public final class eX {
    private static final BitmapPool RECYCLER = value -> ((Bitmap) value).recycle();

    private eX() {
    }

    public static BitmapPool b() {
        return RECYCLER;
    }
}
