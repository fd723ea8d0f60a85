/*
 * Empty marker interface whose only supertype is SiblingMarker.
 */
package markers

public interface DerivedMarker : SiblingMarker
