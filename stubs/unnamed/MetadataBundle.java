// Stands in for the media player library's metadata list (renamed copy).
package unnamed;

public final class MetadataBundle {

    /** One decoded metadata entry. */
    public interface Item {
    }

    private final Item[] items;

    public MetadataBundle(Item... items) {
        this.items = items;
    }

    public int length() {
        return items.length;
    }

    public Item get(int index) {
        return items[index];
    }
}
