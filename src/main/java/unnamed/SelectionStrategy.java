/*
 * Thin adapter over a PreviewScalingStrategy. select turns the library's chosen Size into an
 * Image, and computeRect passes both sizes straight to scalePreview.
 */
package unnamed;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

import java.util.List;

/** How FrameSelector picks a preview size and places it in the view: a preview-scaling strategy. */
public class SelectionStrategy {
    private final PreviewScalingStrategy scaling;

    public SelectionStrategy(PreviewScalingStrategy scaling) {
        this.scaling = scaling;
    }

    /** The candidate size that suits the desired frame best; the first one when no frame is set. */
    public Image select(List candidates, Image desired) {
        Size best = scaling.getBestPreviewSize(candidates, desired);
        // A null choice stays null. Otherwise a new Image with the same width and height is made,
        // so the library's Size object itself is never returned.
        return best == null ? null : new Image(best.width, best.height);
    }

    /** Where a preview of that size is drawn inside the viewfinder. */
    public Rect computeRect(Image preview, Image viewfinder) {
        return scaling.scalePreview(preview, viewfinder);
    }
}
