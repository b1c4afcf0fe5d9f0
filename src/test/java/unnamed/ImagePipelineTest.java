/*
 * Exercises the image pipeline's producers and resources under Robolectric. A multiplexer that
 * shares one upstream run among consumers of the same key is covered, along with a disk-cache
 * fetcher that serves partial hits and merges the fetched tail. Also covered are a content-URI
 * fetcher, a thumbnail fetcher, a fan-out listener, counted references with leak reporting, a
 * bitmap resource and a per-thread buffer pool. Hand-driven stubs stand in for upstream producers:
 * RecordingProducer keeps the consumer so the test can push results into it, and Network answers
 * at once from a fixed byte array.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import android.content.ContentResolver;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** I1-I6: multiplexed requests, the partial disk cache, listener fan-out and tracked references. */
@RunWith(RobolectricTestRunner.class)
public class ImagePipelineTest {
    /**
     * Every request that should share a multiplex key uses this one URI.
     */
    private static final Uri SOURCE = Uri.parse("https://example.org/image.jpg");

    /** Records what a consumer is given; EncodedData results are read while they are open. */
    private static final class RecordingConsumer implements ImageConsumer {
        final List<String> events = new ArrayList<>();
        final List<byte[]> data = new ArrayList<>();

        @Override
        public void onNewResult(Object newResult, int status) {
            events.add("result:" + status);
            if (newResult instanceof EncodedData) {
                try {
                    // The stream must be read inside the callback, because a producer such as
                    // Network closes the data as soon as onNewResult returns.
                    data.add(((EncodedData) newResult).getInputStream().readAllBytes());
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            events.add("failure");
        }

        @Override
        public void onCancellation() {
            events.add("cancel");
        }

        @Override
        public void onProgressUpdate(float progress) {
            events.add("progress:" + progress);
        }
    }

    /** An upstream that keeps the consumer and context it was asked with. */
    private static final class RecordingProducer implements ResultProducer {
        /**
         * Produces nothing itself; the test later calls the stored consumer to simulate upstream
         * events.
         */
        final List<ImageConsumer> consumers = new ArrayList<>();
        final List<RequestContext> contexts = new ArrayList<>();

        @Override
        public void produceResults(ImageConsumer consumer, RequestContext context) {
            consumers.add(consumer);
            contexts.add(context);
        }
    }

    /**
     * Each call makes a fresh context with a no-op listener, so two contexts for the same request
     * are still separate consumers.
     */
    private static SharedRequestContext context(PipelineRequest request) {
        return new SharedRequestContext(request, "id", new Listener() { }, null, 0, false, true,
                RequestPriority.MEDIUM, null);
    }

    private static MultiplexProducer multiplex(ResultProducer upstream) {
        return new MultiplexProducer(upstream, "multiplex", "count") {
            @Override
            protected Closeable cloneCloseable(Closeable closeable) {
                // Each consumer gets its own copy of the reference, which is why callers may close
                // theirs right after delivering.
                return ((Item) closeable).copy();
            }

            @Override
            protected Object createKey(RequestContext context) {
                // Keyed only by source URI, so any two requests for the same URI share one
                // upstream run.
                return context.getRequest().getSourceUri();
            }
        };
    }

    @Test
    public void consumersOfOneKeyShareOneUpstreamRequest() {
        // I1: two consumers, one upstream run; a cancelled consumer drops out, the other goes on.
        RecordingProducer upstream = new RecordingProducer();
        MultiplexProducer producer = multiplex(upstream);
        PipelineRequest request = new PipelineRequest(SOURCE, null, 0);
        SharedRequestContext first = context(request);
        SharedRequestContext second = context(request);
        RecordingConsumer a = new RecordingConsumer();
        RecordingConsumer b = new RecordingConsumer();
        producer.produceResults(a, first);
        producer.produceResults(b, second);
        // The second consumer joined the first run instead of starting another.
        assertEquals(1, upstream.consumers.size());

        ImageConsumer shared = upstream.consumers.get(0);
        Item partial = Item.of(new PooledBytes(new byte[3]));
        shared.onProgressUpdate(0.5f);
        shared.onNewResult(partial, 0);
        // Closed at once; consumers still get the result because the multiplexer copied it.
        partial.close();
        // Cancelled between the intermediate and the final result: a sees the cancellation and
        // never the final result, while b gets both.
        first.cancel();
        Item last = Item.of(new PooledBytes(new byte[5]));
        shared.onNewResult(last, 1);
        last.close();

        assertEquals(Arrays.asList("progress:0.5", "result:0", "cancel"), a.events);
        assertEquals(Arrays.asList("progress:0.5", "result:0", "result:1"), b.events);
        assertEquals(1, second.getExtras().get("count"));
        assertFalse(((SharedRequestContext) upstream.contexts.get(0)).isFinished());

        // The key is free again: the next consumer starts a new upstream run.
        producer.produceResults(new RecordingConsumer(), context(request));
        // After the final result the key was released, so the same request starts a second
        // upstream run.
        assertEquals(2, upstream.consumers.size());
    }

    @Test
    public void lateJoinerGetsTheCachedResultAndLastCancelStopsUpstream() {
        RecordingProducer upstream = new RecordingProducer();
        MultiplexProducer producer = multiplex(upstream);
        PipelineRequest request = new PipelineRequest(SOURCE, null, 0);
        SharedRequestContext first = context(request);
        producer.produceResults(new RecordingConsumer(), first);
        Item partial = Item.of(new PooledBytes(new byte[3]));
        upstream.consumers.get(0).onNewResult(partial, 0);
        partial.close();

        RecordingConsumer late = new RecordingConsumer();
        SharedRequestContext lateContext = context(request);
        producer.produceResults(late, lateContext);
        // A late joiner is handed the last intermediate result as soon as it joins.
        assertEquals(Collections.singletonList("result:0"), late.events);

        AtomicInteger upstreamCancels = new AtomicInteger();
        // The upstream stops when its shared context is cancelled.
        upstream.contexts.get(0).addCallbacks(() -> {
            upstreamCancels.incrementAndGet();
            upstream.consumers.get(0).onCancellation();
        });
        first.cancel();
        // The late consumer is still joined, so the upstream keeps running.
        assertEquals(0, upstreamCancels.get());
        lateContext.cancel();
        // The last consumer left, so the shared context is cancelled exactly once.
        assertEquals(1, upstreamCancels.get());

        // A failure reaches every consumer still joined.
        RecordingConsumer c = new RecordingConsumer();
        // The key was freed by the cancellation, so this consumer starts upstream run number two.
        producer.produceResults(c, context(request));
        upstream.consumers.get(1).onFailure(new IOException());
        assertEquals(Collections.singletonList("failure"), c.events);
    }

    /**
     * Thirty bytes where byte i is (byte)(i * 7), so every position is distinct; byte 20, for
     * example, is 140 wrapped to -116.
     */
    private static final byte[] CONTENT = new byte[30];

    static {
        for (int i = 0; i < CONTENT.length; i++) {
            CONTENT[i] = (byte) (i * 7);
        }
    }

    private static EncodedData encoded(byte[] bytes, ByteRange range) {
        Item reference = Item.of(new PooledBytes(bytes));
        EncodedData data = new EncodedData(reference);
        // Closing the local reference is only correct because EncodedData keeps its own share; the
        // bytes are read later.
        reference.close();
        data.setBytesRange(range);
        return data;
    }

    /** Serves CONTENT from the start of the requested range, as one last result. */
    private static final class Network implements ResultProducer {
        int calls;

        @Override
        public void produceResults(ImageConsumer consumer, RequestContext context) {
            calls++;
            ByteRange range = context.getRequest().getBytesRange();
            // Serves from the requested start, or from 0 when there is no range; a request from 10
            // gets 20 bytes, labelled as ending at index 29, the last byte.
            int start = range == null ? 0 : range.start;
            EncodedData data = encoded(Arrays.copyOfRange(CONTENT, start, CONTENT.length),
                    range == null ? null : new ByteRange(start, CONTENT.length - 1));
            consumer.onNewResult(data, 9);
            // Closed right after delivery, so consumers must read or copy the data during the
            // callback.
            data.close();
        }
    }

    private static CachingFetcher fetcher(DiskCache cache, Network network) {
        // The cache key comes from the source URI alone, so requests that differ only in byte
        // range hit the same entry.
        return new CachingFetcher(cache, (request, uri, callerContext) -> new DiskCacheKey(request.getSourceUri().toString()),
                new BufferStreamFactory(), new BytePool(), network);
    }

    @Test
    public void partialCacheHitIsServedAndTheTailFetchedAndMerged() {
        // I2: the cached prefix goes out as intermediate, the rest is fetched and joined.
        DiskCache cache = new DiskCache();
        DiskCacheKey key = new DiskCacheKey(SOURCE.toString());
        EncodedData prefix = encoded(Arrays.copyOf(CONTENT, 10), null);
        cache.put(key, prefix);
        prefix.close();
        Network network = new Network();
        RecordingConsumer consumer = new RecordingConsumer();
        // Both cache bits are set.
        fetcher(cache, network).produceResults(consumer, context(new PipelineRequest(SOURCE, null, 16 | 32)));

        // The 10 cached bytes go out first as an intermediate result. The network must then be
        // asked from byte 10, because a full 30-byte answer appended to the prefix would make 40
        // bytes instead of CONTENT.
        assertEquals(Arrays.asList("result:8", "result:1"), consumer.events);
        assertArrayEquals(Arrays.copyOf(CONTENT, 10), consumer.data.get(0));
        assertArrayEquals(CONTENT, consumer.data.get(1));
        assertEquals(1, network.calls);
        assertNull(cache.get(key, new java.util.concurrent.atomic.AtomicBoolean()).getResult());
    }

    @Test
    public void missIsWrittenToTheCacheAndACoveringHitSkipsTheNetwork() {
        DiskCache cache = new DiskCache();
        Network network = new Network();
        CachingFetcher fetcher = fetcher(cache, network);
        RecordingConsumer first = new RecordingConsumer();
        // A miss: the network result is passed on unchanged and written to the cache.
        fetcher.produceResults(first, context(new PipelineRequest(SOURCE, null, 16 | 32)));
        assertEquals(Collections.singletonList("result:9"), first.events);

        RecordingConsumer second = new RecordingConsumer();
        // Bytes 0 to 20 lie within the 30 cached bytes, so the whole cached content is served and
        // the network call count stays at one.
        fetcher.produceResults(second, context(new PipelineRequest(SOURCE, new ByteRange(0, 20), 16 | 32)));
        assertEquals(Collections.singletonList("result:9"), second.events);
        assertArrayEquals(CONTENT, second.data.get(0));
        assertEquals(1, network.calls);

        // With neither cache bit, the network is asked directly.
        fetcher.produceResults(new RecordingConsumer(), context(new PipelineRequest(SOURCE, null, 0)));
        assertEquals(2, network.calls);
    }

    @Test
    public void contentUriBytesAreFetchedThroughTheResolver() {
        // I4: a content URI that is neither a contact nor a media-store image is read as a stream.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://test.provider/images/1");
        // Robolectric's resolver shadow hands out this stream when the URI is opened.
        Shadows.shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(CONTENT));
        List<String> events = new ArrayList<>();
        Listener listener = new Listener() {
            @Override
            public void onStarted(RequestContext context, String producerName) {
                events.add("start:" + producerName);
            }

            @Override
            public void onSucceeded(RequestContext context, String producerName, java.util.Map extras) {
                events.add("success:" + producerName);
            }
        };
        RecordingConsumer consumer = new RecordingConsumer();
        // Runnable::run executes the fetch inline, so every event has happened before the
        // assertions.
        new FileDescriptorFetcher(Runnable::run, new BufferStreamFactory(), resolver).produceResults(consumer,
                new SharedRequestContext(new PipelineRequest(uri, null, 0), "id", listener, null, 0, false, false,
                        RequestPriority.HIGH, null));
        // The expected producer name is whatever this StringDecoder call returns.
        String name = StringDecoder.INSTANCE.decode(22286);
        assertEquals(Arrays.asList("start:" + name, "success:" + name), events);
        assertEquals(Collections.singletonList("result:1"), consumer.events);
        assertArrayEquals(CONTENT, consumer.data.get(0));
        // A null resolver is refused at construction.
        assertThrows(NullPointerException.class, () -> new FileDescriptorFetcher(Runnable::run, new BufferStreamFactory(), null));
    }

    @Test
    public void compositeListenerFansOutAndSkipsAThrowingListener() {
        // I5: both listeners see each event; one that throws does not stop the other.
        List<String> seen = new ArrayList<>();
        ActivityEventListener throwing = listener(null);
        ActivityEventListener recording = listener(seen);
        // LinkedHashSet keeps the throwing listener first, so the recording one is only reached if
        // the fan-out catches per listener.
        CompositeListener listener = new CompositeListener(new LinkedHashSet<>(Arrays.asList(throwing, recording)));
        SharedRequestContext context = context(new PipelineRequest(SOURCE, null, 0));
        listener.onStart(context);
        listener.onEvent(context, "producer", null);
        listener.onError(context, new IOException());
        assertEquals(Arrays.asList("onStart", "onEvent", "onError"), seen);
        // A null context is not caught: the NullPointerException reaches the caller.
        assertThrows(NullPointerException.class, () -> listener.onStop(null));
        // onCheck does not catch: the first listener's exception reaches the caller.
        assertThrows(IllegalStateException.class, () -> listener.onCheck(context, "producer"));
        // With no listeners, onCheck answers false.
        assertFalse(new CompositeListener(Collections.emptySet()).onCheck(context, "producer"));
    }

    /** A listener that records each call, or throws on each call when seen is null. */
    private static ActivityEventListener listener(List<String> seen) {
        return (ActivityEventListener) Proxy.newProxyInstance(ImagePipelineTest.class.getClassLoader(),
                new Class[]{ActivityEventListener.class}, (proxy, method, args) -> {
                    // hashCode and equals must answer, even for the throwing listener, because
                    // LinkedHashSet calls them when the set is built.
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    } else if (seen == null) {
                        throw new IllegalStateException(method.getName());
                    }
                    seen.add(method.getName());
                    // Boolean methods such as onCheck answer true; every other method returns
                    // nothing.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    /** A value that counts how often it is closed. */
    private static final class CountingValue implements Closeable {
        int closes;

        @Override
        public void close() {
            closes++;
        }
    }

    @Test
    public void copiedReferenceReleasesOnceAndAnUnclosedOneReportsALeak() throws Exception {
        // I6: shares are counted; the value is released when the last share closes, once.
        CountingValue value = new CountingValue();
        Item reference = Item.of(value);
        Item copy = reference.copy();
        reference.close();
        // A second close of the same reference has no effect, and the copy's share keeps the value
        // open.
        reference.close();
        assertEquals(0, value.closes);
        assertSame(value, copy.get());
        copy.close();
        copy.close();
        assertEquals(1, value.closes);
        // Copying after the last share is gone must fail.
        assertThrows(IllegalStateException.class, copy::copy);

        AtomicReference<SharedReference> leaked = new AtomicReference<>();
        leak(leaked);
        // Up to 50 rounds of collection with 20 ms pauses, about a second in all, waiting for the
        // leak handler to fire.
        for (int i = 0; i < 50 && leaked.get() == null; i++) {
            System.gc();
            System.runFinalization();
            Thread.sleep(20);
        }
        assertTrue(leaked.get() != null);
    }

    /**
     * Created in its own method so that no local variable in the test keeps it reachable; the
     * third argument receives the leaked reference.
     */
    private static void leak(AtomicReference<SharedReference> leaked) {
        new TrackedCloseable(new CountingValue(), v -> { }, (reference, stack) -> leaked.set(reference), null);
    }

    @Test
    public void bitmapResourceGivesItsBitmapBackOnceAndBufferPoolIsPerThread() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        List<Object> released = new ArrayList<>();
        // Every bitmap given back is collected, so a repeated release would show up twice.
        BitmapResource resource = new BitmapResource(bitmap, released::add, null, 0, 0);
        assertFalse(resource.isClosed());
        resource.close();
        resource.close();
        assertTrue(resource.isClosed());
        assertEquals(Collections.singletonList(bitmap), released);

        ByteBuffer mine = ByteBufferPool.INSTANCE.acquire();
        // The same thread gets the same buffer back.
        assertSame(mine, ByteBufferPool.INSTANCE.acquire());
        assertEquals(ByteBufferPool.getBufferSize(), mine.capacity());
        AtomicReference<ByteBuffer> other = new AtomicReference<>();
        Thread thread = new Thread(() -> other.set(ByteBufferPool.INSTANCE.acquire()));
        thread.start();
        thread.join();
        // Another thread gets its own buffer.
        assertNotSame(mine, other.get());
        assertTrue(ByteBufferPool.INSTANCE.release(mine));
    }

    @Test
    public void thumbnailTaskCancelledWhileQueuedNeverRuns() {
        // I3: cancelling the request before the executor runs the task cancels the consumer only.
        List<Runnable> queued = new ArrayList<>();
        RecordingConsumer consumer = new RecordingConsumer();
        SharedRequestContext context = context(new PipelineRequest(Uri.parse("file:///v.mp4"), null, 0));
        new ThumbnailFetcher(queued::add, RuntimeEnvironment.getApplication().getContentResolver())
                .produceResults(consumer, context);
        context.cancel();
        queued.forEach(Runnable::run);
        // The queued task must see the cancellation and report it without fetching anything.
        assertEquals(Collections.singletonList("cancel"), consumer.events);
    }

    /** Serves one temporary file and notes when the descriptor it handed out is closed. */
    public static final class OneFileProvider extends android.content.ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself.
         */
        static boolean closed;

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                // Wraps a read-only descriptor on a new empty temporary file.
                return new android.os.ParcelFileDescriptor(android.os.ParcelFileDescriptor.open(
                        java.io.File.createTempFile("video", ".mp4"), android.os.ParcelFileDescriptor.MODE_READ_ONLY)) {
                    // Only noted: a real close needs reflection into java.io, which the test JVM does not open.
                    @Override
                    public void close() {
                        closed = true;
                    }
                };
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Only openFile is used; the other provider methods are inert stubs.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void thumbnailFrameFallbackClosesTheDescriptor() {
        // I3, find 17: the descriptor opened to read a frame is closed after the read.
        org.robolectric.Robolectric.setupContentProvider(OneFileProvider.class, "test.videos");
        RecordingConsumer consumer = new RecordingConsumer();
        // Inline execution, so the frame read and the descriptor close finish before the
        // assertions.
        new ThumbnailFetcher(Runnable::run, RuntimeEnvironment.getApplication().getContentResolver())
                .produceResults(consumer, context(new PipelineRequest(Uri.parse("content://test.videos/1"), null, 0)));
        assertEquals(Collections.singletonList("result:1"), consumer.events);
        // The descriptor handed out by the provider was closed after the frame was read.
        assertTrue(OneFileProvider.closed);
    }
}
