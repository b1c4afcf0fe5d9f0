// Stands in for the media player library's single-sample media period (renamed copy): exposes
// one track of the given format and loads its one sample, the whole data spec, through a data
// source from the factory; load errors are retried as the load error policy says.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SingleSampleMediaPeriod implements MediaPeriod {

    private static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;
    private static final long TIME_UNSET = -9223372036854775807L;

    private final DataSpec dataSpec;
    private final DataSource.Factory dataSourceFactory;
    private final TransferListener transferListener;
    private final Format format;
    private final long durationUs;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final BaseMediaSource.Events events;
    private final boolean treatLoadErrorsAsEndOfStream;
    private final SampleStream stream = () -> SingleSampleMediaPeriod.this.loaded;
    private boolean loaded;
    private byte[] sampleData;
    private int errorCount;
    private IOException fatalError;

    public SingleSampleMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory, TransferListener transferListener, Format format,
            long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, BaseMediaSource.Events events,
            boolean treatLoadErrorsAsEndOfStream) {
        this.dataSpec = dataSpec;
        this.dataSourceFactory = dataSourceFactory;
        this.transferListener = transferListener;
        this.format = format;
        this.durationUs = durationUs;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.events = events;
        this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
    }

    @Override
    public void prepare(MediaPeriodCallback callback, long positionUs) {
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() {
    }

    @Override
    public TrackGroupList getTrackGroups() {
        return new TrackGroupList(format);
    }

    @Override
    public long selectTracks(xp[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
            boolean[] streamResetFlags, long positionUs) {
        for (int i = 0; i < selections.length; i++) {
            if (streams[i] != null && (selections[i] == null || !mayRetainStreamFlags[i])) {
                streams[i] = null;
            }
            if (streams[i] == null && selections[i] != null) {
                streams[i] = stream;
                streamResetFlags[i] = true;
            }
        }
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
    }

    @Override
    public long readDiscontinuityUs() {
        return TIME_UNSET;
    }

    @Override
    public long seekToUs(long positionUs) {
        return positionUs;
    }

    @Override
    public long adjustSeekPosition(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    /**
     * Always false in this stub, because f finishes its load before it returns; the library
     * reports whether its loader is running.
     */
    @Override
    public boolean b() {
        return false;
    }

    @Override
    public long c() {
        return loaded ? TIME_END_OF_SOURCE : 0;
    }

    /** Loads the sample; returns whether anything was tried. */
    @Override
    public boolean f(LoadingInfo loadingInfo) {
        if (loaded || fatalError != null) {
            return false;
        }
        // Reads the whole sample on the calling thread before returning, unlike the library, whose
        // period hands the load to a background loader and returns at once; a failed read that the
        // policy still allows is retried on the next call, without waiting for the policy's delay,
        // and no load events reach events.
        DataSource dataSource = dataSourceFactory.createDataSource();
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        try {
            dataSource.open(dataSpec);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            sampleData = out.toByteArray();
            loaded = true;
        } catch (IOException e) {
            errorCount++;
            long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(
                    new LoadErrorHandlingPolicy.LoadErrorInfo(e, errorCount));
            if (retryDelayMs == TIME_UNSET || errorCount > loadErrorHandlingPolicy.getMinimumLoadableRetryCount(1)) {
                if (treatLoadErrorsAsEndOfStream) {
                    loaded = true;
                } else {
                    fatalError = e;
                }
            }
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
                // the sample, if read, is kept
            }
        }
        return true;
    }

    @Override
    public long g() {
        return loaded ? TIME_END_OF_SOURCE : 0;
    }

    @Override
    public void h(long positionUs) {
    }

    /** Releases the loaded sample. */
    public void release() {
        sampleData = null;
    }
}
