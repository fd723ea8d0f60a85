/*
 * Grid of content-type labels for a package. Each of the four constructors inflates layout G1 and
 * finds five text views. The setters for magazines, newspapers, books and audio books mark a label
 * as supported or not by swapping its leading icon and text color. The Disney label is hidden
 * instead.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import melnevex.libv3.AppResources;

public class PackageSupportedView extends LinearLayout
{
    private TextView magazinesView;
    private TextView newspapersView;
    private TextView booksView;
    private TextView audioBooksView;
    private TextView disneysView;

    public PackageSupportedView(Context context)
    {
        super(context);
        initViews();
    }

    /**
     * Shared by every constructor, so the views exist whichever one the framework or code uses.
     */
    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.G1, this);

        magazinesView = (TextView) findViewById(AppResources.ViewIds.nc);
        newspapersView = (TextView) findViewById(AppResources.ViewIds.oc);
        booksView = (TextView) findViewById(AppResources.ViewIds.lc);
        audioBooksView = (TextView) findViewById(AppResources.ViewIds.kc);
        disneysView = (TextView) findViewById(AppResources.ViewIds.mc);
    }


    public PackageSupportedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PackageSupportedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PackageSupportedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void applyDrawable(TextView textView, boolean support)
    {
        // Sets only the start drawable; 0 for the other three sides means no drawable there.
        textView.setCompoundDrawablesWithIntrinsicBounds(
                support ? AppResources.DrawableRes.Z2 : AppResources.DrawableRes.a3, 0, 0, 0);
    }

    private void applyTextColor(TextView textView, boolean support)
    {
        // ContextCompat resolves the color for the current theme on all API levels.
        textView.setTextColor(ContextCompat.getColor(getContext(),
                support ? AppResources.ColorIds.w0 : AppResources.ColorIds.E));
    }

    public void setSupportNewspapers(boolean supportNewspapers)
    {
        applyDrawable(newspapersView, supportNewspapers);
        applyTextColor(newspapersView, supportNewspapers);
    }

    public void setSupportBooks(boolean supportBooks)
    {
        applyDrawable(booksView, supportBooks);
        applyTextColor(booksView, supportBooks);
    }

    public void setSupportAudioBooks(boolean supportAudioBooks)
    {
        applyDrawable(audioBooksView, supportAudioBooks);
        applyTextColor(audioBooksView, supportAudioBooks);
    }


    public void setSupportDisneys(boolean supportDisneys)
    {
        // Hides the row whether or not supportDisneys is true.
        disneysView.setVisibility(View.GONE);
    }

    public void setSupportMagazines(boolean supportMagazines)
    {
        applyDrawable(magazinesView, supportMagazines);
        applyTextColor(magazinesView, supportMagazines);
    }


}
