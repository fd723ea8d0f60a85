package app.json2;

/**
 * Marker class used as the default value of class-typed annotation properties.
 */
public final class JsonConstants
{
    /**
     * Only JsonConstants.class is ever referenced, as the default in JsonBinding.
     */
    private JsonConstants() { } // never gets constructed
}
