// Stand-in for MaterialDesignLibrary's circular progress view (navasmdc, not served): the platform's spinning indeterminate progress bar.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndetermininate extends ProgressBar {

    public ProgressBarCircularIndetermininate(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
