/*
 * Adapts settings for an ExpandableListView. groupTitles gives the group order, and childrenMap
 * maps each title to its entries, so children are found by the group's title. The account row
 * changes with UserSession2: a registered user sees their full name, and anyone else sees a
 * sign-in title. Icons appear only in the fourth group. Each group header expands its own group
 * when drawn, so every group stays open.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;

public class SettingExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Every title in groupTitles needs an entry here. Otherwise getChild and getChildrenCount hit
     * a null list.
     */
    private HashMap<String, ArrayList<SettingEntry>> childrenMap;
    private List<String> groupTitles;
    private Context context;

    public SettingExpandableAdapter(Context context, List<String> groupTitles, HashMap<String, ArrayList<SettingEntry>> childrenMap) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childrenMap = childrenMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.childrenMap.get(this.groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        SettingEntry entry = (SettingEntry) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(AppResources.LayoutIds.item_setting_child, null);
        }

        TextView txtTitle = (TextView) convertView.findViewById(AppResources.ViewIds.child_title);
        TextView txtSubtitle = (TextView) convertView.findViewById(AppResources.ViewIds.child_subtitle);
        ImageView iconImage = (ImageView) convertView.findViewById(AppResources.ViewIds.child_icon);

        String title = entry.getTitle();
        // The account row is found by comparing its title with the localized account string, so
        // its entry must use that same resource.
        if (title.equals(context.getString(AppResources.StringIds.account))) {
            SessionHolder<MelnevexMeService> holder = UserSession2.getInstance().getSession();
            // A registered holder with a session shows the full name as subtitle. A registered
            // holder without a session hides the subtitle and keeps the title. A null or
            // unregistered holder gets the sign-in title and no subtitle.
            if(holder != null && holder.isRegistered()) {
                UserSession session = holder.getSession();
                if (session != null) {
                    txtSubtitle.setVisibility(View.VISIBLE);
                    txtSubtitle.setText(session.getProfileDetail().getFullName());
                } else txtSubtitle.setVisibility(View.GONE);
            } else {
                title = context.getString(melnevex.lib.AppResources.LibStringIds.sign_in);
                txtSubtitle.setVisibility(View.GONE);
            }
        } else {
            txtSubtitle.setVisibility(View.GONE);
        }

        txtTitle.setText(title);

        // Reads index 3, so at least four groups must exist. The match is by string value, so a
        // group with the same title as the fourth also shows icons.
        if (getGroup(groupPosition).equals(groupTitles.get(3))) {
            // Visibility is reset on every call, because recycled views may arrive hidden.
            iconImage.setVisibility(View.VISIBLE);
            int resId = entry.getIconResId();
            if (resId != 0) iconImage.setImageResource(resId);
            else iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childrenMap.get(this.groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(AppResources.LayoutIds.item_setting_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(AppResources.ViewIds.group_title);
        lblListHeader.setText(headerTitle);

        // parent is assumed to be an ExpandableListView. Expanding on every header draw keeps all
        // groups open.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so click handling receives all of them.
        return true;
    }
}
