/*
 * Empty marker interface that extends ChildMarker, so it is also a ParentMarker and a Marker.
 */
package markers

public interface GrandchildMarker : ChildMarker
