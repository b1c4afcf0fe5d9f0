// Stand-in for sqflite's operation result (a renamed copy): receives a success value or an error.
package unnamed;

public interface OperationResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);
}
