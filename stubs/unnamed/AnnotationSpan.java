// Stands in for the media player library's ruby span (renamed copy): annotation text shown over
// or under the spanned text, to and from a Bundle.
package unnamed;

import android.os.Bundle;

public final class AnnotationSpan {
    private static final String FIELD_TEXT = Util.getString(0);
    private static final String FIELD_POSITION = Util.getString(1);

    public final String rubyText;
    public final int position;

    public AnnotationSpan(String rubyText, int position) {
        this.rubyText = rubyText;
        this.position = position;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(FIELD_TEXT, rubyText);
        bundle.putInt(FIELD_POSITION, position);
        return bundle;
    }

    public static AnnotationSpan fromBundle(Bundle bundle) {
        return new AnnotationSpan(Assertions.checkNotNull(bundle.getString(FIELD_TEXT)), bundle.getInt(FIELD_POSITION));
    }
}
