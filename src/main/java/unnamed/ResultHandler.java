/*
 * Subclasses supply the four store operations and inherit handle, which picks one of them by auth
 * type and passes the Message through unchanged. The context given at construction is kept for
 * subclasses.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

/**
 * Runs the store operation that fits an auth type: the per-user stores for GESTURE and PIN, the
 * shared stores for FINGER and FACE. Other types are not stored and give code -1.
 */
public abstract class ResultHandler {
    protected final Context handlerContext;

    public ResultHandler(Context context) {
        this.handlerContext = context;
    }

    public abstract Result handleSharedPrimary(Message message);

    public abstract Result handleSharedSecondary(Message message);

    public abstract Result handleUserPrimary(Message message);

    public abstract Result handleUserSecondary(Message message);

    /**
     * A null type makes the enum switch throw NullPointerException. The default branch returns a
     * fresh Result with only the code set, so every other field stays null or 0.
     */
    public Result handle(AuthType type, Message message) {
        switch (type) {
            case GESTURE:
                return handleUserPrimary(message);
            case PIN:
                return handleUserSecondary(message);
            case FINGER:
                return handleSharedPrimary(message);
            case FACE:
                return handleSharedSecondary(message);
            default:
                Result result = new Result();
                result.setCode(-1);
                return result;
        }
    }
}
