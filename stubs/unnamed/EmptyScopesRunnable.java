// Stands in for the no-scopes sign-in answer (renamed Play-services copy), with only what its callers use.
package unnamed;

/** With no scopes to ask for, sign-in is reported as required. */
final class EmptyScopesRunnable implements Runnable {
    private final ClientConnector connector;

    EmptyScopesRunnable(ClientConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        ClientConnector.getCallbacks(connector).b(ConnectionResult.SIGN_IN_REQUIRED);
    }
}
