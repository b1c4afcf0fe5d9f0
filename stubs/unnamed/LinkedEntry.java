// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** One segment of a channel: its id, the segment before it and the channel that owns it. */
public class LinkedEntry {
    public final long id;
    public final LinkedEntry prev;
    private final Object owner;
    private final int pointers;

    public LinkedEntry(long id, LinkedEntry prev, Object owner, int pointers) {
        this.id = id;
        this.prev = prev;
        this.owner = owner;
        this.pointers = pointers;
    }

    public final Object getOwner() {
        return owner;
    }
}
