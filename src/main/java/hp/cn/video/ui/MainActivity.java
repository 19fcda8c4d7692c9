/*
 * Entry screen that makes sure the sticker image folder exists, then opens either the recording
 * screen or the dubbing screen from two click handlers. Each handler first runs a permission check
 * and, when it fails, shows a toast instead of starting the next activity.
 */
package hp.cn.video.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hp.cn.video.R;
import hp.cn.video.utils.Config;
import hp.cn.video.utils.PermissionChecker;
import hp.cn.video.utils.ToastUtil;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    private static final int IMAGE_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_main);
        File folder = new File(Config.IMG_STICKER_DIR);
        boolean success = true;
        // success stays true when the folder already exists, so only a failed mkdirs is logged.
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (!success) {
            Log.e("--Method--", "copyFolder: cannot create directory.");
        }
    }

    public void onClickVideoRecord(View v) {
        if (isPermissionOK()) {
            Intent intent = new Intent(this, VideoRecordActivity.class);
            startActivity(intent);
        }
    }

    public void onClickVideoEditing(View v) {
        if (isPermissionOK()) {
            Intent intent = new Intent(this, VideoDubActivity.class);
            startActivity(intent);
        }
    }

    private boolean isPermissionOK() {
        boolean res = true;
        PermissionChecker checker = new PermissionChecker(this);
        // Below API 23 (M), permissions are granted at install time, so the runtime check is
        // skipped and res stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checker.checkPermission()) {
            res = false;
        }
        if (!res) {
            ToastUtil.show(this, "请开启相关权限 !!!");
        }
        return res;
    }
}
