/*
 * Exercises the dub screen end to end under Robolectric, with real media made by an ffmpeg process
 * and a StubServer answering the screen's network calls. setUp starts a fresh server and grants
 * microphone and storage permission, and tearDown stops the server. open builds the activity from
 * VideoBean items and blocks until its loading dialog closes. waitFor polls a condition while
 * running the main looper, and dub holds the record button while copying a prepared file to where
 * the recorder writes. ffmpeg, open and waitFor are static so that MainActivityTest can reuse
 * them, and controller keeps the last opened screen so a test can drive its lifecycle.
 */
package hp.cn.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import hp.cn.video.R;
import hp.cn.video.config.VideoBean;
import hp.cn.video.model.MusicBean;
import hp.cn.video.utils.AssetsUtil;
import hp.cn.video.utils.MyLoadingDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDubActivityTest {

    /**
     * A fresh folder for each test, removed after it, that holds every media file ffmpeg makes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    /**
     * Static because open is static; each call replaces it, so it always refers to the last opened
     * screen, which the microphone test closes through it.
     */
    private static ActivityController<VideoDubActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the command as ffmpeg -y -nostdin -v error, then the caller's arguments, then the
     * output path last. -y lets ffmpeg overwrite the empty file that TemporaryFolder.newFile
     * already made, and -nostdin keeps it from waiting on input. For example, ffmpeg(out, "-f",
     * "lavfi", "-i", "sine=d=2") runs ffmpeg -y -nostdin -v error -f lavfi -i sine=d=2 out. Output
     * goes to the test's own streams, any exit code but 0 fails the test, and the binary must be
     * on the PATH.
     */
    static File ffmpeg(File out, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-v", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return out;
    }

    /** A 4 s video with sound, as the picker gives it. */
    private VideoBean video() throws Exception {
        // Two generated inputs, a 320x240 test pattern and a 200 Hz sine tone, both cut to 4 s, so
        // the saved video is expected to last 4000 ms.
        File mp4 = ffmpeg(tmp.newFile("v.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi",
                "-i", "sine=f=200", "-t", "4", "-pix_fmt", "yuv420p");
        // Only the path and the size are set, as the picker's bean would carry them; the size
        // matches the pattern generated above.
        return new VideoBean().setMp4Path(mp4.getPath()).setVideoWidth(320).setVideoHeight(240);
    }

    static VideoDubActivity open(VideoBean... data) throws Exception {
        // The items go in as the "data" list extra, next to a "bottomTip" text; MainActivityTest
        // passes the bean it got from the record screen the same way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDubActivity.class)
                .putParcelableArrayListExtra("data", new ArrayList<>(Arrays.asList(data))).putExtra("bottomTip", "讲讲这里");
        // setup runs create, start and resume, and the controller is stored in the static field in
        // the same step.
        VideoDubActivity activity = (controller = Robolectric.buildActivity(VideoDubActivity.class, intent).setup()).get();
        // MyLoadingDialog.isShowing is static, so this waits for whatever loading the screen began
        // during setup to finish.
        waitFor(() -> !MyLoadingDialog.isShowing());
        return activity;
    }

    /**
     * Checks the condition first, then sleeps 20 ms and idles the main looper so that results
     * posted from background threads get run. After 1500 rounds, about 30 s of sleep (1500 × 20
     * ms), it fails with "timed out". A condition that is already true returns at once without
     * idling.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Holds the record button for ms of playback; the recorder's file gets the voice's bytes. */
    private static void dub(Activity activity, File voice, int ms) throws Exception {
        View record = activity.findViewById(R.id.record);
        // The press begins the take; recordPath is read only after it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Files.copy has no REPLACE_EXISTING option, so it throws if a file already sits at
        // recordPath.
        Files.copy(voice.toPath(), new File((String) ReflectionHelpers.getField(activity, "recordPath")).toPath());
        // idleFor moves the main looper's clock ahead by ms, so the take lasts that long in the
        // screen's time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TextView text = activity.findViewById(R.id.record_text);
        // The label returning to its long-press text marks the take as processed, so callers may
        // check captions and the mix straight after.
        waitFor(() -> text.getText().toString().equals(activity.getString(R.string.long_touch_record)));
    }

    /** The track the editor plays and saves under the video. */
    private static String mixFile(VideoDubActivity activity) {
        // Two reflective reads by field name; renaming either field in the activity or its editor
        // breaks this only when the test runs.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mShortVideoEditor"), "mixFile");
    }

    /**
     * Walks the view tree depth first, parent before children, collecting every TextView's text,
     * so captions nested at any depth are found.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void dubbedVideoIsSavedWithCaptions() throws Exception {
        // The text the server returns for a take; the preview check below expects it split at the
        // comma and full stop into two captions.
        server.video.text = "今天天气很好，适合出门。";
        VideoDubActivity activity = open(video());
        File voice = ffmpeg(tmp.newFile("voice.mp3"), "-f", "lavfi", "-i", "sine=f=800:d=2");
        // A 2 s tone held for 2000 ms, which the saved dubbing duration must match.
        dub(activity, voice, 2000);
        View preview = activity.findViewById(R.id.preview_wrapper);
        assertTrue(texts(preview).containsAll(Arrays.asList("今天天气很好", "适合出门")));

        // Delete removes the second caption from the preview, and recall is clicked before saving;
        // the saved message still holds the whole sentence.
        activity.findViewById(R.id.delete).performClick();
        assertFalse(texts(preview).contains("适合出门"));
        activity.findViewById(R.id.recall).performClick();
        activity.findViewById(R.id.save_dub_button).performClick();
        // Saving runs off the main thread; the screen finishing marks it as done and sets the
        // result that is read next.
        waitFor(activity::isFinishing);

        VideoBean result = shadowOf(activity).getResultIntent().getParcelableExtra("extra_result");
        assertEquals("今天天气很好，适合出门。", result.getMessage());
        // 2000 is the length of the hold in dub, and 4000 is the 4 s length that video()
        // generated.
        assertEquals(2000, result.getDubbingDuration());
        assertEquals(4000, result.getMp4Duration());
        assertTrue(new File(result.getMp4Path()).length() > 0 && new File(result.getThumbPath()).length() > 0);
    }

    @Test
    public void slideshowGetsMusicAndIsNotSavedWithoutTake() throws Exception {
        // One frame each, 300x400 and 400x300, so the slideshow gets a portrait and a landscape
        // picture whose sizes are set by hand below.
        File a = ffmpeg(tmp.newFile("a.jpg"), "-f", "lavfi", "-i", "testsrc=size=300x400", "-frames:v", "1");
        File b = ffmpeg(tmp.newFile("b.jpg"), "-f", "lavfi", "-i", "testsrc=size=400x300", "-frames:v", "1");
        VideoDubActivity activity = open(new VideoBean().setMp4Path(a.getPath()).setImageWidth(300).setImageHeight(400),
                new VideoBean().setMp4Path(b.getPath()).setImageWidth(400).setImageHeight(300));
        // Two pictures make a 4 s slideshow here.
        assertEquals("/00:04", ((TextView) activity.findViewById(R.id.tv_duration_ms)).getText().toString());
        // With no choice made, the first track in the server's list is named on the music button
        // and already downloaded to bgmPath.
        assertEquals(server.video.tracks.get(0).getString("name"), ((TextView) activity.findViewById(R.id.tv_add_music)).getText().toString());
        assertTrue(new File((String) ReflectionHelpers.getField(activity, "bgmPath")).length() > 0);

        activity.findViewById(R.id.save_dub_button).performClick();
        // Saving without any take shows the caption-check toast and leaves the screen open.
        assertEquals(activity.getString(R.string.toast_subtitle_check), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreadableTakeGetsNoCaptions() throws Exception {
        server.video.text = "今天天气很好。";
        VideoDubActivity activity = open(video());
        // Three bytes that are no audio file, held for 1000 ms.
        dub(activity, Files.write(tmp.newFile("voice.mp3").toPath(), new byte[]{1, 2, 3}).toFile(), 1000);

        // The frame list shows the no-captions label, and the server's text never reaches the
        // preview.
        assertTrue(texts(activity.findViewById(R.id.frame_list_view)).contains("未识别到字幕"));
        assertFalse(texts(activity.findViewById(R.id.preview_wrapper)).contains("今天天气很好"));
    }

    @Test
    public void musicIsDownloadedAgainAfterAFailedDownload() throws Exception {
        // Adds a track made of a 2 s sine tone to the server's list.
        server.video.addTrack("雨 夜", "test", Files.readAllBytes(ffmpeg(tmp.newFile("t.mp3"), "-f", "lavfi", "-i", "sine=d=2").toPath()));
        VideoDubActivity activity = open(video());
        List<MusicBean.DataBean> music = ReflectionHelpers.getField(activity, "musicList");
        waitFor(() -> music.size() > 1);
        // The track's URL minus the server's base is the key that server.files uses for its reply.
        String mp3 = music.get(1).getMp3().substring(server.base().length());
        // Taking the reply away makes the first download fail; it is put back before the second
        // choice.
        StubServer.Reply file = server.files.remove(mp3);
        activity.onMusicSelected(null, 1, music.get(1));
        waitFor(() -> !MyLoadingDialog.isShowing());
        server.files.put(mp3, file);
        // The same track is chosen again, so it must be downloaded anew rather than a failed
        // result being kept.
        activity.onMusicSelected(null, 1, music.get(1));
        waitFor(() -> !MyLoadingDialog.isShowing());
        // A non-empty bgmPath shows that the second download worked.
        assertTrue(new File((String) ReflectionHelpers.getField(activity, "bgmPath")).length() > 0);
    }

    @Test
    public void slideshowOpensWhenTheServerHasNoMusic() throws Exception {
        // Replaces the music list answer with an empty data list.
        server.on("api/music/list", request -> Collections.singletonMap("data", Collections.emptyList()));
        File a = ffmpeg(tmp.newFile("a.jpg"), "-f", "lavfi", "-i", "testsrc=size=300x400", "-frames:v", "1");
        VideoBean picture = new VideoBean().setMp4Path(a.getPath()).setImageWidth(300).setImageHeight(400);
        // The same picture twice is enough for a slideshow.
        VideoDubActivity activity = open(picture, picture);
        // The record button stays usable even though no track could be chosen.
        assertTrue(activity.findViewById(R.id.record).isEnabled());
    }

    @Test
    public void musicChosenAfterTakesIsMixedUnderThem() throws Exception {
        VideoDubActivity activity = open(video());
        File voice = ffmpeg(tmp.newFile("voice.mp3"), "-f", "lavfi", "-i", "sine=f=800:d=1");
        dub(activity, voice, 1000);
        List<MusicBean.DataBean> music = ReflectionHelpers.getField(activity, "musicList");
        waitFor(() -> music.size() > 1);
        // The dialog is closed while the track is still downloaded and cut.
        activity.findViewById(R.id.tv_add_music).performClick();
        activity.onMusicSelected(null, 1, music.get(1));
        MusicSelectedDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor's mix file name containing mixAudio_bgm marks the track as mixed under the
        // existing take.
        waitFor(() -> mixFile(activity).contains("mixAudio_bgm"));

        // No music, then the same track, whose cut is kept: the next take is mixed with it.
        activity.onMusicSelected(null, 0, music.get(0));
        activity.onMusicSelected(null, 1, music.get(1));
        dub(activity, voice, 1000);
        // Checked right after the take, with no waiting.
        assertTrue(mixFile(activity).contains("mixAudio_bgm"));
    }

    /** A microphone that another app holds: the first start fails, as stop does on a recorder that never started. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        /**
         * Every start call, in order, including the one that throws. It is static and outlives a
         * test, so the test clears it first, and a recorder started twice would appear twice.
         */
        static final List<BusyMicrophone> made = new ArrayList<>();

        @Implementation
        protected void start() {
            made.add(this);
            // Only the very first start fails; every later one, by any recorder, goes through to
            // the normal shadow.
            if (made.size() == 1) {
                throw new IllegalStateException("busy");
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException();
            }
            super.stop();
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void busyMicrophoneLeavesTheControlsUsableAndNoRecorderHeld() throws Exception {
        BusyMicrophone.made.clear();
        VideoDubActivity activity = open(video());
        View record = activity.findViewById(R.id.record);
        // Down then up at once hits the failing first start; the checks below show the screen back
        // at rest with its controls usable.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(activity.getString(R.string.long_touch_record), ((TextView) activity.findViewById(R.id.record_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.save_dub_button).isEnabled());

        // The second press records, and the screen closes during it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The screen is torn down while the second take is recording.
        controller.pause().stop().destroy();
        assertEquals(2, BusyMicrophone.made.size());
        for (BusyMicrophone recorder : BusyMicrophone.made) {
            // Both recorders, the failed one included, must end released, which is what the test's
            // name means by no recorder held.
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        }
    }

    @Test
    public void assetIsCopiedIntoAFolderNotYetMade() {
        Context app = RuntimeEnvironment.getApplication();
        // The test's name says the assets folder under the files folder does not exist yet, so the
        // copy must create it; mute.mp3 must be among the test's assets.
        AssetsUtil.copyFileFromAssets(app, "mute.mp3");
        assertTrue(new File(app.getFilesDir(), "assets/mute.mp3").length() > 0);
    }
}
