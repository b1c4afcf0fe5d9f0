/*
 * Wraps a map of values and a success flag as an operation, and records the outcome passed to its
 * PendingResult. That outcome can then be sent to a Flutter MethodChannel.Result or packed into
 * maps added to a result list.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodResultWrapper extends BaseOperation {

    final boolean successful;
    final Map values;
    final PendingResult pendingResult = new PendingResult();

    public MethodResultWrapper(Map values, boolean successful) {
        this.values = values;
        this.successful = successful;
    }

    /**
     * A missing key and a key mapped to null both give null here; g tells the two apart.
     */
    @Override
    public Object a(String name) {
        return values.get(name);
    }

    @Override
    public boolean c() {
        return successful;
    }

    @Override
    public String f() {
        return (String)values.get(Strings.StringLookup.a(8554));
    }

    @Override
    public boolean g(String name) {
        return values.containsKey(name);
    }

    @Override
    public OperationResult l() {
        return pendingResult;
    }

    public Map toErrorMap() {
        Map map = new HashMap();

        Map error = new HashMap();
        // The error entry is built from the stored fields even if error was never called, in which
        // case all three values are null.
        error.put(Strings.StringLookup.a(8555), pendingResult.errorCode);
        error.put(Strings.StringLookup.a(8556), pendingResult.errorMessage);
        error.put(Strings.StringLookup.a(8557), pendingResult.errorDetails);

        map.put(Strings.StringLookup.a(8558), error);

        return map;
    }

    public Map toSuccessMap() {
        Map map = new HashMap();

        map.put(Strings.StringLookup.a(8559), pendingResult.successValue);

        return map;
    }

    public void sendError(MethodChannel.Result result) {
        result.error(
                pendingResult.errorCode,
                pendingResult.errorMessage,
                pendingResult.errorDetails);
    }

    public void appendErrorMap(List methodCallResults) {
        // Appends only when the operation is not marked successful.
        if (!c() ) {
            methodCallResults.add(toErrorMap());
        }
    }

    public void appendSuccessMap(List methodCallResults) {
        if (!c() ) {
            methodCallResults.add(toSuccessMap());
        }
    }

    /**
     * Inner class, so each wrapper owns one holder; a later error or success call overwrites
     * earlier values, and error and success fields can both be set at the same time.
     */
    public class PendingResult implements OperationResult {

        String errorCode;
        String errorMessage;
        Object errorDetails;

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        Object successValue;

        @Override
        public void success(Object object) {
            successValue = object;
        }
    }
}
