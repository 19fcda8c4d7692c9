/*
 * Builds argument arrays for ffmpeg processes. Every array starts with the same five-element
 * prefix from cmd, followed by the inputs, options and output path of one operation. Paths and
 * values are separate elements, so no shell quoting is involved. The two mixing helpers share one
 * filter graph, built by mix.
 */
package hp.cn.video.handler.util;

import android.text.TextUtils;

import java.util.List;

/**
 * 拼接 ffmpeg 命令行，交给 FFmpegHandler 执行；输出文件已存在时覆盖
 */
public class FFmpegUtil {

    private static String[] cmd(String... args) {
        // -nostdin stops ffmpeg from reading standard input, and -v error keeps only errors in the
        // log; extractAudio(a, b) yields ffmpeg -y -nostdin -v error -i a -acodec copy -vn b.
        String[] command = new String[args.length + 5];
        System.arraycopy(new String[]{"ffmpeg", "-y", "-nostdin", "-v", "error"}, 0, command, 0, 5);
        System.arraycopy(args, 0, command, 5, args.length);
        return command;
    }

    /**
     * 转码为统一格式（双声道 44.1kHz）
     */
    public static String[] transformAudio(String srcFile, String acodec, String targetFile) {
        return cmd("-i", srcFile, "-acodec", acodec, "-ac", "2", "-ar", "44100", targetFile);
    }

    /**
     * 按顺序拼接多个音频
     */
    public static String[] concatAudio(List<String> fileList, String targetFile) {
        // Uses ffmpeg's concat protocol: [a.mp3, b.mp3] becomes concat:a.mp3|b.mp3, and the
        // streams are copied without re-encoding.
        return cmd("-i", "concat:" + TextUtils.join("|", fileList), "-acodec", "copy", targetFile);
    }

    /**
     * 生成静音音频
     */
    public static String[] createAudio(String seconds, String targetFile) {
        // anullsrc generates silence at 44.1 kHz stereo; -t cuts it to the given number of
        // seconds, and it is encoded as MP3.
        return cmd("-f", "lavfi", "-i", "anullsrc=r=44100:cl=stereo", "-t", seconds, "-acodec", "libmp3lame", targetFile);
    }

    /**
     * 剪切音频，start/duration 如 00:00:05.250
     */
    public static String[] cutAudio(String srcFile, String start, String duration, String targetFile) {
        // -ss placed after -i seeks by decoding up to the start, and -vn drops any video or cover
        // stream.
        return cmd("-i", srcFile, "-ss", start, "-t", duration, "-acodec", "copy", "-vn", targetFile);
    }

    /**
     * 把第二个音频延迟 delayMs 毫秒后混入第一个，时长同第一个
     */
    public static String[] mixAudio(String srcFile, String mixFile, String targetFile, String delayMs) {
        return cmd("-i", srcFile, "-i", mixFile, "-filter_complex", mix(delayMs), targetFile);
    }

    /**
     * 同 mixAudio，第二个音频循环，输出 seconds 秒
     */
    public static String[] mixAudioLoop(String srcFile, String mixFile, String targetFile, String delayMs, int seconds) {
        // -stream_loop -1 before the second input repeats it endlessly, and -t stops the output
        // after the given number of seconds.
        return cmd("-i", srcFile, "-stream_loop", "-1", "-i", mixFile, "-filter_complex", mix(delayMs), "-t", seconds + "", targetFile);
    }

    private static String mix(String delayMs) {
        // Input 1 is delayed by delayMs on all its channels and then mixed with input 0;
        // duration=first ends the mix with the first input, and dropout_transition=0 makes the
        // level change at once when the second input ends.
        return "[1:a]adelay=" + delayMs + ":all=1[d];[0:a][d]amix=inputs=2:duration=first:dropout_transition=0";
    }

    public static String[] extractAudio(String srcFile, String targetFile) {
        // Copies the audio stream without re-encoding and drops video, so the target's extension
        // has to suit the source codec.
        return cmd("-i", srcFile, "-acodec", "copy", "-vn", targetFile);
    }

    /**
     * 居中裁剪后缩放，存为图片（offset 未用，裁剪默认居中）
     */
    public static String[] convertResolution(String srcFile, String crop, String offset, String scale, String targetFile) {
        // With crop 720:720 and scale 360:360 the filter becomes crop=720:720,scale=360:360.
        return cmd("-i", srcFile, "-vf", "crop=" + crop + ",scale=" + scale, targetFile);
    }

    /**
     * 把目录下的 img0.jpg、img1.jpg… 按帧率合成 720x1280 的视频
     */
    public static String[] pictureToVideo(String picDir, String frameRate, String targetFile) {
        // The file name is appended straight after picDir, so picDir must end with a path
        // separator. Frames are numbered from img0.jpg upward without padding. Each image is
        // scaled to fit inside 720x1280 while keeping its aspect ratio, padded to the centre, and
        // given square pixels.
        return cmd("-f", "image2", "-framerate", frameRate, "-i", picDir + "img%d.jpg", "-vf",
                "scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2,setsar=1",
                "-vcodec", "libx264", "-pix_fmt", "yuv420p", targetFile);
    }

    public static String[] setVolume(String srcFile, float vol, String targetFile) {
        // vol is a multiplier: 0.5 halves the volume and 2.0 doubles it.
        return cmd("-i", srcFile, "-af", "volume=" + vol, targetFile);
    }
}
