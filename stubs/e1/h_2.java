// Stand-in for Google Maps: the fragment's map delegate, exposing the map view delegate as field b.
package e1;

public class h_2 implements x0.c {
    public final f1.MapViewDelegate b;

    public h_2(b_2 map) {
        this.b = new f1.MapViewDelegate(map);
    }
}
