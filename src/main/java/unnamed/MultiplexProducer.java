/*
 * Merges duplicate requests: consumers whose contexts produce equal keys from createKey share one
 * MultiplexConsumer, which runs a single request on the wrapped producer and fans its results,
 * progress, failure and cancellation out to every attached consumer. The key map is guarded by
 * this producer's lock, while each MultiplexConsumer guards its pairs, shared context and cached
 * intermediate result with its own lock and makes callbacks after releasing it. A multiplexer
 * leaves the map on its final result, on failure, or when it restarts with no consumers, and a
 * consumer that races with that removal retries against a new one.
 */
package unnamed;

import android.util.Pair;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class MultiplexProducer implements ResultProducer {
    /**
     * Key-to-multiplexer map, read and written only under this producer's lock through
     * getConsumer, createConsumer and removeConsumer.
     */
    final Map consumers;
    private final ResultProducer producer;
    /**
     * When true, cancelling the last consumer of an unfinished request lowers it to LOW priority
     * instead of cancelling it.
     */
    private final boolean releaseOnCancel;
    private final String tracingName;
    /**
     * Extra name under which each context receives, with the final result, how many consumers
     * shared the request.
     */
    private final String extrasKey;

    /**
     * Must return a separate handle that the multiplexer may close: each clone is either cached
     * for late joiners or handed to one of them and then closed.
     */
    protected abstract Closeable cloneCloseable(Closeable closeable);

    /**
     * Contexts whose keys are equal under equals and hashCode share one upstream request.
     */
    protected abstract Object createKey(RequestContext context);

    protected MultiplexProducer(ResultProducer inputProducer, String tracingName, String extrasKey) {
        this(inputProducer, tracingName, extrasKey, false);
    }

    protected MultiplexProducer(ResultProducer inputProducer, String tracingName, String extrasKey, boolean releaseOnCancel) {
        producer = inputProducer;
        consumers = new HashMap();
        this.releaseOnCancel = releaseOnCancel;
        this.tracingName = tracingName;
        this.extrasKey = extrasKey;
    }

    @Override
    public void produceResults(ImageConsumer consumer, RequestContext context) {
        MultiplexConsumer multiplexer;
        boolean isNew;
        try {
            if (TraceSections.isTracing()) {
                TraceSections.beginSection(StringDecoder.INSTANCE.decode(22441));
            }

            context.getListener().onStarted(context, tracingName);
            Object key = createKey(context);

            // Retry until the consumer joins a multiplexer that is still registered
            do {
                synchronized (this) {
                    multiplexer = this.getConsumer(key);
                    if (multiplexer == null) {
                        multiplexer = this.createConsumer(key);
                        isNew = true;
                    } else {
                        isNew = false;
                    }
                }
            } while (!multiplexer.addConsumer(consumer, context));
            // Only the creating thread starts production, after leaving the map lock, passing
            // whether its own context was already finished; isNew reflects the last pass only.
            if (isNew) {
                multiplexer.startProducing(TriStateFlag.fromBoolean(context.isFinished()));
            }
        } finally {
            if (TraceSections.isTracing()) {
                TraceSections.endSection();
            }
        }

    }

    protected synchronized MultiplexConsumer getConsumer(Object key) {
        return (MultiplexConsumer) consumers.get(key);
    }

    private synchronized MultiplexConsumer createConsumer(Object key) {
        MultiplexConsumer consumer = new MultiplexConsumer(key);
        consumers.put(key, consumer);
        return consumer;
    }

    protected synchronized void removeConsumer(Object key, MultiplexConsumer consumer) {
        // Removes only when the map still points at this exact multiplexer, so a retired one
        // cannot evict a newer one under the same key.
        if (consumers.get(key) == consumer) {
            consumers.remove(key);
        }

    }

    /**
     * One shared upstream request for one key, holding the attached consumer/context pairs, the
     * shared context built from them, the current forwarding consumer and the last intermediate
     * result.
     */
    class MultiplexConsumer {

        private final Object key;
        /**
         * Every handle method ignores calls from any other instance, so callbacks from a replaced
         * upstream run are dropped.
         */
        private ForwardingConsumer forwardingConsumer;
        private SharedRequestContext multiplexedContext;
        /**
         * Copy-on-write, so an iterator taken under the lock is a snapshot that stays valid after
         * the lock is released, even if the set is cleared meanwhile.
         */
        private final CopyOnWriteArraySet pairs = SetFactory.newCopyOnWriteSet();
        private float progress;
        private int status;
        /**
         * Clone of the last non-final result with its status, replayed to late joiners; null when
         * nothing is cached.
         */
        private Closeable closeable;

        public MultiplexConsumer(Object key) {
            this.key = key;
        }

        /**
         * An IOException from close is rethrown wrapped in a RuntimeException.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

        }

        /**
         * True when any attached context expects intermediate results; an empty set gives false.
         */
        private synchronized boolean anyIntermediate() {

            Iterator iterator = this.pairs.iterator();

            Pair pair;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                pair = (Pair) iterator.next();

            } while (!((RequestContext) pair.second).isIntermediateExpected());

            return true;

        }

        /**
         * True only when every attached context is finished; an empty set gives true.
         */
        private synchronized boolean allFinished() {

            Iterator iterator = this.pairs.iterator();

            Pair pair;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                pair = (Pair) iterator.next();
            } while (((RequestContext) pair.second).isFinished());

            return false;

        }

        /**
         * Highest priority over all attached contexts, starting from LOW, so an empty set gives
         * LOW.
         */
        private synchronized RequestPriority getPriority() {

            RequestPriority priority = RequestPriority.LOW;
            Iterator iterator = this.pairs.iterator();

            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                priority = RequestPriority.higherOf(priority, ((RequestContext) pair.second).getPriority());
            }

            return priority;

        }

        private void startProducing(TriStateFlag factory) {
            ForwardingConsumer consumer;
            SharedRequestContext multiplexedContext;
            synchronized (this) {
                // Both must be null: this runs once on creation and again only after handleSuccess
                // has reset them.
                Conditions.checkState(this.multiplexedContext == null);
                Conditions.checkState(forwardingConsumer == null);
                // With no consumers left there is nothing to produce, so the multiplexer takes
                // itself out of the map.
                if (pairs.isEmpty()) {
                    MultiplexProducer.this.removeConsumer(key, this);
                    return;
                }

                // The set iterates in insertion order, so the earliest still-attached context
                // supplies request, id, listener and config, while finished, intermediate and
                // priority are aggregated over all pairs.
                RequestContext context = (RequestContext) ((Pair) pairs.iterator().next()).second;
                this.multiplexedContext = new SharedRequestContext(context.getRequest(),
                        context.getId(),
                        context.getListener(),
                        context.getCallerContext(),
                        context.getLowestLevel(),
                        this.allFinished(),
                        this.anyIntermediate(),
                        this.getPriority(),
                        context.getConfig());

                this.multiplexedContext.putExtras(context.getExtras());
                // The restart from handleSuccess passes UNSET, so this extra is added only on the
                // first start and only when the flag is set.
                if (factory.isSet()) {
                    this.multiplexedContext.putExtra(StringDecoder.INSTANCE.decode(10137), factory.asBoolean());
                }

                consumer = this.forwardingConsumer = new ForwardingConsumer();
                multiplexedContext = this.multiplexedContext;

            }

            // Runs after the lock is released, using the consumer and context captured inside it.
            MultiplexProducer.this.producer.produceResults(consumer, multiplexedContext);

        }

        /**
         * Null before the shared context exists or after a reset; otherwise the callbacks
         * updateFinished returns, to be notified outside the lock. The priority and intermediate
         * versions below follow the same rule.
         */
        private synchronized List getFinishedList() {

            if (this.multiplexedContext == null) {
                return null;
            }

            return this.multiplexedContext.updateFinished(this.allFinished());

        }

        private synchronized List getPriorityList() {
            if (this.multiplexedContext == null) {
                return null;
            }

            return this.multiplexedContext.updatePriority(this.getPriority());

        }

        private synchronized List getIntermediateList() {

            if (multiplexedContext == null) {
                return null;
            }

            return multiplexedContext.updateIntermediate(this.anyIntermediate());

        }

        public boolean addConsumer(ImageConsumer consumer, RequestContext context) {

            Pair pair = Pair.create(consumer, context);
            Object result;
            List finished;
            List priority;
            List intermediate;
            float priorProgress;
            int priorStatus;
            synchronized (this) {
                // False tells produceResults to retry, since this multiplexer is no longer the one
                // registered for its key.
                if (MultiplexProducer.this.getConsumer(key) != this) {
                    return false;
                }
                pairs.add(pair);

                // Aggregates are recomputed with the new pair, and the cached result is
                // snapshotted in the same locked step.
                finished = this.getFinishedList();
                priority = this.getPriorityList();
                intermediate = this.getIntermediateList();

                result = closeable;
                priorProgress = this.progress;
                priorStatus = this.status;
            }

            SharedRequestContext.notifyFinishedChanged(finished);
            SharedRequestContext.notifyPriorityChanged(priority);
            SharedRequestContext.notifyIntermediateChanged(intermediate);

            // Locks the pair, then this multiplexer; the handle methods lock a pair only after
            // releasing this one, so replay and live delivery to one consumer never interleave.
            synchronized (pair) {
                synchronized (this) {
                    // If the cached result changed after the snapshot, a later handler already ran
                    // with this pair attached, so the stale snapshot is not replayed.
                    if (result != closeable) {
                        result = null;
                    } else if (result != null) {
                        result = MultiplexProducer.this.cloneCloseable((Closeable) result);
                    }
                }

                if (result != null) {
                    // Progress is replayed only when above zero, then the result with its stored
                    // status; the consumer's own clone is closed right after.
                    if (priorProgress > 0.0F) {
                        consumer.onProgressUpdate(priorProgress);
                    }
                    consumer.onNewResult((Closeable) result, priorStatus);
                    this.closeQuietly((Closeable) result);
                }
            }

            this.addCallbacks(pair, context);
            return true;

        }

        /**
         * Runs when the upstream request reports cancellation: resets the shared context and
         * cached result, then startProducing either starts a new upstream request for the
         * consumers still attached or removes this multiplexer when none remain.
         */
        public void handleSuccess(ForwardingConsumer toRemove) {
            synchronized (this) {
                if (this.forwardingConsumer != toRemove) {
                    return;
                }

                this.forwardingConsumer = null;
                this.multiplexedContext = null;
                this.closeQuietly(this.closeable);
                this.closeable = null;
            }

            this.startProducing(TriStateFlag.UNSET);
        }

        public void handleFailure(ForwardingConsumer toRemove, Throwable throwable) {
            Iterator iterator;
            synchronized (this) {
                if (this.forwardingConsumer != toRemove) {
                    return;
                }

                // Taken before clearing; as a snapshot it still visits every consumer that was
                // attached.
                iterator = pairs.iterator();
                pairs.clear();
                MultiplexProducer.this.removeConsumer(this.key, this);
                this.closeQuietly(this.closeable);
                this.closeable = null;
            }

            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                // Each consumer's listener gets onFailed, then the consumer gets onFailure, under
                // its pair lock.
                synchronized (pair) {
                    ((RequestContext) pair.second).getListener().onFailed((RequestContext) pair.second, MultiplexProducer.this.tracingName, throwable, null);
                    ((ImageConsumer) pair.first).onFailure(throwable);
                }
            }

        }

        public void handleNewResult(ForwardingConsumer toRemove, Closeable newResult, int status) {
            int count;
            Iterator iterator;
            synchronized (this) {
                if (this.forwardingConsumer != toRemove) {
                    return;
                }

                // The previous cached clone is closed first, whether or not this result is final.
                this.closeQuietly(this.closeable);
                this.closeable = null;

                iterator = pairs.iterator();
                count = pairs.size();
                // An intermediate result is cloned and cached and the multiplexer stays in the
                // map; a final one detaches all pairs and removes it, so later requests start
                // afresh.
                if (ConsumerBase.isNotLast(status)) {
                    this.closeable = MultiplexProducer.this.cloneCloseable(newResult);
                    this.status = status;
                } else {
                    pairs.clear();
                    MultiplexProducer.this.removeConsumer(key, this);
                }
            }

            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                synchronized (pair) {
                    // Only a final result gives each context onSucceeded, the shared extras and
                    // the consumer count; every consumer then receives the same newResult object.
                    if (ConsumerBase.isLast(status)) {
                        ((RequestContext) pair.second).getListener().onSucceeded(((RequestContext) pair.second), MultiplexProducer.this.tracingName, null);
                        SharedRequestContext sharedContext = this.multiplexedContext;
                        if (sharedContext != null) {
                            ((RequestContext) pair.second).putExtras(sharedContext.getExtras());
                        }

                        ((RequestContext) pair.second).putExtra(MultiplexProducer.this.extrasKey, count);
                    }
                    ((ImageConsumer) pair.first).onNewResult(newResult, status);
                }
            }

        }

        public void handleProgress(ForwardingConsumer toRemove, float progress) {
            Iterator iterator;
            synchronized (this) {
                if (this.forwardingConsumer != toRemove) {
                    return;
                }

                // Stored so addConsumer can replay the latest progress to late joiners.
                this.progress = progress;
                iterator = this.pairs.iterator();

            }

            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                synchronized (pair) {
                    ((ImageConsumer) pair.first).onProgressUpdate(progress);
                }
            }

        }

        private void addCallbacks(final Pair pair, RequestContext context) {
            context.addCallbacks(new ContextCallbacks() {

                @Override
                public void onCancellationRequested() {
                    boolean removed;
                    List priorityList = null;
                    List intermediateList = null;
                    List finishedList = null;
                    SharedRequestContext multiplexedContext = null;
                    // Removes the pair; if it was the last, the shared context is captured for
                    // cancelling, otherwise aggregates are recomputed for the remaining pairs.
                    synchronized (MultiplexConsumer.this) {
                        removed = MultiplexConsumer.this.pairs.remove(pair);
                        if (removed) {
                            if (MultiplexConsumer.this.pairs.isEmpty()) {
                                multiplexedContext = MultiplexConsumer.this.multiplexedContext;
                            } else {
                                finishedList = MultiplexConsumer.this.getFinishedList();
                                priorityList = MultiplexConsumer.this.getPriorityList();
                                intermediateList = MultiplexConsumer.this.getIntermediateList();
                            }
                        }
                    }

                    SharedRequestContext.notifyFinishedChanged(finishedList);
                    SharedRequestContext.notifyPriorityChanged(priorityList);
                    SharedRequestContext.notifyIntermediateChanged(intermediateList);
                    if (multiplexedContext != null) {
                        // With releaseOnCancel and an unfinished request, upstream keeps running
                        // at LOW priority and the multiplexer stays in the map for later joiners;
                        // otherwise the shared context is cancelled, and if upstream then reports
                        // cancellation, handleSuccess finds no pairs and startProducing removes
                        // the multiplexer.
                        if (MultiplexProducer.this.releaseOnCancel && !multiplexedContext.isFinished()) {
                            SharedRequestContext.notifyPriorityChanged(multiplexedContext.updatePriority(RequestPriority.LOW));
                        } else {
                            multiplexedContext.cancel();
                        }
                    }

                    // Only a consumer whose pair was still attached hears onCancellation, so a
                    // repeated cancel or one after a final result or failure sends nothing.
                    if (removed) {
                        ((ImageConsumer) pair.first).onCancellation();
                    }
                }

                @Override
                public void onIntermediateChanged() {
                    // Recomputes one aggregate over all pairs after a single context changes, as
                    // addConsumer does.
                    SharedRequestContext.notifyIntermediateChanged(MultiplexConsumer.this.getIntermediateList());
                }

                @Override
                public void onPriorityChanged() {
                    SharedRequestContext.notifyPriorityChanged(MultiplexConsumer.this.getPriorityList());
                }

                @Override
                public void onFinishedChanged() {
                    SharedRequestContext.notifyFinishedChanged(MultiplexConsumer.this.getFinishedList());
                }
            });
        }

        /**
         * Consumer handed to the upstream producer; each callback opens a trace section when
         * tracing and forwards itself, so stale instances can be recognized.
         */
        private class ForwardingConsumer extends ConsumerBase {

            protected void onNewResult(Closeable newResult, int status) {
                try {
                    if (TraceSections.isTracing()) {
                        TraceSections.beginSection(StringDecoder.INSTANCE.decode(26925));
                    }

                    MultiplexConsumer.this.handleNewResult(this, newResult, status);
                } finally {
                    if (TraceSections.isTracing()) {
                        TraceSections.endSection();
                    }

                }

            }

            @Override
            protected void onFailureImpl(Throwable throwable) {
                try {
                    if (TraceSections.isTracing()) {
                        TraceSections.beginSection(StringDecoder.INSTANCE.decode(26923));
                    }

                    MultiplexConsumer.this.handleFailure(this, throwable);
                } finally {
                    if (TraceSections.isTracing()) {
                        TraceSections.endSection();
                    }

                }

            }

            @Override
            protected void onProgressUpdateImpl(float progress) {
                try {
                    if (TraceSections.isTracing()) {
                        TraceSections.beginSection(StringDecoder.INSTANCE.decode(26924));
                    }

                    MultiplexConsumer.this.handleProgress(this, progress);
                } finally {
                    if (TraceSections.isTracing()) {
                        TraceSections.endSection();
                    }

                }

            }

            @Override
            protected void onCancellationImpl() {
                try {
                    if (TraceSections.isTracing()) {
                        TraceSections.beginSection(StringDecoder.INSTANCE.decode(26922));
                    }

                    // Upstream cancellation goes to handleSuccess, which restarts or retires this
                    // multiplexer.
                    MultiplexConsumer.this.handleSuccess(this);
                } finally {
                    if (TraceSections.isTracing()) {
                        TraceSections.endSection();
                    }

                }

            }

			@Override
			protected void onNewResultImpl(Object newResult, int status) {
                onNewResult((Closeable)newResult, status);
            }
        }
    }


}
