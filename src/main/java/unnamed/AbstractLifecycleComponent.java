/*
 * Tracks a component's lifecycle in boolean flags and routes each public transition to a protected
 * hook; subclasses must supply onProcess and onStart, and the other hooks do nothing by default.
 * Each public method changes the flags either before or after its hook runs, so the order matters
 * to overriding code. One Listener may be attached at a time, and notifyListener passes events to
 * it. dump and toString report startId and the flags for debugging.
 */
package unnamed;

import android.content.Context;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class AbstractLifecycleComponent {

    /**
     * At most one listener is held: init throws while one is set, and unregister clears it only
     * when given that same instance.
     */
    Listener listener;
    /**
     * ready starts true and is cleared by begin; started is set by begin and cleared by reset and
     * resume; released is set only by stop; pendingStop is set by pause when started is false;
     * paused is cleared by unpause and reset and read by resumeIfPending and dump.
     */
    boolean ready, pendingStop, paused, started, released;
    Context appContext;

    int startId;

    public AbstractLifecycleComponent(final Context appContext) {
        started = false;
        released = false;
        ready = true;
        pendingStop = false;
        paused = false;
        // Keeps the application context of the argument, not the argument itself; a null argument
        // fails here.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Final, so subclasses cannot skip the flag changes; the flags are set before onProcess, so
     * the hook already sees started true and ready false.
     */
    public final void begin() {
        started = true;
        ready = false;
        released = false;

        onProcess();
    }

    public void flush() {
        onReset();
    }

    /**
     * onStop runs while the old flags are still in place; only afterwards is every flag returned
     * to its constructor value.
     */
    public void reset() {
        onStop();
        ready = true;
        started = false;
        released = false;
        pendingStop = false;
        paused = false;
    }

    public void resume() {
        started = false;
        onResume();
    }

    /**
     * Acts only when paused is true, and then calls pause, which flushes or records pendingStop.
     */
    public void resumeIfPending() {
        if (paused) {
            pause();
        }
    }

    public void unpause() {
        paused = false;
    }

    /**
     * Runs flush, and so onReset, when begin has run since the last reset or resume; otherwise it
     * only sets pendingStop.
     */
    public void pause() {
        if (started) {
            flush();
        } else {
            pendingStop = true;
        }
    }

    public void stop() {
        // released is set before onRelease, so isReleased already returns true inside the hook.
        released = true;
        onRelease();
    }

    public boolean attemptStart() {
        return onStart();
    }

    public void notifyListener(Object event) {
        if (listener != null) {
            listener.onEvent(this, event);
        }
    }

    public String describe(Object value) {
        StringBuilder builder = new StringBuilder(64);
        DebugUtils.buildShortClassTag(value, builder);
        return builder.append(Strings.StringLookup.a(9493)).toString();
    }

    public void prepare() {
    }

    /**
     * Throws IllegalStateException if a listener is already attached; a null panel is accepted and
     * leaves the slot empty, so a later init still succeeds.
     */
    public void init(int id, Listener panel) {
        if (listener != null) {
            throw new IllegalStateException(Strings.StringLookup.a(9501));
        }

        listener = panel;
        startId = id;
    }

    protected void onRelease() {
        // do nothing
    }

    protected void onReset() {

    }

    protected void onResume() {

    }

    protected abstract void onProcess();

    protected abstract boolean onStart();

    protected void onStop() {

    }

    /**
     * startId and listener are always printed; the started/pendingStop/paused line appears only
     * when one of them is set, and the released/ready line only when either is set, so a newly
     * built component prints the ready line.
     */
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.print(Strings.StringLookup.a(9494));
        writer.print(startId);
        writer.print(Strings.StringLookup.a(9495));
        writer.println(listener);
        if (started || pendingStop || paused) {
            writer.print(prefix);
            writer.print(Strings.StringLookup.a(9496));
            writer.print(started);
            writer.print(Strings.StringLookup.a(9497));
            writer.print(pendingStop);
            writer.print(Strings.StringLookup.a(9498));
            writer.println(paused);
        }
        if (released || ready) {
            writer.print(prefix);
            writer.print(Strings.StringLookup.a(9499));
            writer.print(released);
            writer.print(Strings.StringLookup.a(9500));
            writer.println(ready);
        }
    }

    public interface Listener {

        void onEvent(AbstractLifecycleComponent loader, Object data);

    }

    /**
     * Compares by identity: IllegalStateException when nothing is attached,
     * IllegalArgumentException when a different listener is passed.
     */
    public void unregister(Listener toRemove) {

        if (listener == null) {
            throw new IllegalStateException(Strings.StringLookup.a(9505));
        } else if (listener == toRemove) {
            listener = null;
        } else {
            throw new IllegalArgumentException(Strings.StringLookup.a(9504));
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        DebugUtils.buildShortClassTag(this, builder);
        return builder.append(Strings.StringLookup.a(9502)).append(startId).append(Strings.StringLookup.a(9503)).toString();
    }

    public boolean isReleased() {
        return released;
    }
}
