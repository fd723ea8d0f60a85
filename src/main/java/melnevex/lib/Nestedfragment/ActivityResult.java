package melnevex.lib.Nestedfragment;

import android.content.Intent;

/**
 * Bundles the three onActivityResult values into one object. Constructor order is request code,
 * result code, then data. No check is made on data, so null is stored as given.
 */
public class ActivityResult {
    private Intent data;
    private int requestCode;
    private int resultCode;

    public ActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        this.requestCode = paramInt1;
        this.resultCode = paramInt2;
        this.data = paramIntent;
    }

    public Intent getData() {
        return this.data;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setData(Intent paramIntent) {
        this.data = paramIntent;
    }

    public void setRequestCode(int paramInt) {
        this.requestCode = paramInt;
    }

    public void setResultCode(int paramInt) {
        this.resultCode = paramInt;
    }
}
