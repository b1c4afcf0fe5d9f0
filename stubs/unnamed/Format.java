// Stands in for the media player library's track format (renamed copy): what a track holds,
// built with a Builder.
package unnamed;

import java.util.Collections;
import java.util.List;

public class Format {

    public final String id;
    public final String label;
    public final String language;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final int roleFlags;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> initializationData;

    protected Format(Builder builder) {
        id = builder.id;
        label = builder.label;
        language = builder.language;
        containerMimeType = builder.containerMimeType;
        sampleMimeType = builder.sampleMimeType;
        selectionFlags = builder.selectionFlags;
        roleFlags = builder.roleFlags;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        // A null list set on the builder stays null here; the library's Format turns null into an
        // empty list.
        initializationData = builder.initializationData;
    }

    @Override
    public String toString() {
        // Prints fewer fields than the library's toString, which also lists codecs, bitrate,
        // width, height and frame rate.
        return "Format(" + id + ", " + label + ", " + containerMimeType + ", " + sampleMimeType + ", "
                + language + ", [" + channelCount + ", " + sampleRate + "])";
    }

    /**
     * This builder has no containerMimeType setter, so that field is always null; the library's
     * Format.Builder has setContainerMimeType.
     */
    public static class Builder {
        String id;
        String label;
        String language;
        String containerMimeType;
        String sampleMimeType;
        int selectionFlags;
        int roleFlags;
        int channelCount = -1;
        int sampleRate = -1;
        List<byte[]> initializationData = Collections.emptyList();

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Builder setSelectionFlags(int selectionFlags) {
            this.selectionFlags = selectionFlags;
            return this;
        }

        public Builder setRoleFlags(int roleFlags) {
            this.roleFlags = roleFlags;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setInitializationData(List<byte[]> initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public Format build() {
            return new Format(this);
        }
    }
}
