// Stands in for the media player library's text emphasis span (renamed copy): the mark's shape,
// fill and position, to and from a Bundle.
package unnamed;

import android.os.Bundle;

public final class EmphasisSpan {
    private static final String FIELD_MARK_SHAPE = Util.getString(0);
    private static final String FIELD_MARK_FILL = Util.getString(1);
    private static final String FIELD_POSITION = Util.getString(2);

    public final int markShape;
    public final int markFill;
    public final int position;

    public EmphasisSpan(int markShape, int markFill, int position) {
        this.markShape = markShape;
        this.markFill = markFill;
        this.position = position;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(FIELD_MARK_SHAPE, markShape);
        bundle.putInt(FIELD_MARK_FILL, markFill);
        bundle.putInt(FIELD_POSITION, position);
        return bundle;
    }

    public static EmphasisSpan fromBundle(Bundle bundle) {
        return new EmphasisSpan(bundle.getInt(FIELD_MARK_SHAPE), bundle.getInt(FIELD_MARK_FILL),
                bundle.getInt(FIELD_POSITION));
    }
}
