/*
 * Lets the user drag its content straight down and reports the pull to a Callback: start on
 * capture, progress as top divided by height, then completion or cancellation on release.
 * ViewDragHelper does the work: the two touch overrides feed it events, DragCallback limits the
 * motion, and computeScroll runs the spring-back started on cancel. On completion the content
 * stays where it was released, so the callback owner decides what comes next.
 */
package hp.cn.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 下拉关闭：内容可向下拖动，拖过高度的 1/4（或快速下滑）松手算完成，否则弹回
 */
public class PullBackLayout extends FrameLayout {
    private final ViewDragHelper dragger;
    private final int minFlingVelocity;
    private Callback callback;

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1/8 multiplies the helper's touch slop by 8, so a drag must travel further
        // before capture and small moves still reach the children.
        dragger = ViewDragHelper.create(this, 1f / 8f, new DragCallback());
        // 1000 dp per second in pixels, which is 3000 px/s at density 3.
        minFlingVelocity = (int) (1000 * context.getResources().getDisplayMetrics().density);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragger.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragger.processTouchEvent(event);
        // Always claims the event so the rest of the gesture keeps arriving here after
        // interception.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragger.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child can be captured. Horizontal movement stays at 0 because
            // clampViewPositionHorizontal is not overridden.
            return true;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Upward drags stop at the resting position 0.
            return Math.max(0, top);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero vertical range lets the helper intercept vertical drags even over
            // clickable children.
            return getHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (callback != null) {
                callback.onPullStart();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (callback != null) {
                // For example, top 500 in a layout 2000 px tall reports 0.25.
                callback.onPull((float) top / getHeight());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A height of 2000 gives a 500 px threshold through integer division. Below it, a
            // downward fling faster than minFlingVelocity still completes.
            if (releasedChild.getTop() > getHeight() / 4 || yvel > minFlingVelocity) {
                if (callback != null) {
                    callback.onPullComplete();
                }
            } else {
                if (callback != null) {
                    callback.onPullCancel();
                }
                // Animates back to 0,0; computeScroll advances it frame by frame after
                // invalidate().
                dragger.settleCapturedViewAt(0, 0);
                invalidate();
            }
        }
    }

    public interface Callback {
        void onPullStart();

        void onPull(float progress);

        void onPullCancel();

        void onPullComplete();
    }
}
