/*
 * Shows a video as a horizontal strip with one thumbnail per second and maps scroll position to
 * time at a fixed pxPerMs. The host moves the strip with scrollToTime(), which is not echoed to
 * the listener, while user scrolling is reported through OnVideoFrameScrollListener. setADD(true)
 * adds a caption block at the last scrolled time. That block grows with each later scrollToTime
 * until setADD(false), and setLine sizes the level bar meanwhile. Removed blocks can be restored
 * in undo order through deleteRect and recall.
 */
package hp.cn.video.view.framelist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;

import hp.cn.video.handler.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频帧条：每秒一张缩略图，中线对应当前时间；配音段显示为带字幕的色块，录音时显示音量线
 */
public class FrameListView extends HorizontalScrollView {
    /**
     * Holds the frame row, the level bar and the caption blocks. Children sit inside the
     * half-screen padding, so a leftMargin of msToPx(t) lands on the centre line when scrolled to
     * t.
     */
    private final FrameLayout content;
    private final LinearLayout frames;
    private final View line;
    /**
     * Blocks in creation order; the last one is the one that is grown, captioned or deleted.
     */
    private final List<TextView> rects = new ArrayList<>();
    /**
     * Undo stack of removed blocks, most recent last.
     */
    private final List<TextView> deleted = new ArrayList<>();
    /**
     * 每毫秒的像素数（一秒一帧）
     */
    private final float pxPerMs;
    private OnVideoFrameScrollListener listener;
    private boolean adding;
    private boolean scrollByCode;
    private long timeMs;

    public FrameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 40 dp per second; at density 3 that is 120 px/s, or 0.12 px per ms.
        pxPerMs = ScreenUtil.dp2px(context, 40) / 1000f;
        content = new FrameLayout(context);
        frames = new LinearLayout(context);
        content.addView(frames, new FrameLayout.LayoutParams(-2, -1));
        line = new View(context);
        line.setBackgroundColor(Color.RED);
        line.setVisibility(GONE);
        // Starts at zero height and pinned to the bottom, so setLine grows it upward.
        content.addView(line, new FrameLayout.LayoutParams(ScreenUtil.dp2px(context, 2), 0, Gravity.BOTTOM));
        addView(content, new LayoutParams(-2, -1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 左右各留半屏，时间 0 和结尾都能滚到中线
        content.setPadding(w / 2, 0, w / 2, 0);
    }

    public void setVideoPath(String path) {
        frames.removeAllViews();
        long durationMs = new PLMediaFile(path).getDurationMs();
        for (long ms = 0; ms < durationMs; ms += 1000) {
            ImageView frame = new ImageView(getContext());
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each frame is one second wide except the last, so a 2500 ms video gives widths for
            // 1000, 1000 and 500 ms.
            frames.addView(frame, new LinearLayout.LayoutParams(msToPx(Math.min(1000, durationMs - ms)), -1));
            // Glide's frameOf takes microseconds, hence ms * 1000.
            Glide.with(getContext()).load(path).apply(RequestOptions.frameOf(ms * 1000)).into(frame);
        }
    }

    public void setOnVideoFrameScrollListener(OnVideoFrameScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 只报告用户的滑动
        if (!scrollByCode && listener != null) {
            // Thanks to the half-screen padding, scrollX l is exactly the time at the centre line;
            // l 240 at 0.12 px/ms is 2000 ms.
            listener.onVideoFrameScrollChanged((long) (l / pxPerMs));
        }
    }

    public void scrollToTime(long ms) {
        timeMs = ms;
        // scrollTo calls onScrollChanged synchronously, so this flag keeps a programmatic move
        // from being reported as a user scroll.
        scrollByCode = true;
        scrollTo(msToPx(ms), 0);
        scrollByCode = false;
        if (adding) {
            TextView rect = rects.get(rects.size() - 1);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rect.getLayoutParams();
            // The width runs from the block's start to the current time. A block started at 1000
            // ms and now at 3000 ms, with 0.12 px/ms, gives 360 - 120 = 240 px.
            lp.width = msToPx(ms) - lp.leftMargin;
            rect.setLayoutParams(lp);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) line.getLayoutParams();
        lp.leftMargin = msToPx(ms);
        line.setLayoutParams(lp);
    }

    /**
     * 开始（true）或结束（false）一个配音段，从当前时间开始
     */
    public void setADD(boolean add) {
        adding = add;
        line.setVisibility(add ? VISIBLE : GONE);
        // The new block starts at zero width at timeMs, the time of the last scrollToTime call.
        if (add) {
            TextView rect = new TextView(getContext());
            rect.setBackgroundColor(0x88FE302F);
            rect.setTextColor(Color.WHITE);
            rect.setSingleLine();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, -1);
            lp.leftMargin = msToPx(timeMs);
            content.addView(rect, lp);
            rects.add(rect);
        }
    }

    /**
     * 音量线，level 0 到 200
     */
    public void setLine(int level) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) line.getLayoutParams();
        // Levels above 200 are capped; level 100 in a view 300 px tall gives 150 px.
        lp.height = getHeight() * Math.min(level, 200) / 200;
        line.setLayoutParams(lp);
    }

    /**
     * 最后一个配音段的字幕
     */
    public void setText(String text) {
        if (!rects.isEmpty()) {
            rects.get(rects.size() - 1).setText(text);
        }
    }

    public void deleteRect() {
        if (!rects.isEmpty()) {
            TextView rect = rects.remove(rects.size() - 1);
            content.removeView(rect);
            // Kept with its layout params so recall() can put it back in place.
            deleted.add(rect);
        }
    }

    public void recall() {
        if (!deleted.isEmpty()) {
            TextView rect = deleted.remove(deleted.size() - 1);
            // addView without params reuses the view's own LayoutParams, so the block returns with
            // its old margin and width.
            content.addView(rect);
            rects.add(rect);
        }
    }

    public void clearDeleteViews() {
        // Once this runs, deleted blocks can no longer be restored.
        deleted.clear();
    }

    private int msToPx(long ms) {
        return (int) (ms * pxPerMs);
    }

    public interface OnVideoFrameScrollListener {
        void onVideoFrameScrollChanged(long timeMs);
    }
}
