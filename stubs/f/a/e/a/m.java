// Stand-in for Flutter's standard message codec: no Flutter engine runs here, so messages pass as Java objects.
package f.a.e.a;

public final class m {
    public static final m a = new m();
}
