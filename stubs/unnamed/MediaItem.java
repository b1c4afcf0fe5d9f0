// Stands in for the media player library's media item (renamed copy): Builder sets its uri, media
// id, subtitle configurations and tag; SubtitleConfiguration holds one subtitle's uri, MIME type,
// language, selection flags, role flags, label and id.
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class MediaItem {

    public final String mediaId;
    public final Uri uri;
    public final List<SubtitleConfiguration> subtitleConfigurations;
    public final Object tag;

    private MediaItem(Builder builder) {
        mediaId = builder.mediaId;
        uri = builder.uri;
        subtitleConfigurations = builder.subtitles;
        tag = builder.tag;
    }

    public static final class Builder {
        private String mediaId;
        private Uri uri;
        private List<SubtitleConfiguration> subtitles = Collections.emptyList();
        private Object tag;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setSubtitleConfigurations(List<SubtitleConfiguration> subtitles) {
            // Keeps the caller's list, unlike the library, which copies it.
            this.subtitles = subtitles;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * build() leaves mediaId null when unset, unlike the library, which gives a default id.
         */
        public MediaItem build() {
            return new MediaItem(this);
        }
    }

    public static final class SubtitleConfiguration {
        public final Uri uri;
        public final String mimeType;
        public final String language;
        public final int selectionFlags;
        public final int roleFlags;
        public final String label;
        public final String id;

        public SubtitleConfiguration(Uri uri, String mimeType, String language, int selectionFlags, int roleFlags,
                String label, String id) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.language = language;
            this.selectionFlags = selectionFlags;
            this.roleFlags = roleFlags;
            this.label = label;
            this.id = id;
        }
    }
}
