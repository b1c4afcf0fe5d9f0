package unnamed;

import java.util.regex.Pattern;

public abstract class FormatAdjuster {
    public abstract DataSpec adjustFormat(DataSpec dataSpec);


    public abstract static class Builder {
        private static final Pattern pattern = Pattern.compile(Strings.StringLookup.a(0x4617));

        public abstract Builder setTimeUs(long timeUs);

        public abstract Builder setId(String id);

        public abstract Builder setLabel(String label);

        public abstract Builder setCodecs(String codecs);

        public abstract FormatAdjuster build();

        public static String getMimeType(xp format) {
            // Assertions.checkArgument is called with the null check before format.getSelectedFormat() is used.
            Assertions.checkArgument(format != null);
            // The sample MIME type gives the track type; the container MIME type is consulted only when
            // that yields -1.
            int trackType = MimeTypes.getTrackType(format.getSelectedFormat().sampleMimeType);
            if (trackType == -1) {
                trackType = MimeTypes.getTrackType(format.getSelectedFormat().containerMimeType);
            }

            // Only types 1 and 2 map to a value; every other type gives null.
            if (trackType == 1) {
                return Strings.StringLookup.a(0x4618);
            } else if (trackType == 2) {
                return Strings.StringLookup.a(0x4619);
            } else {
                return null;
            }
        }

    }
}
