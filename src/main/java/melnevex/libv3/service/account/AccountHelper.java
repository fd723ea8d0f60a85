/*
 * Declares a final class named AccountHelper that has no fields or methods.
 */
package melnevex.libv3.service.account;

public final class AccountHelper
{
}
