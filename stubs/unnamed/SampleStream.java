// Stands in for the media player library's sample stream (renamed copy): what a period hands
// the renderer for one selected track.
package unnamed;

public interface SampleStream {
    boolean isReady();
}
