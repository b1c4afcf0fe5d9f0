// Stands in for the media player library's splice_null command (renamed copy).
package unnamed;

public final class NullCommand extends SectionCommand {
}
