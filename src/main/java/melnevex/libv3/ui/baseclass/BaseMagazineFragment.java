/*
 * Defines an abstract base for magazine list fragments that inflates a fixed layout and leaves
 * view setup, event binding, paging and loading to subclasses. The constructor stores the items,
 * page type, title and loader, and builds a SimpleFeatureBookListener bound to this fragment and
 * its page type.
 */
package melnevex.libv3.ui.baseclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.SingleIntCallback;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.MetaMagazineIssueInfo;

public abstract class BaseMagazineFragment<T> extends Fragment {
    protected static String sharedTitle;

    protected View rootView;
    protected List<T> items = new ArrayList<>();
    protected ArrayAdapter<T> adapter;
    protected boolean loading = false;
    protected List<MetaMagazineIssueInfo> magazineIssues = new ArrayList<>();
    protected List<String> issueNames = new ArrayList<>();
    protected int pageType;

    protected SimpleFeatureBookListener listener;
    protected SingleIntCallback loader;

    public BaseMagazineFragment(List<T> items, int type, String title, SingleIntCallback loader) {
        // Keeps the caller's list reference in place of the empty default list.
        this.items = items;
        this.pageType = type;
        // sharedTitle is static, so every instance shares one title and the most recently
        // constructed fragment's title wins.
        this.sharedTitle = title;
        this.loader = loader;
        listener = new SimpleFeatureBookListener(this, this.pageType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_magazine_list, container, false);
        // setupViews runs after rootView is assigned, so subclasses can look up child views from
        // it.
        setupViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Clears the image loader's in-memory cache on every stop, so images shown later must be
        // decoded again.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    protected abstract void bindEvents();

    protected abstract void setupViews();

    protected abstract void onPageChanged(int previous, int now);

    protected abstract void onItemsLoaded(List<T> items);

    protected abstract void loadData();
}
