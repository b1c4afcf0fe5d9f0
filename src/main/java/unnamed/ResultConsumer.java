package unnamed;

/**
 * Submits the stored request through the client's RemoteService and completes the given
 * TaskCompletion through a TaskResultCallback.
 */
public final class ResultConsumer implements ClientCall {

    public final ServiceRequest request;

    public ResultConsumer(ServiceRequest request) {
        this.request = request;
    }

    /**
     * Sends the request to the client's remote service, reporting the result to the callback.
     *
     * @param client Client to use to communicate with the service
     * @param callback Result Callback
     */
    @Override
    public final void accept(Object client, Object callback) {
        ServiceRequest request = this.request;
        // client must be a ServiceClientImpl and callback a TaskCompletion; otherwise the casts
        // throw ClassCastException.
        RemoteServiceClient serviceClient = (ServiceClientImpl) client;
        TaskCompletion resultCallback = (TaskCompletion) callback;
        // Checked before submit, so a null request never reaches the service.
        com.google.common.base.Preconditions.checkArgument(request != null, StringDecoder.INSTANCE.decode(1928));

        ((RemoteService) serviceClient.getService()).submit(request, new TaskResultCallback(resultCallback), null);
    }
}
