/*
 * One row of the settings dialog: id, title, subtitle, detail and a submenu flag. It has no
 * setters.
 */
package melnevex.libv3.ui.base.setting;

public class SettingDialogItem {

	private int id;
	private String title;
	private String subtitle;
	private String detail;
	private boolean hasSubMenu;

	/**
	 * Detail comes before subtitle here, unlike the field order. A null hasSubMenu would throw on
	 * unboxing.
	 */
	public SettingDialogItem(int id, String title, String detail, String subtitle, Boolean hasSubMenu) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.detail = detail;
		this.hasSubMenu = hasSubMenu;
	}

	public int getId() {
		return id;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public boolean hasSubMenu() {
		return hasSubMenu;
	}

}
