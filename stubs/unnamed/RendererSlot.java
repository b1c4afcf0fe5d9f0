// Stands in for the media player library's renderer capabilities (renamed copy): the kind of
// track the renderer plays (0 default, 1 audio, 2 video, 3 text, 4 image, 5 metadata, 6 camera
// motion, -2 none).
package unnamed;

public interface RendererSlot {
    int getKind();
}
