package f;

/**
 * R8-merged helper used by the layout code: returns x * f; y and z are unused.
 */
public final class a_2 {
    public static double a(double x, double y, double z, double f) {
        return x * f;
    }
}
