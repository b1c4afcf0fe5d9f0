package unnamed;

import android.graphics.Rect;

import java.util.List;

public class FrameSelector {

    private int orientation;
    private Image frame;
    private SelectionStrategy strategy;
    private boolean inverted;

    /**
     * Starts with DefaultStrategy.
     */
    public FrameSelector(int orientation, Image frame) {
        inverted = false;
        strategy = new DefaultStrategy();
        this.orientation = orientation;
        this.frame = frame;
    }

    /**
     * The strategy gets the possibly inverted frame, or null when no frame is set.
     */
    public Image selectFrame(List candidates, boolean invert) {
        Image frame = this.getFrame(invert);
        return strategy.select(candidates, frame);
    }

    /**
     * Obtain the frame for this selector with the requested inversion.
     *
     * @param invert request inversion?
     * @return the frame, or null if none is set
     */
    public Image getFrame(boolean invert) {
        if (frame == null) {
            return null;
        }

        Image result = frame;
        // The field itself is not reassigned; only the returned value comes from inverted().
        if (invert) {
            result = result.inverted();
        }

        return result;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Lets the strategy compute a rectangle for the given frame against this selector's frame.
     *
     * @param frame the frame to place
     * @return the rectangle
     */
    public Rect computeViewfinderRect(Image frame) {
        // Uses the stored frame without inversion; the parameter shadows the field.
        return strategy.computeRect(frame, this.frame);
    }

    public void setStrategy(SelectionStrategy strategy) {
        this.strategy = strategy;
    }

}
