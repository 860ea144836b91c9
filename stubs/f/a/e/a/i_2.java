// Stand-in for Flutter's method call: a is the method's name, a() its arguments.
package f.a.e.a;

public final class i_2 {
    public final String a;
    private final Object arguments;

    public i_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    public Object a() {
        return arguments;
    }
}
