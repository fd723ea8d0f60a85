package app.annotation2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation that is not kept past compilation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker {
}
