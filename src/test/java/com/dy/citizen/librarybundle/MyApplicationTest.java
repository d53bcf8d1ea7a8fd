/*
 * Checks the setup MyApplication performs when Robolectric creates it for the test. The HTTP
 * helper reaches the backend, the update checker sends the installed version, and push and
 * analytics use the default channel with the crash handler installed. The installer and the video
 * player factory are set, and the launcher icon asset is copied byte for byte into the cache
 * directory.
 */
package com.dy.citizen.librarybundle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.librarybundle.bean.ShareBean;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AppInfo;
import unnamed.CacheUtils;
import unnamed.HttpCallback;
import unnamed.Installer;
import unnamed.PageConfig;
import unnamed.UpdateChecker;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MyApplicationTest extends AppTestCase {

    @Test
    public void onCreateSetsUpHttpUpdatesServicesSkinsPlayerAndCopiesTheIcon() throws Exception {
        // Robolectric builds the application class the manifest names, which confirms that
        // MyApplication's setup ran before the checks below.
        assertTrue(app() instanceof MyApplication);
        // the HTTP layer asks the backend at the base URL
        AtomicReference<ShareBean> share = new AtomicReference<>();
        // The callback records only a success; an error leaves share null, and the waitFor below
        // fails.
        AppHelper.createRequest(ApiUrls.SHARE_INFO).execute(new HttpCallback<ShareBean>() {
            @Override
            public void onSuccess(ShareBean data) {
                share.set(data);
            }

            @Override
            public void onError(ApiException e) {
            }
        });
        assertTrue(waitFor(() -> share.get() != null));
        assertEquals("市民服务", share.get().getTitle());
        // update checks send the installed version
        assertEquals((long) AppInfo.getVersionCode(), UpdateChecker.get().getParams().get("versionCode"));
        assertEquals(0, UpdateChecker.get().getParams().get("type"));
        // push and analytics run on the default channel
        assertEquals(PageConfig.DEFAULT_CHANNEL, JPushInterface.getChannel());
        assertEquals(PageConfig.DEFAULT_CHANNEL, JAnalyticsInterface.getChannel());
        assertTrue(JAnalyticsInterface.isCrashHandlerInstalled());
        assertNotNull(Installer.getInstance());
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof AndroidMediaPlayerFactory);
        // the launcher icon is copied out of the assets into this app's cache
        assertTrue(waitFor(() -> MyApplication.ImagePath != null && new File(MyApplication.ImagePath).getParent().equals(CacheUtils.getCachePath())));
        try (InputStream asset = app().getAssets().open("ic_launcher.png")) {
            // The copied file must equal the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(MyApplication.ImagePath).toPath()));
        }
    }
}
