// Stands in for the app SDK's instance base (renamed copy).
package unnamed;

import android.content.Context;

/** An SDK instance: the context and configuration it runs with. */
public abstract class BaseInstance {
    public abstract Context getContext();

    public abstract SdkConfig getConfig();
}
