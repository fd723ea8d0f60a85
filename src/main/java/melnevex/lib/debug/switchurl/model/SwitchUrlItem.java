/*
 * A serializable title-and-URL record built through its nested Builder, which gathers the title,
 * URL and enabled flag and hands itself to the public constructor. Key and index are filled in
 * afterwards through setters.
 */
package melnevex.lib.debug.switchurl.model;

import java.io.Serializable;

/**
 * Switch url model
 */
public class SwitchUrlItem implements Serializable {
    private String title;
    private String key;
    private String url;
    /**
     * Position of the item; the constructor resets it to 0 and only setIndex changes it.
     */
    private int index;
    private boolean enabled = true;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Copies title, url and enabled from the builder; key stays null until setKey is called.
     */
    public SwitchUrlItem(Builder builder) {
        this.title = builder.title;
        this.url = builder.url;
        this.enabled = builder.enabled;
        index = 0;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builder
     */
    public static class Builder {
        private final String title;
        private final String url;
        private boolean enabled = true;
        private boolean visible = true;

        /**
         * Title and URL are fixed here. Enabled and visible both start true, and enable/disable or
         * show/hide calls may be chained, with the last call winning.
         */
        public Builder(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Each call makes a new item from the builder's current title, url and enabled values.
         */
        public SwitchUrlItem build() {
            return new SwitchUrlItem(this);
        }

        public Builder disable() {
            enabled = false;
            return this;
        }

        public Builder enable() {
            enabled = true;
            return this;
        }

        public Builder show() {
            visible = true;
            return this;
        }

        public Builder hide() {
            visible = false;
            return this;
        }
    }
}
