/*
 * Declares no fields or methods, so it carries no data when used as a type.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class EmptyModel2 {

}
