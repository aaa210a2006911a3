package com.bosch.myspin;

/**
 * Handler class for onResponse and onFailure requests. Submits a ByteBufferCallbackTask for each result.
 */
public class ResponseHandler implements ResponseCallback {

    /** a instance to save the request handler belonging to this response */
    private RequestHandler requestHandler;
    /** a instance to save the protocol state handler */
    private ProtocolStateHandler responder;

    /**
     * Constructor.
     * @param handler request handler belonging of which this is a response
     * @param handler2 protocol state handler
     */
    public ResponseHandler(RequestHandler handler, ProtocolStateHandler handler2) {
        requestHandler = handler;
        responder = handler2;
    }

    @Override
    public void handleResponse(final Object resultObject) {

        // The result must be a Frame. It is stored before the task is submitted so the task sees
        // it.
        requestHandler.setResponse((Frame) resultObject);

        // send notification
        ByteBufferCallbackTask callbackTask = new ByteBufferCallbackTask(requestHandler);
        responder.submitTask(callbackTask);
    }

    @Override
    public void handleFailure(final ConnectionException e) {
        // A ServiceException goes to handleTerminalError(), while MySpinSerializableBase only
        // records the error. Any other failure reaches the request without touching protocol
        // state.
        if (e instanceof ServiceException) {
            responder.handleTerminalError((ServiceException)e);
        } else if (e instanceof MySpinSerializableBase) {
            responder.setTerminalError(e);
        }

        requestHandler.setFailure(e);

        // send notification
        ByteBufferCallbackTask callbackTask = new ByteBufferCallbackTask(requestHandler);
        responder.submitTask(callbackTask);
    }

}
