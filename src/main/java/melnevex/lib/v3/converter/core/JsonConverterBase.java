/*
 * Declares an empty generic abstract class with no members.
 */
package melnevex.lib.v3.converter.core;

public abstract class JsonConverterBase<E> {
	
}
