/*
 * Implements every ActivityLifecycleCallbacks method as nothing more than a null check on its
 * arguments, made with Checks.checkNotNullParameter. A subclass can then override just the
 * callbacks it needs and inherit these checks for the rest.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13156));
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13157));
    }


    @Override
    public void onActivityPaused(Activity activity) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13158));
    }


    @Override
    public void onActivityResumed(Activity activity) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13159));
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13160));
        // Only this callback also checks its bundle; onActivityCreated lets a null bundle through,
        // since that bundle is null when there is no saved state.
        Checks.checkNotNullParameter(bundle, Strings.StringLookup.lookup(13161));
    }


    @Override
    public void onActivityStarted(Activity activity) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13162));
    }


    @Override
    public void onActivityStopped(Activity activity) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13163));
    }
}
