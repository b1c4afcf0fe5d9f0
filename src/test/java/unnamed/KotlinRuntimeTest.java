/*
 * Exercises a small coroutine-style runtime and several helpers through JUnit assertions. Recorder
 * acts as a completion that stores every result it receives. RecordingInterceptor logs the
 * continuations passed to detach and attach, so tests can check how Coroutines and
 * DispatchedResumable route each resumption through them. The remaining tests cover segment
 * linking through a factory reference, bit packing and disposal in CacheDefaults, equality of
 * QualifiedKey subclasses, regex replacement, singleton sets, version selection and CacheFlags.
 * Each test builds its own objects; the only shared state involved is the thread's event loop from
 * LocalEventLoops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class KotlinRuntimeTest {

    /** Completion that records what it is resumed with. */
    static class Recorder implements Resumable {
        /**
         * Results are kept in arrival order, so tests index them: get(1) is always the second
         * resumption.
         */
        final List<Object> results = new ArrayList<>();
        /**
         * Returned unchanged from getContext; passing an interceptor here makes that interceptor
         * the whole context the coroutine sees.
         */
        final ElementContext context;

        Recorder(ElementContext context) {
            this.context = context;
        }

        @Override
        public ElementContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    /** An interceptor that records each continuation it intercepts and each one it releases. */
    static final class RecordingInterceptor implements Node {
        final List<Resumable> intercepted = new ArrayList<>();
        final List<Resumable> released = new ArrayList<>();

        @Override
        public ElementContext.Key getKey() {
            // Answers to Node.EMPTY_KEY, and get delegates to NodeUtil.findElement, so both that
            // key and any PolymorphicKey accepting it find this node.
            return Node.EMPTY_KEY;
        }

        @Override
        public ElementContext.Element get(ElementContext.Key key) {
            return Node.NodeUtil.findElement(this, key);
        }

        @Override
        public void attach(Resumable child) {
            // Receives the wrapper that detach returned once the coroutine finishes; the first
            // test checks that the wrapper, not the original, arrives here.
            released.add(child);
        }

        @Override
        public Resumable detach(Resumable child) {
            // Records the original continuation and hands back a fresh forwarding wrapper, so
            // identity checks can tell the two apart.
            intercepted.add(child);
            return new Resumable() {
                @Override
                public ElementContext getContext() {
                    return child.getContext();
                }

                @Override
                public void resumeWith(Object result) {
                    child.resumeWith(result);
                }
            };
        }
    }

    // X1: a block started through Coroutines runs to its result on an interceptor that sees the dispatch.
    @Test
    public void startsABlockThroughTheInterceptor() {
        RecordingInterceptor interceptor = new RecordingInterceptor();
        // The interceptor is the completion's entire context, which is how Coroutines.intercepted
        // finds it.
        Recorder completion = new Recorder(interceptor);
        SuspendingBlock block = (receiver, continuation) -> receiver + "!";

        // The receiver "run" is bound to the block here, but the block runs only on the first
        // resumption.
        Resumable coroutine = Coroutines.createCoroutine(block, "run", completion);
        Resumable intercepted = Coroutines.intercepted(coroutine);
        // A second call returns the cached wrapper, so detach runs once per coroutine.
        assertSame(intercepted, Coroutines.intercepted(coroutine));
        // Resuming with Unit starts the block; its return value "run!" is passed straight to the
        // completion.
        intercepted.resumeWith(kotlin.Unit.INSTANCE);

        assertEquals(Collections.singletonList("run!"), completion.results);
        assertEquals(Collections.singletonList(coroutine), interceptor.intercepted);
        assertEquals(Collections.singletonList(intercepted), interceptor.released);
        // Once released, the continuation is not intercepted again.
        assertSame(FinishedContinuation.INSTANCE, Coroutines.intercepted(coroutine));
    }

    @Test
    public void aContextFreeBlockPassesItsFailureOnAndRunsOnlyOnce() {
        // An empty context holds no interceptor, so intercepted returns the coroutine itself, as
        // asserted below.
        Recorder completion = new Recorder(EmptyElementContext.INSTANCE);
        IllegalArgumentException boom = new IllegalArgumentException();
        // A one-element array lets the lambda count its runs.
        int[] runs = new int[1];
        SuspendingBlock block = (receiver, continuation) -> {
            runs[0]++;
            throw boom;
        };

        Resumable coroutine = Coroutines.createCoroutine(block, null, completion);
        assertSame(coroutine, Coroutines.intercepted(coroutine));
        coroutine.resumeWith(kotlin.Unit.INSTANCE);

        assertEquals(1, runs[0]);
        // The thrown exception does not escape resumeWith; it reaches the completion wrapped in
        // Outcome.Failure.
        assertSame(boom, ((Outcome.Failure) completion.results.get(0)).exception);
        // A failed first resumption is rethrown to the block before it runs.
        Recorder second = new Recorder(EmptyElementContext.INSTANCE);
        Coroutines.createCoroutine(block, null, second).resumeWith(Failures.create(boom));
        // The count is still 1, so the second block body never ran.
        assertEquals(1, runs[0]);
        assertSame(boom, ((Outcome.Failure) second.results.get(0)).exception);
    }

    @Test
    public void findsTheInterceptorOnlyUnderAMatchingKey() {
        RecordingInterceptor node = new RecordingInterceptor();
        // A fresh anonymous key that matches nothing the node answers to.
        ElementContext.Key other = new ElementContext.Key() { };
        // Accepts EMPTY_KEY as a sub key and casts by returning the element unchanged, so lookups
        // through it behave like the exact key.
        PolymorphicKey accepting = new PolymorphicKey() {
            @Override
            public boolean isSubKey(ElementContext.Key key) {
                return key == Node.EMPTY_KEY;
            }

            @Override
            public ElementContext.Element tryCast(ElementContext.Element element) {
                return element;
            }
        };

        assertSame(node, Node.NodeUtil.findElement(node, Node.EMPTY_KEY));
        assertNull(Node.NodeUtil.findElement(node, other));
        assertSame(node, Node.NodeUtil.findElement(node, accepting));
        // resolveElement is the reverse of findElement: a matching key yields EmptyElementContext,
        // and any other key yields the node itself.
        assertSame(EmptyElementContext.INSTANCE, Node.NodeUtil.resolveElement(node, Node.EMPTY_KEY));
        assertSame(EmptyElementContext.INSTANCE, Node.NodeUtil.resolveElement(node, accepting));
        assertSame(node, Node.NodeUtil.resolveElement(node, other));
    }

    /** Runs dispatched tasks when asked, or inline when no dispatch is needed. */
    static final class QueueDispatcher extends TaskDispatcher {
        /**
         * Dispatched tasks wait here in order; tests run them by removing index 0.
         */
        final List<Runnable> queue = new ArrayList<>();
        /**
         * Returned for every context, so one instance either always dispatches or never does.
         */
        final boolean needed;

        QueueDispatcher(boolean needed) {
            this.needed = needed;
        }

        @Override
        public boolean isDispatchNeeded(ElementContext context) {
            return needed;
        }

        @Override
        public void dispatch(ElementContext context, Runnable block) {
            queue.add(block);
        }
    }

    // X2: a dispatched continuation resumes with a value and with an exception.
    @Test
    public void dispatchedContinuationResumesWithValueAndException() {
        QueueDispatcher dispatcher = new QueueDispatcher(true);
        Recorder target = new Recorder(EmptyElementContext.INSTANCE);
        DispatchedResumable dispatched = new DispatchedResumable(dispatcher, target);

        // With dispatch needed, resumeWith only queues a task; the target sees nothing until that
        // task runs.
        dispatched.resumeWith(42);
        assertTrue(target.results.isEmpty());
        dispatcher.queue.remove(0).run();
        assertEquals(Collections.singletonList(42), target.results);

        IllegalStateException failure = new IllegalStateException();
        // A failure takes the same queue and arrives as an Outcome.Failure at index 1.
        dispatched.resumeWith(Failures.create(failure));
        dispatcher.queue.remove(0).run();
        assertSame(failure, ((Outcome.Failure) target.results.get(1)).exception);
    }

    @Test
    public void withoutDispatchNestedResumptionsQueueOnTheEventLoop() {
        // With no dispatch needed, resumptions run on the thread's event loop instead of being
        // queued here.
        QueueDispatcher dispatcher = new QueueDispatcher(false);
        List<Object> order = new ArrayList<>();
        Recorder inner = new Recorder(EmptyElementContext.INSTANCE);
        DispatchedResumable nested = new DispatchedResumable(dispatcher, inner);
        // The outer target resumes nested from inside its own resumeWith; the next line records
        // whether inner already had its result at that moment.
        DispatchedResumable outer = new DispatchedResumable(dispatcher, new Recorder(EmptyElementContext.INSTANCE) {
            @Override
            public void resumeWith(Object result) {
                nested.resumeWith("inner");
                order.add(inner.results.isEmpty() ? "outer first" : "nested call");
            }
        });

        outer.resumeWith("outer");
        // "outer first" shows the nested resumption was deferred until the outer one returned, and
        // the next assertion shows it still ran before outer.resumeWith returned.
        assertEquals(Collections.singletonList("outer first"), order);
        assertEquals(Collections.singletonList("inner"), inner.results);
        assertTrue(dispatcher.queue.isEmpty());
        // After the outermost resumption unwinds, the unconfined loop is no longer active.
        assertFalse(LocalEventLoops.INSTANCE.current().isUnconfinedLoopActive());
        // Mode 4 always resumes in place.
        DispatchedResumable direct = new DispatchedResumable(new QueueDispatcher(true), inner);
        // The new dispatcher needs dispatch, so this only queues a task that the test never runs;
        // "now" reaches inner through the mode 4 call below.
        direct.resumeWith("now");
        ContinuationDispatch.dispatch(direct, 4);
        assertEquals("now", inner.results.get(1));
    }

    // X3: a channel segment made by the factory reference links to its predecessor.
    @Test
    public void factoryReferenceLinksANewSegmentToItsPredecessor() {
        // A plain Object is enough to serve as the owner that the new segment inherits.
        Object channel = new Object();
        LinkedEntry first = new LinkedEntry(0L, null, channel, 0);
        // getEntryType yields a two-argument function taking an id and a predecessor; the int 7
        // becomes the long id 7L.
        LinkedEntry next = (LinkedEntry) ((BinaryFunction) CacheDefaults.getEntryType()).invoke(7, first);

        assertEquals(7L, next.id);
        assertSame(first, next.prev);
        assertSame(channel, next.getOwner());
        // The empty entry is a sentinel with id -1.
        assertEquals(-1L, CacheDefaults.getEmptyEntry().id);
        // A String in the id position fails the cast inside invoke.
        assertThrows(ClassCastException.class, () -> EntryFactoryRef.INSTANCE.invoke("7", first));
    }

    @Test
    public void packsExpiryFlagAndCountAndDisposesThroughResume() {
        // 0 stays 0, Integer.MAX_VALUE maps to Long.MAX_VALUE, and other values such as 5 pass
        // through unchanged.
        assertEquals(0L, CacheDefaults.expiryTicks(0));
        assertEquals(Long.MAX_VALUE, CacheDefaults.expiryTicks(Integer.MAX_VALUE));
        assertEquals(5L, CacheDefaults.expiryTicks(5));
        // The flag sets bit 62: 9 with the flag is 2^62 + 9, and 9 without it stays 9.
        assertEquals((1L << 62) + 9, CacheDefaults.withFlagPublic(9, true));
        assertEquals(9L, CacheDefaults.withFlagPublic(9, false));
        // The count goes into the top bits: 3 shifted left by 60 gives 0x3000000000000000, and the
        // value 1 fills the low bits.
        assertEquals(0x3000000000000001L, CacheDefaults.withCountPublic(1, 3));

        Recorder cache = new Recorder(EmptyElementContext.INSTANCE);
        // When tryResume returns non-null, disposeIfPresent resumes the cache with the key and
        // reports true.
        assertTrue(CacheDefaults.disposeIfPresent(cache, "key", null));
        assertEquals(Collections.singletonList("key"), cache.results);
        Recorder refusing = new Recorder(EmptyElementContext.INSTANCE) {
            @Override
            public Object tryResume(Object value, Object idempotent, Callback onCancellation) {
                return null;
            }
        };
        assertFalse(CacheDefaults.disposeIfPresent(refusing, "key", null));
        assertTrue(refusing.results.isEmpty());
    }

    /**
     * Fixes the owner class to String.class, so the tests vary only kind, receiver, name,
     * signature and flags.
     */
    static final class Ref extends QualifiedKey {
        Ref(int kind, Object receiver, String name, String signature, int flags) {
            super(kind, receiver, String.class, name, signature, flags);
        }
    }

    // X4: reference equality and text, regex replace, singleton set, version pick.
    @Test
    public void referencesCompareByNameSignatureKindAndReceiver() {
        Ref ref = new Ref(1, "r", "length", "()I", 1);
        assertEquals(ref, new Ref(1, "r", "length", "()I", 1));
        assertEquals(ref.hashCode(), new Ref(1, "r", "length", "()I", 1).hashCode());
        assertNotEquals(ref, new Ref(2, "r", "length", "()I", 1));
        assertNotEquals(ref, new Ref(1, "other", "length", "()I", 1));
        // Flags take part in equality as well: 1 and 3 make otherwise identical references
        // unequal.
        assertNotEquals(ref, new Ref(1, "r", "length", "()I", 3));
        assertEquals(1, ref.getKind());
        // toString puts the name between two fixed texts from Strings.Decoder; the expected value
        // is built from the same lookups.
        assertEquals(Strings.Decoder.get(13854) + "length" + Strings.Decoder.get(13855), ref.toString());
        assertEquals(Strings.Decoder.get(13853), new Ref(0, null, Strings.Decoder.get(13852), "", 0).toString());
    }

    @Test
    public void replacesEveryMatchAndPicksTheNewerRandomWhenTheLevelIsUnknown() {
        RegexReplacer digits = new RegexReplacer("[0-9]+");
        // Every run of digits is replaced, so "a12b3" becomes "a#b#"; toString returns the
        // pattern.
        assertEquals("a#b#", digits.replace("a12b3", "#"));
        assertEquals("[0-9]+", digits.toString());
        assertThrows(NullPointerException.class, () -> digits.replace(null, "#"));
        // A null element is accepted, and the resulting set rejects additions.
        assertEquals(Collections.singleton(null), SingletonSets.singletonSet(null));
        assertThrows(UnsupportedOperationException.class, () -> SingletonSets.singletonSet(1).add(2));
        assertTrue(new VersionGuard().defaultPlatformRandom() instanceof NewerPlatformRandom);
        // Bit 1 of the default mask forces canCache off and leaves canRetry as given.
        assertFalse(new CacheFlags(true, true, 2, null).isCanCache());
        assertTrue(new CacheFlags(true, true, 2, null).isCanRetry());
    }
}
