/*
 * dispatch is the entry point. It hands a DispatchedTask to the TaskDispatcher of its
 * DispatchedResumable delegate, runs it through the current thread's EventLoop, or resumes it
 * directly through resumeUndispatched. resumeUndispatched takes the task's state once and turns it
 * into a success or failure outcome before resuming the delegate. Resume modes are plain ints: 4
 * means undispatched, 1 and 2 count as direct, and only 2 counts as reusable.
 */
package unnamed;

/**
 * Resumes dispatched tasks according to their resume mode, using the thread-local event loop
 * when a task runs without being dispatched.
 */
public abstract class ContinuationDispatch {
    public static final void dispatch(DispatchedTask childContinuation, int mode) {
        Resumable delegate = childContinuation.getDelegate();
        // Direct resumption is forced when mode is 4, when the delegate has no dispatcher, or when
        // the requested mode and the task's stored mode disagree on being direct. Only mode 4 runs
        // inside the delegate's thread context.
        boolean undispatched = mode == 4;
        if (undispatched || !(delegate instanceof DispatchedResumable) ||
                (isDirectMode(mode) != isDirectMode(childContinuation.resumeMode))) {
            resumeUndispatched(childContinuation, delegate, undispatched);
        } else {
            TaskDispatcher dispatcher = ((DispatchedResumable) delegate).dispatcher;
            ElementContext context = delegate.getContext();
            // When the dispatcher reports that no dispatch is needed, the task runs on this thread
            // through the event loop instead of being resumed directly.
            if (dispatcher.isDispatchNeeded(context)) {
                dispatcher.dispatch(context, childContinuation);
            } else {
                resumeWithEventLoop(childContinuation);
            }
        }
    }

    public static final boolean isDirectMode(int mode) {
        return mode == 1 || mode == 2;
    }

    public static final boolean isReusableMode(int mode) {
        return mode == 2;
    }

    /**
     * Resumes the task's delegate with the task's result, inside the delegate's thread context
     * when {@code currentThread} is set.
     */
    public static final void resumeUndispatched(DispatchedTask childContinuation,
                                                Resumable undispatched, boolean currentThread) {
        // takeState is called once, and its value feeds both the exception check and the
        // successful result.
        Object state = childContinuation.takeState();
        Throwable exception = childContinuation.getExceptionalResult(state);
        Object caughtResult;
        if (exception != null) {
            Outcome.Companion companion = Outcome.Companion;
            caughtResult = Failures.create(exception);
        } else {
            Outcome.Companion companion = Outcome.Companion;
            caughtResult = childContinuation.getSuccessfulResult(state);
        }

        Object result = Outcome.of(caughtResult);
        // With currentThread set, undispatched must be a DispatchedResumable, or the cast below
        // throws. The context element is installed before resuming and restored in finally, even
        // if resumeWith throws.
        if (currentThread) {
            Checks.checkNotNull(undispatched, StringDecoder.INSTANCE.decode(6338));
            DispatchedResumable dc = (DispatchedResumable) undispatched;
            Resumable invokeImmediately = dc.continuation;
            Object countOrElement = dc.countOrElement;
            ElementContext context = invokeImmediately.getContext();
            Object oldValue = ThreadContextUtil.update(context, countOrElement);
            // CompletionTracker is told only when update actually replaced a value, that is, when
            // it returned something other than NO_ELEMENTS.
            if (oldValue != ThreadContextUtil.NO_ELEMENTS) {
                CompletionTracker.register(invokeImmediately, context, oldValue);
            }

            try {
                ((DispatchedResumable) undispatched).continuation.resumeWith(result);
                kotlin.Unit value = kotlin.Unit.INSTANCE;
            } finally {
                ThreadContextUtil.restore(context, oldValue);
            }

        } else {
            undispatched.resumeWith(result);
        }
    }

    private static final void resumeWithEventLoop(DispatchedTask childContinuation) {
        EventLoop eventLoop = LocalEventLoops.INSTANCE.current();
        if (eventLoop.isUnconfinedLoopActive()) {
            // A loop is already running on this thread; queue the task on it.
            eventLoop.dispatchUnconfined(childContinuation);
        } else {
            // Raises the loop's unconfined use count for this resume and for the queue drain
            // below; it is lowered again on every exit path.
            eventLoop.incrementUseCount(true);

            try {
                resumeUndispatched(childContinuation,
                        childContinuation.getDelegate(), true);

                // Drains the tasks queued on the loop during the resume until
                // processUnconfinedEvent returns false.
                while (eventLoop.processUnconfinedEvent()) {
                }
            } catch (Throwable e) {
                // A throwable from resuming or draining goes to handleFatalException. If that also
                // throws, the count is lowered before the rethrow so that it stays balanced.
                try {
                    childContinuation.handleFatalException(e, null);
                } catch (Throwable e1) {
                    eventLoop.decrementUseCount(true);
                    throw e1;
                }
            }

            eventLoop.decrementUseCount(true);
        }

    }
}
