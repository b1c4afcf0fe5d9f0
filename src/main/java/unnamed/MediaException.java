package unnamed;

/**
 * A base class for checked exceptions with a message and/or a cause.
 */
public abstract class MediaException extends Exception {

	/**
	 * Message-only form, so getCause returns null for these instances.
	 */
	public MediaException(String message) {
		super(message);
	}

	public MediaException(Throwable cause) {
		super(cause);
	}

	public MediaException(String message, Throwable cause) {
		super(message, cause);
	}
}
