// Stands in for the media player library's player id (renamed copy): identifies one player
// instance.
package unnamed;

public final class PlayerId {
    public final String name;

    public PlayerId(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
