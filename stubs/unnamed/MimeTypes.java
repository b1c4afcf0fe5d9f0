// Stands in for the media player library's MIME type helper (renamed copy): getTrackType gives
// the track type of a MIME type (1 audio, 2 video, 3 text, 4 image, -1 other).
package unnamed;

public final class MimeTypes {
    private MimeTypes() {
    }

    public static int getTrackType(String mimeType) {
        if (mimeType == null) {
            return -1;
        }
        int slash = mimeType.indexOf('/');
        String top = slash == -1 ? mimeType : mimeType.substring(0, slash);
        // Unlike the library, application types such as subtitles always give -1 here.
        switch (top) {
            case "audio":
                return 1;
            case "video":
                return 2;
            case "text":
                return 3;
            case "image":
                return 4;
            default:
                return -1;
        }
    }
}
