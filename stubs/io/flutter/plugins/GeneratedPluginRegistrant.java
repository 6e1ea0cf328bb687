// Stand-in for the GeneratedPluginRegistrant that Flutter's tool writes (Flutter is a host
// program no registry serves). It registers the app's pub plugins; this app declares none beyond
// ModulePlugin, which MainActivity adds itself, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
