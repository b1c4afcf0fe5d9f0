/*
 * A ListenerBase that also receives ResultEvents. The final on deliver's parameter places no
 * requirement on implementations.
 */
package unnamed;

/**
 * Listener that receives each ResultEvent through deliver.
 */
public interface ResultEventListener extends ListenerBase
{
    void deliver(final ResultEvent result);
}
