/*
 * Builds FFmpeg command arrays for audio jobs and for turning images into a video, handing each
 * argument list to FFmpegUtil. Most jobs have two overloads: one takes a target path and returns
 * the commands, the other takes an FFmpegHandler, picks an output path under
 * Config.VIDEO_STORAGE_DIR from a prefix and the current milliseconds, gives the commands to the
 * handler and returns that path. Multi-step jobs return a list whose order matters, because later
 * commands read the temporary files written by earlier ones.
 */
package hp.cn.video.utils;

import android.text.TextUtils;
import android.util.Log;

import hp.cn.video.config.VideoBean;
import hp.cn.video.handler.FFmpegHandler;
import hp.cn.video.handler.util.FFmpegUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioUtils {
    public static void executeFFmpegCmds(FFmpegHandler ffmpegHandler, List<String[]> cmds) {
        ffmpegHandler.executeFFmpegCmds(cmds);
    }

    /**
     * 合并多个音频
     *
     * @param musicList
     * @return
     */
    public static String concatAudio(List<String> musicList, FFmpegHandler ffmpegHandler) {
        // Null or empty input returns null before any command is built or run.
        if (ListUtils.isEmpty(musicList)) {
            return null;
        }
        Log.i("concatAudio", "create");
        String concat = Config.VIDEO_STORAGE_DIR + "concatAudio" + System.currentTimeMillis() + ".mp3";
        ffmpegHandler.executeFFmpegCmds(concatAudio(musicList, concat));
        Log.i("concatAudio", "end");
        // The path is returned right after the handler receives the commands; this method does not
        // check that the file exists.
        return concat;
    }

    /**
     * Each input is first re-encoded with libmp3lame into its own temporary mp3, then one final
     * command joins those temporaries into target, so the concat step always comes last. Two
     * inputs give three commands. An empty list still yields the single concat command over no
     * files.
     */
    public static List<String[]> concatAudio(List<String> musicList, String target) {
        Log.i("concatAudio", "create");
        List<String> transformPaths = new ArrayList<>();
        List<String[]> commands = new ArrayList<>();
        for (String musicPath : musicList) {
            // 加上序号，避免同一毫秒内生成相同的临时文件名
            String transformPath = Config.VIDEO_STORAGE_DIR + "transformAudio1" + System.currentTimeMillis() + "_" + transformPaths.size() + ".mp3";
            String[] cmds = FFmpegUtil.transformAudio(musicPath, "libmp3lame", transformPath);
            transformPaths.add(transformPath);
            commands.add(cmds);
        }
        commands.add(FFmpegUtil.concatAudio(transformPaths, target));
        Log.i("concatAudio", "end");
        return commands;
    }

    /**
     * 生成空白音频
     *
     * @param ffmpegHandler
     * @param seconds
     * @return
     */
    public static String createEmptyAudio(FFmpegHandler ffmpegHandler, String seconds) {
        String emptyAudio = Config.VIDEO_STORAGE_DIR + "emptyAudio" + System.currentTimeMillis() + ".mp3";
        ffmpegHandler.executeFFmpegCmd(FFmpegUtil.createAudio(seconds, emptyAudio));
        return emptyAudio;
    }

    /**
     * 生成空白音频
     *
     * @param seconds
     * @param target
     * @return
     */
    public static String[] createEmptyAudio(int seconds, String target) {
        // The int becomes text through seconds + "" because FFmpegUtil.createAudio takes a string;
        // 5 becomes "5".
        return FFmpegUtil.createAudio(seconds + "", target);
    }

    /**
     * 剪切音频
     *
     * @param ffmpegHandler
     * @param musicPath
     * @param start
     * @param duration
     * @return
     */
    public static String cutAudio(FFmpegHandler ffmpegHandler, String musicPath, long start, long duration) {
        // Unlike the other outputs, this name comes from the source file name, not the clock, so
        // cutting the same source again targets the same path.
        String cutAudio = Config.VIDEO_STORAGE_DIR + "cutAudio_" + FileUtil.getFileName(musicPath);
        // start and duration are each formatted by TimeUtils.getSTime and prefixed with the
        // literal "00:".
        ffmpegHandler.executeFFmpegCmd(FFmpegUtil.cutAudio(musicPath, "00:" + TimeUtils.getSTime(start), "00:" + TimeUtils.getSTime(duration), cutAudio));
        return cutAudio;
    }

    /**
     * 剪切音频
     *
     * @param musicPath
     * @param start
     * @param duration
     * @return
     */
    public static String[] cutAudio(String musicPath, long start, long duration, String target) {
        return FFmpegUtil.cutAudio(musicPath, "00:" + TimeUtils.getSTime(start), "00:" + TimeUtils.getSTime(duration), target);
    }

    /**
     * 音频混合，添加背景音乐等
     *
     * @param ffmpegHandler
     * @param bgPath
     * @param audioPath
     * @return
     */
    public static String mixAudio(FFmpegHandler ffmpegHandler, String bgPath, String audioPath, String delayMs) {
        Log.i("AudioUtils", "appendFile:" + audioPath);
        // A missing audio file returns null and runs nothing; bgPath is not checked at this point.
        if (!FileUtil.checkFileExist(audioPath)) {
            return null;
        }
        String mixAudioPath = Config.VIDEO_STORAGE_DIR + "mixAudio" + System.currentTimeMillis() + ".mp3";
        ffmpegHandler.executeFFmpegCmds(mixAudio(bgPath, audioPath, delayMs, mixAudioPath));
        Log.i("concatAudio", "end");
        return mixAudioPath;
    }

    /**
     * Both inputs are re-encoded to libmp3lame mp3 before mixing; the two temporary names use
     * different prefixes so they stay distinct even when built in the same millisecond. delayMs is
     * passed on unchanged as text.
     */
    public static List<String[]> mixAudio(String bgPath, String audioPath, String delayMs, String targetPath) {
        List<String[]> commands = new ArrayList<>();
        String transformPath = Config.VIDEO_STORAGE_DIR + "transformAudio" + System.currentTimeMillis() + ".mp3";
        commands.add(FFmpegUtil.transformAudio(bgPath, "libmp3lame", transformPath));

        String transformPath2 = Config.VIDEO_STORAGE_DIR + "transformAudio2" + System.currentTimeMillis() + ".mp3";
        commands.add(FFmpegUtil.transformAudio(audioPath, "libmp3lame", transformPath2));

        // This check comes after both transform commands are built, so a bgPath without a suffix
        // discards them and returns null.
        if (TextUtils.isEmpty(FileUtil.getFileSuffix(bgPath))) {
            return null;
        }
        commands.add(FFmpegUtil.mixAudio(transformPath, transformPath2, targetPath, delayMs));
        Log.i("concatAudio", "end");
        return commands;
    }

    /**
     * 音频混合
     *
     * @param bgPath
     * @param audioPath
     * @param delayMs
     * @param targetPath
     * @param seconds
     * @return
     */
    public static List<String[]> mixAudioLoop(String bgPath, String audioPath, String delayMs, String targetPath, int seconds) {
        // Same steps as mixAudio, except the last command comes from FFmpegUtil.mixAudioLoop,
        // which also receives seconds.
        List<String[]> commands = new ArrayList<>();
        String transformPath = Config.VIDEO_STORAGE_DIR + "transformAudio" + System.currentTimeMillis() + ".mp3";
        commands.add(FFmpegUtil.transformAudio(bgPath, "libmp3lame", transformPath));

        String transformPath2 = Config.VIDEO_STORAGE_DIR + "transformAudio2" + System.currentTimeMillis() + ".mp3";
        commands.add(FFmpegUtil.transformAudio(audioPath, "libmp3lame", transformPath2));

        if (TextUtils.isEmpty(FileUtil.getFileSuffix(bgPath))) {
            return null;
        }
        commands.add(FFmpegUtil.mixAudioLoop(transformPath, transformPath2, targetPath, delayMs, seconds));
        Log.i("concatAudio", "end");
        return commands;
    }


    /**
     * 提取音频
     *
     * @param ffmpegHandler
     * @param musicPath
     * @return
     */
    public static String extractAudio(FFmpegHandler ffmpegHandler, String musicPath) {
        if (TextUtils.isEmpty(musicPath)) {
            return null;
        }
        // Output goes to an .aac file rather than the .mp3 used by the other jobs.
        String target = Config.VIDEO_STORAGE_DIR + "extractAudio" + System.currentTimeMillis() + ".aac";
        ffmpegHandler.executeFFmpegCmd(FFmpegUtil.extractAudio(musicPath, target));
        return target;
    }

    /**
     * 提取音频
     *
     * @param musicPath
     * @return
     */
    public static String[] extractAudio(String musicPath, String target) {
        if (TextUtils.isEmpty(musicPath)) {
            return null;
        }
        return FFmpegUtil.extractAudio(musicPath, target);
    }

    /**
     * 生成合成视频的目标路径
     *
     * @param ffmpegHandler
     * @return
     */
    public static String handlePhoto(FFmpegHandler ffmpegHandler) {
        // Only builds a timestamped .mp4 path under Config.EDITED_FILE_DIR; no command is run
        // here.
        return Config.EDITED_FILE_DIR + "combineVideo" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * 把陆续完成的图片合成为视频
     *
     * @param target
     * @param videoBeanList
     * @return
     */
    public static List<String[]> handlePhoto(String target, List<VideoBean> videoBeanList) {
        // Both folders are deleted while the commands are built, before any of them runs, so the
        // image folder holds only frames this list writes.
        String picPath = Config.TEMP_STICKER_DIR;
        FileUtil.deleteFolder(picPath);
        FileUtil.deleteFolder(Config.IMG_STICKER_DIR);
        //调整分辨率的list
        List<String[]> fixList = new ArrayList<>();
        //用于合成的图片list
        List<String> list = new ArrayList<>();
        for (int i = 0; i < videoBeanList.size(); i++) {
            VideoBean videoBean = videoBeanList.get(i);
            // A source that does not exist is logged and skipped, getting no frame and no command.
            if (!FileUtil.checkFileExist(videoBean.getMp4Path())) {
                Log.d("handlePhoto>>>>>", videoBean.getMp4Path() + " is not exist!");
                continue;
            }

            String crop = "w=" + videoBean.getImageWidth() + ":" + "h=" + videoBean.getImageHeight();
            // Dividing by 1.0 first forces floating-point division; a 1080x1920 image gives
            // 0.5625, equal to the canvas ratio.
            double imgRatio = videoBean.getImageWidth() / 1.0 / (videoBean.getImageHeight()); //宽高比，宽比高
            double screenRatio = 0.5625; //画布宽高比 9:16

            Log.d("handlePhoto>>>>>", "width:" + videoBean.getImageWidth() + ">>>>>height:" + videoBean.getImageHeight());
            Log.d("handlePhoto>>>>>", "d:" + imgRatio + ">>>>>d2:" + screenRatio);
            int fitH = 1920;
            int fitW = 1080;
            // Taller than 9:16: height stays 1920, width shrinks and the crop trims height, e.g.
            // 1000x2000 gives ratio 0.5, scale 960:1920, crop w=1000:h=1777. Wider: 2000x1000
            // gives ratio 2, scale 1080:540, crop w=562:h=1000. An exact 9:16 image keeps its full
            // size as crop and scale 1080:1920.
            if (imgRatio < screenRatio) { //截掉高
                fitW = (int) (fitH * imgRatio);
                crop = "w=" + videoBean.getImageWidth() + ":h=" + (int) (videoBean.getImageWidth() / screenRatio);
            } else if (imgRatio > screenRatio) { //截掉宽
                fitH = (int) (fitW / imgRatio);
                crop = "w=" + (int) (videoBean.getImageHeight() * screenRatio) + ":h=" + videoBean.getImageHeight();
            }
            Log.d("handlePhoto>>>>>", "crop:" + crop);
            //调整分辨率结束
            String scale = fitW + ":" + fitH;
            // The frame index is list.size(), not i, so skipped sources leave no gap: frames are
            // numbered img0, img1 and so on in order of the existing sources, and the same name is
            // recorded just after.
            fixList.add(FFmpegUtil.convertResolution(videoBean.getMp4Path(), crop, "50:10", scale,
                    picPath + "img" + list.size() + ".jpg"));
            list.add(picPath + "img" + list.size() + ".jpg");
        }
        // The last command turns the frames in picPath into target, so it must run after every
        // resolution command before it.
        fixList.add(FFmpegUtil.pictureToVideo(picPath, "0.5", target));
        return fixList;
    }

    /**
     * 设置音量
     *
     * @param ffmpegHandler
     * @param path
     * @param vol
     * @return
     */
    public static String setVol(FFmpegHandler ffmpegHandler, String path, float vol, String target) {
        // An empty path returns null and nothing is run; otherwise target is returned as given.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ffmpegHandler.executeFFmpegCmd(setVol(path, vol, target));
        return target;
    }

    /**
     * 设置音量
     *
     * @param path
     * @param vol
     * @return
     */
    public static String[] setVol(String path, float vol, String target) {
        // Null or empty path returns null instead of a command array.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return FFmpegUtil.setVolume(path, vol, target);
    }
}
