// Stands in for the media player library's codec information (renamed copy): the codec's name
// and the MIME type it decodes.
package unnamed;

public final class CodecDetails {
    public final String name;
    public final String mimeType;

    public CodecDetails(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }
}
