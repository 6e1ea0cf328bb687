// Stand-in for Flutter's FlutterEngine (Flutter is a host program no registry serves): it holds
// the binary messenger and the plugin registry; plugins added are attached at once and detached
// when the engine is destroyed. No Dart code runs here.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final PluginRegistry plugins = new PluginRegistry();

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger);
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public void destroy() {
        plugins.removeAll();
    }

    public class PluginRegistry {
        private final List<FlutterPlugin> attached = new ArrayList<>();

        /**
         * Adds and attaches a plugin again even if its class is already added, while Flutter's
         * registry skips such a duplicate.
         */
        public void add(FlutterPlugin plugin) {
            attached.add(plugin);
            plugin.onAttachedToEngine(binding);
        }

        void removeAll() {
            for (FlutterPlugin plugin : attached) {
                plugin.onDetachedFromEngine(binding);
            }
            attached.clear();
        }
    }
}
