package unnamed;

import android.os.IBinder;

/**
 * Binder-backed proxy for a {@link RemoteLocationCallback}.
 */
public final class LocationCallbackProxy extends ServiceProxy implements RemoteLocationCallback {

	LocationCallbackProxy(IBinder impl) {
		// Every instance passes the same pool string to ServiceProxy along with its binder.
		super(impl, Strings.Pool.get(3339));
	}

	// Not supported by this proxy.
	@Override
	public final void onAvailabilityChanged() {
		// throw null raises a NullPointerException on every call.
		throw null;
	}
}
