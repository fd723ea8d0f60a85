/*
 * Empty root marker; ParentMarker, SiblingMarker and ContainerMarker extend it directly.
 */
package markers

public interface Marker
