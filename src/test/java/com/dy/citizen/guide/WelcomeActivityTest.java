package com.dy.citizen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;

import org.junit.Test;

public class WelcomeActivityTest extends AppTestCase {

    @Test
    public void grantedSplashShowsCountdownAndSkipOpensMain() {
        WelcomeActivity activity = launch(WelcomeActivity.class, null);
        answerPermissions(activity, true);
        assertTrue(waitFor(() -> activity.countDownView.getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> activity.countDownView.getText().toString().startsWith("跳过")));
        activity.countDownView.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
