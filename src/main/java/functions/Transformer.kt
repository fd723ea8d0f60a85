/*
 * Functional interface whose invoke maps one P1 argument to an R.
 */
package functions

public  fun interface Transformer<in P1, out R> : Function<R> {
    public operator fun invoke(p1: P1): R
}
