/*
 * Load error policy built on HTTP status codes and exception types. Only 403, 404, 410, 416, 500
 * and 503 responses lead to a fallback, with type 1 preferred over type 2. Certain exception types
 * are never retried, and other errors back off linearly.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A {@link LoadErrorHandlingPolicy} that falls back on certain HTTP response codes.
 */
public class RetryOnHttpErrorPolicy implements LoadErrorHandlingPolicy {

	private final int minRetryCount;

	public RetryOnHttpErrorPolicy() {
		this(/* minRetryCount= */ -1);
	}

	public RetryOnHttpErrorPolicy(int minRetryCount) {
		this.minRetryCount = minRetryCount;
	}

	@Override
	public LoadErrorHandlingPolicy.FallbackSelection getFallbackSelectionFor(
			LoadErrorHandlingPolicy.FallbackOptions fallbackOptions,
			LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo
	) {
		if (!isNonRetryableHttpError(loadErrorInfo.exception)) {
			return null;
		}
		// Fallback type 1 is tried first and excluded for 300,000 ms. Type 2 is used only when
		// type 1 is unavailable, for 60,000 ms.
		if (fallbackOptions.isFallbackAvailable(1)) {
			return new LoadErrorHandlingPolicy.FallbackSelection(1, 300000L);
		}
		if (fallbackOptions.isFallbackAvailable(2)) {
			return new LoadErrorHandlingPolicy.FallbackSelection(2, 60000L);
		}
		return null;
	}

	@Override
	public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
		IOException exception = loadErrorInfo.exception;
		//		These errors are not retried; others back off by one second per error, up to five
		return !(exception instanceof CodedIOException)
				&& !(exception instanceof FileNotFoundException)
				&& !(exception instanceof DataSourceIoException)
				&& !(exception instanceof Loader.UnexpectedLoaderException)
				&& !ErrorCodeException.containsErrorCode2008(exception)
				? Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000)
				: -9223372036854775807L;
	}

	@Override
	public int getMinimumLoadableRetryCount(int dataType) {
		// With the default of -1, data type 7 gets 6 retries and every other type gets 3. Any
		// other configured value is returned unchanged.
		return
				minRetryCount == -1
				? (dataType == 7
				? 6
				: 3)
				: minRetryCount;
	}

	protected boolean isNonRetryableHttpError(IOException exception) {
		if (!(exception instanceof InvalidResponseCodeException)) {
			return false;
		}

		int responseCode = ((InvalidResponseCodeException) exception).responseCode;
//		403 - Forbidden
//		404 - Not Found
//		410 - Gone
//		416 - Range Not Satisfiable
//		500 - Internal Server Error
//		503 - Service Unavailable
		return responseCode == 403
				|| responseCode == 404
				|| responseCode == 410
				|| responseCode == 416
				|| responseCode == 500
				|| responseCode == 503;
	}
}
