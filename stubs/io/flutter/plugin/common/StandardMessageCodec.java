// Stand-in for the Flutter embedding (the host engine, not served): the codec a view factory
// names for its creation arguments. Arguments pass here as objects, so it encodes nothing.
package io.flutter.plugin.common;

public class StandardMessageCodec {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
