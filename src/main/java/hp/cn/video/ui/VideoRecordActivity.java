package hp.cn.video.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 拍摄页（演示入口，未实现拍摄）
 */
public class VideoRecordActivity extends AppCompatActivity {
}
