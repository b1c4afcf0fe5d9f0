// Stands in for the media player library's media item under its short names (renamed copy):
// c is its builder (g uri, c media id, e subtitle configurations, f tag, a build), k a
// subtitle configuration (a_4 uri, b MIME type, c language, d selection flags, e role flags,
// f label, g id).
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class ZF {

    public final String mediaId;
    public final Uri uri;
    public final List<k> subtitleConfigurations;
    public final Object tag;

    private ZF(c builder) {
        mediaId = builder.mediaId;
        uri = builder.uri;
        subtitleConfigurations = builder.subtitles;
        tag = builder.tag;
    }

    public static final class c {
        private String mediaId;
        private Uri uri;
        private List<k> subtitles = Collections.emptyList();
        private Object tag;

        public c g(Uri uri) {
            this.uri = uri;
            return this;
        }

        public c c(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public c e(List<k> subtitles) {
            this.subtitles = subtitles;
            return this;
        }

        public c f(Object tag) {
            this.tag = tag;
            return this;
        }

        public ZF a() {
            return new ZF(this);
        }
    }

    public static final class k {
        public final Uri a_4;
        public final String b;
        public final String c;
        public final int d;
        public final int e;
        public final String f;
        public final String g;

        public k(Uri uri, String mimeType, String language, int selectionFlags, int roleFlags, String label,
                String id) {
            a_4 = uri;
            b = mimeType;
            c = language;
            d = selectionFlags;
            e = roleFlags;
            f = label;
            g = id;
        }
    }
}
