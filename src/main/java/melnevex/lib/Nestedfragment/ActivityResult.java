/*
 * Mutable value object pairing a request code and a result code with an Intent. The constructor
 * sets all three, and each setter replaces one in place with no checks, so data may hold null.
 */
package melnevex.lib.Nestedfragment;

import android.content.Intent;

public class ActivityResult {
    private Intent data;
    private int requestCode;
    private int resultCode;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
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

    public void setData(Intent data) {
        this.data = data;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
