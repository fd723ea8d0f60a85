/*
 * Runtime annotation that gives a name to a method, field or parameter. Because value has a
 * default, it may be omitted.
 */
package app.json2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.codehaus.jackson.annotate.JacksonAnnotation;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@JacksonAnnotation
public @interface JsonPropertyName {
    String value() default "";
}
