/*
 * Media source with one period of fixed duration that loads a single sample from a subtitle
 * configuration's URI. The Builder gathers the data source factory, error policy and flags, and
 * createMediaSource passes them to the private constructor. The constructor derives the MediaItem,
 * Format, DataSpec and timeline once. prepareSourceInternal stores the transfer listener and
 * publishes the timeline. Each createPeriod call then builds a SingleSampleMediaPeriod from those
 * shared values, and releasePeriod releases it.
 */
package unnamed;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

public final class SinglePeriodMediaSource extends BaseMediaSource {

  private final long durationUs;
  private final Format format;
  private final DataSpec dataSpec;
  private final DataSource.Factory dataSourceFactory;
  private final boolean treatLoadErrorsAsEndOfStream;

  private final MediaTimeline timeline;
  private final MediaItem mediaItem;

  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;

  private TransferListener transferListener;

  private SinglePeriodMediaSource(
          String customCacheKey,
          MediaItem.SubtitleConfiguration item,
          DataSource.Factory dataSourceFactory,
          long durationUs,
          LoadErrorHandlingPolicy loadErrorHandlingPolicy,
          boolean treatLoadErrorsAsEndOfStream,
          Object tag) {
    this.dataSourceFactory = dataSourceFactory;
    this.durationUs = durationUs;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;

    // The media item carries Uri.EMPTY; item.uri is passed in text form.
    mediaItem = new MediaItem.Builder()
            .setUri(Uri.EMPTY)
            .setMediaId(item.uri.toString())
            .setSubtitleConfigurations(ImmutableList.of(item))
            .setTag(tag)
            .build();

    // When item.mimeType is null, firstNonNull substitutes a fixed MIME string.
    Format.Builder formatBuilder = new Format.Builder()
            .setSampleMimeType(MoreObjects.firstNonNull(item.mimeType, Strings.StringLookup.a(6714)))
            .setLanguage(item.language)
            .setSelectionFlags(item.selectionFlags)
            .setRoleFlags(item.roleFlags)
            .setLabel(item.label);

    String itemCacheKey = item.id;
    // The item's own id takes precedence; customCacheKey is used only when item.id is null.
    this.format = formatBuilder.setId(itemCacheKey == null ? customCacheKey : itemCacheKey).build();

    this.dataSpec = new DataSpec.Builder().setUri(item.uri).setFlags(1).build();
    this.timeline = new SinglePeriodTimeline(durationUs, true, false, false, null, mediaItem);
  }

  @Override
  protected void prepareSourceInternal(TransferListener transferListener) {
    // The listener is stored before the timeline is published, so periods created after
    // preparation receive it.
    this.transferListener = transferListener;
    refreshSourceInfo(timeline);
  }

  @Override
  protected void releaseSourceInternal() {
    // Do nothing.
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() {
    // Do nothing.
  }

  @Override
  public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, ByteAllocator allocator, long startPositionUs) {
    // Each period shares the same dataSpec and format; the period id only affects the event
    // dispatcher it gets.
    return new SingleSampleMediaPeriod(
        dataSpec,
        dataSourceFactory,
        transferListener,
        format,
        durationUs,
        loadErrorHandlingPolicy,
        createEventDispatcher(id),
        treatLoadErrorsAsEndOfStream);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((SingleSampleMediaPeriod) mediaPeriod).release();
  }

  /**
   * Builder for {@link SinglePeriodMediaSource}.
   */
  public static final class Builder {

    private Object tag;
    private String customCacheKey;
    private final DataSource.Factory factory;
    private LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private boolean treatLoadErrorsAsEndOfStream;

    public Builder(DataSource.Factory factory) {
      // checkNotNull rejects a null factory when the Builder is built.
      this.factory = Assertions.checkNotNull(factory);
      // Defaults: a RetryOnHttpErrorPolicy, with load errors treated as the end of the stream.
      loadErrorHandlingPolicy = new RetryOnHttpErrorPolicy();
      treatLoadErrorsAsEndOfStream = true;
    }

    /**
     * Creates a {@link SinglePeriodMediaSource}.
     */
    public SinglePeriodMediaSource createMediaSource(
        MediaItem.SubtitleConfiguration mediaItem, long durationUs) {
      return new SinglePeriodMediaSource(
          /* customCacheKey= */ customCacheKey,
          /* mediaItem= */ mediaItem,
          /* dataSourceFactory= */ factory,
          /* durationUs= */ durationUs,
          /* loadErrorHandlingPolicy= */ loadErrorHandlingPolicy,
          /* treatLoadErrorsAsEndOfStream= */ treatLoadErrorsAsEndOfStream,
          /* tag= */ tag);
    }

    public SinglePeriodMediaSource.Builder setLoadErrorHandlingPolicy(
            LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
      // Passing null restores a new default RetryOnHttpErrorPolicy instead of storing null.
      this.loadErrorHandlingPolicy =
          loadErrorHandlingPolicy != null
              ? loadErrorHandlingPolicy
              : new RetryOnHttpErrorPolicy();
      return this;
    }
  }
}
