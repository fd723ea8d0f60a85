package purchase;

import java.io.Serializable;

/**
 * An item recommended to the user; the session keeps the list of them.
 */
public class RecommendedItem implements Serializable {
}
