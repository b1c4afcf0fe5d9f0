// Stands in for the source handle that the media player library's progressive holder keeps
// (renamed copy); Progressive calls no member of it.
package unnamed;

public interface JO {
}
