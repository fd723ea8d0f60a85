package app.view;

import android.annotation.TargetApi;
import android.view.View;

import it.sephiroth.android.library.util.b_2;

/**
 * Overrides of a and c are marked with API levels 11 and 14, so callers must only reach them on
 * devices at those levels.
 */
public class HardwareScrollHelper extends b_2.b_3 {
    public HardwareScrollHelper(View view) {
        super(view);
    }

    @TargetApi(value = 0xB)
    @Override
    public boolean a() {
        return a.isHardwareAccelerated();
    }

    @TargetApi(value = 14)
    @Override
    public void c(int scrollX) {
        a.setScrollX(scrollX);
    }
}
