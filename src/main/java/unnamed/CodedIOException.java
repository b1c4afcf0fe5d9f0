/*
 * An IOException that carries a recoverable flag and an integer error code. Static factories fix
 * each flag and code pair, and getMessage appends both values to the base message between decoded
 * text pieces.
 */
package unnamed;

import java.io.IOException;

public class CodedIOException extends IOException
{
    public final boolean recoverable;
    public final int errorCode;
    
    protected CodedIOException(final String message, final Throwable cause, final boolean recoverable, final int errorCode) {
        super(message, cause);
        this.recoverable = recoverable;
        this.errorCode = errorCode;
    }
    
    /**
     * Recoverable gives code 1 and retryable gives code 0; both set the flag to true and keep the
     * given cause.
     */
    public static CodedIOException createRecoverable(final String message, final Throwable cause) {
        return new CodedIOException(message, cause, true, 1);
    }
    
    public static CodedIOException createRetryable(final String message, final Throwable cause) {
        return new CodedIOException(message, cause, true, 0);
    }
    
    /**
     * Shares code 4 with createNonRecoverable, so only the recoverable flag tells the two apart.
     */
    public static CodedIOException createTimedOut(final String message, final Throwable cause) {
        return new CodedIOException(message, cause, true, 4);
    }
    
    public static CodedIOException createNonRecoverable(final String message, final Throwable cause) {
        return new CodedIOException(message, cause, false, 4);
    }
    
    /**
     * Same code 1 as createRecoverable, but not recoverable and with a null cause.
     */
    public static CodedIOException createWithoutCause(final String message) {
        return new CodedIOException(message, (Throwable)null, false, 1);
    }
    
    @Override
    public String getMessage() {
        // Rebuilt on each call, so the flag and code appear after the base message every time it
        // is read.
        return super.getMessage() + StringDecoder.Table.decode(11799) + this.recoverable + StringDecoder.Table.decode(11800) + this.errorCode + StringDecoder.Table.decode(11801);
    }
}
