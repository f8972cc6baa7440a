/*
 * Calls finish right after super.onCreate and sets no content view, so it never draws a screen.
 */
package com.developer.utsav.magnetdownloader2.others;

import android.app.Activity;
import android.os.Bundle;

/**
 * Exit target of the close dialog: it ends at once, leaving the task with nothing to show.
 */
public class DummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
