/*
 * Empty marker extending Marker; ChildMarker and its subtypes build on it.
 */
package markers

public interface ParentMarker : Marker
