package melnevex.lib.ui.custom.popupmenu;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One entry of a PopupMenu: an id the listener switches on, a title, an icon, and optional
 * sub-items that the menu opens in place of its list when the entry is tapped. A sub-list starts
 * with a header entry of id -1, which leads back to the list above.
 */
public class PopupMenuItem {

    public static final int HEADER_ID = -1;

    private final int id;
    private String title;
    private Drawable icon;
    private String subtitle;
    private int textColor;
    private int backgroundColor;
    private int groupId;
    private boolean showArrow;
    private boolean enabled = true;
    private List<PopupMenuItem> subItems;

    public PopupMenuItem(int id) {
        this.id = id;
    }

    public PopupMenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public boolean isHeader() {
        return id == HEADER_ID;
    }

    public String getTitle() {
        return title;
    }

    public void setLabel(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * 0 keeps the row layout's own colour.
     */
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 0 keeps the row layout's own background.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Entries of one group stand together; a new group starts with a divider line above it.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<PopupMenuItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<PopupMenuItem> subItems) {
        this.subItems = subItems;
    }

    public boolean hasSubItems() {
        return subItems != null && !subItems.isEmpty();
    }
}
