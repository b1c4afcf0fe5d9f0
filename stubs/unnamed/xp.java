// Stands in for the media player library's track selection under its short name (renamed
// copy): getSelectedFormat gives the selected format.
package unnamed;

public interface xp extends TrackSelectionSlot {
    Format getSelectedFormat();
}
