/*
 * Shows a preset view inside an inflated holder layout and, when asked, puts a book
 * WidgetListFragment into a separate container, removes it, and passes follow state to it. The
 * preset view comes from the one-argument constructor. onCreateView inflates the holder only once
 * per instance. showBookList must run before setFollowState, because the list fragment it creates
 * is the only target that setFollowState forwards to.
 */
package melnevex.libv3.ui.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.interfaceclass.WidgetClickListener;
import melnevex.libv3.service.shop.WidgetInfo;

public class BookWidgetHolderFragment extends Fragment {

    private View contentView;
    private Fragment innerFragment;
    private LinearLayout container;
    private WidgetClickListener followListener;
    private WidgetListFragment listFragment;
    private View presetView;

    public BookWidgetHolderFragment(){

    }

    /**
     * The preset view is the only content this fragment draws; with the no-argument constructor it
     * stays null and onCreateView returns null, so the fragment has no view.
     */
    public BookWidgetHolderFragment(View view){
        presetView = view;
    }

    /**
     * Runs only after contentView is inflated; the preset view becomes a child of the holder's
     * LinearLayout.
     */
    private void attachView(){
        container = (LinearLayout)contentView.findViewById(melnevex.libv3.AppResources.ViewIds.HOLDER_CONTAINER);
        container.addView(presetView);
    }

    public void showBookList(List<WidgetInfo> widgetList, WidgetInfo widgetInfo, String widgetId,int displayMode, int contentType,int position,WidgetClickListener followListener, WidgetInfo resultWidget) {
        this.followListener = followListener;
        // The list is always built as a book list (book content type value, isMagazine false).
        listFragment = new WidgetListFragment(widgetList,widgetInfo,widgetId, ContentType.BOOK.getIntValue(), displayMode, false, this.followListener,position);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace drops whatever fragment sits in the book holder container; getFragmentManager is
        // the manager this fragment itself belongs to, so the container is looked up in that
        // host's views.
        ft.replace(melnevex.libv3.AppResources.ViewIds.BOOK_HOLDER_CONTAINER, listFragment, "fragmentbooktag");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /**
     * True only when a list was shown; clearing the field makes a second call return false until
     * showBookList runs again.
     */
    public boolean removeBookList() {
        if (listFragment != null){
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(listFragment);
            ft.commit();
            listFragment = null;
            return true;
        }
        return false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (presetView == null) {
            return null;
        }
        // Returning the cached view means attachView runs once per instance, so the preset view is
        // not added a second time when the view is requested again.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(melnevex.libv3.AppResources.LayoutIds.BOOK_HOLDER, container, false);
        attachView();
        return contentView;
    }

    /**
     * Has a target only between showBookList and removeBookList, since listFragment is null before
     * the first and after the second.
     */
    public void setFollowState(boolean isFollow){
        listFragment.setFollowState(isFollow);
    }

}
