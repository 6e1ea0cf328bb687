// Stand-in for Flutter's MethodCall (Flutter is a host program no registry serves): a method name
// and its arguments as the Dart side sent them.
package io.flutter.plugin.common;

/**
 * This stub lacks the argument(key) accessor that Flutter's MethodCall has.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
