/*
 * Empty marker interface that extends ParentMarker and declares no members.
 */
package markers

public interface ChildMarker : ParentMarker
