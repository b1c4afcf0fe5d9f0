// Stands in for the media player library's codec decoder exception (renamed copy): a decoder
// failure with the codec that failed.
package unnamed;

public class CodecError extends MediaException {
    public final CodecDetails codecInfo;

    public CodecError(Throwable cause, CodecDetails codecInfo) {
        super("Decoder failed: " + (codecInfo == null ? null : codecInfo.name), cause);
        this.codecInfo = codecInfo;
    }
}
