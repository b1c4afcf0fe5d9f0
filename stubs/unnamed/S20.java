// Stands in for the media player library's track group array under its short name (renamed
// copy).
package unnamed;

public final class S20 extends TrackGroupList {
    public S20(Format... formats) {
        super(formats);
    }
}
