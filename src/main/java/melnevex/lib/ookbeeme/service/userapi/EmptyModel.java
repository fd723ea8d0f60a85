/*
 * A type with no fields or methods, so its instances carry no data.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class EmptyModel {

}
