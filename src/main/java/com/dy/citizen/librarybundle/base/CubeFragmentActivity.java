package com.dy.citizen.librarybundle.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. A screen with a layout id (getLayoutResId() not 0) sets it on create. Back
 * on the last screen of the task leaves only when pressed twice within EXIT_INTERVAL, showing the
 * exit tip after the first press; on any other screen back works as usual.
 */
public abstract class CubeFragmentActivity extends AppCompatActivity {

    private static final long EXIT_INTERVAL = 2000L;

    private long lastBackPressTime = 0;

    /**
     * The text shown after the first back press on the last screen.
     */
    public abstract String getExitTip();

    /**
     * The screen's layout, or 0 when the screen sets its own content.
     */
    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
    }

    @Override
    public void onBackPressed() {
        if (!isTaskRoot() || getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < EXIT_INTERVAL) {
            finish();
        } else {
            lastBackPressTime = now;
            Toast.makeText(this, getExitTip(), Toast.LENGTH_SHORT).show();
        }
    }
}
