package melnevex.libv3.buffet.fragment.new_purchase_options;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The purchase dialog taken when no item decides the kind: the standard package rule over an
 * empty library item.
 */
public class DefaultPurchaseOptions extends StandardPurchaseDialog {

    public DefaultPurchaseOptions() {
        super(new UserLibraryInfo());
    }
}
