package app.scheduling;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the {@link OverflowStrategy} of an operator method or an enclosing type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface OverflowSupport {

    // Required, with no default. RUNTIME retention lets reflection read it on methods and types.
    OverflowStrategy value();
}
