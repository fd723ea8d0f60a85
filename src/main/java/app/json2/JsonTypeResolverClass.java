/*
 * Runtime type-level annotation whose required value must be a TypeIdResolver type. The generic
 * bound enforces this at compile time.
 */
package app.json2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.codehaus.jackson.annotate.JacksonAnnotation;
import org.codehaus.jackson.map.jsontype.TypeIdResolver;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE})
@JacksonAnnotation
public @interface JsonTypeResolverClass {
    Class<? extends TypeIdResolver> value();
}
