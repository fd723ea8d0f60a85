/*
 * Holds the data for one entry of a popup menu: an optional icon or resource id, label text, a
 * checked flag, a text colour and a click listener. It only stores and returns values;
 * DialogMenuBuilder fills entries through the setters and hands them to QuickAction.addAction.
 */
package melnevex.lib.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogItem 
{
	private Drawable icon;
	private String text;
	/**
	 * Starts unchecked; DialogMenuBuilder sets it only on the entry matching the current font.
	 */
	private boolean checked = false;
	private View.OnClickListener listener;
	private int resId;
	/**
	 * Defaults to white; DialogMenuBuilder replaces it with gray or black on each entry it builds.
	 */
	private int textColor = Color.WHITE;
	
	public DialogItem() 
	{
	}
	
	public DialogItem(Drawable icon) 
	{
		this.icon = icon;
	}
	
	public DialogItem(int resId)
	{
		this.resId = resId;
	}
	
	public int getTextColor()
	{
		return textColor;
	}
	
	public Drawable getIcon() 
	{
		return icon;
	}
	
	public View.OnClickListener getListener() 
	{
		return listener;
	}

	public int getResId() 
	{
		return resId;
	}
	
	public String getText() 
	{
		return text;
	}

	public boolean isChecked()
	{
		return checked;
	}
	
	/**
	 * @param isChecked the isChecked to set
	 */
	public void setChecked(boolean isChecked) 
	{
		this.checked = isChecked;
	}
	
	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}
	
	public void setIcon(Drawable icon) 
	{
		this.icon = icon;
	}
	
	public void setListener(View.OnClickListener listener) 
	{
		this.listener = listener;
	}
	
	public void setText(String text) 
	{
		this.text = text;
	}
}
