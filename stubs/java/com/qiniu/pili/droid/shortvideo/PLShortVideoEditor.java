// Stand-in for the Qiniu PLDroid short video SDK (not served): plays by the clock over a plain
// surface and shows the captions over it in their time spans; save writes the source video with
// the mix audio at the set volumes using Debian's ffmpeg (captions and watermarks are not drawn).
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PLShortVideoEditor {
    private final GLSurfaceView surface;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<View, long[]> timelines = new HashMap<>();
    private PLVideoEditSetting setting;
    private PLVideoSaveListener saveListener;
    private PLVideoPlayerListener playerListener;
    private PLVideoFilterListener filterListener;
    private long durationMs;
    private boolean hasAudio, muted, loop, mixLooping;
    private String mixFile;
    private long mixStartMs, mixEndMs;
    private float originVolume = 1, mixVolume = 1;
    /** The position is base, plus the time since startedAt while playing. */
    private volatile boolean playing;
    private volatile long base, startedAt;
    private volatile Process saving;
    private volatile boolean canceled;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            render();
            if (!playing) {
                return;
            }
            if (getCurrentPosition() < durationMs) {
                main.postDelayed(this, 40);
            } else if (loop) {
                seekTo(0);
            } else {
                pausePlayback();
                if (playerListener != null) {
                    playerListener.onCompletion();
                }
            }
        }
    };

    public PLShortVideoEditor(GLSurfaceView surface) {
        this.surface = surface;
    }

    public void setVideoEditSetting(PLVideoEditSetting setting) {
        this.setting = setting;
        PLMediaFile file = new PLMediaFile(setting.sourceFilepath);
        durationMs = file.getDurationMs();
        hasAudio = file.hasAudio;
    }

    public void setVideoSaveListener(PLVideoSaveListener listener) {
        saveListener = listener;
    }

    public void setVideoPlayerListener(PLVideoPlayerListener listener) {
        playerListener = listener;
    }

    public void muteOriginAudio(boolean mute) {
        muted = mute;
    }

    public void setPlaybackLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * In this stub the listener only ever gets onSurfaceCreated, posted once on the first start;
     * onSurfaceChanged and onDrawFrame are never called. The SDK instead calls onDrawFrame for
     * each preview frame so the app can process its texture.
     */
    public void startPlayback(PLVideoFilterListener listener) {
        if (filterListener == null) {
            main.post(listener::onSurfaceCreated);
        }
        filterListener = listener;
        base = 0;
        resumePlayback();
    }

    public void resumePlayback() {
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        main.removeCallbacks(frame);
        main.post(frame);
    }

    public void pausePlayback() {
        base = getCurrentPosition();
        playing = false;
        main.removeCallbacks(frame);
        render();
    }

    public void stopPlayback() {
        pausePlayback();
        base = 0;
    }

    public void seekTo(int ms) {
        base = Math.min(ms, durationMs);
        startedAt = SystemClock.uptimeMillis();
        render();
    }

    public int getCurrentPosition() {
        return (int) (playing ? Math.min(durationMs, base + SystemClock.uptimeMillis() - startedAt) : base);
    }

    public void setAudioMixFile(String path) {
        mixFile = path;
    }

    public void setAudioMixLooping(boolean looping) {
        mixLooping = looping;
    }

    public void setAudioMixFileRange(long startMs, long endMs) {
        mixStartMs = startMs;
        mixEndMs = endMs;
    }

    public void setAudioMixVolume(float originVolume, float mixVolume) {
        this.originVolume = originVolume;
        this.mixVolume = mixVolume;
    }

    public void addTextView(PLTextView view) {
        ((ViewGroup) surface.getParent()).addView(view);
    }

    public void removeTextView(PLTextView view) {
        ((ViewGroup) surface.getParent()).removeView(view);
        timelines.remove(view);
    }

    public void setViewTimeline(View view, long beginMs, long durationMs) {
        timelines.put(view, new long[]{beginMs, beginMs + durationMs});
        render();
    }

    private void render() {
        int position = getCurrentPosition();
        for (Map.Entry<View, long[]> entry : timelines.entrySet()) {
            boolean shown = position >= entry.getValue()[0] && position < entry.getValue()[1];
            entry.getKey().setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void updatePreviewWatermark(PLWatermarkSetting setting) {
    }

    public void updateSaveWatermark(PLWatermarkSetting setting) {
    }

    /**
     * The listener is ignored here. The SDK calls its onDrawFrame for each frame it encodes, so
     * per-frame processing that an app adds there does not reach the saved file.
     */
    public void save(PLVideoFilterListener listener) {
        canceled = false;
        new Thread(this::runSave).start();
    }

    /** Stops a running save; does nothing when none runs. */
    public void cancelSave() {
        Process process = saving;
        if (process != null) {
            canceled = true;
            process.destroy();
        }
    }

    private void runSave() {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-v", "error",
                "-progress", "pipe:1", "-i", setting.sourceFilepath));
        String origin = hasAudio && !muted ? "[0:a]volume=" + originVolume : null;
        String filter = origin == null ? null : origin + "[a]";
        if (!TextUtils.isEmpty(mixFile)) {
            if (mixLooping) {
                command.addAll(Arrays.asList("-stream_loop", "-1"));
            }
            command.addAll(Arrays.asList("-ss", mixStartMs / 1000f + ""));
            if (mixEndMs > mixStartMs) {
                command.addAll(Arrays.asList("-t", (mixEndMs - mixStartMs) / 1000f + ""));
            }
            command.addAll(Arrays.asList("-i", mixFile));
            String mix = "[1:a]volume=" + mixVolume;
            filter = origin == null ? mix + "[a]"
                    : origin + "[o];" + mix + "[m];[o][m]amix=inputs=2:duration=first:normalize=0[a]";
        }
        command.addAll(Arrays.asList("-map", "0:v", "-c:v", "copy"));
        if (filter != null) {
            command.addAll(Arrays.asList("-filter_complex", filter, "-map", "[a]"));
        }
        command.addAll(Arrays.asList("-t", durationMs / 1000f + "", setting.destFilepath));
        int code;
        try {
            saving = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(saving.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("out_time_us=") && !line.endsWith("N/A")) {
                        float done = Math.min(1, Long.parseLong(line.substring(12)) / 1000f / durationMs);
                        main.post(() -> saveListener.onProgressUpdate(done));
                    }
                }
            }
            code = saving.waitFor();
        } catch (IOException | InterruptedException e) {
            code = -1;
        }
        saving = null;
        int result = code;
        main.post(() -> {
            if (canceled) {
                saveListener.onSaveVideoCanceled();
            } else if (result == 0) {
                saveListener.onSaveVideoSuccess(setting.destFilepath);
            } else {
                saveListener.onSaveVideoFailed(result);
            }
        });
    }
}
