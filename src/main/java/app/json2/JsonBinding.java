/*
 * Runtime annotation, tagged with @JacksonAnnotation, that names classes for binding a method,
 * field, type or parameter: a target type, a deserializer, a content deserializer, key and content
 * types, and a key deserializer.
 */
package app.json2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.codehaus.jackson.annotate.JacksonAnnotation;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.KeyDeserializer;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.TYPE, ElementType.PARAMETER })
@JacksonAnnotation
public @interface JsonBinding {
    // Annotation elements cannot default to null, so JsonConstants.class and the None classes
    // stand as the "nothing chosen" defaults.
    Class<?> as() default JsonConstants.class;

    Class<? extends JsonDeserializer<?>> using() default JsonDeserializer.None.class;

    Class<? extends JsonDeserializer<?>> contentUsing() default JsonDeserializer.None.class;

    Class<?> keyAs() default JsonConstants.class;

    Class<?> contentAs() default JsonConstants.class;

    Class<? extends KeyDeserializer> keyUsing() default KeyDeserializer.None.class;
}
