package com.example.readerapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appName() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("Reader", a.getString(R.string.app_name));
    }
}
