/*
 * Has no layout of its own. On first creation it asks the system camera to record into a fixed
 * file under the record directory. On return it copies that file's width, height and duration into
 * a ZLocalMedia and passes a one-item list to VideoUtil.startVideoActivity, and it finishes
 * whatever the result.
 */
package hp.cn.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.almefen.base.utils.FileUtil;
import com.almefen.base.utils.VideoUtil;
import com.dalmevik.fast.imageloader.picker.ZLocalMedia;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;

import java.io.File;
import java.util.Collections;

import hp.cn.video.utils.Config;

/**
 * 拍摄页（演示入口）：用相机拍一段视频，交给配音页
 */
public class VideoRecordActivity extends AppCompatActivity {

    private static final int VIDEO_CAPTURE_CODE = 100;
    private static final String RECORD_PATH = Config.VIDEO_RECORD_DIR + "record.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, so a rotation or a restore does not start a second capture
        // into the same file.
        if (savedInstanceState == null) {
            // The parent directories are created first so that the output path can be written.
            new File(Config.VIDEO_RECORD_DIR).mkdirs();
            // The grant flag lets the camera app write through the content URI passed as
            // EXTRA_OUTPUT.
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, RECORD_PATH))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, VIDEO_CAPTURE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, and a cancelled capture goes straight to finish().
        if (resultCode == RESULT_OK) {
            PLMediaFile file = new PLMediaFile(RECORD_PATH);
            ZLocalMedia media = new ZLocalMedia(RECORD_PATH, null);
            media.setWidth(file.getVideoWidth());
            media.setHeight(file.getVideoHeight());
            media.setDuration(file.getDurationMs());
            // Released once the width, height and duration have been copied out.
            file.release();
            VideoUtil.startVideoActivity(this, Collections.singletonList(media), VIDEO_CAPTURE_CODE);
        }
        finish();
    }
}
