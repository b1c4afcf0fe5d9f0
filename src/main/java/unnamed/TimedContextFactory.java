/*
 * Dagger factory that builds a new TimedContext on every get call. It uses a Context and two Clock
 * values fetched fresh from their providers. create wraps the three providers, while newInstance
 * builds directly from values.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TimedContextFactory implements Factory
{
    private final Provider contextProvider;
    private final Provider firstClockProvider;
    private final Provider secondClockProvider;

    public TimedContextFactory(final Provider contextProvider, final Provider firstClockProvider, final Provider secondClockProvider) {
        this.contextProvider = contextProvider;
        this.firstClockProvider = firstClockProvider;
        this.secondClockProvider = secondClockProvider;
    }

    public static TimedContextFactory create(final Provider contextProvider, final Provider firstClockProvider, final Provider secondClockProvider) {
        return new TimedContextFactory(contextProvider, firstClockProvider, secondClockProvider);
    }

    public static TimedContext newInstance(final Context context, final Clock firstClock, final Clock secondClock) {
        return new TimedContext(context, firstClock, secondClock);
    }

    @Override
    public TimedContext get() {
        // Providers are queried in context, first clock, second clock order, and each clock keeps
        // its position in the constructor.
        return newInstance((Context)this.contextProvider.get(), (Clock)this.firstClockProvider.get(), (Clock)this.secondClockProvider.get());
    }
}
