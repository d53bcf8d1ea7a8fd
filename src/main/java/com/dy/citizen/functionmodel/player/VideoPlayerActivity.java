/*
 * Plays one video, live or on demand, described by a query string passed in the intent extra
 * "params". onCreate parses title, isLive, url and img from that string, sizes the player frame
 * and registers listeners. When the string is present, it starts playback through initPlayer. A
 * cover image switches the player to a custom set of controller components with a visible
 * thumbnail, and without one the controller's default components are used. The lifecycle callbacks
 * pause, resume and release the same VideoView.
 */
package com.dy.citizen.functionmodel.player;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.TitleBaseActivity;

import unnamed.DisplayUtils;
import com.bumptech.glide.Glide;
import unnamed.ProxyCache;

public class VideoPlayerActivity extends TitleBaseActivity {

    public FrameLayout videoFrame;
    public VideoView videoView;
    public String url;
    public String title;
    public String coverUrl;
    public boolean isLive = true;
    public String query;
    public ImageView thumbImage;
    public boolean hasCover = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("params") != null) {
            query = getIntent().getExtras().getString("params");
            title = getQueryParam(query,"title");
            // isLive is true only for the exact text "true". Once params exist, a missing or
            // different value gives on-demand playback, although the field defaults to true.
            isLive = "true".equals(getQueryParam(query,"isLive"));
            url = getQueryParam(query,"url");
            coverUrl = getQueryParam(query, "img");
            hasCover = !TextUtils.isEmpty(coverUrl);
        }

        // initViews runs before the parameter check, so the title may still be null when no params
        // were passed.
        initViews();
        initListeners();

        if (TextUtils.isEmpty(query)) {
            toast("参数错误");
            finish();
            return;
        }

        initPlayer();
    }

    @Override
    public void initViews(){
        setTitleInfo(title);
        videoFrame= findViewById(R.id.flVideoView);
        videoView= findViewById(R.id.videoView);
        thumbImage = findViewById(R.id.thumbImg);
        int width = DisplayUtils.screenWidth;
        // The frame keeps a 16:9 box across the screen width. With integer math, a width of 1080
        // gives 1080 * 9 / 16 = 607.
        int height = width * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);

        videoFrame.setLayoutParams(params);
    }

    private void initPlayer(){
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
        if(!isLive){
            // On-demand video plays through the proxy cache's URL for the source, while live
            // streams use the source URL directly.
            String proxyUrl = ProxyCache.getProxy(this).getProxyUrl(url);
            videoView.setUrl(proxyUrl);
        }else{
            videoView.setUrl(url);
        }
        StandardVideoController controller = new StandardVideoController(this);
        controller.setEnableInNormal(true);

        if(hasCover) {

            videoView.setPlayerBackgroundColor(Color.TRANSPARENT);
            // Only this branch shows the thumbnail; the default branch leaves the image view in
            // its layout state.
            thumbImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(coverUrl).into(thumbImage);

            CompleteView completeView = new CompleteView(this);
            controller.addControlComponent(completeView);

            ErrorView errorView =new ErrorView(this);
            controller.addControlComponent(errorView);

            // The control bar follows the live flag; on demand it has the progress bar to seek.
            FrameLayout controlView = isLive ? new LiveControlView(this) : new VodControlView(this);
            // The fullscreen button of the control bar is hidden in this layout.
            View fullscreen = controlView.findViewById(R.id.fullscreen);
            fullscreen.setVisibility(View.GONE);
            controller.addControlComponent((IControlComponent) controlView);

        }else{
            controller.addDefaultControlComponent(title,isLive);
        }
        videoView.setVideoController(controller);

        // Playback starts at once. With a cover, the listener from initListeners calls start again
        // when the player reports STATE_PREPARED.
        videoView.start();
    }

    @Override
    public void initListeners(){
        // hasCover is already set by onCreate before this runs, so the listener is registered only
        // for videos with a cover.
        if(hasCover) {
            videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    if (playState == VideoView.STATE_PREPARED) {
                        videoView.start();
                    }
                }

                @Override
                public void onPlayerStateChanged(int playerState) { }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity handles it only when the player
        // does not consume it.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.release();
    }


    /**
     * Takes the part after the first "?" (or the whole text if there is none) and returns the
     * value of the first "&" pair that starts with "name=". Example:
     * "x?title=A&url=B" with "url" gives "B". Returns "" when no pair matches.
     */
    private String getQueryParam(String url,String name){
        url=url.substring(url.indexOf("?")+1);
        String[] paramArray=url.split("&");
        // Pairs are compared in order and the first match wins. Values are returned as written,
        // with no percent-decoding.
        for(String value:paramArray){
            if(value.startsWith(name+"=")){
                return value.substring(name.length()+1);
            }
        }
        return "";
    }
}
