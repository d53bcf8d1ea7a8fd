/*
 * Exercises the video player screen, opened through the router with a query of title, url, img and
 * isLive. Before each test, a media info provider records every data source handed to
 * Robolectric's media player and reports a sixty-second clip. That lets tests check which URL was
 * played and wait for the playing state. The tests cover the cover layout with proxied playback,
 * pause and resume with the activity, back leaving full screen before finishing, the component set
 * chosen by the live flag, query parsing, and the error path when no parameters arrive.
 */
package com.dy.citizen.functionmodel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.functionmodel.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProxyCache;
import unnamed.Router;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoPlayerActivityTest extends AppTestCase {

    /** The data sources the media player was given (Robolectric's media player plays any of them). */
    private final List<DataSource> played = new ArrayList<>();

    /**
     * Runs before each test, so the provider is in place before any activity sets a source.
     * MediaInfo(60000, 0) means a 60000 ms duration and no preparation delay.
     */
    @Before
    public void mediaDevice() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /**
     * Opens the screen the way the app does, via Router.openUrl. It takes the intent the router
     * queued and checks that it targets VideoPlayerActivity. It then builds the activity from that
     * intent through setup, so it is created, started and resumed. The controller is returned so a
     * test can drive pause and resume.
     */
    private ActivityController<VideoPlayerActivity> start(String query) {
        Router.openUrl(app(), "functionmodel.player.VideoPlayerActivity" + query, -1);
        Intent intent = nextScreen();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private VideoPlayerActivity open(String query) {
        return start(query).get();
    }

    /**
     * Depth-first search of a view tree. It returns the view itself if it matches the type,
     * otherwise the first match among the children in order, and null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void coverVideoPlaysThroughProxyPausesWithScreenAndBackLeavesFullScreenFirst() {
        // the video's path holds the cover's key, img, as text
        String url = backend.baseUrl() + "files/img-clip.mp4";
        ActivityController<VideoPlayerActivity> screen = start("?title=城市宣传片&url=" + url + "&img=" + backend.baseUrl() + "img/cover.png&isLive=false");
        VideoPlayerActivity activity = screen.get();
        assertEquals("城市宣传片", ((TextView) activity.findViewById(R.id.titleInfo)).getText().toString());
        // The frame height is the screen width times 9/16 in integer math; a width of 1080 pixels
        // gives 9720 / 16 = 607.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 9 / 16, activity.videoFrame.getLayoutParams().height);
        VideoView video = activity.videoView;
        assertTrue(waitFor(() -> video.getCurrentPlayState() == VideoView.STATE_PLAYING));
        // With a cover, the player gets the proxy cache's URL for the source instead of the source
        // itself; played.get(0) is the first source the player was given.
        assertEquals(DataSource.toDataSource(ProxyCache.getProxy(activity).getProxyUrl(url)), played.get(0));

        // the cover shows under the player, with the cover components (no title bar, no fullscreen button)
        assertEquals(View.VISIBLE, activity.thumbImage.getVisibility());
        assertTrue(waitFor(() -> activity.thumbImage.getDrawable() != null));
        assertNotNull(find(video, CompleteView.class));
        assertNotNull(find(video, ErrorView.class));
        // on demand, the control bar has the progress bar to seek with
        VodControlView vod = find(video, VodControlView.class);
        assertEquals(View.GONE, vod.findViewById(R.id.fullscreen).getVisibility());
        assertNull(find(video, LiveControlView.class));
        assertNull(find(video, TitleView.class));
        assertNull(find(video, PrepareView.class));

        // Pausing the activity pauses the video, and resuming it starts playback again.
        screen.pause();
        assertFalse(video.isPlaying());
        assertEquals(VideoView.STATE_PAUSED, video.getCurrentPlayState());
        screen.resume();
        assertTrue(video.isPlaying());

        // Marked as not the task root, as when opened from another screen. The first back only
        // leaves full screen, and the second back finishes.
        shadowOf(activity).setIsTaskRoot(false);
        video.startFullScreen();
        activity.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCoverTheDefaultComponentsFollowTheLiveFlag() {
        String url = backend.baseUrl() + "files/live.m3u8";
        VideoPlayerActivity live = open("?title=直播&url=" + url + "&isLive=true");
        // Without a cover, exactly one source is played, and it is the plain URL with no proxy.
        assertTrue(waitFor(() -> played.size() == 1));
        assertEquals(DataSource.toDataSource(url), played.get(0));
        assertEquals(View.GONE, live.thumbImage.getVisibility());
        assertEquals("直播", ((TextView) find(live.videoView, TitleView.class).findViewById(R.id.title)).getText().toString());
        assertNotNull(find(live.videoView, PrepareView.class));
        assertNotNull(find(live.videoView, LiveControlView.class));
        assertNull(find(live.videoView, VodControlView.class));

        // With isLive left out, the on-demand control bar is added instead of the live one.
        VideoPlayerActivity vod = open("?title=点播&url=" + url);
        assertNotNull(find(vod.videoView, VodControlView.class));
        assertNull(find(vod.videoView, LiveControlView.class));
    }

    @Test
    public void queryParamsAreReadAfterTheFirstQuestionMarkAndMissingOnesAreEmpty() {
        // The path holds a second '?' and isLive is in capitals. Title and url are still read, the
        // missing img gives an empty coverUrl and no cover, and "TRUE" does not count as live.
        VideoPlayerActivity activity = open("?page?title=标题&url=U&isLive=TRUE");
        assertEquals("标题", activity.title);
        assertEquals("U", activity.url);
        assertEquals("", activity.coverUrl);
        assertFalse(activity.hasCover);
        assertFalse(activity.isLive);
    }

    @Test
    public void withoutParamsTheScreenSaysSoAndCloses() {
        // A bare intent with no query gets a toast and finishes without adding any player
        // components.
        VideoPlayerActivity activity = launch(VideoPlayerActivity.class, new Intent(app(), VideoPlayerActivity.class));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(find(activity.videoView, PrepareView.class));
    }
}
