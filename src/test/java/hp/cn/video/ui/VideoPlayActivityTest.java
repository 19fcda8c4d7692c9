/*
 * Checks the player screen under Robolectric. The path extra reaches the VideoView, which is
 * playing once set up and still playing after a pause and resume, as when a system dialog covers
 * it. A downward drag on the pull-back layout, made of a down, four moves and an up, must not
 * close the screen while the finger moves, only once it lifts.
 */
package hp.cn.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import hp.cn.video.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsOnAfterAPauseAndClosesWhenPulledDown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("MP4_PATH", "/sdcard/v.mp4").putExtra("MP4_THUMB_PATH", "/sdcard/v.jpg").putExtra("MP4_MSEC", 0);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.video_view);
        assertEquals("/sdcard/v.mp4", shadowOf(video).getVideoPath());
        // START is the state the VideoView's shadow records once start is called.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Covered by a system dialog: paused and resumed, not stopped.
        controller.pause().resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        View pull = activity.findViewById(R.id.pull_back_layout);
        // The finger goes down at y 10, then moves to 20, 60, 200 and half the layout's height, at
        // x 50 throughout.
        int[] ys = {10, 20, 60, 200, pull.getHeight() / 2};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Each event is stamped 100 ms after the one before, so the drag has a speed as well
            // as a distance.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis() + i * 100, action, 50, ys[i], 0));
        }
        assertFalse(activity.isFinishing());
        // The lift comes 500 ms in, at the last move's height, and only then does the screen
        // close.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis() + 500, MotionEvent.ACTION_UP, 50, ys[4], 0));
        assertTrue(activity.isFinishing());
    }
}
