/*
 * Plays the video at the "url" extra in a VideoView with system media controls anchored to it. It
 * closes at once when the extra is null or empty. Playback pauses when the screen pauses and the
 * player is released when the activity is destroyed.
 */
package com.obrevo.worker.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.ToastUtil;

/**
 * Plays a complaint's video ("url", a link or a local path) full screen with the system media
 * controls.
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        mVideoView = (VideoView) findViewById(R.id.act_video_play_vv);

        String url = getIntent().getStringExtra("url");
        // Finishing and returning here means no controller or URI is set up for an unusable
        // address.
        if (url == null || url.length() == 0) {
            ToastUtil.show(this, "视频地址有误");
            finish();
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.show(VideoPlayActivity.this, "视频无法播放");
                // Returning true marks the error as handled, so VideoView skips its own error
                // dialog and only this toast is shown.
                return true;
            }
        });
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while playing. The null check covers a view that was not found.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // stopPlayback releases the underlying media player.
            mVideoView.stopPlayback();
        }
    }
}
