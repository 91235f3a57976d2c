// Stand-in for Google Maps: wrapper holding a marker drag listener for registration on the map.
package e1;

public class j_2 {
    public final b_2.a_2 a;

    public j_2(b_2.a_2 listener) {
        this.a = listener;
    }

    public b_2.a_2 getListener() {
        return a;
    }
}
