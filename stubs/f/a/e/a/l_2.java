// Stand-in for Flutter's plugin registry: its registrar d_2 gives the messenger.
package f.a.e.a;

public interface l_2 {
    interface d_2 {
        b_2 c();
    }
}
