package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class PermitWaiter extends AsyncTaskLoader implements SignInConnectionListener {
    private final Set pending;
    private final Semaphore semaphore;

    public PermitWaiter(Context context, Set pending) {
        super(context);
        this.pending = pending;
        this.semaphore = new Semaphore(0);
    }

    public final Object A() {
        int count = 0;

        // Number of permits to wait for
        Iterator iterator = pending.iterator();
        while (iterator.hasNext()) {
            GoogleApiClient dependency = (GoogleApiClient) iterator.next();
            // Only dependencies whose maybeSignIn(this) returns true add a permit to wait for.
            if (dependency.maybeSignIn(this)) {
                ++count;
            }
        }

        try {
            // Wait up to five seconds for the permits
            semaphore.tryAcquire(count, 5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            String tag = Strings.StringLookup.a(18742);
            String message = Strings.StringLookup.a(18743);
            Log.i(tag, message, (Throwable) e);
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }

        return null;
    }

    @Override
    public final void onComplete() {
        semaphore.release();
    }

    protected final void o() {
        // Clear all permits
        semaphore.drainPermits();
        h();
    }
}
