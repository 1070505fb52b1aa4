// Stand-in for the Flutter embedding (the host engine, not served): answers whether the engine
// already holds something under a key. The engine holds only view factories here.
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;

public class ShimPluginRegistry {

    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    public boolean hasPlugin(String key) {
        return engine.getPlatformViewsController().hasFactory(key);
    }
}
