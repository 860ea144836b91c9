// Stand-in for Flutter's method call: method is the method's name, arguments() its arguments.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    private final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Untyped; Flutter's arguments() is generic.
     */
    public Object arguments() {
        return arguments;
    }
}
