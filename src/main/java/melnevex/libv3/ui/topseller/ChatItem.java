/*
 * Chat message row: fills in the sender, creation date and an expandable message text, and styles
 * every message the same way, as a left-side bubble with black labels and the right icon shown.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appconfig.AppConfig;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import melnevex.libv3.R;
import melnevex.libv3.service.shop.ItemChatInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class ChatItem extends ObBaseItemView<ItemChatInfo> {
    private TextView date;
    private ExpandableTextView message;
    private TextView sender;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private LinearLayout container;

    public ChatItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.if_chat_item_view, this, true);
        initViews();
    }

    @Override
    protected void initViews() {
        message = (ExpandableTextView) findViewById(R.id.message);
        date = (TextView) findViewById(R.id.date);
        sender = (TextView) findViewById(R.id.sender);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        rightIcon = (ImageView) findViewById(R.id.rightIcon);
        container = (LinearLayout) findViewById(R.id.container);
    }

    @Override
    public void setInfo(ItemChatInfo info) {
        // Set on every bind, so a reused row always ends with black date and sender text.
        date.setTextColor(Color.parseColor("#000000"));
        sender.setTextColor(Color.parseColor("#000000"));
        // With the config flag on, a 130 px right margin is applied and requestLayout makes it
        // take effect; with it off the existing margins stay.
        if (AppConfig.CHAT_MARGIN_ENABLED) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.setMargins(0, 0, 130, 0);
            container.requestLayout();
        }
        // Background and icon visibility are the same for every message; nothing in info changes
        // them.
        container.setBackgroundResource(R.drawable.background_chat_left);

        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);

        sender.setText(info.getMessager());
        date.setText(info.getCreateDate());
        // ExpandableTextView here is the library's widget from the imports, not the package's
        // custom one.
        message.setText(info.getMessageText());

    }

}
