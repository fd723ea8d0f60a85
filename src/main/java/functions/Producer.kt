/*
 * Functional interface whose invoke takes no arguments and returns an R.
 */
package functions

public fun interface Producer<out R> : Function<R> {
    public operator fun invoke(): R
}
