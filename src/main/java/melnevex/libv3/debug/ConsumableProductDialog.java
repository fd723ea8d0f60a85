/*
 * Lists in-app purchases reported by the billing helper and consumes whichever entry is tapped. On
 * first onCreateView the layout is inflated, the list view is bound, and the billing helper is
 * created and set up. When the helper reports a result, the listener fetches the "inapp" purchase
 * bundle, fills the list from its item list and installs a click handler that passes the tapped
 * string to consumePurchase. The helper is disposed in onStop.
 */
package melnevex.libv3.debug;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.play.billing.BillingHelper;
import resources.ThemeResources;

/**
 * Tool to set inApp product to be consumable
 * Flat view list of product
 * Click to set product to be consumable
 */
public class ConsumableProductDialog extends DialogFragment {
    private ListView listView;
    private BillingHelper billingService;
    private View rootView;
    private ArrayAdapter<String> adapter;

    private void initBilling() {
        // The helper is held in a field because the result listener, the click handler and onStop
        // all reach it later.
        billingService = new BillingHelper(getActivity(), 0);
        billingService.setBuyListener(new BillingHelper.BillingListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onResult(int id) {
                // Only onResult does any work; the other callbacks are empty, so an error leaves
                // the list blank.
                if (billingService != null && billingService.getPurchases("inapp") != null) {
                    Bundle ownedItems = billingService.getPurchases("inapp");
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                    // Without the string list in the bundle, the list view is left unchanged.
                    if (purchaseDataList != null) {
                        // Set adapter of products
                        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, purchaseDataList);
                        listView.setAdapter(adapter);

                        // Call billing to consume purchase
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // The adapter holds the bundle's strings as they are, so the
                                // clicked row's text itself is sent to consumePurchase as the
                                // product id.
                                String productId = adapter.getItem(position);
                                billingService.consumePurchase(productId, "inapp");
                            }
                        });
                    }
                }

            }

            @Override
            public void onStart(int id) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Setup starts only after the listener is set, so any result it reports reaches the code
        // above.
        billingService.startSetup();
    }

    private void bindViews() {
        listView = rootView.findViewById(AppResources.ViewIds.productList);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Click to set product to be consumable");
        setStyle(DialogFragment.STYLE_NORMAL, ThemeResources.Styles.dialogTheme);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.consumableProductDialog, container, false);
            // bindViews runs before initBilling because the result listener writes into listView.
            bindViews();
            initBilling();
        }
        return rootView;
    }

    @Override
    public void onStop() {
        billingService.dispose();
        super.onStop();
    }
}
