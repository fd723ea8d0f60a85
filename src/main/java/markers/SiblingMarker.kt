/*
 * Empty marker extending Marker directly; DerivedMarker builds on it.
 */
package markers

public interface SiblingMarker : Marker
