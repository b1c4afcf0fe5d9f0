// Stands in for the sign-in answer delivery (renamed Play-services copy), with only what its callers use.
package unnamed;

final class ResultRunnable implements Runnable {
    private final ClientConnector connector;
    private final AuthResponse response;

    ResultRunnable(ClientConnector connector, AuthResponse response) {
        this.connector = connector;
        this.response = response;
    }

    @Override
    public void run() {
        ClientConnector.deliverResult(connector, response);
    }
}
