/*
 * Member-less marker interface that nests its own NestedMarker, which also extends Marker.
 */
package markers

public interface ContainerMarker : Marker {
    public interface NestedMarker : Marker
}
