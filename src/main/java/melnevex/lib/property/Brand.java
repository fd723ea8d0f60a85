package melnevex.lib.property;

/**
 * The account a user signed in with: the store's own account or Facebook.
 */
public enum Brand {
    Melnevex,
    Facebook
}
