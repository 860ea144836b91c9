// Stand-in for Flutter's basic message channel: a(message) hands the message to the Flutter side through b_2.
package f.a.e.a;

public final class a_2<T> {
    private final b_2 messenger;
    private final String name;

    public a_2(b_2 messenger, String name, m codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void a(T message) {
        messenger.send(name, message);
    }
}
