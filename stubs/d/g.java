// Stand-in for Google Maps: the UI settings object, wrapping the settings delegate in field a.
package d;

public class g {
    public final f1.e_2 a;

    public g(f1.e_2 delegate) {
        this.a = delegate;
    }
}
