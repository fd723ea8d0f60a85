/*
 * Builds a scrolling list with one inflated Row for each entry of DebugMode.DebugUrls.getUrls().
 * Each row's item first takes any stored index, key and enabled flag from AppPrefs. When Save is
 * pressed, every Row writes its widgets back into its item, and then DebugMode.DebugUrls.save()
 * persists the items. Cancel leaves the widget edits unapplied. onCreateDialog and the save
 * listener share the rows list.
 */
package melnevex.lib.debug.switchurl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.readerapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.debug.DebugMode;
import melnevex.lib.debug.switchurl.model.SwitchUrlItem;
import melnevex.lib.v3.utils.AppPrefs;

/**
 * Debug tool that lets the tester point each switchable service at its production URL, its
 * development URL or a custom one, with or without https. The choices start from the stored
 * settings and are written back through DebugMode.DebugUrls when saved; ServiceUrls reads them on
 * every call.
 */
public class ServiceUrlDialog extends DialogFragment {

    /**
     * Kept as a field so the Save listener, which runs after onCreateDialog returns, can reach
     * every row.
     */
    private final List<Row> rows = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels, so a density of 2.0 gives 32 px of side padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, 0, padding, 0);

        // Cleared because onCreateDialog can run again on the same fragment, and old rows would
        // otherwise be applied as well.
        rows.clear();
        LinkedHashMap<String, SwitchUrlItem> saved = AppPrefs.ServiceUrlPrefs.getSwitchServiceUrls();
        for (Map.Entry<String, SwitchUrlItem> entry : DebugMode.DebugUrls.getUrls().entrySet()) {
            SwitchUrlItem item = entry.getValue();
            // Null when the key has no stored entry, so the item keeps the values getUrls gave it.
            SwitchUrlItem stored = saved.get(entry.getKey());
            if (stored != null) {
                item.setIndex(stored.getIndex());
                item.setKey(stored.getKey());
                item.setEnabled(stored.isEnabled());
            }
            // The list is passed for layout params, and attachToRoot is false because addView
            // attaches the row below.
            View rowView = inflater.inflate(R.layout.item_service_url, list, false);
            rows.add(new Row(item, rowView));
            list.addView(rowView);
        }

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(list);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.service_url_title)
                .setView(scrollView)
                .setPositiveButton(R.string.service_url_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every row is applied before save(), so the saved items hold the edits
                        // made in the dialog.
                        for (Row row : rows) {
                            row.apply();
                        }
                        DebugMode.DebugUrls.save();
                    }
                })
                .setNegativeButton(R.string.service_url_cancel, null)
                .create();
    }

    /**
     * One service: the mode buttons follow the item's index (production, development, custom),
     * the custom URL is kept as the item's key, which is what ServiceUrls returns in custom mode,
     * and the https box is the item's enabled flag.
     */
    private static class Row {
        private final SwitchUrlItem item;
        private final RadioGroup modeGroup;
        private final EditText customInput;
        private final CheckBox httpsBox;

        Row(SwitchUrlItem item, View view) {
            this.item = item;
            ((TextView) view.findViewById(R.id.service_url_title)).setText(item.getTitle());
            modeGroup = (RadioGroup) view.findViewById(R.id.service_url_mode);
            customInput = (EditText) view.findViewById(R.id.service_url_custom_input);
            httpsBox = (CheckBox) view.findViewById(R.id.service_url_https);

            // Any index other than MODE_ONE or MODE_TWO, including MODE_ZERO, shows production.
            switch (item.getIndex()) {
                case SwitchUrlItem.MODE_ONE:
                    modeGroup.check(R.id.service_url_development);
                    break;
                case SwitchUrlItem.MODE_TWO:
                    modeGroup.check(R.id.service_url_custom);
                    break;
                default:
                    modeGroup.check(R.id.service_url_production);
                    break;
            }
            // The custom field is filled only in custom mode, so in the other modes it starts
            // empty even when a key is stored.
            if (item.getIndex() == SwitchUrlItem.MODE_TWO) {
                customInput.setText(item.getKey());
            }
            httpsBox.setChecked(item.isEnabled());
        }

        void apply() {
            int checked = modeGroup.getCheckedRadioButtonId();
            // In custom mode the trimmed input becomes the key, for example " host " becomes
            // "host".
            if (checked == R.id.service_url_custom) {
                item.setIndex(SwitchUrlItem.MODE_TWO);
                item.setKey(customInput.getText().toString().trim());
            } else if (checked == R.id.service_url_development) {
                item.setIndex(SwitchUrlItem.MODE_ONE);
            } else {
                item.setIndex(SwitchUrlItem.MODE_ZERO);
            }
            // The https flag is saved in every mode, not only in custom mode.
            item.setEnabled(httpsBox.isChecked());
        }
    }
}
