// Stands in for AndroidX's background loader (renamed Play-services / AndroidX copy), with only what its callers use.
package unnamed;

import android.content.Context;

/** A loader: startLoading calls o(); h() runs A() off the calling thread. */
public abstract class AsyncTaskLoader {
    private final Context context;

    protected AsyncTaskLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public abstract Object A();

    protected void o() {
    }

    public final void startLoading() {
        o();
    }

    public void h() {
        new Thread(this::A).start();
    }
}
