/*
 * Runtime type-level annotation whose required value is a TypeResolverBuilder subclass. The
 * generic bound rejects any other class at compile time.
 */
package app.json2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.codehaus.jackson.annotate.JacksonAnnotation;
import org.codehaus.jackson.map.jsontype.TypeResolverBuilder;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE})
@JacksonAnnotation
public @interface JsonTypeIdResolverClass
{
    Class<? extends TypeResolverBuilder<?>> value();
}
