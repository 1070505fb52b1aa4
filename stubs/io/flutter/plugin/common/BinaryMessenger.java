// Stand-in for the Flutter embedding (the host engine, not served): the messenger between the
// app's channels and the Dart side. Here messages are passed as objects, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, String method, Object arguments);
}
