package com.ixvavel.gapp.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities. It hands the creation, start and stop of the activity to the
 * onCreateBase, onStartBase and onStopBase steps, which subclasses extend and chain to with
 * super.
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateBase(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartBase();
    }

    @Override
    protected void onStop() {
        onStopBase();
        super.onStop();
    }

    /** First step of the activity's creation, after the framework's. */
    protected void onCreateBase(Bundle savedInstanceState) {
    }

    /** Runs each time the activity becomes visible. */
    protected void onStartBase() {
    }

    /** Runs each time the activity is no longer visible, before the framework's stop. */
    protected void onStopBase() {
    }

    /** Closes the activity; subclasses add their exit transition. */
    public void finishWithAnimation() {
        finish();
    }
}
