/*
 * Walks from the main screen's settings icon to the settings list and checks its three rows. The
 * cache row shows the cache size and clears it, the version row shows the installed version and
 * runs an update check, and the privacy row opens the privacy page as a link. The update dialog
 * from the main screen's start-up check is kept aside, so the dialog from the settings row can be
 * told apart from it.
 */
package com.dy.citizen.functionmodel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import unnamed.CacheUtils;

public class SettingActivityTest extends AppTestCase {

    /**
     * Idles the main looper for 50 ms so pending list updates are bound before the row's view
     * holder is read.
     */
    private static View row(SettingActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The text of the row's tvDes view, such as the cache size or version name.
     */
    private static String sub(SettingActivity activity, int position) {
        return ((android.widget.TextView) row(activity, position).findViewById(R.id.tvDes)).getText().toString();
    }

    @Test
    public void settingsIconOpensSettingsWhoseRowsClearCacheCheckVersionAndOpenPrivacy() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // The main screen's own start-up check offers the update first.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Kept, so the later wait can tell a new dialog from this one.
        android.app.AlertDialog startUpCheck = ShadowAlertDialog.getLatestAlertDialog();
        // Tab 4 holds MineFragment; its settings view exists only after the fragment is shown.
        main.switchTab(4);
        MineFragment mine = (MineFragment) main.fragments.get(4);
        assertTrue(waitFor(() -> mine.settingView != null));
        mine.settingView.performClick();
        Intent intent = nextScreen();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        // setLength on a new file makes it 300 * 1024 = 307200 bytes, so the shown size must be at
        // least 300 KB.
        File junk = new File(CacheUtils.getCacheDir(), "pages/junk.bin");
        junk.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(junk, "rw")) {
            file.setLength(300 * 1024);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("清除缓存", ((android.widget.TextView) row(settings, 0).findViewById(R.id.tvTitle)).getText().toString());
        String before = sub(settings, 0);
        assertNotEquals("0KB", before);
        // The number before "KB" is parsed; for example "300.0KB" gives 300.0, which passes.
        assertTrue(before, before.endsWith("KB") && Double.parseDouble(before.replace("KB", "")) >= 300);

        // Clicking the row deletes the cache files, sets the row to 0KB and shows a toast.
        row(settings, 0).performClick();
        assertEquals("0KB", sub(settings, 0));
        assertFalse(junk.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        assertEquals("1.0.0", sub(settings, 1));
        row(settings, 1).performClick();
        // Waits for a dialog other than the start-up one; its title names the newer version,
        // 2.0.0.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != startUpCheck));
        assertEquals("发现新版本 2.0.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // an answer of the installed version
        backend.answer("api/app/version", "{\"versionCode\":100,\"versionName\":\"1.0.0\",\"downloadUrl\":\"/download/a.apk\"}");
        // With the installed version as the answer, the same row shows a toast in place of a
        // dialog.
        row(settings, 1).performClick();
        assertTrue(waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        backend.answer("api/app/version", null);

        // Clears earlier intents, so the next started activity is the one from the privacy row.
        shadowOf(app()).clearNextStartedActivities();
        row(settings, 2).performClick();
        Intent privacy = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(backend.baseUrl() + "page/privacy", privacy.getDataString());
    }
}
