/*
 * Inflates a setting row into itself and provides setters that switch the row between a normal
 * look and a "gone" look, show a counter, and show an icon that acts either as a language
 * indicator or as a clickable information button. setInfo must run before the two click-state
 * methods, because it stores the image resources they load with Glide; until then both are -1 and
 * no image is loaded. Taps on the information icon go to the listener set through
 * setOnChildSettingItemClickListener, together with the URL passed to setShowInformation.
 */
package melnevex.libv3.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import config.AppConfig;
import melnevex.lib.utils.LanguageManager;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;

public class SettingItemView extends LinearLayout{

    private static int sInstanceCount = 0;

    private RelativeLayout itemLayout;
    private ImageView iconView;
    private TextView titleView;
    private SettingItemClickListener clickListener;
    private TextView counterView;
    private boolean enabled;
    private LinearLayout clickLayout;
    private TextView descriptionView;
    private ImageView languageIcon;

    private SharedPreferences prefs = null;
    /**
     * -1 means unset. setInfo fills it from the item's order, and setVisibleCickState loads it.
     */
    private int iconResId = -1;
    /**
     * -1 means unset. setInfo fills it from the item's kind, and setGoneCickState loads it.
     */
    private int imageResId = -1;

    public SettingItemView(final Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot makes this LinearLayout the parent of the inflated views,
        // so bindViews can find them with findViewById.
        inflater.inflate(AppResources.LayoutIds.view_setting_item, this, true);
        bindViews();
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(AppResources.ViewIds.setting_icon);
        titleView = (TextView) findViewById(AppResources.ViewIds.setting_title);
        counterView = (TextView) findViewById(AppResources.ViewIds.setting_counter);
        itemLayout = (RelativeLayout) findViewById(AppResources.ViewIds.setting_item);
        descriptionView = (TextView) findViewById(AppResources.ViewIds.setting_description);
        clickLayout = (LinearLayout) findViewById(AppResources.ViewIds.setting_click_area);
        languageIcon = (ImageView) findViewById(AppResources.ViewIds.setting_info_icon);
    }

    public void setCounter(String counter) {
        counterView.setText(counter);
        // Setting text also shows the counter. setHideCounter makes it invisible but keeps its
        // space.
        counterView.setVisibility(VISIBLE);
    }

    /**
     * The gone look uses background drawables on the row and the click area, a dimmed title color,
     * and the imageResId picture when one is set.
     */
    public void setGoneCickState() {
        setViewBackground(itemLayout, ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.bg_setting_item_gone));
        setViewBackground(clickLayout, ContextCompat.getDrawable(getContext(), AppResources.DrawableRes.bg_setting_item_gone));
        titleView.setTextColor(ContextCompat.getColor(getContext(), melnevex.lib.AppResources.ColorRes.setting_item_text_gone));
        if (imageResId != -1) {
            Glide.with(getContext()).load(imageResId).into(iconView);
        }
    }

    public boolean hasClickState() {
        return true;
    }

    public void setGoneItem() {
        // Hides only the inner row, not this view itself.
        itemLayout.setVisibility(GONE);
    }

    public void setHideCounter() {
        counterView.setVisibility(INVISIBLE);
    }

    public interface SettingItemClickListener {
        public void onItemClick(View view, String link);
    }

    /**
     * Uses the item's order and kind directly as image resource ids. With a subtitle, the title is
     * built as HTML: title "Cache" with subtitle "12 MB" becomes "Cache <small>12 MB</small>", so
     * the subtitle is drawn smaller.
     */
    public void setInfo(ListItem info) {
        this.iconResId = info.getOrder();
        this.imageResId = info.getKind();
        if (!TextUtils.isEmpty(info.getSubtitle())) {
            String markup = info.getTitle() + " <small>" +
                    info.getSubtitle() + "</small>";

            // This fromHtml overload with a flags argument exists from API level 24.
            final Spanned text = Html.fromHtml(markup, Html.FROM_HTML_MODE_COMPACT);
            titleView.setText(text, TextView.BufferType.SPANNABLE);
        } else {
            titleView.setText(info.getTitle());
        }

    }

    /**
     * Uses AppConfig's pending URL value as the language tag when it is present, otherwise the
     * saved language. A case-insensitive match with the Thai tag picks the Thai icon; anything
     * else picks the other icon. The icon view is shared with setShowInformation, so whichever
     * call runs last decides whether it is clickable.
     */
    public void setLanguageIcon() {
        String language = AppConfig.getInstance().getPendingUrl();
        if (language == null) {
            language = new LanguageManager().getSavedLanguage(AppConfig.getInstance().getContext());
        }
        if (language.equalsIgnoreCase(SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getTag())) {
            languageIcon.setImageDrawable(getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.ic_language_thai));
        } else {
            languageIcon.setImageDrawable(getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.ic_language_other));
        }
        languageIcon.setVisibility(VISIBLE);
        languageIcon.setOnClickListener(null);
    }

    @SuppressLint("NewApi")
    public void setShowInformation(boolean isHasInformation, final String url) {
        // Information mode reuses the language icon view. INVISIBLE in the other branch keeps the
        // icon's layout space.
        if (isHasInformation) {
            languageIcon.setVisibility(VISIBLE);
            languageIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getClickListener() != null) {
                        // The listener is read at click time, so a listener set after this call
                        // still receives the clicks.
                        getClickListener().onItemClick(v, url);
                    }
                }
            });
        } else {
            languageIcon.setVisibility(INVISIBLE);
            languageIcon.setOnClickListener(null);
        }
    }

    /**
     * The normal look uses plain background colors, unlike the drawables of the gone look.
     */
    public void setVisibleCickState() {
        int colorBackground = ContextCompat.getColor(getContext(), AppResources.ColorRes.setting_item_background);
        itemLayout.setBackgroundColor(colorBackground);
        clickLayout.setBackgroundColor(colorBackground);
        titleView.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.setting_item_text));
        if (iconResId != -1) {
            Glide.with(getContext()).load(iconResId).into(iconView);
        }
    }

    public void setVisibleItem() {
        itemLayout.setVisibility(VISIBLE);
    }

    private SettingItemClickListener getClickListener() {
        return clickListener;
    }

    private void setViewBackground(View v, Drawable background) {
        v.setBackground(background);
    }

    public void setOnChildSettingItemClickListener(SettingItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
