/*
 * Holds the parsed state common to page widgets, plus helpers that turn plist strings into colors
 * and rectangles. A subclass passes its dictionary to the Dict constructor, which picks where the
 * Button is read from and reads the visual and button styles. The subclass then sets the widget
 * type and the isComplete flag that isReady reports. The static helpers strip curly braces and
 * split on commas, so each expects at least four numeric fields.
 */
package melnevex.lib.data.ui;

import android.graphics.Color;
import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public abstract class WidgetInfo 
{	
	public static final int VIRTUAL_STYLE_UNDERLINE   	  = 0;
	public static final int VIRTUAL_STYLE_NO_BORDER   	  = 1;
	public static final int VIRTUAL_STYLE_REDIANBORDER 	  = 2;
	public static final int VIRTUAL_STYLE_NONE	= -1;
	
	protected WidgetType _widgetType;
	protected int _buttonStyle;
	protected int _virtualStyle;
	
	private static final String WIDGET_TYPE = "WidgetType";
	private static final String FRAME		= "Frame";
	
	public static final String BUTTON_STYLE   = "ButtonStyle";
	private static final String VISTUALSTYLE  = "VisualStyle";
	private static final String BUTTON		  = "Button";	
	
	protected Button _button;	
	
	/**
	 * Left false by this class; subclasses set it once their own fields are parsed.
	 */
	protected boolean isComplete;
	
	private boolean isShowing = false;
	
	public Button getButtonProterty()
	{
		return _button;
	}
	
	public int getButtonStyle()
	{
		return _buttonStyle;
	}
	
	public int getVirtualStyle()
	{
		return _virtualStyle;
	}
	
	public WidgetType getWidgetType()
	{
		return _widgetType;
	}
	
	public WidgetInfo()
	{
		
	}	
	
	public WidgetInfo(Dict dict)
	{		
		Dict buttonDict = (Dict)dict.getConfigurationObject(BUTTON);
		com.longevitysoft.android.xml.plist.domain.String t = dict.getConfiguration(FRAME);
		
		// A widget with its own frame, or without a button entry, builds its button from itself
		if(buttonDict == null)
		{
			_button = new Button(dict, true);
		}
		else
		{
			if(t != null)
			{
				_button = new Button(dict, true);			
			}
			else
			{
				_button = new Button(buttonDict, false);
			}
		}
		
		
		com.longevitysoft.android.xml.plist.domain.Integer virtualModal = dict.getConfigurationInteger(VISTUALSTYLE);
		if(virtualModal != null)
		{
			_virtualStyle = virtualModal.getValue();
		}
		else
		{
			// A missing VisualStyle falls back to -1, the same value as VIRTUAL_STYLE_NONE.
			_virtualStyle = -1;
		}
		
		virtualModal = dict.getConfigurationInteger(BUTTON_STYLE);
		
		if(virtualModal != null)
		{
			_buttonStyle = virtualModal.getValue();
		}
		else
		{
			_buttonStyle = 0;
		}		
	}
	
	public boolean isReady()
	{
		return isComplete;
	}

	public abstract void verifyWidget(PageInfo page);
	
	public static int stringToIntColor(String val)
	{
		int a,r,g,b;
		String t = removeBucket(val);
		String[]  v = t.split(",");
		
		// Components are read in the order red, green, blue, alpha, each scaled from 0–1; for
		// example "{1,0.5,0,1}" gives r=255, g=127 (127.5 truncated), b=0, a=255.
		r = (int)(255 * (Float.parseFloat(v[0])));
		g = (int)(255 * (Float.parseFloat(v[1])));
		b = (int)(255 * (Float.parseFloat(v[2])));
		a = (int)(255 * (Float.parseFloat(v[3])));
		
		int color = Color.argb(a, r, g, b);
		
		return color;
	}
	
	public static String removeBucket(String data)
	{
		data = data.replace("{", "");
		data = data.replace("}", "");
		
		return data;
	}
	
	public static RectF stringToRectF(String val)
	{
		float t,l,b,r,h,w;	
		String s = WidgetInfo.removeBucket(val);
	
		String[] v = s.split(",");
					
		t = Float.parseFloat(v[0]);
		l = Float.parseFloat(v[1]);
		w = Float.parseFloat(v[2]);
		h = Float.parseFloat(v[3]);
		
		// The first two values are the origin and the last two the size, so "{{10,20},{30,40}}"
		// becomes left 10, top 20, right 40, bottom 60.
		return new RectF(t, l, t+w, l+h);
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}
}
