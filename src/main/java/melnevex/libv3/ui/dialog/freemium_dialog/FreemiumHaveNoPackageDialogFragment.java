/*
 * Dialog fragment that shows a title, a custom message and a single negative action in the
 * freemium secondary colour. newInstance stores the Parcelable builder in the arguments under
 * BUILDER_KEY; onCreate reads it back and sets the negative label. bindCustomContent finds the
 * message view and sets the title. The message text itself is only applied when the base class
 * calls applyNegativeButtonStyle, so setMessage has to be called before that hook runs.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.graphics.drawable.StateListDrawable;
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

import melnevex.lib.LibResources;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public class FreemiumHaveNoPackageDialogFragment extends FreemiumBaseDialogFragment {
    /**
     * Held only on this instance and not in the arguments, so it is not carried across a fragment
     * re-creation; a null value shows as empty text.
     */
    private String message;

    private TextView messageView;

    /**
     * Private, so Builder.createFragment is the only way to create the fragment with its builder
     * in place.
     */
    private static FreemiumHaveNoPackageDialogFragment newInstance(Builder builder) {
        Bundle args = new Bundle();
        FreemiumHaveNoPackageDialogFragment fragment = new FreemiumHaveNoPackageDialogFragment();
        args.putParcelable(BaseModernDialogFragment.BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindCustomContent(View view) {
        super.bindCustomContent(view);
        messageView = (TextView) view.findViewById(AppResources.ViewIds.no_package_message);
        setTitleText(getContext().getString(AppResources.StringIds.freemium_no_package_title));
        builder.setWideLayout(false);
    }

    @Override
    protected void applyNegativeButtonStyle(StateListDrawable drawable, int color, int tintColor) {
        super.applyNegativeButtonStyle(drawable, color, tintColor);
        // The message is coloured to match the negative button and its text is set here. This ties
        // both to the style hook rather than to bindCustomContent.
        messageView.setTextColor(color);
        messageView.setText(message);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder is read from the arguments; if no parcel is stored under the key, it is null
        // and the negative label is left unchanged.
        Builder b = getArguments().getParcelable(BaseModernDialogFragment.BUILDER_KEY);
        if (b != null) {
            b.setNegativeText(getContext().getString(LibResources.StringIds.no_package_negative));
        }
    }

    @Override
    public int getAccentColor() {
        return ContextCompat.getColor(getContext(), LibResources.ColorRes.freemium_secondary);
    }

    @Override
    public int showWithTransaction(FragmentTransaction transaction) {
        // The fixed tag lets the FragmentManager find this dialog by "NO_PACKAGE".
        return super.show(transaction, "NO_PACKAGE");
    }

    @Override
    public void showWithManager(FragmentManager manager) {
        super.show(manager, "NO_PACKAGE");
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_freemium_no_package,parent);
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public static class Builder extends BaseModernDialogFragment.BaseBuilder<FreemiumHaveNoPackageDialogFragment> implements Parcelable {

        @Override
        public FreemiumHaveNoPackageDialogFragment createFragment() {
            return FreemiumHaveNoPackageDialogFragment.newInstance(this);
        }
    }
}
