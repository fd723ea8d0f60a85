// Stand-in for FinestWebView (TheFinestArtist, not served): a builder that opens a page in FinestWebViewActivity.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

public class FinestWebView {

    public static class Builder implements Serializable {

        protected final transient Context context;

        protected Integer theme;
        protected Integer iconDefaultColor;
        protected Integer iconPressedColor;
        protected String titleDefault;
        protected Boolean updateTitleFromHtml;
        protected Boolean showUrl;
        protected String url;

        public Builder(Activity activity) {
            this.context = activity;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder iconDefaultColorRes(int colorRes) {
            this.iconDefaultColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder iconPressedColorRes(int colorRes) {
            this.iconPressedColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder titleDefault(String title) {
            this.titleDefault = title;
            return this;
        }

        public Builder updateTitleFromHtml(boolean updateTitleFromHtml) {
            this.updateTitleFromHtml = updateTitleFromHtml;
            return this;
        }

        public Builder showUrl(boolean showUrl) {
            this.showUrl = showUrl;
            return this;
        }

        /**
         * No window animation is set here; FinestWebView plays its open animation when the context
         * is an Activity.
         */
        public void show(String url) {
            this.url = url;
            Intent intent = new Intent(context, FinestWebViewActivity.class);
            intent.putExtra("builder", this);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
