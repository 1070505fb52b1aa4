// Stand-in for the Flutter embedding (the host engine, not served): the engine's messenger. It
// keeps each channel's handler, records every message sent to Dart, and lets the Dart side
// (the example, the tests) call a channel's handler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    /** One message sent from Android to Dart. */
    public static final class Message {
        public final String channel;
        public final String method;
        public final Object arguments;

        Message(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** Marks a reply that was an error or "not implemented" rather than a success value. */
    public static final class ErrorReply {
        public final String code;
        public final String message;

        ErrorReply(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Message> sent = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        sent.add(new Message(channel, method, arguments));
    }

    /** Every message sent to Dart so far, oldest first. */
    public List<Message> getSentMessages() {
        return sent;
    }

    /**
     * The Dart side calls a method on a channel. Returns the handler's reply: the success value,
     * an ErrorReply, or null when the handler gave none. Throws when no handler listens there.
     */
    public Object callFromDart(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("no handler on channel " + channel);
        }
        final Object[] reply = new Object[1];
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = new ErrorReply(errorCode, errorMessage);
            }

            @Override
            public void notImplemented() {
                reply[0] = new ErrorReply("notImplemented", null);
            }
        });
        return reply[0];
    }
}
