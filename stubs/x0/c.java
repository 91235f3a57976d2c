// Stand-in for Google Maps: the map fragment's delegate type (marker interface only).
package x0;

public interface c {
}
