// Stand-in for the Flutter embedding (the host engine, not served): where view factories are
// registered by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {

    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
