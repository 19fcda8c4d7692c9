/*
 * Runs ffmpeg command lines as separate processes on one shared daemon thread, so batches from
 * every instance queue up behind each other. Each command's merged output is read in full before
 * waiting for its exit code. A non-zero exit code or an exception is only logged, so the later
 * commands of the same batch still run.
 */
package hp.cn.video.handler;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在一个后台线程按提交顺序执行 ffmpeg 命令（本机的 ffmpeg 程序），每批命令结束后（失败也一样）
 * 向 handler 发送一次 MSG_FINISH
 */
public class FFmpegHandler {
    public static final int MSG_FINISH = 1112;
    private static final String TAG = "FFmpegHandler";
    /**
     * Static, so every FFmpegHandler shares the one worker thread; as a daemon thread it does not
     * keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final Handler handler;

    public FFmpegHandler(Handler handler) {
        this.handler = handler;
    }

    public void executeFFmpegCmd(String[] command) {
        executeFFmpegCmds(Collections.singletonList(command));
    }

    public void executeFFmpegCmds(List<String[]> commands) {
        EXECUTOR.execute(() -> {
            for (String[] command : commands) {
                // Null entries in the list are skipped.
                if (command != null) {
                    run(command);
                }
            }
            // Sent once per batch, after its last command.
            handler.obtainMessage(MSG_FINISH).sendToTarget();
        });
    }

    private static void run(String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Draining the single merged stream to the end before waitFor keeps the child from
            // blocking on a full output pipe.
            String output = new String(process.getInputStream().readAllBytes());
            int code = process.waitFor();
            if (code != 0) {
                Log.e(TAG, code + " " + Arrays.toString(command) + "\n" + output);
            }
        } catch (IOException | InterruptedException e) {
            // An interrupt is logged the same way as an I/O error, and the loop moves on to the
            // next command.
            Log.e(TAG, Arrays.toString(command), e);
        }
    }
}
