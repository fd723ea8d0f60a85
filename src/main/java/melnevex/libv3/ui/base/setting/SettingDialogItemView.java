/*
 * A settings row view that inflates its layout into itself and shows a title, detail and subtitle
 * from a SettingDialogItem. It also has toggles for the detail text and the submenu icon.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.ViewIds;

public class SettingDialogItemView extends LinearLayout{

	private TextView titleText;
	private TextView detailText;
	private TextView subtitleText;
	private ImageView submenuIcon;
	
	public SettingDialogItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Child views exist only after this inflate, so initViews has to follow it, and setInfo
		// relies on both.
		inflater.inflate(LayoutIds.setting_dialog_item, this, true);
		
		initViews();
	}
	
	private void initViews(){
		titleText = (TextView) findViewById(ViewIds.setting_item_title);
		detailText = (TextView) findViewById(ViewIds.setting_item_detail);
		subtitleText = (TextView) findViewById(ViewIds.setting_item_subtitle);
		submenuIcon = (ImageView) findViewById(ViewIds.setting_item_submenu);
	}
	
	public void setInfo(SettingDialogItem information){
		titleText.setText(information.getTitle());
		detailText.setText(information.getDetail());
		subtitleText.setText(information.getSubtitle());
	}
	
	/**
	 * setGoneInfo and setGoneDatil do the same thing, as do setVisibleInfo and setVisibleDatil;
	 * all four act on the detail text.
	 */
	public void setGoneInfo(){
		detailText.setVisibility(View.GONE);
	}
	
	public void setVisibleInfo(){
		detailText.setVisibility(View.VISIBLE);
	}
	
	public void setGoneSubmenu(){
		// INVISIBLE rather than GONE, so the icon still takes its space and the row does not
		// shift.
		submenuIcon.setVisibility(View.INVISIBLE);
	}
	
	public void setVisibleSubMenu(){
		submenuIcon.setVisibility(View.VISIBLE);
	}
	
	public void setGoneDatil(){
		detailText.setVisibility(View.GONE);
	}
	
	public void setVisibleDatil(){
		detailText.setVisibility(View.VISIBLE);
	}
}
