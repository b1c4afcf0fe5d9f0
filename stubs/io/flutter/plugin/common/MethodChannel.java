// Stand-in for the Flutter engine's MethodChannel: method calls on a named channel of a
// BinaryMessenger. A call travels as its method name and arguments, encoded with
// StandardMessageCodec; the reply is an envelope (0 and the result, or 1 with code, message and
// details) or nothing at all for a method that is not implemented.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MethodChannel {
    private static final StandardMessageCodec CODEC = StandardMessageCodec.INSTANCE;
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            message.order(ByteOrder.LITTLE_ENDIAN);
            // Trailing bytes are ignored here; Flutter's codec rejects them as a corrupted call.
            MethodCall call = new MethodCall((String) CODEC.readValue(message), CODEC.readValue(message));
            // Handler exceptions escape here; Flutter's channel catches them and replies with an
            // error envelope.
            handler.onMethodCall(call, new Result() {
                @Override
                public void success(Object result) {
                    reply.reply(encode(0, result));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(encode(1, errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            });
        });
    }

    /** Sends a call to the handler on the other end; its answer reaches the callback. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        CODEC.writeValue(stream, method);
        CODEC.writeValue(stream, arguments);
        messenger.send(name, ByteBuffer.wrap(stream.toByteArray()), reply -> {
            if (callback == null) {
                return;
            }
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            reply.order(ByteOrder.LITTLE_ENDIAN);
            // Every nonzero first byte means error here; Flutter's codec throws on bytes other
            // than 0 and 1.
            if (reply.get() == 0) {
                callback.success(CODEC.readValue(reply));
            } else {
                callback.error((String) CODEC.readValue(reply), (String) CODEC.readValue(reply), CODEC.readValue(reply));
            }
        });
    }

    private static ByteBuffer encode(int envelope, Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(envelope);
        for (Object value : values) {
            CODEC.writeValue(stream, value);
        }
        return ByteBuffer.wrap(stream.toByteArray());
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
