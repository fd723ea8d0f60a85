/*
 * Reads a button's look and behaviour from a plist dictionary through one of two parsing paths. A
 * popup button keeps only its frame, its icon visibility and a cyan frame colour. A regular button
 * also reads frame style and colour, background and pushed colours, interaction flags and an icon
 * anchor. Colour strings and frame rectangles are converted through WidgetInfo helpers, and the
 * values are exposed through getters.
 */
package melnevex.lib.data.ui;

import android.graphics.Color;
import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

public class Button 
{
	private static final String ISTOGGLEBUTTON = "IsToggleButton";
	private static final String ICONUSERINTERACTIVE = "IconUserInteractive";
	private static final String ICONANCHOR = "IconAnchor";
	private static final String PUSHEDEFFECTENABLED = "PushedEffectEnabled";
	private static final String ICONVISIBLE = "IconVisible";
	private static final String PUSHBACKGROUNDCOLOR = "PushedBackgroundColor";
	private static final String BACKGROUNDINTERACTABLE = "BackgroundInteractable";
	private static final String BACKGROUND_COLOR = "BackgroundColor";
	private static final String FRAME_COLOR = "FrameColor";
	private static final String FRAMESTYLE = "FrameStyle";
	private static final String FRAME = "Frame";
	private static final String BUTTON = "Button";
	/**
	 * Values of the FrameStyle key; any style other than FRAME_STYLE_UNDERLINE makes the
	 * constructor read FrameColor.
	 */
	public static final int FRAME_STYLE_UNDERLINE = 0;
	public static final int FRAME_STYLE_NO_BORDER = 1;
	public static final int FRAME_STYLE_REDIANBORDER = 2;

	
	/**
	 * Nine-way icon placement, produced by stringToGravity from the row and column words of
	 * IconAnchor.
	 */
	private enum AnchorGravity {
		Top_Left,
		Top_Center,
		Top_Right,
		Center_Left,
		Center,
		Center_Right,
		Bottom_Left,
		Bottom_Center,
		Bottom_Right
	}
	private RectF _frame = new RectF();
	private int _frameColor;
	private int _frameStyle;
	private int _backgroundColor;
	private boolean _backgroundInteractable;
	private int _pushBackgroundColor;
	private boolean _iconvisible = true;
	private boolean _pushEffectEnabled;
	private boolean _isToggleButton;
	private boolean _iconUserInteractive;
	private AnchorGravity _anchorGravity;
	
	/**
	 * The popup flag picks the parsing path. On the popup path, frame style, colours and flags
	 * keep Java defaults (0 or false), so the frame style reads as FRAME_STYLE_UNDERLINE and the
	 * anchor stays null.
	 */
	public Button(Dict reader,boolean popup) 
	{
		if(popup) {
			// Any failure reading or parsing Frame leaves the empty RectF set at declaration.
			try {
				_frame = WidgetInfo.stringToRectF(reader.getConfiguration(FRAME).getValue());
			} catch(Exception ex) {}
			PListObject iconVisible = reader.getConfigurationObject(ICONVISIBLE);
			if(iconVisible!=null){
				_iconvisible = iconVisible.getType()==PListObjectType.TRUE;
			}
			
			// IconVisible inside a nested Button dictionary is read second, so it overrides the
			// top-level value.
			Dict btn = (Dict) reader.getConfigurationObject(BUTTON);
			if(btn!=null) {
				PListObject iconVisibleInButton = btn.getConfigurationObject(ICONVISIBLE);
				if(iconVisibleInButton!=null){
					_iconvisible = iconVisibleInButton.getType()==PListObjectType.TRUE;
				}
			}
			_frameColor = Color.CYAN;
		} else {
			try {
				_frame = WidgetInfo.stringToRectF(reader.getConfiguration(FRAME).getValue());
			} catch(Exception ex) {}
			
			// A missing FrameStyle means FRAME_STYLE_UNDERLINE.
			com.longevitysoft.android.xml.plist.domain.Integer fStyle = reader.getConfigurationInteger(FRAMESTYLE);
			if(fStyle!=null){
				_frameStyle = fStyle.getValue();
			} else {
				_frameStyle = FRAME_STYLE_UNDERLINE;
			}
			
			// The underline style ignores FrameColor and uses cyan.
			if(_frameStyle != FRAME_STYLE_UNDERLINE){
				_frameColor = WidgetInfo.stringToIntColor(reader.getConfiguration(FRAME_COLOR).getValue());
			} else {
				_frameColor = Color.CYAN;
			}
			
			com.longevitysoft.android.xml.plist.domain.String bColor = reader.getConfiguration(BACKGROUND_COLOR);
			if(bColor==null){
				// No BackgroundColor means a fully transparent background, with alpha 0.
				_backgroundColor = Color.argb(0, 0, 0, 0);
			} else {
				_backgroundColor = WidgetInfo.stringToIntColor(bColor.getValue());
			}
			
			PListObject bInteractable = reader.getConfigurationObject(BACKGROUNDINTERACTABLE);
			if(bInteractable==null){
				_backgroundInteractable = false;
			} else {
				_backgroundInteractable = bInteractable.getType()==PListObjectType.TRUE;
			}
			
			com.longevitysoft.android.xml.plist.domain.String pColor = reader.getConfiguration(PUSHBACKGROUNDCOLOR);
			if(pColor==null){
				// Without PushedBackgroundColor the pushed state is opaque yellow.
				_pushBackgroundColor = Color.rgb(255, 255, 0);
			} else {
				_pushBackgroundColor = WidgetInfo.stringToIntColor(pColor.getValue());
			}
			
			PListObject iconVisible = reader.getConfigurationObject(ICONVISIBLE);
			if(iconVisible!=null){
				_iconvisible = iconVisible.getType()==PListObjectType.TRUE;
			}
			
			PListObject pushedEffect = reader.getConfigurationObject(PUSHEDEFFECTENABLED);
			if(pushedEffect==null){
				_pushEffectEnabled = false;
			} else {
				_pushEffectEnabled = pushedEffect.getType()==PListObjectType.TRUE;
			}
			
			PListObject tButton = reader.getConfigurationObject(ISTOGGLEBUTTON);
			if(tButton==null){
				_isToggleButton = false;
			} else {
				_isToggleButton = tButton.getType()==PListObjectType.TRUE;
			}
			
			PListObject iUserInteractive = reader.getConfigurationObject(ICONUSERINTERACTIVE);
			if(iUserInteractive==null){
				// Unlike the other flags, IconUserInteractive defaults to true when absent.
				_iconUserInteractive = true;
			} else {
				_iconUserInteractive = iUserInteractive.getType()==PListObjectType.TRUE;
			}
			
			com.longevitysoft.android.xml.plist.domain.String anchor = reader.getConfiguration(ICONANCHOR);
			if(anchor==null){
				_anchorGravity = AnchorGravity.Center;
			} else {
				_anchorGravity = stringToGravity(anchor.getValue());
			}
		}
	}

	/**
	 * Splits on the comma and trims both parts, so the value needs at least two comma-separated
	 * words or the v[1] access throws. The first word picks the row (top, bottom, else centre) and
	 * the second picks the column (left, right, else centre), with case-sensitive matching. For
	 * example, "bottom, left" gives Bottom_Left and "middle, right" gives Center_Right.
	 */
	private AnchorGravity stringToGravity(String name) 
	{
		WidgetInfo.removeBucket(name);
		String[] v = name.split(",");
		v[0] = v[0].trim();
		v[1] = v[1].trim();
		
		if(v[0].equals("top")) {
			if(v[1].equals("left")) {
				return AnchorGravity.Top_Left;
			} else if(v[1].equals("right")) {
				return AnchorGravity.Top_Right;
			}
			return AnchorGravity.Top_Center;
		}
		else if(v[0].equals("bottom")) {
			if(v[1].equals("left")) {
				return AnchorGravity.Bottom_Left;
			} else if(v[1].equals("right")) {
				return AnchorGravity.Bottom_Right;
			}
			return AnchorGravity.Bottom_Center;
		}
		
		if(v[1].equals("left")) {
			return AnchorGravity.Center_Left;
		} else if(v[1].equals("right")) {
			return AnchorGravity.Center_Right;
		}
		return AnchorGravity.Center;
	}

	public int getBackgroundColor() {
		return _backgroundColor;
	}

	public RectF getFrame() {
		return _frame;
	}

	public int getFrameColor() {
		return _frameColor;
	}

	public int getFrameStyle() {
		return _frameStyle;
	}

	public int getPushBackgroundColor() {
		return _pushBackgroundColor;
	}

	public boolean isBackgroundInteractable() {
		return _backgroundInteractable;
	}

	public boolean isIconUserInteract() {
		return _iconUserInteractive;
	}

	public boolean isIconVisible() {
		return _iconvisible;
	}

	public boolean isPushEffectEnabled() {
		return _pushEffectEnabled;
	}

	public boolean isToggleButton() {
		return _isToggleButton;
	}
}
