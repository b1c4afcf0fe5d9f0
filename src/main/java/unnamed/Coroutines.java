package unnamed;

abstract class Coroutines {

    /**
     * Wraps block so it runs on the first resumption. SuspendLambda blocks build their own wrapper; otherwise
     * the wrapper type depends on whether the context is the empty context.
     */
    public static Resumable createCoroutine(final SuspendingBlock block, final Object receiver,
                                         Resumable completion) {
        Checks.e(block, Strings.StringLookup.a(9067));
        Checks.e(completion, Strings.StringLookup.a(9068));
        // Everything below uses the probeCoroutineCreated result, not the completion passed in.
        Resumable completion2 = DebugProbes.probeCoroutineCreated(completion);
        if (block instanceof SuspendLambda) {
            return ((SuspendLambda) block).create(receiver, completion2);
        } else {
            ElementContext context = completion2.getContext();
            if (context == EmptyElementContext.INSTANCE) {
                Checks.c(completion2, Strings.StringLookup.a(5962));
                return (Resumable) (new ContextFreeContinuation(completion2) {
                    private int label;

                    // first resumption runs the block, the second passes the result through
                    @Override
                    protected Object k(Object result) {
                        // label only moves from 0 to 1 to 2. A third resumption reaches the
                        // default branch and throws, so the block runs at most once per wrapper.
                        int state = this.label;
                        Object value;
                        switch (state) {
                            case 0:
                                this.label = 1;
                                OutcomeChecks.throwOnFailure(result);
                                Checks.c(block, Strings.StringLookup.a(5964));
                                value = ((SuspendingBlock) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, (Resumable) this);
                                break;
                            case 1:
                                this.label = 2;
                                OutcomeChecks.throwOnFailure(result);
                                value = result;
                                break;
                            default:
                                throw new IllegalStateException(Strings.StringLookup.a(5963).toString());
                        }

                        return value;
                    }
                });
            } else {

                // Used for any context other than the empty context; the context is handed to the wrapper along
                // with completion2.
                Checks.c(completion2, Strings.StringLookup.a(5912));
                return (Resumable) (new ContextAwareContinuation(completion2, context) {
                    private int label;

                    // first resumption runs the block, the second passes the result through
                    @Override
                    protected Object k(Object result) {
                        // Same state machine as above: a third resumption throws.
                        int state = this.label;
                        Object value;
                        switch (state) {
                            case 0:
                                this.label = 1;
                                OutcomeChecks.throwOnFailure(result);
                                Checks.c(block, Strings.StringLookup.a(5914));
                                value = ((SuspendingBlock) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, (Resumable) this);
                                break;
                            case 1:
                                this.label = 2;
                                OutcomeChecks.throwOnFailure(result);
                                value = result;
                                break;
                            default:
                                throw new IllegalStateException(Strings.StringLookup.a(5913).toString());
                        }

                        return value;
                    }
                });
            }
        }
    }

    /**
     * Returns m() for a ContextAwareContinuation when it is non-null. Otherwise, and for every
     * other type, returns the continuation unchanged.
     */
    public static Resumable intercepted(Resumable continuation) {
        Checks.e(continuation, Strings.StringLookup.a(9069));
        if (continuation instanceof ContextAwareContinuation) {
            Resumable intercepted = ((ContextAwareContinuation) continuation).intercepted();
            if (intercepted != null) {
                return intercepted;
            }
        }

        return continuation;
    }

}
