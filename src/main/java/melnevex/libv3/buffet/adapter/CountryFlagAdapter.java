/*
 * Renders catalogs as rows for a BaseAdapter-backed list view. Each row shows the catalog name, a
 * flag chosen from its country code, and a check image when the row is marked. Marking comes from
 * the CatalogStore singleton. A row whose country matches the store's selected catalog is marked,
 * provided the store has no current catalog or the current catalog has that country too. The mark
 * is written onto the CatalogInfo itself and is read back right away to set the check image's
 * visibility.
 */
package melnevex.libv3.buffet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.datacontainer.CatalogStore;

public class CountryFlagAdapter extends BaseAdapter {
  public static final String THAI_CODE = "th";
  public static final String PHILIPPINES_CODE = "ph";
  public static final String SINGAPORE_CODE = "sg";
  public static final String VIETNAM_CODE = "vn";
  public static final String MALAYSIA_CODE = "my";
  private ArrayList<CatalogInfo> catalogs = new ArrayList<>();
  private Context context;

  public CountryFlagAdapter(Context context, ArrayList<CatalogInfo> catalogs) {
    this.context = context;
    this.catalogs = catalogs;
  }

  /**
   * Maps the two-letter codes above to flag drawables and falls back to a default flag for any
   * other code. getView lowercases the code first, so "PH" becomes "ph" and gets the Philippine
   * flag.
   */
  private void setCountryFlag(ImageView imgView, String code) {
    if (code.toLowerCase().equals(THAI_CODE)) imgView.setImageResource(AppResources.DrawableRes.flag_th);
    else if (code.equals(PHILIPPINES_CODE))
      imgView.setImageResource(AppResources.DrawableRes.flag_ph);
    else if (code.equals(VIETNAM_CODE)) imgView.setImageResource(AppResources.DrawableRes.flag_vn);
    else if (code.equals(SINGAPORE_CODE)) imgView.setImageResource(AppResources.DrawableRes.flag_sg);
    else if (code.equals(MALAYSIA_CODE)) imgView.setImageResource(AppResources.DrawableRes.flag_my);
    else imgView.setImageResource(AppResources.DrawableRes.flag_default);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A row is inflated only when no recycled view is offered. The id lookups below run on every
    // call because no holder is cached.
    if (convertView == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(AppResources.LayoutIds.countryFlagItem, null, true);
    }

    ImageView imgFlagCountry = (ImageView) convertView.findViewById(AppResources.ViewIds.imgFlag);
    ImageView selectedImage = (ImageView) convertView.findViewById(AppResources.ViewIds.imgSelected);

    TextView tvCatalogName =
        (TextView) convertView.findViewById(AppResources.ViewIds.tvCatalogName);
    CatalogInfo catalogInfo = catalogs.get(position);
    tvCatalogName.setText(catalogInfo.getName());

    // A null country code skips the flag step entirely, leaving whatever image the reused row
    // already had.
    if (catalogInfo.getCountryCode() != null)
      setCountryFlag(imgFlagCountry, catalogInfo.getCountryCode().toLowerCase());

    CatalogInfo selectedCatalog = CatalogStore.getInstance().getSelectedCatalog();
    CatalogInfo catalog = CatalogStore.getInstance().getCatalog();
    // Marks the row when its country equals the selected catalog's, and either no current catalog
    // exists or the current one has the same country. For example, selected "th", current "th" and
    // row "th" give a mark, but current "sg" leaves the row as it was.
    if (selectedCatalog != null) {
      if (selectedCatalog.getCountryCode().equals(catalogInfo.getCountryCode())) {
        if (catalog == null) {
          catalogInfo.setSelectedPackage(true);
        } else if (catalog.getCountryCode().equals(selectedCatalog.getCountryCode())) {
          catalogInfo.setSelectedPackage(true);
        }
      }
    }

    // Visibility follows the flag stored on the CatalogInfo, including any mark set on an earlier
    // call or elsewhere.
    if (catalogInfo.isSelectedPackage()) {
      selectedImage.setVisibility(View.VISIBLE);
    } else {
      selectedImage.setVisibility(View.GONE);
    }
    return convertView;
  }

  @Override
  public CatalogInfo getItem(int position) {
    return catalogs.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public int getCount() {
    return catalogs.size();
  }
}
