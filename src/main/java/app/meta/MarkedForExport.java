/*
 * Marker annotation with no members, usable on fields, methods and parameters. Runtime retention
 * lets reflection read it, and it is itself tagged as a JSR-305 TypeQualifierNickname.
 */
package app.meta;

import javax.annotation.meta.TypeQualifierNickname;

import java.lang.annotation.Target;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@TypeQualifierNickname
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MarkedForExport {
}
