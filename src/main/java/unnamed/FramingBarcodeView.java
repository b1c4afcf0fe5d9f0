/*
 * A barcode view whose framing rectangle can be shifted up by a set number of pixels.
 * setFramingRectWithOffset stores the offset and then sets the frame size. calculateFramingRect
 * moves the superclass's rectangle and clips it to the overlap of container and surface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;

import com.journeyapps.barcodescanner.BarcodeView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FramingBarcodeView extends BarcodeView {
    public static final FramingBarcodeView.Companion COMPANION = new FramingBarcodeView.Companion(null);
    /**
     * -1 means no offset, and calculateFramingRect then returns the superclass rectangle
     * unchanged.
     */
    private int bottomOffset = -1;

    public FramingBarcodeView(Context context) {
        super(context);
    }


    public final void setFramingRectWithOffset(int width, int height, int offset) {
        this.bottomOffset = offset;
        this.setFramingRectSize(new Image(width, height));
    }

    @Override
    protected Rect calculateFramingRect(Rect container, Rect surface) {
        Checks.checkNotNullParameter(container, StringLookup.Table.get(7565));
        Checks.checkNotNullParameter(surface, StringLookup.Table.get(7566));
        Rect intersection = new Rect(container);
        intersection.intersect(surface);
        Rect framingRect = super.calculateFramingRect(container, surface);
        if (this.bottomOffset != -1) {
            Rect newFramingRect = new Rect(framingRect);
            newFramingRect.bottom -= this.bottomOffset;
            newFramingRect.top -= this.bottomOffset;
            // If the shifted rectangle no longer overlaps the visible area, the unshifted one is
            // returned; e.g. top 100, bottom 400 with offset 500 becomes -400 to -100, wholly
            // above an area starting at 0.
            if (newFramingRect.intersect(intersection)) {
                return newFramingRect;
            }
        }

        Checks.checkNotNull(framingRect);
        return framingRect;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
