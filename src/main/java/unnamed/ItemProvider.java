/*
 * Abstract source of Item values looked up by an int index, filled in by subclasses.
 */
package unnamed;

public abstract class ItemProvider {

    public abstract Item getItem(int i);
}
