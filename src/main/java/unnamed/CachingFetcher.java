/*
 * Wraps another ResultProducer with a disk cache of encoded bytes, keyed by a cache key built from
 * the request's source URI with one extra query parameter appended. When cache reads are enabled,
 * produceResults starts an asynchronous lookup, and a continuation then either returns the cached
 * entry, reports cancellation, or falls back to the delegate. A full hit ends the request. A
 * partial hit is emitted first, and only the missing byte range is then asked of the delegate.
 * Every delegate call goes through CacheWriteConsumer, which writes complete results into the
 * cache or joins a partial cached entry with the newly fetched tail.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CachingFetcher implements ResultProducer {

	private final DiskCache memoryCache;
	private final CacheKeyProvider requestFactory;
	private final BufferStreamFactory cacheWriter;
	private final BytePool bufferPool;
	private final ResultProducer delegate;

	public CachingFetcher(
			DiskCache memoryCache,
			CacheKeyProvider requestFactory,
			BufferStreamFactory cacheWriter,
			BytePool bufferPool,
			ResultProducer delegate) {
		this.memoryCache = memoryCache;
		this.requestFactory = requestFactory;

		this.cacheWriter = cacheWriter;
		this.bufferPool = bufferPool;
		this.delegate = delegate;
	}

	/**
	 * The key is derived from this modified URI, not from the plain source URI.
	 */
	private static Uri buildUri(PipelineRequest imagePipelineRequest) {
		return imagePipelineRequest
				.getSourceUri()
				.buildUpon()
				.appendQueryParameter(StringLookup.a(16301), StringLookup.a(16302))
				.build();
	}

	/**
	 * Returns null whenever the listener does not ask for extras. Otherwise it returns a map
	 * holding the hit flag, plus the cached size when the flag is true.
	 */
	static Map buildExtras(
			Listener imageListener, RequestContext producerContext, boolean extraForIsPrefetch, int sizeInBytes) {
		if (!imageListener.needsExtras(producerContext, StringLookup.a(16303))) {
			return null;
		}
		return extraForIsPrefetch
				? FixedMap.of(StringLookup.a(16304), String.valueOf(true), StringLookup.a(16305), String.valueOf(sizeInBytes))
				: FixedMap.of(StringLookup.a(16304), String.valueOf(false));
	}

	/**
	 * Sits between the delegate and the real consumer. It sees every delegate result, and only
	 * last results can reach the cache or be joined with a partial entry.
	 */
	private static class CacheWriteConsumer extends DelegatingResultConsumer {

		private final DiskCache cache;
		private final DiskCacheKey request;
		private final BufferStreamFactory cacheWriter;
		private final BytePool bufferPool;

		/**
		 * Non-null only after a partial cache hit. It holds the cached prefix that the delegate's
		 * ranged result is appended to.
		 */
		private final EncodedData cachedEntry;
		private final boolean shouldWriteCache;

		private CacheWriteConsumer(
				ImageConsumer consumer,
				DiskCache cache,
				DiskCacheKey request,
				BufferStreamFactory cacheWriter,
				BytePool bufferPool,
				EncodedData cachedEntry,
				boolean shouldWriteCache) {
			super(consumer);
			this.cache = cache;
			this.request = request;
			this.cacheWriter = cacheWriter;
			this.bufferPool = bufferPool;
			this.cachedEntry = cachedEntry;
			this.shouldWriteCache = shouldWriteCache;
		}

		@Override
		public void onNewResultImpl(Object newResult, int status) {
			consumeResult((EncodedData) newResult, status);
		}

		/**
		 * Intermediate results are dropped here, so the wrapped consumer receives only the final
		 * result of the delegate.
		 */
		public void consumeResult(EncodedData newResult, int status) {
			if (ConsumerStatus.isNotLast(status)) {
				return;
			}
			// Join path: the cached prefix and the new ranged bytes are merged into one entry.
			// Both inputs are closed in the finally block, even when copying throws.
			if (cachedEntry != null && newResult != null && newResult.getBytesRange() != null) {
				try {
					final BufferOutputStream concatenatedResult = concatEntries(cachedEntry, newResult);
					writeEntry(concatenatedResult);
				} catch (IOException e) {
					Logger2.error(StringLookup.a(12519), StringLookup.a(12520), e);
					getConsumer().onFailure(e);
				} finally {
					newResult.close();
					cachedEntry.close();
				}
				// Runs after the join whether it succeeded or failed, so the partial entry is
				// never left in the cache after a join attempt.
				cache.remove(request);
			} else if (shouldWriteCache
					&& ConsumerStatus.hasFlag(status, 8)
					&& ConsumerStatus.isLast(status)
					&& newResult != null
					&& newResult.getFormat() != ImageKind.NON_CACHEABLE) {
				// The result is stored before it is forwarded, and only when writes are enabled,
				// bit 8 is set, the status is last, and the format is not NON_CACHEABLE.
				cache.put(request, newResult);
				getConsumer().onNewResult(newResult, status);
			} else {
				getConsumer().onNewResult(newResult, status);
			}
		}

		/**
		 * Wraps the joined bytes, parses their metadata, and hands them on with status 1. Both
		 * references are closed in the finally block whether or not the consumer call throws.
		 */
		private void writeEntry(final BufferOutputStream concatenatedResult) {
			final Item pooledByteBuffer = Item.of(concatenatedResult.toBuffer());

			EncodedData cacheEntry = null;
			try {
				cacheEntry = new EncodedData(pooledByteBuffer);
				cacheEntry.parseMetadata();
				getConsumer().onNewResult(cacheEntry, 1);
			} finally {
				EncodedData.closeSafely(cacheEntry);
				Item.closeSafely(pooledByteBuffer);
			}
		}

		/**
		 * Takes the first `start` bytes of the cached entry, then all of the appended entry. For
		 * example, a cached entry of 1000 bytes and a new result whose range starts at 999 and
		 * holds 500 bytes gives a 1499-byte stream: 999 cached bytes followed by 500 new ones.
		 */
		private BufferOutputStream concatEntries(EncodedData cachedEntry, EncodedData appendedEntry)
				throws IOException {
			int lastBytesRead = ((ByteRange) Precheck.notNull(appendedEntry.getBytesRange())).start;
			int length = appendedEntry.getSize() + lastBytesRead;
			BufferOutputStream newOutputStream = cacheWriter.newOutputStream(length);
			copyBytes(cachedEntry.getInputStream(), newOutputStream, lastBytesRead);
			copyBytes(appendedEntry.getInputStream(), newOutputStream, appendedEntry.getSize());
			return newOutputStream;
		}

		/**
		 * Copies exactly bytesToRead bytes through one pooled 16384-byte buffer. For 40000 bytes
		 * the reads are 16384, 16384 and 7232.
		 */
		private void copyBytes(InputStream inputStream, OutputStream outputStream, int bytesToRead)
				throws IOException {
			byte[] buffer = (byte[]) bufferPool.get(16384);
			int bytesLeft = bytesToRead;
			int bytesRead;
			try {
				// The loop stops when the count is reached or read returns -1. A zero-byte read
				// just loops again.
				while (bytesLeft > 0
						&& (bytesRead =
						inputStream.read(
								buffer, 0, Math.min(16384, bytesLeft)))
								>= 0) {
					if (bytesRead > 0) {
						outputStream.write(buffer, 0, bytesRead);
						bytesLeft -= bytesRead;
					}
				}
			} finally {
				// The buffer goes back to the pool even when read or write throws.
				bufferPool.release(buffer);
			}
			// A stream that ends early raises an IOException formatted with the requested count
			// and the count still missing.
			if (bytesLeft > 0) {
				String exMessage = StringLookup.a(12518);
				throw new IOException(String.format((Locale) null, exMessage, bytesToRead, bytesLeft));
			}
		}
	}

	/**
	 * Continuation for the cache lookup. It reports to the listener under the name from
	 * StringLookup.a(12404), then picks between cancellation, fault, hit and miss.
	 */
	private TaskContinuation createCallback(
			ImageConsumer consumer, RequestContext producerContext, DiskCacheKey request) {

		Listener producerListener = producerContext.getListener();
		return new TaskContinuation() {
			@Override
			public Void then(CacheTask cacheTask) {
				// A cancelled lookup ends the request: the delegate is not called.
				if (isCancelled(cacheTask)) {
					producerListener.onCancelled(producerContext, StringLookup.a(12404), null);
					consumer.onCancellation();
				} else if (cacheTask.isFaulted()) {
					producerListener.onFailed(producerContext, StringLookup.a(12404), cacheTask.getError(), null);
					// A failed lookup is reported, then treated as a miss: the delegate is asked,
					// with nothing to join.
					forwardToDelegate(consumer, producerContext, request, null);
				} else {
					EncodedData cachedReference = (EncodedData) cacheTask.getResult();
					if (cachedReference != null) {
						producerListener.onSucceeded(
								producerContext,
								StringLookup.a(12404),
								buildExtras(
										producerListener, producerContext, true, cachedReference.getSize()));
						// Marks the cached entry as covering bytes 0 through size-1. For 1000
						// bytes that is 0..999.
						ByteRange rangeSpec = ByteRange.toMax(cachedReference.getSize() - 1);
						cachedReference.setBytesRange(rangeSpec);
						int currentLength = cachedReference.getSize();
						PipelineRequest imageRequest = producerContext.getRequest();
						// The cache satisfies the request only if this range contains the
						// requested range. The entry is then sent with status 9, which sets both
						// bit 1 and bit 8.
						if (rangeSpec.contains(imageRequest.getBytesRange())) {
							producerContext.putExtra(StringLookup.a(12405), StringLookup.a(12406));
							producerListener.onUltimateProducerReached(producerContext, StringLookup.a(12404), true);
							consumer.onNewResult(cachedReference, 9);
						} else {
							// Partial hit: the cached bytes are emitted with status 8, then a copy
							// of the request asks the delegate for bytes from size-1 onward (999
							// in the example above).
							consumer.onNewResult(cachedReference, 8);
							PipelineRequest remainingImageRequest =
									PipelineRequestBuilder.fromRequest(imageRequest)
											.setBytesRange(ByteRange.from(currentLength - 1))
											.build();
							RequestContext modifiedContext =
									new ForwardingRequestContext(
											remainingImageRequest,
											producerContext);
							forwardToDelegate(consumer, modifiedContext, request, cachedReference);
						}
					} else {
						producerListener.onSucceeded(
								producerContext,
								StringLookup.a(12404),
								buildExtras(producerListener, producerContext, false, 0));
						// Miss: cachedReference is null here, so the write consumer takes its
						// plain caching path.
						forwardToDelegate(consumer, producerContext, request, cachedReference);
					}
				}
				return null;
			}
		};
	}

	/**
	 * Builds a fresh write consumer on each call. Caching of the delegate's result is governed by
	 * cache flag 32 of the context's request.
	 */
	private void forwardToDelegate(
			ImageConsumer consumer,
			RequestContext producerContext,
			DiskCacheKey request,
			EncodedData cachedEntry) {
		CacheWriteConsumer cacheWriteConsumer =
				new CacheWriteConsumer(
						consumer,
						memoryCache,
						request,
						cacheWriter,
						bufferPool,
						cachedEntry,
						producerContext.getRequest().isCacheEnabled(32));
		delegate.produceResults(cacheWriteConsumer, producerContext);
	}

	/**
	 * A fault whose error is a CancellationException counts as cancellation, so it is reported
	 * through onCancelled and does not fall back to the delegate.
	 */
	private static boolean isCancelled(CacheTask task) {
		return task.isCancelled()
				|| (task.isFaulted()
				&& task.getError() instanceof CancellationException);
	}

	/**
	 * Sets the flag that was passed to memoryCache.get when the context requests cancellation.
	 */
	private void addCancelListener(
			final AtomicBoolean isCancelled, RequestContext producerContext) {
		producerContext.addCallbacks(
				new ContextCallbacks() {
					@Override
					public void onCancellationRequested() {
						isCancelled.set(true);
					}
				});
	}

	@Override
	public void produceResults(
			ImageConsumer consumer, RequestContext producerContext) {
		PipelineRequest imageRequest = producerContext.getRequest();
		// Flag 16 enables cache reads and flag 32 enables cache writes. Both are read from the
		// same request.
		boolean diskRead = producerContext.getRequest().isCacheEnabled(16);
		boolean diskWrite = producerContext.getRequest().isCacheEnabled(32);
		// With both flags off, the cache is bypassed entirely and no listener events are sent from
		// this producer.
		if (!diskRead && !diskWrite) {
			delegate.produceResults(consumer, producerContext);
			return;
		}
		Listener producerListener = producerContext.getListener();
		producerListener.onStarted(producerContext, StringLookup.a(16306));
		final Uri uri = buildUri(imageRequest);
		final DiskCacheKey request =
				requestFactory.getCacheKey(imageRequest, uri, producerContext.getCallerContext());
		// Write-only mode skips the lookup and goes straight to the delegate, still through the
		// write consumer.
		if (!diskRead) {
			producerListener.onSucceeded(
					producerContext,
					StringLookup.a(16306),
					buildExtras(producerListener, producerContext, false, 0));
			forwardToDelegate(consumer, producerContext, request, null);
			return;
		}
		// The lookup runs asynchronously, and produceResults returns before any result arrives;
		// the continuation drives the rest.
		final AtomicBoolean isCancelled = new AtomicBoolean(false);
		final CacheTask diskLookupTask = memoryCache.get(request, isCancelled);
		diskLookupTask.continueWith(createCallback(consumer, producerContext, request));
		addCancelListener(isCancelled, producerContext);
	}
}
