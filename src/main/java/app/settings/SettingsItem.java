/*
 * Mutable item with a name, count, enabled flag and label; each constructor leaves unset fields at
 * their defaults.
 */
package app.settings;

public class SettingsItem {

    public SettingsItem(){}

    public SettingsItem(String name, int count){
        this.name=name;
        this.count = count;
    }

    /**
     * The size argument is stored as the label.
     */
    public SettingsItem(String name, int count, boolean enabled, String size) {
        this.name = name;
        this.count = count;
        this.enabled = enabled;
        this.label = size;
    }

    /**
     * Defaults to "0", which the no-argument and two-argument constructors keep.
     */
    private String label="0";

    /**
     * Stays false unless set by the four-argument constructor or setEnabled.
     */
    private boolean enabled=false;

    private int count;

    private String name;

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
