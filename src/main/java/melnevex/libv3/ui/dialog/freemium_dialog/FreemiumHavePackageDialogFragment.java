/*
 * Dialog fragment describing the signed-in user's current package. onCreate writes a negative
 * label into the builder, and bindCustomContent then reuses that label as the title. The body text
 * is chosen from the package type in UserSession2, and "+" and a plus label are appended when the
 * package is marked plus. Instances are created only through Builder, which parcels itself into
 * the arguments; the fixed tag "HAS_PACKAGE" identifies the dialog when it is shown.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import config.AppConfig;
import melnevex.lib.LibResources;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public class FreemiumHavePackageDialogFragment extends FreemiumBaseDialogFragment {
    private TextView messageView;

    private static FreemiumHavePackageDialogFragment newInstance(Builder builder) {
        Bundle args = new Bundle();
        FreemiumHavePackageDialogFragment fragment = new FreemiumHavePackageDialogFragment();
        args.putParcelable(BaseModernDialogFragment.BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindCustomContent(View view) {
        super.bindCustomContent(view);
        messageView = (TextView) view.findViewById(AppResources.ViewIds.has_package_message);
        // The title is the builder's negative text, so it depends on onCreate having set that text
        // first.
        setTitleText(builder.getNegativeText());
        // Every step of the session chain is dereferenced without a null check, so a missing
        // session or package info throws here.
        String body = getPackageText(UserSession2.getInstance().getSession().getSession().getPackageInfo().getPackageType());
        if (UserSession2.getInstance().getSession().getSession().getPackageInfo().isPlus()) {
            // Example: type 3 with plus gives the type-three label, then "+", then the plus
            // string.
            body += "+" + getContext().getString(LibResources.StringIds.package_plus);
        }
        messageView.setText(body);
    }

    /**
     * Types 1 and 2 share one label, type 3 has its own, and any other value returns null.
     */
    private String getPackageText(int packageType) {
        String body = null;
        switch (packageType) {
            case 1:
                body = getContext().getString(AppResources.StringIds.package_label);
                break;
            case 2:
                body = getContext().getString(AppResources.StringIds.package_label);
                break;
            case 3:
                body = getContext().getString(AppResources.StringIds.package_label_type_three);
                break;
        }
        return body;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label set here becomes the title in bindCustomContent.
        builder.setNegativeText(getContext().getString(AppResources.StringIds.freemium_has_package_negative));
    }

    @Override
    public int getAccentColor() {
        // Uses the application-wide context from AppConfig rather than the fragment's own context.
        return ContextCompat.getColor(AppConfig.getInstance().getContext(), AppResources.ColorRes.freemium_primary);
    }

    @Override
    public int showWithTransaction(FragmentTransaction transaction) {
        return super.show(transaction, "HAS_PACKAGE");
    }

    @Override
    public void showWithManager(FragmentManager manager) {
        super.show(manager, "HAS_PACKAGE");
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        // The layout is inflated from the AppConfig context and attached to parent, which is the
        // view returned.
        return LayoutInflater.from(AppConfig.getInstance().getContext()).inflate(AppResources.LayoutIds.dialog_freemium_has_package, parent);
    }

    public static class Builder extends BaseModernDialogFragment.BaseBuilder<FreemiumHavePackageDialogFragment> implements Parcelable {

        @Override
        public FreemiumHavePackageDialogFragment createFragment() {
            return FreemiumHavePackageDialogFragment.newInstance(this);
        }
    }
}
