// Stands in for the image-pipeline library's base producer context (renamed copy): a request
// context whose finished, intermediate and priority flags can change; each update returns the
// callbacks to notify, which the static notify* methods then call outside any lock.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedRequestContext implements RequestContext {
    private final PipelineRequest request;
    private final String id;
    private final Listener listener;
    private final Object callerContext;
    private final int lowestLevel;
    private final Object config;
    private final Map extras = new HashMap();
    private final List callbacks = new ArrayList();
    private boolean finished;
    private boolean intermediate;
    private RequestPriority priority;
    private boolean cancelled;

    public SharedRequestContext(PipelineRequest request, String id, Listener listener, Object callerContext,
            int lowestLevel, boolean finished, boolean intermediate, RequestPriority priority, Object config) {
        this.request = request;
        this.id = id;
        this.listener = listener;
        this.callerContext = callerContext;
        this.lowestLevel = lowestLevel;
        this.finished = finished;
        this.intermediate = intermediate;
        this.priority = priority;
        this.config = config;
    }

    @Override
    public PipelineRequest getRequest() {
        return request;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Listener getListener() {
        return listener;
    }

    @Override
    public Object getCallerContext() {
        return callerContext;
    }

    @Override
    public int getLowestLevel() {
        return lowestLevel;
    }

    @Override
    public Object getConfig() {
        return config;
    }

    @Override
    public synchronized boolean isFinished() {
        return finished;
    }

    @Override
    public synchronized boolean isIntermediateExpected() {
        return intermediate;
    }

    @Override
    public synchronized RequestPriority getPriority() {
        return priority;
    }

    @Override
    public synchronized Map getExtras() {
        return new HashMap(extras);
    }

    @Override
    public synchronized void putExtras(Map more) {
        if (more != null) {
            extras.putAll(more);
        }
    }

    @Override
    public synchronized void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /** A callback added after cancel is told at once. */
    @Override
    public void addCallbacks(ContextCallbacks contextCallbacks) {
        boolean alreadyCancelled;
        synchronized (this) {
            callbacks.add(contextCallbacks);
            alreadyCancelled = cancelled;
        }
        if (alreadyCancelled) {
            contextCallbacks.onCancellationRequested();
        }
    }

    public void cancel() {
        List toNotify;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            toNotify = new ArrayList(callbacks);
        }
        for (Object callback : toNotify) {
            ((ContextCallbacks) callback).onCancellationRequested();
        }
    }

    public synchronized List updateFinished(boolean value) {
        if (finished == value) {
            return null;
        }
        finished = value;
        return new ArrayList(callbacks);
    }

    public synchronized List updateIntermediate(boolean value) {
        if (intermediate == value) {
            return null;
        }
        intermediate = value;
        return new ArrayList(callbacks);
    }

    public synchronized List updatePriority(RequestPriority value) {
        if (priority == value) {
            return null;
        }
        priority = value;
        return new ArrayList(callbacks);
    }

    public static void notifyFinishedChanged(List toNotify) {
        if (toNotify != null) {
            for (Object callback : toNotify) {
                ((ContextCallbacks) callback).onFinishedChanged();
            }
        }
    }

    public static void notifyIntermediateChanged(List toNotify) {
        if (toNotify != null) {
            for (Object callback : toNotify) {
                ((ContextCallbacks) callback).onIntermediateChanged();
            }
        }
    }

    public static void notifyPriorityChanged(List toNotify) {
        if (toNotify != null) {
            for (Object callback : toNotify) {
                ((ContextCallbacks) callback).onPriorityChanged();
            }
        }
    }
}
