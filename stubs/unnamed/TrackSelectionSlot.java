// Stands in for the media player library's track selection interface (renamed copy).
package unnamed;

/**
 * Declares nothing here, unlike the library's track selection, which gives its track group, length
 * and formats.
 */
public interface TrackSelectionSlot {
}
