/*
 * A pixel size that can hand back a copy of itself turned a quarter turn.
 */
package unnamed;

import com.journeyapps.barcodescanner.Size;

/** A width and height in pixels, as the scanner view's size type. */
public class Image extends Size {
    public Image(int width, int height) {
        super(width, height);
    }

    /** The same size with width and height swapped. */
    public Image inverted() {
        return new Image(height, width);
    }
}
