/*
 * Tests the splash screen, which asks for permissions, fetches welcome items and a theme from the
 * backend, shows the items in a banner with a skip countdown, then opens MainActivity and
 * finishes. Each test overrides the welcome and theme answers through backend.answer, and the
 * @After method clears them so the backend's default answers serve the next test. Helpers build
 * welcome item JSON, answer the permission request when one was made, send back-key events, and
 * inspect the tab bar colour and the window's colour filter. Those two checks tell whether a
 * downloaded skin or the grey theme was applied.
 */
package com.dy.citizen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AreaSession;
import unnamed.StorageUtils;

public class WelcomeActivityTest extends AppTestCase {

    /**
     * Backend path serving the list of welcome items shown in the banner.
     */
    private static final String WELCOME = "api/home/welcome";
    /**
     * Backend path serving the theme: an object with a skin file name and download URL, or the
     * JSON null for no theme.
     */
    private static final String THEME = "api/app/theme";

    @After
    public void restoreAnswers() {
        // A Java null drops the per-test override, so the next test gets the backend default.
        backend.answer(WELCOME, null);
        backend.answer(THEME, null);
    }

    @Test
    public void grantedSplashShowsCountdownAndSkipOpensMain() {
        WelcomeActivity activity = launch(WelcomeActivity.class, null);
        // Grants every requested permission, which lets the splash go on to load the welcome
        // items.
        answerPermissions(activity, true);
        assertTrue(waitFor(() -> activity.countDownView.getVisibility() == View.VISIBLE));
        // both welcome items are in the banner; the first one's 5 seconds are counted down
        assertEquals(2, activity.banner.getRealCount());
        assertTrue(activity.countDownView.getText().toString().startsWith("跳过 "));
        // 4.5 s of main-looper time is short of the first item's 5 s, so MainActivity must not
        // have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(4500, TimeUnit.MILLISECONDS);
        assertNull(nextScreen());
        // the back key does nothing: no exit tip, the splash stays
        pressBack(activity);
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        // The countdown view also acts as the skip button.
        activity.countDownView.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownOfFourSecondsOrLessRunsSixThenOpensMain() {
        // The first item lasts 4 s and the second lasts 9 s; MainActivity opens between 5.5 s and
        // 6.1 s, so the countdown runs 6 s for the first item and the second item's 9 s never
        // applies.
        backend.answer(WELCOME, "[" + item(4) + "," + item(9) + "]");
        WelcomeActivity activity = splash();
        assertTrue(waitFor(() -> activity.countDownView.getVisibility() == View.VISIBLE));
        // the clock may have moved on a few ms since the countdown started: 6 s is between these two
        shadowOf(Looper.getMainLooper()).idleFor(5500, TimeUnit.MILLISECONDS);
        assertNull(nextScreen());
        // 5.5 s + 0.6 s = 6.1 s, just past the 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anErrorOrNoItemsOpenMainAtOnce() {
        // the error first: a successful answer would be cached and handed over first next time
        backend.fail(WELCOME, 500, "服务器繁忙");
        WelcomeActivity failed = splash();
        assertTrue(waitFor(failed::isFinishing));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // An empty list leaves nothing to show, so the splash finishes and opens main without the
        // countdown ever becoming visible.
        backend.answer(WELCOME, "[]");
        WelcomeActivity empty = splash();
        assertTrue(waitFor(empty::isFinishing));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertNotEquals(View.VISIBLE, empty.countDownView.getVisibility());
    }

    @Test
    public void deniedOnceGoesOnToTheWelcomeAndForGoodOpensSettings() {
        // Rationale true for each permission means the user can still be asked again, so this
        // denial is not final.
        WelcomeActivity asked = launch(WelcomeActivity.class, null);
        for (String permission : asked.permissions) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // A denial that can still be asked again goes on to the welcome and shows no toast.
        answerPermissions(asked, false);
        assertTrue(waitFor(() -> asked.countDownView.getVisibility() == View.VISIBLE));
        assertFalse(asked.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        asked.countDownView.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        // Rationale false after a denial counts as denied for good.
        WelcomeActivity denied = launch(WelcomeActivity.class, null);
        for (String permission : denied.permissions) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        answerPermissions(denied, false);
        assertEquals("您已拒绝某项重要权限，可能导致APP部分功能使用异常，请在设置界面中打开允许相关权限！", ShadowToast.getTextOfLatestToast());
        List<String> started = new ArrayList<>();
        // Drains every intent the app started. Explicit intents are recorded by class name, and
        // implicit ones by action and data, because the settings intent has no component.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData());
        }
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
        // The settings intent points at this package's app details page.
        assertTrue(started.toString(), started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.dy.citizen"));
        assertTrue(denied.isFinishing());
    }

    @Test
    public void greyThemeTurnsSplashAndLaterScreensGreyUntilALaterStartWithoutIt() {
        backend.answer(THEME, "{\"fileName\":\"mourning-grey.skin\",\"url\":\"/skin/mourning-grey.skin\"}");
        WelcomeActivity splash = splash();
        assertTrue(waitFor(() -> drawnGrey(splash)));
        // A MainActivity launched afterwards is grey too, so the theme holds beyond the splash for
        // this session.
        assertTrue(drawnGrey(launch(MainActivity.class, null)));

        // the app starts again (MyApplication sets the session up anew) and the theme is no longer grey
        AreaSession.init(app());
        backend.answer(THEME, null);
        WelcomeActivity later = splash();
        settle();
        assertFalse(drawnGrey(later));
        assertFalse(drawnGrey(launch(MainActivity.class, null)));
    }

    @Test
    public void newSkinIsDownloadedAndAppliedAndNoThemeRestoresDefault() {
        // With the default theme answer, the splash downloads skin-red.skin into the save path,
        // and main's tab bar takes that skin's red.
        launch(WelcomeActivity.class, null);
        MainActivity main = launch(MainActivity.class, null);
        assertTrue(waitFor(() -> tabBarColor(main) == 0xFFD9363E));
        assertFalse(drawnGrey(main));
        File skin = new File(StorageUtils.getSavePath(app()), "skin-red.skin");
        assertTrue(skin.isFile());
        // the same name again is not downloaded again
        assertTrue(skin.delete());
        launch(WelcomeActivity.class, null);
        settle();
        assertFalse(skin.exists());
        assertEquals(0xFFD9363E, tabBarColor(main));
        // The JSON literal null, unlike the Java null that restores the default, means no theme,
        // and the tab bar returns to the app's primary colour.
        backend.answer(THEME, "null");
        launch(WelcomeActivity.class, null);
        assertTrue(waitFor(() -> tabBarColor(main) == ContextCompat.getColor(app(), R.color.colorMainPrimary)));
    }

    /**
     * Answers the permission request only when one was made, so the same helper serves launches
     * that ask and launches that do not.
     */
    private static WelcomeActivity splash() {
        WelcomeActivity activity = launch(WelcomeActivity.class, null);
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            answerPermissions(activity, true);
        }
        return activity;
    }

    /**
     * Builds one welcome item whose attr.second.value sets how many seconds it is shown; the icon
     * path carries the same number.
     */
    private static String item(int seconds) {
        return "{\"iconUrl\":\"/img/welcome-" + seconds + ".png\",\"url\":\"/page/welcome-1\",\"attr\":{\"second\":{\"value\":" + seconds + "}}}";
    }

    /**
     * A full back press is a key-down followed by a key-up.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int tabBarColor(MainActivity main) {
        // Assumes the tab bar background is a ColorDrawable; the cast throws otherwise.
        return ((ColorDrawable) main.tabLayout.getBackground()).getColor();
    }

    /** The window is drawn through a filter that turns pure red into a grey. */
    private static boolean drawnGrey(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Reads the decor view's private mLayerPaint, the paint set with its layer type, whose
        // colour filter is applied when the layer is drawn.
        Paint paint = ReflectionHelpers.getField(decor, "mLayerPaint");
        // With no layer, no paint or no colour-matrix filter, nothing tints the window.
        if (decor.getLayerType() == View.LAYER_TYPE_NONE || paint == null || !(paint.getColorFilter() instanceof ColorMatrixColorFilter)) {
            return false;
        }
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) paint.getColorFilter()).getColorMatrix(matrix);
        float[] m = matrix.getArray();
        // The 4x5 matrix is stored row by row, so m[0], m[5] and m[10] are the red input's weight
        // in the red, green and blue outputs. When all three are equal, pure red comes out grey:
        // saturation 0 gives 0.213 in all three, while the identity gives 1, 0 and 0 and fails.
        return Math.abs(m[0] - m[5]) < 1e-3 && Math.abs(m[5] - m[10]) < 1e-3;
    }
}
