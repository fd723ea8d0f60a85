/*
 * A debug dialog that lists every purchase log stored in the local database and lets the user
 * resend one log, delete one log, clear them all, or send every unsent log. purchaseLogs is the
 * single list behind the adapter: reloadLogs refills it from the database, and the row buttons and
 * the clear button change it before telling the adapter. A send counts as done only when the
 * result is non-null, successful and its data reports logged. The entry is then flagged and saved
 * back to the database. onCreateView inflates the layout once and reuses it, running bindViews
 * before setupList because the list setup needs the bound views.
 */
package melnevex.libv3.debug;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.property.StorageUtil;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.R;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;

public class PurchaseLogDialog extends DialogFragment {

    /**
     * Kept after the first inflate so later onCreateView calls return the same view tree and do
     * not attach listeners again.
     */
    private View rootView;
    private ListView listView;
    private Button clearAllButton;
    private Button syncButton;
    private ArrayAdapter<UserPurchaseLogInfo> adapter;

    /**
     * Passed directly to the ArrayAdapter, so the adapter reads this same list. Any change here
     * shows up after notifyDataSetChanged.
     */
    private ArrayList<UserPurchaseLogInfo> purchaseLogs = new ArrayList<>();

    /**
     * Returns silently for an unregistered session. Otherwise it sends one request per unsent log,
     * all started in the loop without waiting for earlier replies. Errors and token expiry are
     * ignored, so a failed log stays unsent and a later sync sends it again.
     */
    private void syncUnsyncedLogs(){
        SessionHolder<MelnevexMeService> serviceSession = UserSession2.getInstance().getSession();
        if (!serviceSession.isRegistered())
            return;

        List<UserPurchaseLogInfo> unsyncedLogInfos = new ArrayList<>();
        // Copies the database result into a new list, so the loop works on a fixed set of logs
        // even as entries are updated.
        unsyncedLogInfos.addAll(OrmUserPurchaseLogDbManager.INSTANCE.getAllUnSyncLogInfo());

        if (unsyncedLogInfos.size() > 0) {
            for (final UserPurchaseLogInfo unsyncedLog : unsyncedLogInfos) {
                AuthorInfo userApi = serviceSession.getSession().getToken();
                String apiProductDetail = StorageUtil.FOLDER_NAME;

                NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestUserPurchaseLog(unsyncedLog, apiProductDetail, userApi.getUserId(), new ApiCallback<ActionResult>() {
                    @Override
                    public void onCachingBody(ActionResult userPurchaseResultInfo) {
                        // A null result, an unsuccessful result or data not marked logged all
                        // leave the entry untouched. Only the else branch marks the log sent,
                        // saves it and refills the list from the database.
                        if (userPurchaseResultInfo == null
                                || !userPurchaseResultInfo.isSuccess()
                                || !userPurchaseResultInfo.getData().isLogged()) {
                        } else {
                            unsyncedLog.setIsLoggedToServer(true);
                            unsyncedLog.createOrUpdateToDatabase();
                            reloadLogs();
                        }
                    }

                    @Override
                    public void onComplete(ActionResult userPurchaseResultInfo) {
                        if (userPurchaseResultInfo == null
                                || !userPurchaseResultInfo.isSuccess()
                                || !userPurchaseResultInfo.getData().isLogged()) {
                        } else {
                            unsyncedLog.setIsLoggedToServer(true);
                            unsyncedLog.createOrUpdateToDatabase();
                            reloadLogs();
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {

                    }
                });
            }
        }
    }

    /**
     * Must run after rootView is inflated, because every lookup is made on it.
     */
    private void bindViews() {
        listView = rootView.findViewById(R.id.listView);
        clearAllButton = rootView.findViewById(R.id.clearButton);
        syncButton = rootView.findViewById(R.id.syncButton);
    }

    private void setupList() {
        // textViewRefId is the adapter's text view, so super.getView first fills it with the
        // item's default text. The code below then overwrites it with the detailed dump.
        adapter = new ArrayAdapter<UserPurchaseLogInfo>(getActivity(), R.layout.list_row_purchase_log, R.id.textViewRefId, purchaseLogs) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);

                Button btnSubmit = row.findViewById(R.id.btnSubmit);
                Button btnDelete = row.findViewById(R.id.btnDelete);
                TextView textViewRefId = row.findViewById(R.id.textViewRefId);
                TextView textViewSubmitStatus = row.findViewById(R.id.textViewSubmitStatus);

                // Checks book, then magazine, then audio, and the first true check wins. A log
                // matching none shows an empty label next to the raw content type.
                String contentType = purchaseLogs.get(position).isBook() ? "Book" : purchaseLogs.get(position).isMagazine() ? "Magazine" : purchaseLogs.get(position).isAudio() ? "AudioBook" : "";

                textViewRefId.setText("Username : " + purchaseLogs.get(position).getUserName()
                        + "\nUserID : " + purchaseLogs.get(position).getMelnevexNumbericId()
                        + "\nAction : " + purchaseLogs.get(position).getActionCode()
                        + "\ncontentType : " + purchaseLogs.get(position).getContentType() + " ( " + contentType + " ) "
                        + "\ncontentCode : " + purchaseLogs.get(position).getContentCode()
                        + "\nproductId : " + purchaseLogs.get(position).getProductId()
                        + "\nreceipt : " + purchaseLogs.get(position).getReceipt()
                        + "\nresultCode : " + purchaseLogs.get(position).getResultCode()
                        + "\nmessage : " + purchaseLogs.get(position).getMessage()
                        + "\nserviceResult : " + purchaseLogs.get(position).getServiceResult()
                        + "\norderIndex: " + purchaseLogs.get(position).getOrderIndex()
                        + "\ntimeStamp : " + purchaseLogs.get(position).getTimeStamp()
                        + "\nisLoggedToServer : " + purchaseLogs.get(position).isLoggedToServer()
                        + "\n");

                // The status label and colour come only from the stored logged-to-server flag, so
                // they change once that flag is saved and the list redraws.
                if (purchaseLogs.get(position).isLoggedToServer()) {
                    textViewSubmitStatus.setText("Submitted");
                    textViewSubmitStatus.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                } else {
                    textViewSubmitStatus.setText("UnSubmitted");
                    textViewSubmitStatus.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                }

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the item at the row's position when the button is clicked, not
                        // when the row was built.
                        final UserPurchaseLogInfo item = getItem(position);

                        String apiProductDetail = StorageUtil.FOLDER_NAME;
                        // Reads the token without checking registration, so this button assumes a
                        // signed-in session that has a token.
                        AuthorInfo userApi = UserSession2.getInstance().getSession().getSession().getToken();

                        NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestUserPurchaseLog(item, apiProductDetail, userApi.getUserId(), new ApiCallback<ActionResult>() {
                            @Override
                            public void onCachingBody(ActionResult userPurchaseResultInfo) {
                                if (userPurchaseResultInfo == null
                                        || !userPurchaseResultInfo.isSuccess()
                                        || !userPurchaseResultInfo.getData().isLogged()) {
                                } else {
                                    item.setIsLoggedToServer(true);
                                    item.createOrUpdateToDatabase();
                                    // The item was changed in place, so redrawing is enough and no
                                    // reload from the database is needed.
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onComplete(ActionResult userPurchaseResultInfo) {
                                if (userPurchaseResultInfo == null
                                        || !userPurchaseResultInfo.isSuccess()
                                        || !userPurchaseResultInfo.getData().isLogged()) {
                                } else {
                                    item.setIsLoggedToServer(true);
                                    item.createOrUpdateToDatabase();
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onTokenExpired(@NotNull String s) {

                            }

                            @Override
                            public void onError(@NotNull ApiError apiError) {

                            }
                        });

                    }
                });

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPurchaseLogInfo item = getItem(position);
                        // Removes the row from the list only if the database reports at least one
                        // deleted row. The redraw runs either way.
                        if (item.deleteFromDatabase() > 0)
                            purchaseLogs.remove(item);
                        notifyDataSetChanged();
                    }
                });

                return row;
            }
        };

        listView.setAdapter(adapter);
        // Fills the shared list after the adapter is set. The notifyDataSetChanged at the end of
        // this method then redraws the rows.
        reloadLogs();

        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list only when the database reports deleted rows, so the screen
                // keeps its entries if nothing was removed.
                if (OrmUserPurchaseLogDbManager.INSTANCE.deleteAllLogInfo() > 0)
                    purchaseLogs.clear();
                adapter.notifyDataSetChanged();
            }
        });

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncUnsyncedLogs();
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Refills the list in place rather than swapping in a new list, so the adapter keeps the same
     * reference.
     */
    private void reloadLogs() {
        purchaseLogs.clear();
        purchaseLogs.addAll(OrmUserPurchaseLogDbManager.INSTANCE.getAllPurchaseLogInfo());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Show cache of PurchaseLog");
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the views only the first time. Later calls skip setupList, so
        // listeners are not added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_show_cached_purchase_log, container, false);

            bindViews();
            setupList();

            return rootView;
        } else
            return rootView;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // The style is set before super.show so it is in place when the dialog is created. Both
        // show overloads apply the same frameless Holo Light style.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        super.show(manager, tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        return super.show(transaction, tag);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
