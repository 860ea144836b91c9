// Stand-in for Flutter's method channel: a(handler) registers the handler of the channel's name on b_2.
package f.a.e.a;

public final class j_2 {
    /** The handler of a channel's method calls. */
    public interface c_2 {
        void a(i_2 call, d_2 result);
    }

    /** The answer to a method call: a(value), or a() for "not implemented". */
    public interface d_2 {
        void a(Object value);

        void a();
    }

    private final b_2 messenger;
    private final String name;

    public j_2(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void a(c_2 handler) {
        messenger.setHandler(name, handler);
    }
}
