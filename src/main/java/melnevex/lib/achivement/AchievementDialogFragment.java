/*
 * Dialog fragment showing a header, a title, a close button and a list of achievements. Subclasses
 * only supply the three drawable ids for the header background, the type 1 row icon and the type 2
 * badge background. onCreateView inflates the layout once and wires it in setupViews, and
 * onDestroyView drops the cached root so the next view creation inflates again. Both show
 * overloads set the dialog style before delegating, so the style is in place when the dialog is
 * built.
 */
package melnevex.lib.achivement;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import model.AchievementItem;
import melnevex.lib.AppResources;
import melnevex.lib.analytic.AnalyticsFragment;

public abstract class AchievementDialogFragment extends AnalyticsFragment {

    private ImageView closeButton;
    private ListView listView;
    private View rootView;
    private RelativeLayout headerLayout;
    private TextView titleText;

    private void setupViews() {
        this.headerLayout = ((RelativeLayout)this.rootView.findViewById(AppResources.IdRes.headerLayout));
        this.headerLayout.setBackgroundResource(getHeaderBackgroundResId());
        this.titleText = ((TextView)this.rootView.findViewById(AppResources.IdRes.dialogTitle));
        this.titleText.setText(getResources().getString(AppResources.LibStringIds.achievementTitle));
        this.closeButton = ((ImageView)this.rootView.findViewById(AppResources.IdRes.closeButton));
        this.closeButton.setVisibility(View.VISIBLE);
        this.closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                AchievementDialogFragment.this.dismiss();
            }
        });
        // Fills the list with 20 identical items of type 2, so every row shows the badge button on
        // getBackgroundResId() rather than the icon or the action button.
        List localList = new ArrayList();
        for (int i = 0; i < 20; i++)
            localList.add(new AchievementItem("DOG", "ME", "400pts", "http://images.example/sample.jpg", 2));
        AchievementAdapter localAchievementAdapter = new AchievementAdapter(getContext(), localList, getIconResId(), getBackgroundResId());
        this.listView = ((ListView)this.rootView.findViewById(AppResources.IdRes.achievementList));
        this.listView.setAdapter(localAchievementAdapter);
    }

    protected String getScreenName()
    {
        return null;
    }

    public abstract int getBackgroundResId();

    public abstract int getHeaderBackgroundResId();

    public abstract int getIconResId();

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog localDialog = super.onCreateDialog(savedInstanceState);
        // Sets the window animation on the dialog the superclass built before handing it back, so
        // its window uses the dialogAnimation style.
        localDialog.getWindow().getAttributes().windowAnimations = AppResources.AnimationStyles.dialogAnimation;
        return localDialog;
    }

    /**
     * The root view is cached on the fragment until its view is destroyed. setupViews runs once
     * per inflation, and calls before that return the same view instance.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(AppResources.Layout.achievementDialog, container, false);
            setupViews();
            return this.rootView;
        }
        return this.rootView;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the cache matters, because otherwise the next onCreateView would return a view
        // from the destroyed hierarchy and setupViews would not run for it.
        this.rootView = null;
    }

    protected void rebuildContent()
    {
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The style must be set before the superclass's show creates the dialog, since the dialog
        // is built from it.
        setStyle(2, AppResources.AnimationStyles.dialogTheme);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(2, AppResources.AnimationStyles.dialogTheme);
        super.show(manager, tag);
    }

    public void update(Observable paramObservable, Object paramObject)
    {
    }
}
