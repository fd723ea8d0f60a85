package app.scheduling;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.reactivex.annotations.Experimental;

/**
 * Specifies what kind of scheduling strategy are used within a single operator method or an
 * enclosing type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface SchedulerSupport {

    // Required, with no default. Usually one of the string constants declared below.
    String value();

    // Annotation members like these are implicitly public static final compile-time constants, so
    // they are usable as an annotation value.
    String COMPUTATION = "io.reactivex:computation";
    String IO = "io.reactivex:io";
    String NEW_THREAD = "io.reactivex:new-thread";
    String TRAMPOLINE = "io.reactivex:trampoline";
    @Experimental
    String SINGLE = "io.reactivex:single";
    String NONE = "none";
    String CUSTOM = "custom";
}
