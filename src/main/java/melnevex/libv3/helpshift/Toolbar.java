/*
 * Custom toolbar view that inflates a fixed layout and exposes setters for a title, a left slot
 * and a right area. The left slot shows one of a profile icon, a navigation icon or a text button.
 * setNavigationIcon and setLeftButtonText each show their own view and hide the other two, and
 * setShowProfile(true) shows the profile while hiding both. The right area holds two icons or a
 * text button, and setRightButtonText hides both icons. When the view is created from XML,
 * initAttributes reads attributes by their plain names and applies them through the same setters.
 */
package melnevex.libv3.helpshift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import melnevex.libv3.R;

public class Toolbar extends LinearLayoutCompat {
    public Toolbar(Context context) {
        super(context);
        // With no attribute set, only the layout is inflated and every child keeps the layout's
        // defaults.
        initAttributes(null);
    }

    private ImageView profileIcon;
    private ImageView navigationIcon;
    private TextView leftButtonView;
    private TextView rightButtonView;
    private TextView titleView;
    private ImageView secondRightIcon;
    private ImageView firstRightIcon;
    private RelativeLayout toolbarContainer;
    private View underlineView;

    private void initAttributes(AttributeSet attrs){
        // Inflates into this view itself, so each findViewById below searches the toolbar's own
        // children and must run after this line.
        inflate(getContext(), R.layout.view_toolbar, this);
        toolbarContainer = findViewById(R.id.toolbar_container);
        firstRightIcon   = findViewById(R.id.first_right_icon);
        secondRightIcon  = findViewById(R.id.second_right_icon);
        profileIcon      = findViewById(R.id.profile_icon);
        titleView        = findViewById(R.id.text_title);
        navigationIcon   = findViewById(R.id.navigation_icon);
        rightButtonView  = findViewById(R.id.right_button_text);
        leftButtonView   = findViewById(R.id.left_button_text);
        underlineView    = findViewById(R.id.underline);


        // Attributes are matched by name alone and applied in the order the set lists them. When
        // several left-slot attributes appear, the last one decides which view stays visible:
        // navigationIcon followed by leftButtonText leaves the text button showing.
        if(attrs != null){
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attr = attrs.getAttributeName(i);
                // A value of -1 means the attribute is a literal rather than a resource reference;
                // each branch below chooses between resource and literal on this.
                int resourceId = attrs.getAttributeResourceValue(i, -1);
                if(attr.equals("title")){
                    // A string resource is resolved through the context; a literal title is used
                    // as written.
                    String attrValue = resourceId > -1 ? getContext().getString(resourceId) : attrs.getAttributeValue(i);
                    setTitle(attrValue);
                } else if(attr.equals("navigationIcon")){
                    // The icon attributes pass the resource id straight through with no literal
                    // fallback, so they expect a drawable reference.
                    setNavigationIcon(ContextCompat.getDrawable(getContext(), resourceId));
                } else if(attr.equals("firstRightIcon")){
                    setFirstRightIcon(ContextCompat.getDrawable(getContext(), resourceId));
                } else if(attr.equals("secondRightIcon")){
                    setSecondRightIcon(ContextCompat.getDrawable(getContext(), resourceId));
                } else if(attr.equals("background")){
                    // A drawable resource is used as it is; otherwise the literal is read as a
                    // colour int, falling back to transparent when it cannot be read.
                    setToolbarBackground(resourceId > -1 ? ContextCompat.getDrawable(getContext(), resourceId) : new ColorDrawable(attrs.getAttributeIntValue(i, Color.TRANSPARENT)));
                } else if(attr.equals("rightButtonText")){
                    String text = resourceId > -1 ? getContext().getString(resourceId) : attrs.getAttributeValue(i);
                    setRightButtonText(text);
                } else if(attr.equals("showProfile")){
                    // A literal that cannot be read as a boolean defaults to true, which shows the
                    // profile icon.
                    boolean isShow = resourceId > -1 ? getContext().getResources().getBoolean(resourceId) : attrs.getAttributeBooleanValue(i,true);
                    setShowProfile(isShow);
                } else if(attr.equals("setRightButtonTextColor")){
                    int color = resourceId > -1 ? ContextCompat.getColor(getContext(), resourceId) : Color.BLACK;
                    setRightButtonTextColor(color);
                } else if(attr.equals("leftButtonText")){
                    String text = resourceId > -1 ? getContext().getString(resourceId) : attrs.getAttributeValue(i);
                    setLeftButtonText(text);
                } else if(attr.equals("setLeftButtonTextColor")){
                    int color = resourceId > -1 ? ContextCompat.getColor(getContext(), resourceId) : Color.BLACK;
                    setLeftButtonTextColor(color);
                }
            }
        }



    }

    public void setShowProfile(boolean show){
        if(show){
            profileIcon.setVisibility(VISIBLE);
            navigationIcon.setVisibility(GONE);
            leftButtonView.setVisibility(GONE);
        } else {
            profileIcon.setVisibility(GONE);
        }
    }

    public void setFirstRightIcon(Drawable drawable){
        firstRightIcon.setVisibility(VISIBLE);
        firstRightIcon.setImageDrawable(drawable);
    }

    public void setLeftButtonText(String text){
        navigationIcon.setVisibility(GONE);
        profileIcon.setVisibility(GONE);
        leftButtonView.setVisibility(VISIBLE);
        leftButtonView.setText(text);
    }

    public void setNavigationIcon(Drawable drawable){
        profileIcon.setVisibility(GONE);
        leftButtonView.setVisibility(GONE);
        navigationIcon.setVisibility(VISIBLE);
        navigationIcon.setImageDrawable(drawable);
    }

    public void setRightButtonText(String text){
        // The text button takes over the right area; the icons stay gone until showFirstRightIcon,
        // showSecondRightIcon or their setters make them visible again.
        firstRightIcon.setVisibility(GONE);
        secondRightIcon.setVisibility(GONE);
        rightButtonView.setVisibility(VISIBLE);
        rightButtonView.setText(text);
    }

    /**
     * INVISIBLE keeps the icons' space in the layout, unlike the GONE used by setRightButtonText.
     */
    public void setRightIconInvisible(){
        firstRightIcon.setVisibility(INVISIBLE);
        secondRightIcon.setVisibility(INVISIBLE);
    }

    public void setSecondRightIcon(Drawable drawable){
        secondRightIcon.setVisibility(VISIBLE);
        secondRightIcon.setImageDrawable(drawable);
    }

    public void setShowUnderline(boolean visible){
        if(visible){
            underlineView.setVisibility(VISIBLE);
        } else {
            underlineView.setVisibility(GONE);
        }
    }

    public Toolbar(Context context, AttributeSet attrs) {
        // The XML constructors pass attrs on, so the attribute loop runs; the base class receives
        // them as well.
        super(context, attrs);
        initAttributes(attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public ImageView getFirstRightIcon() {
        return firstRightIcon;
    }

    public ImageView getSecondRightIcon() {
        return secondRightIcon;
    }

    /**
     * Uses INVISIBLE, like setRightIconInvisible, so the other icon does not shift.
     */
    public void hideFirstRightIcon(){
        firstRightIcon.setVisibility(INVISIBLE);
    }

    public void hideSecondRightIcon(){
        secondRightIcon.setVisibility(INVISIBLE);
    }

    public void showFirstRightIcon(){
        firstRightIcon.setVisibility(VISIBLE);
    }

    public void showSecondRightIcon(){
        secondRightIcon.setVisibility(VISIBLE);
    }

    public void setLeftButtonTextColor(int color) {
        leftButtonView.setTextColor(color);
    }

    public void setOnLeftButtonTextClickListener(OnClickListener listener){
        leftButtonView.setOnClickListener(listener);
    }

    /**
     * Attaches to the navigation icon only, so it fires only while setNavigationIcon has left that
     * icon visible.
     */
    public void setOnNavigationClickListener(OnClickListener listener){
        navigationIcon.setOnClickListener(listener);
    }

    public void setOnProfileClickListener(OnClickListener listener){
        profileIcon.setOnClickListener(listener);
    }

    public void setOnRightButtonTextClickListener(OnClickListener listener){
        rightButtonView.setOnClickListener(listener);
    }

    /**
     * Disables only the text button; the right icons are unaffected.
     */
    public void setRightButtonEnable(boolean enable){
        rightButtonView.setEnabled(enable);
    }

    public void setRightButtonTextColor(int color) {
        rightButtonView.setTextColor(color);
    }

    public void setTitle(CharSequence title){
        titleView.setText(title);
    }

    public void setTitleColor(int color){
        titleView.setTextColor(color);
    }

    public void setToolbarBackground(Drawable drawable){
        toolbarContainer.setBackground(drawable);
    }
}
