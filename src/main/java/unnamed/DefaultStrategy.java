/*
 * A SelectionStrategy preset that always wraps a new FitCenterStrategy and adds no behaviour of
 * its own.
 */
package unnamed;

import com.journeyapps.barcodescanner.camera.FitCenterStrategy;

/** The default frame selection: the preview is scaled to fit inside the view, centred. */
public class DefaultStrategy extends SelectionStrategy {
    public DefaultStrategy() {
        super(new FitCenterStrategy());
    }
}
