/*
 * Base for resettable tasks with public counter, flag and time fields; reset clears them after the
 * base reset, and subclasses supply process.
 */
package unnamed;

public abstract class AbstractTask extends ResettableBase {
  public int count;
  public boolean enabled;
  public long timeMillis;

  @Override
  public void reset() {
    super.reset();
    timeMillis = 0L;
    count = 0;
    enabled = false;
  }

  public abstract void process();

  public interface Callback {
    public abstract void onComplete(AbstractTask task);
  }
}
