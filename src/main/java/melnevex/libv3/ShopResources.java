/*
 * Gathers the generated R ids used by the top-seller popups and lists into constant holders
 * grouped by kind: animation styles, one drawable, layouts and view ids. The outer class and each
 * nested holder have only a private constructor, so the ids are read through the static fields and
 * nothing is instantiated.
 */
package melnevex.libv3;

import com.example.readerapp.R;

/**
 * Resource ids of the top-seller popups and lists.
 */
public final class ShopResources {

    /**
     * No instances are made; the class only groups the nested holders under one name.
     */
    private ShopResources() {
    }

    public static final class AnimationStyles {
        private AnimationStyles() {
        }

        /**
         * Eight styles as four Above/Below pairs, one pair for each of Alt, Center, Left and
         * Right, each field copying the R.style id of the same name.
         */
        public static final int popupAltAbove = R.style.popupAltAbove;
        public static final int popupAltBelow = R.style.popupAltBelow;
        public static final int popupCenterAbove = R.style.popupCenterAbove;
        public static final int popupCenterBelow = R.style.popupCenterBelow;
        public static final int popupLeftAbove = R.style.popupLeftAbove;
        public static final int popupLeftBelow = R.style.popupLeftBelow;
        public static final int popupRightAbove = R.style.popupRightAbove;
        public static final int popupRightBelow = R.style.popupRightBelow;
    }

    public static final class DrawableRes {
        private DrawableRes() {
        }

        public static final int listSelector = R.drawable.list_selector;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        /**
         * Each field copies the R.layout id of the same name in snake case, for example
         * popupListRow from popup_list_row.
         */
        public static final int popupFollowRow = R.layout.popup_follow_row;
        public static final int popupList = R.layout.popup_list;
        public static final int popupListRow = R.layout.popup_list_row;
        public static final int popupListSecondary = R.layout.popup_list_secondary;
    }

    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int followButton = R.id.followButton;
        public static final int itemArrow = R.id.itemArrow;
        public static final int itemTitle = R.id.itemTitle;
        public static final int leftArrow = R.id.leftArrow;
        public static final int listContainer = R.id.listContainer;
        public static final int listView = R.id.listView;
        public static final int loadMoreButton = R.id.loadMoreButton;
        public static final int progressBar = R.id.progressBar;
        public static final int rightArrow = R.id.rightArrow;
        public static final int titleText = R.id.titleText;
    }
}
