package unnamed;

/**
 * Listener that receives each ResultEvent through deliver.
 */
public interface ResultListener2 extends ListenerBase
{
    void deliver(final ResultEvent result);
}
