/*
 * Drives the start screen under Robolectric, clicking its buttons by their position in the row
 * that buttons() returns. With microphone and storage permission granted, the second button opens
 * the dub screen. Without them, a click only shows a toast and launches the permission request.
 * The longest test follows the first button to the record screen, answers the camera intent with a
 * clip made by ffmpeg, and then opens the dub screen through VideoDubActivityTest's helpers
 * against a StubServer.
 */
package hp.cn.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import hp.cn.video.R;
import hp.cn.video.config.VideoBean;
import hp.cn.video.utils.Config;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes the first child of the content frame as the button row and casts it, so the layout's
     * root must be a ViewGroup; the tests click child 0 to record and child 1 to dub.
     */
    private static ViewGroup buttons(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void opensTheDubScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checked right after setup with both permissions granted, so starting the screen is what
        // creates the sticker folder that Config names.
        assertTrue(new File(Config.IMG_STICKER_DIR).isDirectory());

        buttons(activity).getChildAt(1).performClick();
        // getNextStartedActivity pops the oldest started intent and gives null when none was
        // started, so a missing start fails here with a NullPointerException.
        assertEquals(VideoDubActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensNothingWithoutPermission() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        buttons(activity).getChildAt(0).performClick();
        assertEquals("请开启相关权限 !!!", ShadowToast.getTextOfLatestToast());
        // only the permission request is started
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The queue is empty after the permission request, so the click started no screen of its
        // own.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shootsAVideoAndDubsIt() throws Exception {
        // The dub screen opened at the end fetches its music list from this server, so the server
        // must be running before that screen is built.
        StubServer server = StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Config's directories stay where the first test that used them had its storage
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Config.VIDEO_RECORD_DIR).getParent().getParent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        buttons(main).getChildAt(0).performClick();
        // Built from the intent that the first button started, so whatever extras the start screen
        // put in it reach the record screen.
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the camera app: it writes a 3 s clip where it is asked to and answers OK
        Intent capture = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The camera intent names where the clip must go; only its last path segment is used,
        // joined to the record folder, so the Uri must end in the file name the record screen
        // expects there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 3 s, 320x240 test pattern at 25 fps, which the size and duration checks below depend
        // on.
        VideoDubActivityTest.ffmpeg(new File(Config.VIDEO_RECORD_DIR, output.getLastPathSegment()), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-t", "3", "-pix_fmt", "yuv420p");
        shadowOf(record).receiveResult(capture, Activity.RESULT_OK, null);
        // A RESULT_OK answer makes the record screen finish and start the next one with the clip
        // in its "data" list.
        assertTrue(record.isFinishing());

        VideoBean video = shadowOf(record).getNextStartedActivity().<VideoBean>getParcelableArrayListExtra("data").get(0);
        assertEquals("320x240", video.getVideoWidth() + "x" + video.getVideoHeight());
        VideoDubActivity dub = VideoDubActivityTest.open(video);
        // The 3 s clip's length, shown as minutes and seconds.
        assertEquals("/00:03", ((TextView) dub.findViewById(R.id.tv_duration_ms)).getText().toString());
        // the music list is still being made: the server stops once it is answered
        VideoDubActivityTest.waitFor(() -> ReflectionHelpers.<List<?>>getField(dub, "musicList").size() > 1);
        server.stop();
        // FileProvider keeps this test's directories by authority; a later test has others
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
