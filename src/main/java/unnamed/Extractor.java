package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Extractor and its factory are declared here as interfaces only. Implementations supply all
 * behavior.
 */
public interface Extractor {
	/** Creates {@link Extractor} instances. */
	interface ExtractorFactory {

		Format adjustFormat(Format format);

		Extractor create(int streamType,
				Format beginWithSubtitleFormat,
				boolean enabled,
				List beginAfterCueId,
				TrackOutput trackOutput,
				PlayerId presentationType);

		ExtractorFactory setSeekable(boolean allocationSize);

		/**
		 * Sets the data source factory to use when creating data sources for extraction.
		 *
		 * @param dataSourceFactory The data source factory to set.
		 * @return The factory, for convenience.
		 */
		ExtractorFactory setDataSourceFactory(DataSource.Factory dataSourceFactory);
	}


	/**
	 * Both time arguments are in milliseconds.
	 */
	void seek(TrackOutputProvider trackOutputProvider,
			long globalPlaybackCurrentTimeMs,
			long endTimeMs);

	void release();

	Callback getSeekMap();

	Format[] getFormats();

	interface TrackOutputProvider {
		TrackOutput createTrackOutput(int kind, int level);
	}

	/**
	 * Errors from the input surface as IOException.
	 */
	boolean read(ExtractorInput input) throws IOException;
}
