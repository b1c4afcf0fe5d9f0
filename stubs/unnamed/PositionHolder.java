// Stands in for the media player library's position holder (renamed copy): where an extractor
// asks the caller to continue reading.
package unnamed;

public class PositionHolder {
    public long position;
}
