/*
 * Fans each ActivityEventListener callback out to a fixed list of listeners built once from a Set
 * in the constructor. Every void callback walks the list in order and catches any Exception from
 * each listener, logging it through Logger2.error. One failing listener therefore neither stops
 * the others nor reaches the caller. onCheck is the one query: it answers true as soon as any
 * listener accepts the key and has no catch, so an exception thrown there propagates. The
 * Companion object holds no state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CompositeListener implements ActivityEventListener {

    public static final Companion COMPANION = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    /**
     * Filled only by the constructor and iterated by every callback; no shown code adds or removes
     * entries later, so the order is fixed at construction.
     */
    private List listeners;

    @Override
    public void onError(RequestContext activity,
        Throwable throwable) {

        // A null activity or throwable fails here, before any listener is told.
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13729));
        Checks.checkNotNullParameter(throwable, Strings.StringLookup.lookup(13730));
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onError(activity, throwable);
            } catch (Exception ex) {
                // The message is two looked-up pieces joined together; the caught exception goes
                // to the logger and the loop moves on to the next listener.
                String message = Strings.StringLookup.lookup(13731) + Strings.StringLookup.lookup(13732);
                Logger2.error(Strings.StringLookup.lookup(13733), message, ex);
            }
        }
    }


    @Override
    public void onEvent(RequestContext activity,
        String name,
        Map data) {

        // Unlike most callbacks, onEvent checks none of its arguments, so a null activity, name or
        // data reaches every listener as given.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onEvent(activity, name, data);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13734) + Strings.StringLookup.lookup(13735);
                Logger2.error(Strings.StringLookup.lookup(13736), message, ex);
            }
        }
    }


    @Override
    public void onStart(RequestContext activity) {
        // Same pattern as onStop and onPause: the activity is checked once, then each listener
        // runs in its own try block.
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13737));
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onStart(activity);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13738) + Strings.StringLookup.lookup(13739);
                Logger2.error(Strings.StringLookup.lookup(13740), message, ex);
            }
        }
    }


    @Override
    public void onStop(RequestContext activity) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13741));
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onStop(activity);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13742) + Strings.StringLookup.lookup(13743);
                Logger2.error(Strings.StringLookup.lookup(13744), message, ex);
            }
        }
    }


    @Override
    public void onEventError(RequestContext activity,
        String name, Throwable throwable,
        Map data) {

        // No null checks here either; name, throwable and data, even when null, are forwarded
        // unchanged to each listener.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onEventError(activity, name, throwable, data);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13745) + Strings.StringLookup.lookup(13746);
                Logger2.error(Strings.StringLookup.lookup(13747), message, ex);
            }
        }
    }


    @Override
    public void onPause(RequestContext activity) {
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13748));
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onPause(activity);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13749) + Strings.StringLookup.lookup(13750);
                Logger2.error(Strings.StringLookup.lookup(13751), message, ex);
            }
        }
    }


    @Override
    public void onTagged(RequestContext activity,
        String key, String value) {

        // All three arguments are checked once up front, so a null fails the whole call before any
        // listener runs, rather than being caught per listener.
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13752));
        Checks.checkNotNullParameter(key, Strings.StringLookup.lookup(13753));
        Checks.checkNotNullParameter(value, Strings.StringLookup.lookup(13754));
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onTagged(activity, key, value);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13755) + Strings.StringLookup.lookup(13756);
                Logger2.error(Strings.StringLookup.lookup(13757), message, ex);
            }
        }
    }


    @Override
    public boolean onCheck(RequestContext activity,
        String key) {

        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13758));
        Checks.checkNotNullParameter(key, Strings.StringLookup.lookup(13759));
        Iterable listenerIterable = (Iterable) this.listeners;
        // With an empty list no listener can accept, so the answer is false; the loop below would
        // reach the same result.
        if (listenerIterable instanceof Collection && ((Collection) listenerIterable).isEmpty()) {
            return false;
        } else {
            Iterator iterator = listenerIterable.iterator();

            // true as soon as any listener accepts
            while (iterator.hasNext()) {
                ActivityEventListener listener = (ActivityEventListener) iterator.next();
                // Listeners after the first acceptor are not asked, and an exception from one is
                // not caught here. Example: for [A refuses, B accepts, C], A and then B are
                // called, true is returned, and C is never called.
                if (listener.onCheck(activity, key)) {
                    return true;
                }
            }

            // Reached only when every listener refused.
            return false;
        }
    }


    @Override
    public void onEventParams(RequestContext activity,
        String event, Map data) {

        // Like onEvent, this forwards possibly null arguments without checking them.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onEventParams(activity, event, data);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13760) + Strings.StringLookup.lookup(13761);
                Logger2.error(Strings.StringLookup.lookup(13762), message, ex);
            }
        }
    }


    @Override
    public void onFlag(RequestContext activity,
        String key, boolean value) {

        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13763));
        Checks.checkNotNullParameter(key, Strings.StringLookup.lookup(13764));
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onFlag(activity, key, value);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13765) + Strings.StringLookup.lookup(13766);
                Logger2.error(Strings.StringLookup.lookup(13767), message, ex);
            }
        }
    }


    @Override
    public void onName(RequestContext activity,
        String value) {

        // The activity and the value are both checked but passed on unchanged.
        Checks.checkNotNullParameter(activity, Strings.StringLookup.lookup(13768));
        Checks.checkNotNullParameter(value, Strings.StringLookup.lookup(13769));
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ActivityEventListener listener = (ActivityEventListener) iterator.next();

            try {
                listener.onName(activity, value);
            } catch (Exception ex) {
                String message = Strings.StringLookup.lookup(13770) + Strings.StringLookup.lookup(13771);
                Logger2.error(Strings.StringLookup.lookup(13772), message, ex);
            }
        }
    }

    /**
     * Presizes the list to the set's size and fills it through CollectionUtils.addAll, so listener
     * order follows the set's iteration order. An empty set yields a composite whose callbacks do
     * nothing and whose onCheck returns false.
     */
    public CompositeListener(Set listeners) {
        Checks.checkNotNullParameter(listeners, Strings.StringLookup.lookup(13728));

        this.listeners = (List) (new ArrayList(listeners.size()));
        CollectionUtils.addAll(listeners, (Collection) this.listeners);

    }

    /**
     * Has no fields or methods; its public constructor taking a DefaultConstructorMarker only
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {

        }


        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();

        }

    }

}
