package melnevex.libv3.buffet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import melnevex.libv3.R;
import selection.SelectableAdapter;
import subscription.SubscriptionItem;

/**
 * Rows of the user's magazine subscriptions: the magazine name, how many issues it brought and a
 * switch for whether the user ticked it. A flipped switch and a tap on a row go to the listener,
 * which keeps the ticks and offers the removal.
 */
public class SubscriptionAdapter extends SelectableAdapter<SubscriptionItem> {

    private final Activity activity;
    private final Listener listener;

    public SubscriptionAdapter(Activity activity, List<SubscriptionItem> items, Listener listener) {
        super(items);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Ticks every subscription (false) or none (true); each item that changes is reported like a
     * flipped switch.
     */
    public void setNoneSelected(boolean noneSelected) {
        for (int i = 0; i < getCount(); i++) {
            SubscriptionItem item = getItem(i);
            if (item.isChecked() == noneSelected) {
                item.setChecked(!noneSelected);
                listener.onCheckedChange(item, !noneSelected, i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_subscribed_magazine, parent, false);
        }
        final SubscriptionItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title_text)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.count_text)).setText(String.valueOf(item.getCount()));
        convertView.setActivated(isSelected(position));

        Switch subscriptionSwitch = (Switch) convertView.findViewById(R.id.subscription_switch);
        // A recycled row still holds the listener of its previous item, so it is removed before
        // the state is set.
        subscriptionSwitch.setOnCheckedChangeListener(null);
        subscriptionSwitch.setChecked(item.isChecked());
        subscriptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                listener.onCheckedChange(item, isChecked, position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item, position);
            }
        });
        return convertView;
    }

    public interface Listener {
        void onCheckedChange(SubscriptionItem item, boolean isChecked, int position);

        void onItemClick(SubscriptionItem item, int position);
    }
}
