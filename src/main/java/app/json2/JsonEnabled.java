/*
 * Runtime type-level flag annotation. Because value defaults to true, writing @JsonEnabled alone
 * equals @JsonEnabled(true).
 */
package app.json2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.codehaus.jackson.annotate.JacksonAnnotation;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@JacksonAnnotation
public @interface JsonEnabled {
    boolean value() default true;
}
