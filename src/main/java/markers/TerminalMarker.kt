/*
 * Empty marker extending ChildMarker, on a separate branch from GrandchildMarker.
 */
package markers

public interface TerminalMarker : ChildMarker
