package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;

/**
 * An error with a type, an error code and optional renderer details.
 */
public final class PlaybackException extends BaseError {

	private static final String FIELD_ERROR_TYPE = Util.getString(1001);
	private static final String FIELD_RENDERER_NAME = Util.getString(1002);
	private static final String FIELD_RENDERER_INDEX = Util.getString(1003);
	private static final String FIELD_FORMAT = Util.getString(1004);
	private static final String FIELD_FORMAT_SUPPORT = Util.getString(1005);
	private static final String FIELD_IS_RECOVERABLE = Util.getString(1006);

	public final int errorType;

	public final String rendererName;

	public final int rendererIndex;

	public final Format format;

	public final int formatSupport;

	public final MediaSource.MediaPeriodId mediaPeriodId;

	final boolean isRecoverable;

	/**
	 * Short form: no message or renderer, rendererIndex -1, formatSupport 4, not recoverable.
	 */
	private PlaybackException(int type, Throwable cause, int code) {
		this(
				/* type= */ type,
				cause,
				/* message= */ null,
				code,
				/* rendererName= */ null,
				/* rendererIndex= */ -1,
				/* format= */ null,
				/* formatSupport= */ 4,
				/* isRecoverable= */ false);
	}

	private PlaybackException(
		int type,
		Throwable cause,
		String message,
		int code,
		String rendererName,
		int rendererIndex,
		Format format,
		int formatSupport,
		boolean isRecoverable
	) {
		// The message is built from type and renderer details. The timestamp is taken now from
		// elapsedRealtime.
		this(
				buildMessage(
						type,
						message,
						rendererName,
						rendererIndex,
						format,
						formatSupport),
				cause,
				code,
				type,
				rendererName,
				rendererIndex,
				format,
				formatSupport,
				null,
				SystemClock.elapsedRealtime(),
				isRecoverable);
	}

	private PlaybackException(
			String message,
			Throwable cause,
			int errorCode,
			int errorType,
			String rendererName,
			int rendererIndex,
			Format format,
			int formatSupport,
			MediaSource.MediaPeriodId mediaPeriodId,
			long timestampMs,
			boolean isRecoverable
	) {
		super(message, cause, errorCode, Bundle.EMPTY, timestampMs);
		// Only renderer errors (type 1) may be recoverable. A null cause is accepted only for type
		// 3. Breaking either rule fails the argument check.
		Checks.checkArgument(!isRecoverable || errorType == 1);
		Checks.checkArgument(cause != null || errorType == 3);
		this.errorType = errorType;
		this.rendererName = rendererName;
		this.rendererIndex = rendererIndex;
		this.format = format;
		this.formatSupport = formatSupport;
		this.mediaPeriodId = mediaPeriodId;
		this.isRecoverable = isRecoverable;
	}

	/**
	 * Creates an instance for a renderer error (type 1).
	 *
	 * @param cause The cause of the failure.
	 * @param rendererName See {@link #rendererName}.
	 * @param rendererIndex See {@link #rendererIndex}.
	 * @param format See {@link #format}.
	 * @param formatSupport See {@link #formatSupport}. If {@code format} is null, 4 is used instead.
	 * @param isRecoverable Value is set as {@link #isRecoverable}.
	 * @param errorCode The error code.
	 */
	public static PlaybackException createForRenderer(
		Throwable cause,
		String rendererName,
		int rendererIndex,
		Format format,
		int formatSupport,
		boolean isRecoverable,
		int errorCode
	) {
		if (format == null) {
			formatSupport = 4;
		}
		return new PlaybackException(
				1,
				cause,
				/* message= */ null,
				errorCode,
				rendererName,
				rendererIndex,
				format,
				formatSupport,
				isRecoverable);
	}

	/**
	 * Creates an instance for a source error (type 0).
	 *
	 * @param cause The cause of the failure.
	 */
	public static PlaybackException createForSource(IOException cause, int errorCode) {
		// A null cause fails the argument check, because only type 3 allows it.
		return new PlaybackException(0, cause, errorCode);
	}

	/**
	 * Creates an instance for an unexpected error (type 2).
	 *
	 * @param cause The cause of the failure.
	 */
	public static PlaybackException createForUnexpected(
			RuntimeException cause,
			int errorCode
	) {
		// A null cause fails the argument check here too.
		return new PlaybackException(2, cause, errorCode);
	}

	private static String buildMessage(
			int type,
			String message,
			String rendererName,
			int rendererIndex,
			Format rendererFormat,
			int rendererFormatSupport
	) {
		String errorName;
		// Type 2 and any unknown type fall to the default name. In type 1, a null rendererName or
		// format is concatenated as the text "null".
		switch (type) {
			case 0:
				errorName = Strings.Pool.get(8378);
				break;
			case 1:
				errorName =
						rendererName + Strings.Pool.get(8375) + rendererIndex + Strings.Pool.get(8376) + rendererFormat
						+ Strings.Pool.get(8377) + Util.getFormatSupportString(rendererFormatSupport);
				break;
			case 3:
				errorName = Strings.Pool.get(8374);
				break;
			default:
				errorName = Strings.Pool.get(8373);
		}
		// A null or empty message adds nothing.
		if (!TextUtils.isEmpty(message)) {
			errorName += Strings.Pool.get(8379) + message;
		}
		return errorName;
	}

	/**
	 * Returns a copy of this exception with the provided {@link MediaSource.MediaPeriodId}.
	 *
	 * @param mediaPeriodId Value is set as {@link #mediaPeriodId}.
	 */
	/* package */
	PlaybackException copyWithMediaPeriodId(MediaSource.MediaPeriodId mediaPeriodId) {
		// getMessage already holds the built text, so it is passed through as-is rather than
		// rebuilt. The original timestampMs is kept, not a new clock reading.
		return new PlaybackException(
				Util.castNonNull(getMessage()),
				getCause(),
				errorCode,
				errorType,
				rendererName,
				rendererIndex,
				format,
				formatSupport,
				mediaPeriodId,
				timestampMs,
				isRecoverable);
	}
}
