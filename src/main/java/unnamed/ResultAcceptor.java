/*
 * Casts the first argument to ServiceClient and sends default RequestOptions, passing the second
 * argument as the ResultSink.
 */
package unnamed;

public final class ResultAcceptor implements BiAcceptor {
    public static final ResultAcceptor INSTANCE = new ResultAcceptor();

    private ResultAcceptor() {
    }

    @Override
    public final void accept(Object result, Object status) {
        ((ServiceClient) result).send(
                new RequestOptions.Builder().build(),
                (ResultSink) status);
    }
}
