// Stand-in for the Qiniu PLDroid short video SDK (not served): reads a media file with Debian's
// ffprobe and decodes frames with ffmpeg.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class PLMediaFile {
    private final String path;
    private long durationMs;
    private int width, height, rotation;
    boolean hasAudio;

    public PLMediaFile(String path) {
        this.path = path;
        String info = run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:stream_side_data=rotation:format=duration", "-of", "default=nw=1", path);
        for (String line : info.split("\n")) {
            String[] kv = line.split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A")) {
                continue;
            }
            switch (kv[0]) {
                case "codec_type": hasAudio |= kv[1].equals("audio"); break;
                case "width": width = width == 0 ? Integer.parseInt(kv[1]) : width; break;
                case "height": height = height == 0 ? Integer.parseInt(kv[1]) : height; break;
                // ffprobe gives the display matrix angle counterclockwise
                case "rotation": rotation = (-Integer.parseInt(kv[1]) % 360 + 360) % 360; break;
                case "duration": durationMs = (long) (Double.parseDouble(kv[1]) * 1000); break;
            }
        }
    }

    /** Runs a program and gives its output, or "" when it fails. */
    static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    out.append(line).append('\n');
                }
            }
            return process.waitFor() == 0 ? out.toString() : "";
        } catch (IOException | InterruptedException e) {
            return "";
        }
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public int getVideoRotation() {
        return rotation;
    }

    /** The frame with this index, or null when the file has none. */
    public PLVideoFrame getVideoFrameByIndex(int index, boolean isKeyFrame) {
        // This stub ignores isKeyFrame and has ffmpeg decode exactly frame number index, whereas
        // the SDK uses the flag to return key frames.
        try {
            File image = File.createTempFile("frame", ".png");
            run("ffmpeg", "-y", "-nostdin", "-v", "error", "-i", path, "-vf", "select=eq(n\\," + index + ")",
                    "-frames:v", "1", image.getPath());
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
            image.delete();
            return bitmap == null ? null : new PLVideoFrame(bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    public void release() {
        // nothing is held open between calls
    }
}
