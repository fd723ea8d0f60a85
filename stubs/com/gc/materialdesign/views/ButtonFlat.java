// Stand-in for MaterialDesignLibrary's ButtonFlat (navasmdc, not served): a flat, clickable text button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Takes its text from android:text in the layout and shows it centred, with the theme's touch feedback. */
public class ButtonFlat extends RelativeLayout {

    private final TextView textButton;

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        textButton = new TextView(context);
        textButton.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textButton.setText(a.getText(0));
        a.recycle();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(textButton, params);
        TypedValue feedback = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, feedback, true)) {
            setBackgroundResource(feedback.resourceId);
        }
        setClickable(true);
    }

    public void setText(String text) {
        textButton.setText(text);
    }
}
