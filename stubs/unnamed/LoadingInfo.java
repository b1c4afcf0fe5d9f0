// Stands in for the media player library's loading info (renamed copy): the playback position
// when the player asks a period to load.
package unnamed;

public final class LoadingInfo {
    public final long playbackPositionUs;

    public LoadingInfo(long playbackPositionUs) {
        this.playbackPositionUs = playbackPositionUs;
    }
}
