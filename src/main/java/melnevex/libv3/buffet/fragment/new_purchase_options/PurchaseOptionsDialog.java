package melnevex.libv3.buffet.fragment.new_purchase_options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.readerapp.R;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.test.LibraryDownloadManager;

/**
 * Offers what the user can do with one library item: read it when it is already in the library,
 * add it with the package that covers it, or go to its prices. The subclass decides which package
 * rule applies and the text shown.
 */
public abstract class PurchaseOptionsDialog extends DialogFragment {

    protected final UserLibraryInfo info;
    private Listener listener;

    protected PurchaseOptionsDialog(UserLibraryInfo info) {
        this.info = info;
    }

    /**
     * Whether the user's package lets them take the item without buying it.
     */
    protected abstract boolean isIncludedInPackage();

    protected abstract String getMessage();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_purchase_options, container, false);
        ((TextView) view.findViewById(R.id.purchase_options_title)).setText(info.getTitle());
        ((TextView) view.findViewById(R.id.purchase_options_message)).setText(getMessage());

        View readButton = view.findViewById(R.id.purchase_options_read);
        View addButton = view.findViewById(R.id.purchase_options_add);
        View priceButton = view.findViewById(R.id.purchase_options_price);

        String userKey = UserSession2.getInstance().getMeKey();
        // An item found in the local library is owned; only reading is offered then.
        if (OrmUserLibraryDatabaseManager.getInstance(getActivity(), userKey).getUserLibraryInfoByIssueCode(info.getIssueCode()) != null) {
            readButton.setVisibility(View.VISIBLE);
        } else {
            priceButton.setVisibility(View.VISIBLE);
            if (isIncludedInPackage()) {
                addButton.setVisibility(View.VISIBLE);
            }
        }

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOwned();
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is taken with the package, so it is stored as a buffet item of this
                // user; the host refreshes its ownership when told.
                info.setIsBuffet(true);
                LibraryDownloadManager.saveUserLibraryInfo(getActivity(), info, UserSession2.getInstance().getMeKey());
                if (listener != null) {
                    listener.onPurchased();
                }
            }
        });
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewPrice();
                }
            }
        });
        view.findViewById(R.id.purchase_options_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public interface Listener {
        void onPurchased();

        void onOwned();

        void onViewPrice();
    }
}
