// Stands in for the media player library's track selection under its short names (renamed
// copy): q gives the selected format.
package unnamed;

public interface xp extends TrackSelectionSlot {
    Nt q();
}
