package app.view;

import android.annotation.TargetApi;
import android.view.View;

import it.sephiroth.android.library.util.ViewHelperFactory;

/**
 * Overrides of isHardwareAccelerated and setScrollX are marked with API levels 11 and 14, so
 * callers must only reach them on devices at those levels.
 */
public class HardwareScrollHelper extends ViewHelperFactory.ViewHelperDefault {
    public HardwareScrollHelper(View view) {
        super(view);
    }

    @TargetApi(value = 0xB)
    @Override
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }

    @TargetApi(value = 14)
    @Override
    public void setScrollX(int scrollX) {
        view.setScrollX(scrollX);
    }
}
