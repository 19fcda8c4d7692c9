/*
 * Keeps one reusable inline video player attached to the feed item that sits at the top of a
 * RecyclerView list. onScrolled records the visible position range and detaches the player once
 * its item leaves that range. When scrolling settles, play scans the visible items and moves the
 * player into the first video post whose top lies within half its height of the list top, or
 * restarts it if it is already there. The player view is inflated once and then moved between item
 * containers found by tag. The host must forward onPause and onResume, which keep the paused
 * position in the static VideoPlayConfig.mPositionWhenPaused.
 */
package com.almefen.base.widget;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.almefen.base.BaseApplication;
import com.almefen.base.R;
import com.almefen.base.common.bean.Attachment;
import com.almefen.base.common.bean.PostBean;
import com.almefen.base.ui.adapter.ZBaseAdapter;
import com.almefen.base.utils.HyScreenUtils;
import com.dalmevik.fast.imageloader.ZImageLoader;

import hp.cn.video.config.VideoPlayConfig;

import java.util.List;

public class MkVideoScrollListener extends RecyclerView.OnScrollListener {

    private final String TAG = MkVideoScrollListener.class.getSimpleName();
    /**
     * Visible range is only refreshed in onScrolled; before the first scroll both fields are 0, so
     * play examines position 0 only.
     */
    int firstVisibleItem;
    int lastVisibleItem;
    /**
     * Adapter position (headers included) of the item holding the player; -1 before anything
     * plays.
     */
    int playItem = -1;
    /**
     * View tag that marks, inside an item layout, the container the player is added to.
     */
    private String tag = "";
    /**
     * Inflated layout_video root holding the video, cover image and loading animation; created
     * once and re-parented between items.
     */
    private ViewGroup videoViewGroup;
    public MediaPlayer.OnPreparedListener mOnPreparedListener;
    private FillParentVideoView videoView;
    /**
     * Container inside the current item that holds videoViewGroup; null means the player is
     * detached.
     */
    private ViewGroup videoGroup;
    LinearLayoutManager linearLayoutManager;
    private ZBaseAdapter<PostBean> mAdapter;
    private ImageView background;
    private LottieAnimationView loading;

    public MkVideoScrollListener(LinearLayoutManager linearLayoutManager, String tag,ZBaseAdapter<PostBean> mAdapter) {
        this.linearLayoutManager = linearLayoutManager;
        this.tag = tag;
        this.mAdapter = mAdapter;
    }

    public MkVideoScrollListener setPlayItem(int playItem) {
        this.playItem = playItem;
        return this;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        //获取当前可见最后一条信息的下标
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        removeVideo();
    }

    public void removeVideo() {
        if (videoGroup != null) {
            // Detaching only when the played position is outside [firstVisibleItem,
            // lastVisibleItem] keeps playback going while any part of its item stays visible.
            if (playItem < firstVisibleItem || playItem > lastVisibleItem) {
                videoGroup.removeView(videoViewGroup);
                videoGroup = null;
            }
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            play(recyclerView);
        }
    }


    public void play(RecyclerView recyclerView) {
        if (mAdapter == null) {
            return;
        }
        List<PostBean> dataList = mAdapter.getData();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        //只查看当前处在屏幕的view
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            int dataIndex = i;
            // Header rows have no entry in the data list, so positions are shifted by the header
            // count and header positions (negative index) are skipped.
            if (mAdapter.getHeaderLayoutCount() > 0) {
                dataIndex = dataIndex - mAdapter.getHeaderLayoutCount();
            }
            if (dataIndex < 0) continue;
            PostBean postBean = dataList.get(dataIndex);
            ViewGroup v = (ViewGroup) linearLayoutManager.findViewByPosition(i);
            if (v == null) {
                continue;
            }
            // Example: an item 600 px tall qualifies while its top is between -300 and 300 px, so
            // only an item at the top of the list is chosen; non-video items in this window are
            // passed over.
            if (v.getTop() >= -v.getMeasuredHeight() / 2 && v.getTop() <= v.getMeasuredHeight() / 2) {
                if (postBean.isVideo()) {
                    // A different item became the target, so the player leaves the old container
                    // before being attached again.
                    if (videoGroup != null && playItem != i) {
                        videoGroup.removeView(videoViewGroup);
                        videoGroup = null;
                    }
                    // videoView is null after onDestroy, which forces a fresh inflate in addVideo
                    // even if a container is still set.
                    if (videoGroup == null || videoView == null) {
                        playItem = i;
                        addVideo(recyclerView, v, postBean);
                    } else {
                        if (!videoView.isPlaying()) {
                            videoView.start();
                        }
                    }
                    // Return after the first qualifying video so only one item plays per scan.
                    return;
                }
            } else {
                String type = (String) v.getTag();
                // Items outside the window that are tagged sns_list_item give up the player if
                // they hold it.
                if (TextUtils.equals(type, "sns_list_item")) {
                    if (videoGroup != null && playItem == i) {
                        videoGroup.removeView(videoViewGroup);
                        videoGroup = null;
                    }
                }
            }
        }
    }

    /**
     * 添加视频view
     */
    private void addVideo(RecyclerView recyclerView, ViewGroup v, PostBean postBean) {
        // The RecyclerView context is cast to Activity; nothing is attached once that Activity is
        // finishing or destroyed.
        if (isDestroy((Activity) recyclerView.getContext())) {
            return;
        }
        View targetView = v.findViewWithTag(tag);
        if (targetView == null) {
            return;
        }
        // Only the first video attachment is played.
        Attachment attachment = postBean.getVideoAttachment().get(0);
        videoGroup = (ViewGroup) targetView;
        if (videoView == null) {
            videoViewGroup = (ViewGroup) View.inflate(recyclerView.getContext(), R.layout.layout_video, null);
            videoView = videoViewGroup.findViewById(R.id.video);
            background = videoViewGroup.findViewById(R.id.image);
            loading = videoViewGroup.findViewById(R.id.loading);
        }


        //计算视频view大小
        int w = HyScreenUtils.getScreenWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoViewGroup.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        // Height the video would have scaled to screen width, then clamped. Example with w = 1080:
        // a 1920x1080 video gives h = 607, within [607, 1267], so 607; a 720x1280 video gives h =
        // 1920, clamped to 1267.
        int h = (int) (attachment.getHeight() * w * 1.0 / attachment.getWidth());
        int layoutHeight = Math.max(h, (int) (w * 0.5625f));
        layoutHeight = Math.min(layoutHeight, (int) (w * 1.1733333f));
        layoutParams.width = w;
        layoutParams.height = layoutHeight;
        videoViewGroup.setLayoutParams(layoutParams);

        //视频宽高参数缩放
        int videoWidth = Math.max(w, attachment.getWidth());
        int videoHeight = Math.max(h, attachment.getHeight());
        videoView.getLayoutParams().width = videoWidth;
        videoView.getLayoutParams().height = videoHeight;
        videoView.setVideoWidth(videoWidth);
        videoView.setVideoHeight(videoHeight);

        //背景图
        loading.setVisibility(View.VISIBLE);
        background.setVisibility(View.VISIBLE);
        String imageUrl = postBean.getAttachment().get(0).getSmall();
        ZImageLoader.with(recyclerView.getContext()).load(imageUrl).centerCrop().into(background);

        //开启代理
        String proxyUrl = BaseApplication.getProxy().getProxyUrl(attachment.getUrl());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isContent(attachment.getUrl())) {
            videoView.setVideoURI(Uri.parse(proxyUrl));
        } else {
            videoView.setVideoPath(proxyUrl);
        }
        if (mOnPreparedListener != null) {
            videoView.setOnPreparedListener(mOnPreparedListener);
        }
        videoGroup.addView(videoViewGroup);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public static boolean isContent(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            return path.startsWith("content://");
        }
    }

    /**
     * Starts looping playback; when rendering of the first frame is reported, the cover and
     * loading views are hidden and the video background cleared. Returning true marks every info
     * event as handled.
     */
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mp.setLooping(true);
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    background.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    public void onResume() {
        if (videoView != null && !videoView.isPlaying()) {
            // A stored position (not -1) is applied once and then reset, so a later resume does
            // not seek again.
            if (VideoPlayConfig.mPositionWhenPaused >= 0) {
                videoView.seekTo(VideoPlayConfig.mPositionWhenPaused);
                VideoPlayConfig.mPositionWhenPaused = -1;
            }
            // Cover and loading are shown again until frames render after resuming.
            background.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            videoView.resume();
            videoView.start();
        }
    }

    public void onPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            // The position is kept in a static field shared with other code reading
            // VideoPlayConfig, not per listener.
            VideoPlayConfig.mPositionWhenPaused = videoView.getCurrentPosition();
        }
    }

    /**
     * Only the video view reference is dropped; the next addVideo inflates a new player layout.
     */
    public void onDestroy() {
        if (videoView != null) {
            videoView = null;
        }
    }

    public static boolean isDestroy(Activity activity) {
        // isDestroyed is only consulted on API 17 and later; below that, only null and finishing
        // count.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
