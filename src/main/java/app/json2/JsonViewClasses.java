/*
 * Runtime annotation for methods and fields that lists classes; omitting value yields an empty
 * array, not null.
 */
package app.json2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.codehaus.jackson.annotate.JacksonAnnotation;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
@JacksonAnnotation
public @interface JsonViewClasses
{
    Class<?>[] value() default {};
}
