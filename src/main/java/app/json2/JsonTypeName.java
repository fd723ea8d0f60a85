/*
 * Runtime type-level annotation holding one required string, tagged with @JacksonAnnotation like
 * the other annotations in this package.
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
public @interface JsonTypeName {
    String value();
}
