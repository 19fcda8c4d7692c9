/*
 * Full-screen player for one video named by path or URL in the intent extras, showing its
 * thumbnail and a loading dialog until the first frame renders. onStart picks the source: the
 * shared cache proxy for http URLs, a content URI on Android 10 and up, otherwise a plain path.
 * onPause and onResume keep the position within this screen, while VideoPlayConfig keeps a resume
 * position for the same URL across launches. Closing by the button or the pull-down gesture goes
 * through finish, which saves that position, calls VideoPlayConfig.destroy and plays the exit
 * animation.
 */
package hp.cn.video.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;

import hp.cn.video.R;
import hp.cn.video.base.BaseActivity;
import hp.cn.video.config.VideoPlayConfig;
import hp.cn.video.utils.MyLoadingDialog;
import hp.cn.video.view.PullBackLayout;

public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Intent extra keys; the launching screen must put the video and thumbnail paths under these
     * names.
     */
    private static final String MP4_PATH = "MP4_PATH";
    private static final String MP4_THUMB_PATH = "MP4_THUMB_PATH";
    private MediaController mMediaController;
    private VideoView mVideoView;
    /**
     * Resume position within this activity instance; -1 means none is saved.
     */
    private int mPositionWhenPaused = -1;
    private String videoPath;
    private String thumbPath;
    private ImageView imageView;
    private PullBackLayout pullBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.silent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initWidgets();
    }

    protected void initWidgets() {
        videoPath = getIntent().getStringExtra(MP4_PATH);
        thumbPath = getIntent().getStringExtra(MP4_THUMB_PATH);
        imageView = findViewById(R.id.thumb_image);

        // A different video resets the shared position to -1, so a position saved for one URL is
        // never applied to another.
        if (!TextUtils.equals(VideoPlayConfig.mLastUrlWhenPaused, videoPath)) {
            VideoPlayConfig.mLastUrlWhenPaused = videoPath;
            VideoPlayConfig.mPositionWhenPaused = -1;
        }
        Glide.with(this).load(thumbPath).into(imageView);
        // Dismissed by the info listener set in onPrepared once rendering starts.
        MyLoadingDialog.show(this, "视频加载中", true);
        mVideoView = findViewById(R.id.video_view);
        findViewById(R.id.close).setOnClickListener(this);
        mVideoView.setBackgroundColor(Color.BLACK);
        mMediaController = new MediaController(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setMediaController(mMediaController);
        pullBackLayout = findViewById(R.id.pull_back_layout);
        pullBackLayout.setCallback(new PullBackLayout.Callback() {
            @Override
            public void onPullStart() {

            }

            @Override
            public void onPull(float progress) {

            }

            @Override
            public void onPullCancel() {

            }

            // Only a completed pull closes the screen; start, progress and cancel are ignored.
            @Override
            public void onPullComplete() {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        String url = videoPath;
        // Remote URLs go through the cache proxy when one exists; local, content or empty sources
        // drop any shared resume position, so only http sources resume across launches.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (VideoPlayConfig.httpProxyCacheServer != null) {
                url = VideoPlayConfig.httpProxyCacheServer.getProxyUrl(videoPath);
            }
        } else {
            VideoPlayConfig.mPositionWhenPaused = -1;
        }
        if (!TextUtils.isEmpty(url)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isContent(url)) {
                mVideoView.setVideoURI(Uri.parse(url));
            } else {
                mVideoView.setVideoPath(url);
            }
            mVideoView.start();
        }

        super.onStart();
    }

    public static boolean isContent(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return filePath.startsWith("content://");
    }

    @Override
    public void onPause() {
        // Saved before pausing. If the screen is also stopped, the player goes with its surface and
        // onStart sets the source again; onResume seeks back to it and plays on.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMediaController = null;
        mVideoView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Seeks only when onPause saved a position, then clears it so a later resume without a
        // pause does not jump back.
        if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
        mVideoView.start();
        super.onResume();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error to VideoView's own default handling.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // AudioManager is fetched from the application context instead of this activity; every
        // other service comes from the normal base context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        Log.i("VideoPlayActivity", "mPositionWhenPaused:" + VideoPlayConfig.mPositionWhenPaused);
        // Applies the position that finish saved for the same URL once, then clears it so later
        // prepares start from the beginning.
        if (VideoPlayConfig.mPositionWhenPaused >= 0) {
            mp.seekTo(VideoPlayConfig.mPositionWhenPaused);
            VideoPlayConfig.mPositionWhenPaused = -1;
        }
        // The thumbnail and black background cover the view until the first frame renders;
        // buffering start and end show and hide the loading dialog.
        mp.setOnInfoListener((player, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // 0 is fully transparent, so the video surface shows through.
                mVideoView.setBackgroundColor(0);
                imageView.setVisibility(View.GONE);
                MyLoadingDialog.dismiss();
                return true;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                MyLoadingDialog.show(this, "视频加载中", true);
                return true;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                MyLoadingDialog.dismiss();
                return true;
            }
            return false;
        });
    }

    @Override
    public void finish() {
        // mVideoView is null only after onDestroy; otherwise its position is stored for the next
        // launch of the same URL.
        if (mVideoView != null) {
            VideoPlayConfig.mPositionWhenPaused = mVideoView.getCurrentPosition();
        }
        VideoPlayConfig.destroy();
        super.finish();
        // Called after super.finish so the slide-out replaces the default closing animation.
        overridePendingTransition(R.anim.silent, R.anim.slide_bottom_out);

    }
}
