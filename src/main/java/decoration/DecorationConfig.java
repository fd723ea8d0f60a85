package decoration;

/**
 * How the library adapter decorates one item's view; null when it has none.
 */
public class DecorationConfig {
}
