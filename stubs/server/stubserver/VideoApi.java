package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's calls of the video module: the LFASR transcription API (prepare, upload,
 * merge, getProgress, getResult) and the music list. Speech can't be recognised here: a task's
 * captions cover the uploaded audio's real length (measured with ffprobe) with the text that
 * {@link #text} gives (the system property stub.lfasr.text, or a test's own); audio that can't be
 * read fails the task. The music list holds the tracks added, two generated tones by default.
 */
public class VideoApi {

    public volatile String text = System.getProperty("stub.lfasr.text", "");
    public final List<JSONObject> tracks = new ArrayList<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final StubServer server;

    static class Task {
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        long durationMs = -1;
    }

    VideoApi(StubServer server) {
        this.server = server;
        // No call here reads app_id, ts or signa, which the real LFASR API requires and verifies
        // on every request.
        server.on("api/prepare", request -> {
            String id = "task" + server.nextId();
            tasks.put(id, new Task());
            return lfasr(0, null, id);
        });
        server.on("api/upload", request -> {
            Task task = tasks.get(request.get("task_id"));
            StubServer.Upload content = request.files.get("content");
            if (task == null || content == null) {
                return lfasr(26601, "no such task or no content", null);
            }
            // Slices are appended in the order they arrive, and slice_id is ignored, whereas the
            // real upload names each slice by its slice_id.
            task.audio.write(content.data);
            return lfasr(0, null, null);
        });
        server.on("api/merge", request -> {
            Task task = tasks.get(request.get("task_id"));
            if (task == null) {
                return lfasr(26601, "no such task", null);
            }
            task.durationMs = measure(task.audio.toByteArray());
            return lfasr(0, null, null);
        });
        server.on("api/getProgress", request -> {
            Task task = tasks.get(request.get("task_id"));
            if (task == null || task.durationMs < 0) {
                return lfasr(26605, "transcription failed", null);
            }
            // A merged task reports status 9 at once; the real service first passes through
            // intermediate statuses while transcription runs.
            return lfasr(0, null, "{\"status\":9,\"desc\":\"转写结果上传完成\"}");
        });
        server.on("api/getResult", request -> {
            Task task = tasks.get(request.get("task_id"));
            if (task == null || task.durationMs < 0) {
                return lfasr(26605, "transcription failed", null);
            }
            List<Map<String, String>> sentences = new ArrayList<>();
            if (!text.isEmpty()) {
                Map<String, String> sentence = new LinkedHashMap<>();
                sentence.put("bg", "0");
                sentence.put("ed", task.durationMs + "");
                sentence.put("onebest", text);
                sentence.put("speaker", "0");
                sentences.add(sentence);
            }
            return lfasr(0, null, JSON.toJSONString(sentences));
        });
        server.on("api/music/list", request -> {
            synchronized (tracks) {
                if (tracks.isEmpty()) {
                    addTone(440);
                    addTone(660);
                }
                JSONObject answer = new JSONObject();
                answer.put("code", 0);
                answer.put("codemsg", "ok");
                answer.put("data", tracks);
                return answer;
            }
        });
    }

    /** Adds a track to the music list; the server keeps the mp3 and serves it. */
    public void addTrack(String name, String type, byte[] mp3) {
        JSONObject track = new JSONObject();
        track.put("name", name);
        track.put("class", type);
        track.put("mp3", server.store(name + ".mp3", "audio/mpeg", mp3));
        synchronized (tracks) {
            tracks.add(track);
        }
    }

    private void addTone(int hz) throws IOException, InterruptedException {
        File file = File.createTempFile("tone", ".mp3");
        new ProcessBuilder("ffmpeg", "-y", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=f=" + hz + ":d=3",
                "-acodec", "libmp3lame", file.getPath()).start().waitFor();
        addTrack("Tone " + hz + "Hz", "tone", Files.readAllBytes(file.toPath()));
        file.delete();
    }

    /** The audio's length in ms, or -1 when ffprobe can't read it. */
    private static long measure(byte[] audio) throws IOException, InterruptedException {
        File file = File.createTempFile("lfasr", ".audio");
        Files.write(file.toPath(), audio);
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        file.delete();
        return process.waitFor() == 0 && out.matches("[0-9.]+") ? (long) (Double.parseDouble(out) * 1000) : -1;
    }

    private static Map<String, Object> lfasr(int errNo, String failed, String data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", errNo == 0 ? 0 : -1);
        answer.put("err_no", errNo);
        answer.put("failed", failed);
        answer.put("data", data);
        return answer;
    }
}
