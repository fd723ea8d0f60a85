/*
 * Renders one buffet package as a card that expands to show its details when selected. setInfo
 * copies a BuffetPackageInfo into the name, price, currency, description and supported-type
 * sub-views, and keeps the object for later callbacks. setOnClickListener(int, listener) records
 * the card's list position and its listener. Taps on the header or name item report a package
 * click, and taps on either price item report that price together with the stored info and
 * position. setSelectedState switches between the expanded, highlighted look and the collapsed
 * one.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import model.BuffetPackageInfo;

import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item.BuyBuffetPackagePackageNameItem;
import melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item.BuyBuffetPackagePackagePriceItem;
import melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item.PackageSupportedView;

public class BuffetPackageItemView extends LinearLayout implements View.OnClickListener {
    private LinearLayout headerLayout;
    private ImageView iconView;
    private BuyBuffetPackagePackageNameItem packageNameItem;
    private BuyBuffetPackagePackagePriceItem firstPriceItem;
    private LinearLayout detailLayout;
    private BuyBuffetPackagePackagePriceItem secondPriceItem;
    private View divider;
    private PackageSupportedView supportedView;
    private TextView descriptionText;
    private BuffetPackageItemListener listener;


    /**
     * Set by setInfo and handed back in the price callbacks; it stays null until setInfo runs.
     */
    private BuffetPackageInfo packageInfo;
    /**
     * List index given to setOnClickListener(int, listener) and returned in every listener
     * callback.
     */
    private int position;
    private boolean selected;


    public BuffetPackageItemView(Context context) {
        super(context);
        initViews();
    }

    public BuffetPackageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BuffetPackageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BuffetPackageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor ends here, so the layout is inflated into this LinearLayout before any
     * child lookup. The header, name item and both price items all route their taps to onClick.
     */
    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.view_buffet_package_item, this);

        iconView = findViewById(AppResources.ViewIds.package_icon);
        headerLayout = findViewById(AppResources.ViewIds.package_header);
        headerLayout.setOnClickListener(this);
        packageNameItem = findViewById(AppResources.ViewIds.package_name_item);
        packageNameItem.setOnClickListener(this);
        firstPriceItem = findViewById(AppResources.ViewIds.first_price_item);
        firstPriceItem.setOnClickListener(this);
        secondPriceItem = findViewById(AppResources.ViewIds.second_price_item);
        secondPriceItem.setOnClickListener(this);
        detailLayout = findViewById(AppResources.ViewIds.package_detail);
        divider = findViewById(AppResources.ViewIds.package_divider);
        supportedView = findViewById(AppResources.ViewIds.package_supported);
        descriptionText = findViewById(AppResources.ViewIds.package_description);
    }

    private void setPackageName(String packageName){
        packageNameItem.setPackageName(packageName);
    }
    private void setPackageNameDesc(String packageNameDesc){
        packageNameItem.setPackageNameDesc(packageNameDesc);
    }
    private void setFirstPrice(float firstPrice){
        firstPriceItem.setPriceText(firstPrice);
    }
    private void setSecondPrice(float secondPrice){
        secondPriceItem.setPriceText(secondPrice);
    }
    private void setPriceCurrencies(String firstPriceCurrency, String secondPriceCurrency){
        firstPriceItem.setCurrencyText(firstPriceCurrency);
        secondPriceItem.setCurrencyText(secondPriceCurrency);
    }
    private void setDescription(String description){
        descriptionText.setText(description);
    }

    private void setSupportedTypes(boolean supportMagazine, boolean supportNewspaper, boolean supportBook, boolean supportAudioBook, boolean supportDisney){
        supportedView.setSupportMagazines(supportMagazine);
        supportedView.setSupportNewspapers(supportNewspaper);
        supportedView.setSupportBooks(supportBook);
        supportedView.setSupportAudioBooks(supportAudioBook);
        supportedView.setSupportDisneys(supportDisney);
        // Redraws the supported-types view so the new flags show.
        supportedView.invalidate();
    }

    public void setSelectedState(boolean isSelected){
        this.selected = isSelected;
        // Expanding fades the detail section in from transparent to opaque over 200 ms. Collapsing
        // hides it at once with GONE, so it takes no space.
        detailLayout.setVisibility(isSelected? View.VISIBLE : View.GONE);
        if(isSelected){
            detailLayout.setAlpha(0);
            detailLayout.animate().alpha(1).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            if(detailLayout.getAnimation() != null)
                detailLayout.clearAnimation();
        }
        // Header colour, icon and card background switch between their selected and normal
        // resources together.
        headerLayout.setBackgroundResource(isSelected? AppResources.ColorRes.package_header_selected : AppResources.ColorRes.package_header_normal);
        iconView.setImageResource(isSelected? AppResources.DrawableRes.package_icon_selected : AppResources.DrawableRes.package_icon_normal);
        setBackgroundResource(isSelected? AppResources.DrawableRes.package_background_selected : AppResources.DrawableRes.package_background_normal);
        // The divider shows only on collapsed cards.
        divider.setVisibility(isSelected? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before setOnClickListener(int, listener) has run are ignored.
        if(listener == null)
            return;
        // The header and the name item are both tap targets for choosing the package itself.
        if(view == packageNameItem || view == headerLayout){
            listener.onPackageClick(position);
        } else if (view == firstPriceItem) {
            listener.onFirstPriceClick(packageInfo, position);
        } else if (view == secondPriceItem) {
            listener.onSecondPriceClick(packageInfo, position);
        }
    }


    /**
     * Only requests a redraw; the reset argument does not change what happens.
     */
    public void refresh(boolean reset) {
        invalidate();
    }

    /**
     * packageInfo must be non-null. Call this before the price items can be tapped, so the price
     * callbacks receive this object.
     */
    public void setInfo(BuffetPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        setPackageName(packageInfo.getPackageName());
        setPackageNameDesc(packageInfo.getPackageNameDesc());
        setFirstPrice(packageInfo.getFirstPrice());
        setSecondPrice(packageInfo.getSecondPrice());
        setPriceCurrencies(packageInfo.getFirstCurrency(), packageInfo.getSecondCurrency());
        setDescription(packageInfo.getDescription());
        setSupportedTypes(packageInfo.isSupportMagazines(), packageInfo.isSupportNewspapers(), packageInfo.isSupportBooks(), packageInfo.isSupportAudioBooks(), packageInfo.isSupportDisneys());
    }

    /**
     * An overload with a position argument, separate from View.setOnClickListener. In a recycled
     * list, call it on every bind so the reported position matches the row.
     */
    public void setOnClickListener(int position, BuffetPackageItemListener listener) {
        this.listener = listener;
        this.position = position;
    }
}
