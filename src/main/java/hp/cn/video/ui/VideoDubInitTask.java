/*
 * Background task that deletes the sticker, temporary sticker, video and edited-file folders,
 * calls FileUtil.removeFileByTime on the background music path, then copies a silent mp3 from
 * assets to three new paths. The three paths are fixed in the constructor, so
 * getEmptyAudioPathList gives the same list before or after the task runs. onPostExecute hands the
 * first path to the optional listener on the main thread.
 */
package hp.cn.video.ui;

import android.content.Context;
import android.os.AsyncTask;

import hp.cn.video.utils.AssetsUtil;
import hp.cn.video.utils.Config;
import hp.cn.video.utils.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoDubInitTask extends AsyncTask<Void, Void, String> {

    /**
     * Held weakly so a running task does not keep the Context alive; get() can return null by the
     * time doInBackground runs.
     */
    private WeakReference<Context> mContextWeakReference;
    private String emptyAudioPath1;
    private String emptyAudioPath2;
    private String emptyAudioPath3;
    private List<String> emptyAudioPathList = new ArrayList<>();
    private OnPostExecuteListener onPostExecuteListener;

    VideoDubInitTask(Context context) {
        super();
        mContextWeakReference = new WeakReference<>(context);
        // Each name takes its own currentTimeMillis value, which may or may not match across the
        // three calls; the 1, 2, 3 prefixes keep the names distinct either way.
        emptyAudioPath1 = Config.VIDEO_STORAGE_DIR + "emptyAudio1_" + System.currentTimeMillis() + ".mp3";
        emptyAudioPath2 = Config.VIDEO_STORAGE_DIR + "emptyAudio2_" + System.currentTimeMillis() + ".mp3";
        emptyAudioPath3 = Config.VIDEO_STORAGE_DIR + "emptyAudio3_" + System.currentTimeMillis() + ".mp3";
        emptyAudioPathList.add(emptyAudioPath1);
        emptyAudioPathList.add(emptyAudioPath2);
        emptyAudioPathList.add(emptyAudioPath3);
    }

    public VideoDubInitTask setOnPostExecuteListener(OnPostExecuteListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
        return this;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // 清理视频、贴纸资源的本地存储
        FileUtil.deleteFolder(Config.IMG_STICKER_DIR);
        FileUtil.deleteFolder(Config.TEMP_STICKER_DIR);
        // The copies below write into this folder, so they must run after this delete or they
        // would be erased with it.
        FileUtil.deleteFolder(Config.VIDEO_STORAGE_DIR);
        FileUtil.deleteFolder(Config.EDITED_FILE_DIR);
        FileUtil.removeFileByTime(Config.VIDEO_BGM);
        // 从 asset 目录拷贝空的音频文件
        AssetsUtil.copyFilesFromAssets(mContextWeakReference.get(), "mute.mp3", emptyAudioPath1);
        AssetsUtil.copyFilesFromAssets(mContextWeakReference.get(), "mute.mp3", emptyAudioPath2);
        AssetsUtil.copyFilesFromAssets(mContextWeakReference.get(), "mute.mp3", emptyAudioPath3);
        // Only the first path reaches the listener; code that needs all three uses
        // getEmptyAudioPathList.
        return emptyAudioPath1;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (onPostExecuteListener != null) {
            onPostExecuteListener.onPostExecute(result);
        }
    }

    public List<String> getEmptyAudioPathList() {
        return emptyAudioPathList;
    }

    public interface OnPostExecuteListener {
        void onPostExecute(String result);
    }
}
