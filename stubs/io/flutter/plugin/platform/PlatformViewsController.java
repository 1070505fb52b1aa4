// Stand-in for the Flutter embedding (the host engine, not served): keeps the view factories by
// type and, for the Dart side, creates a platform view from one.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        }
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public boolean hasFactory(String viewTypeId) {
        return factories.containsKey(viewTypeId);
    }

    /** The Dart side creates a view of a registered type; null when no factory has that type. */
    public PlatformView createView(Context context, String viewTypeId, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        return factory == null ? null : factory.create(context, viewId, args);
    }
}
