// Stands in for the media player library's timeline under its short name (renamed copy).
package unnamed;

public abstract class p20 extends MediaTimeline {
}
