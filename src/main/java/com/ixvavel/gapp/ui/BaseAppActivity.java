package com.ixvavel.gapp.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities.
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    /** Closes the activity; subclasses add their exit transition. */
    public void finishWithAnimation() {
        finish();
    }
}
