/*
 * Records voice-over takes on top of a video, or on a slideshow built from several images, and
 * saves the result with timed subtitles. After VideoDubInitTask finishes, initData prepares a
 * silent base track and loads the video through FFmpeg. Each finished FFmpeg batch reaches
 * onVideoEditComplete through MyHandler, which handles the first set flag among isCutAudioBgm,
 * setBgm, isCreateVideo, isCreatePhoto and setDub, then clears it. Pressing the record button
 * starts the microphone and playback; releasing it mixes the take into the audio with FFmpeg and
 * sends it through a speech recognition chain that adds subtitle views to the editor. The per-take
 * lists (paths, pathsClearBgm, mSectionTimes, inputTextModels, subtitle) move as a group, with
 * their *Delete twins serving delete and recall, and saving hands a VideoBean to
 * VideoEditedConfig.listener or returns it as the activity result.
 */
package hp.cn.video.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLTextView;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoPlayerListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qiniu.pili.droid.shortvideo.PLWatermarkSetting;

import hp.cn.video.R;
import hp.cn.video.base.BaseActivity;
import hp.cn.video.config.VideoBean;
import hp.cn.video.config.VideoEditedConfig;
import hp.cn.video.handler.FFmpegHandler;
import hp.cn.video.handler.util.ScreenUtil;
import hp.cn.video.lfasr.HttpDownListener;
import hp.cn.video.lfasr.OkHttpDownUtil;
import hp.cn.video.lfasr.dto.ApiResultDto;
import hp.cn.video.lfasr.dto.ApiResultDtoUpload;
import hp.cn.video.lfasr.dto.ApiText;
import hp.cn.video.model.MusicBean;
import hp.cn.video.model.SectionTimesModel;
import hp.cn.video.model.TextModel;
import hp.cn.video.utils.AudioUtils;
import hp.cn.video.utils.Config;
import hp.cn.video.utils.FileUtil;
import hp.cn.video.utils.ListUtils;
import hp.cn.video.utils.MyLoadingDialog;
import hp.cn.video.utils.PermissionChecker;
import hp.cn.video.utils.StatusBarUtil;
import hp.cn.video.utils.TimeUtils;
import hp.cn.video.utils.ToastUtil;
import hp.cn.video.view.framelist.FrameListView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also the callback target of the short-video editor: saving reports to onSaveVideoSuccess,
 * onSaveVideoFailed, onSaveVideoCanceled and onProgressUpdate, the preview calls the onSurface*
 * and onDrawFrame methods, and the end of playback calls onCompletion. MusicSelectedDialog calls
 * onMusicSelected.
 */
public class VideoDubActivity extends BaseActivity implements
        PLVideoSaveListener,
        PLVideoFilterListener,
        PLVideoPlayerListener,
        MusicSelectedDialog.OnItemClickListener {
    private static final String TAG = "VideoDubActivity";
    private RelativeLayout previewWrapper;
    private LinearLayout layoutDubbingReward;
    private GLSurfaceView mPreviewView;
    /**
     * Created in initView on a GLSurfaceView that is not attached yet; init reuses this instance
     * and attaches the view to previewWrapper.
     */
    private PLShortVideoEditor mShortVideoEditor;
    /**
     * Tracks what the editor is doing, because the editor is only driven through startPlayback,
     * pausePlayback and stopPlayback. The scroll timer cancels itself on any tick where this is
     * not Playing.
     */
    private PLShortVideoEditorStatus mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle;
    /**
     * Length of the last take in ms: editor position at release minus beginMs, e.g. 7400 - 3000 =
     * 4400. printResult passes it on with the subtitles of that take.
     */
    private int mSectionDurationMs = 0;
    /**
     * Stack of recorded takes, one start/end pair each; mSectionTimesDelete holds takes popped by
     * delete so recall can push them back.
     */
    private List<SectionTimesModel> mSectionTimes = new ArrayList<>();
    private List<SectionTimesModel> mSectionTimesDelete = new ArrayList<>();
    /**
     * One list of subtitle views per take, in take order, and empty when nothing was recognised,
     * so its last entry belongs to the last take.
     */
    private List<List<TextModel>> inputTextModels = new ArrayList<>();
    private List<List<TextModel>> deleteTextModels = new ArrayList<>();
    /**
     * Per take, the full audio mix that the editor plays, including music when music is chosen.
     * The last entry holds every take so far.
     */
    private List<String> paths = new ArrayList<>();
    private List<String> pathsDelete = new ArrayList<>();
    /**
     * The same mixes as paths but without music. Each new take is mixed onto the last of these,
     * and bgmAdded rebuilds paths from them when the music changes.
     */
    private List<String> pathsClearBgm = new ArrayList<>();
    private List<String> pathsDeleteClearBgm = new ArrayList<>();
    /**
     * Recognised text per take, with an empty string when recognition failed or found nothing;
     * getSubtitle joins it for saving and for the length check.
     */
    private List<String> subtitle = new ArrayList<>();
    private List<String> subtitleDelete = new ArrayList<>();
    private View mDeleteBtn;
    private View mRecallBtn;
    private TextView tvDubbingReward;
    private TextView tvTime;
    private TextView tvDurationMs;
    private View mRecordBtn;
    private LottieAnimationView mRecordPb;
    private TextView mRecordText;
    private View emptyView;
    private TextView mBottomTv;
    private TextView tvAddMusic;
    /**
     * True only between a successful mRecorder.start() and stopRecord; stopDub does nothing while
     * it is false.
     */
    private boolean isStart = false;
    private MediaRecorder mRecorder;
    private PLMediaFile mPLMediaFile;
    private long durationMs;
    /**
     * With isSetAudio, marks the two halves of processing a take: isSetText is set by printResult
     * and isSetAudio by the setDub branch of onVideoEditComplete. The record controls unlock only
     * once both are true, whichever finishes last.
     */
    private boolean isSetText = true;
    private boolean isSetAudio = true;
    private String recordPath;
    /**
     * Editor position in ms when the record button went down; it is the offset at which the take
     * is mixed into the track and the base time for its subtitles.
     */
    private int beginMs;
    private VideoDubInitTask videoDubTask;
    private Button saveDubButton;
    private boolean isCreateVideo;
    private boolean isCreatePhoto;
    private String DUB_MP4_THUMB = "DUB_MP4_THUMB";
    private ArrayList<VideoBean> videoBeanList;
    private int videoWidth;
    private int videoHeight;
    private String photo;
    /**
     * Set when more than one VideoBean arrives; only then does saving require subtitles of at
     * least MIN_WORDS_FOR_RECORD characters.
     */
    private boolean isPictureAlbum;
    /**
     * Images for the slideshow watermark. createWatermarkSetting returns null while this is empty,
     * and setPreviewWatermarkParams picks an entry by two-second slot.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private Timer mScrollTimer;
    private TimerTask mScrollTimerTask;
    private String mMp4path;
    /**
     * Base track for the first take and for the mix played once every take is deleted;
     * onVideoEditComplete sets it to the silent track cut to the video's length.
     */
    private String backgroundAudioPath;
    private PLWatermarkSetting mWatermarkSetting;
    private PLWatermarkSetting mPreviewWatermarkSetting;
    private PLWatermarkSetting mSaveWatermarkSetting;
    private ImageView mPausePlaybackButton;
    private List<MusicBean.DataBean> musicList = new ArrayList<>();
    /**
     * bgmPath is the chosen music cut to the video's length and played alone, looping. bgmPathVol
     * is the half-volume copy that gets mixed with takes. backgroundBgmPath is the last music path
     * that bgmAdded applied, kept so the same choice is not processed twice.
     */
    private String bgmPath;
    private String bgmPathVol;
    private String backgroundBgmPath;
    private boolean isCutAudioBgm;
    private long touchTime;
    private boolean setBgm;
    private boolean setDub;
    /**
     * Computed once by measureTextViewSize; plTextViewWidth stays 0 until then, and a bottom
     * margin of 0 selects the smaller subtitle text size.
     */
    private int videoBottomMargin;
    private int plTextViewWidth;
    private String mixAudioPath;
    /**
     * Named once in onCreate with a timestamp; FFmpeg writes the silent track for the current
     * video here.
     */
    private String emptyAudioPath;
    private SectionTimesModel sectionTimesModel;
    private FFmpegHandler ffmpegHandler;
    /**
     * Compared with the character count of all subtitles joined without separators, and only for
     * slideshows.
     */
    private final int MIN_WORDS_FOR_RECORD = 20;

    /**
     * Bound to the main looper, so FFmpeg finish messages run onVideoEditComplete on the UI
     * thread, where it can touch views.
     */
    private MyHandler mHandler = new MyHandler(this, Looper.getMainLooper());

    /**
     * Static and holding only a weak reference, so queued FFmpeg messages do not keep the activity
     * alive; a message that arrives after the activity is gone or destroyed is dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<VideoDubActivity> mWeakReference;

        public MyHandler(VideoDubActivity activity, Looper looper) {
            super(looper);
            mWeakReference = new WeakReference<VideoDubActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // FFmpeg 处理完成
            if (msg.what == FFmpegHandler.MSG_FINISH) {
                VideoDubActivity activity = mWeakReference.get();
                if (activity != null) {
                    if (!activity.isDestroyed()) {
                        activity.onVideoEditComplete();
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread after each FFmpeg batch and finishes whichever job started it,
     * judged by flags checked in a fixed order where only the first set flag is handled and then
     * cleared: a music track cut and its quiet copy, music re-mixed over all takes, the silent
     * track of a single video, the slideshow video built from images, or the mix of a new take.
     */
    private void onVideoEditComplete() {
        if (isCutAudioBgm) {
            MyLoadingDialog.dismiss();
            isCutAudioBgm = false;
            setAudioMixFile(bgmPath, true);
            // Music alone restarts from the start, looping, and the video's own sound is muted
            // under it.
            mShortVideoEditor.seekTo(0);
            mShortVideoEditor.setAudioMixVolume(0, 1f);
            startPlayback();
            // The music dialog may have closed while the track was loading, and its bgmAdded then
            // saw the old path; the takes are mixed with this track now.
            if (!MusicSelectedDialog.isShowing()) {
                bgmAdded();
            }
        } else if (setBgm) {
            MyLoadingDialog.dismiss();
            // bgmAdded has already replaced paths with the music re-mixes, so the last one holds
            // every take plus music and is played once, not looped.
            setAudioMixFile(ListUtils.getLastData(paths));
            mShortVideoEditor.setAudioMixVolume(0, 1f);
            mShortVideoEditor.seekTo(0);
            startPlayback();
            setBgm = false;
        } else if (isCreateVideo) {
            MyLoadingDialog.dismiss();
            // The silent track just cut is now the base that the first take is mixed onto.
            backgroundAudioPath = emptyAudioPath;
            saveDubButton.setEnabled(true);
            mRecordPb.pauseAnimation();
            mRecordBtn.setVisibility(View.VISIBLE);
            mRecordText.setText(getResources().getString(R.string.long_touch_record));
            updateDeleteAndRecallBtn();
            isCreateVideo = false;
            startPlayback();
        } else if (isCreatePhoto) {
            backgroundAudioPath = emptyAudioPath;
            // photo is the slideshow video that FFmpeg just wrote; init loads it into the editor,
            // and durationMs is reread from that file. The music list is then fetched with a
            // loading dialog, and its first server track is downloaded as the background music.
            init(photo);
            saveDubButton.setEnabled(true);
            mRecordPb.cancelAnimation();
            mRecordBtn.setEnabled(true);
            mRecordText.setText(getResources().getString(R.string.long_touch_record));
            updateDeleteAndRecallBtn();
            //imgs added to video
            getMusic(true, true);
            isCreatePhoto = false;
        } else if (setDub) {
            // The new take's mix has finished, so the editor switches to it: with music it is the
            // music mix, otherwise the clean mix.
            Log.d("setAudioMixFile", mixAudioPath);

            setAudioMixFile(mixAudioPath);
            // With music chosen, the music is already inside mixAudioPath, so the source sound is
            // muted. Without it, the source plays at half volume under the voice. The first
            // argument is the video's own sound and the second the mix file.
            if (!TextUtils.isEmpty(bgmPathVol)) {
                mShortVideoEditor.setAudioMixVolume(0, 1f);
            } else {
                mShortVideoEditor.setAudioMixVolume(0.5f, 1f);
            }
            // The audio half is done; if recognition already finished, the controls unlock here,
            // otherwise printResult unlocks them.
            isSetAudio = true;
            Log.d(TAG, "handleMessage" + isSetText + "/" + isSetAudio);
            if (isSetAudio && isSetText) {
                if (mRecordPb != null) {
                    saveDubButton.setEnabled(true);
                    mRecordPb.cancelAnimation();
                    mRecordBtn.setEnabled(true);
                    mRecordText.setText(getResources().getString(R.string.long_touch_record));
                    updateDeleteAndRecallBtn();
                    emptyView.setVisibility(View.GONE);
                }
            }
            setDub = false;
        }
    }

    /**
     * Puts only MP4_PATH in the intent; initData reads the VideoBean list from the "data" extra
     * and finishes when that list is empty.
     */
    @Deprecated
    public static void start(Activity activity, String mp4Path) {
        Intent intent = new Intent(activity, VideoDubActivity.class);
        intent.putExtra(MP4_PATH, mp4Path);
        activity.startActivity(intent);
    }

    /**
     * Idle until the first start or after stopPlayback, then toggles between Playing and Paused.
     */
    private enum PLShortVideoEditorStatus {
        Idle, Playing, Paused
    }

    @Deprecated
    public static final String MP4_PATH = "MP4_PATH";


    /**
     * The handler exists before FFmpegHandler is built on it, and the views are bound before the
     * init task runs. initData waits for VideoDubInitTask because it needs getEmptyAudioPathList,
     * and the loading dialog shown here stays until the first FFmpeg batch finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.openAndroidLStyle(this, ContextCompat.getColor(this, R.color.videoFrameActivityBottomBG));
        setContentView(R.layout.activity_video_dub);
        VideoEditedConfig.videoDubActivity = this;
        ffmpegHandler=new FFmpegHandler(mHandler);
        emptyAudioPath = Config.VIDEO_STORAGE_DIR
                + "cutAudio"
                + System.currentTimeMillis()
                + ".mp3";
        MyLoadingDialog.show(this, "");
        initView();
        videoDubTask = new VideoDubInitTask(this);
        videoDubTask.setOnPostExecuteListener(new VideoDubInitTask.OnPostExecuteListener() {
            @Override
            public void onPostExecute(String result) {
                initData();
            }
        }).execute();
    }

    /**
     * Picks one of two paths. A single VideoBean is played directly and a silent track of its
     * length is made. Several beans become a 720x1280 slideshow video, built together with its
     * silent track. Either way the FFmpeg work finishes in onVideoEditComplete.
     */
    private void initData() {
        mMp4path = getIntent().getStringExtra(MP4_PATH);
        videoBeanList = getIntent().getParcelableArrayListExtra("data");
        if (ListUtils.isEmpty(videoBeanList)) {
            Log.e(TAG, "init: video is null");
            finish();
            return;
        }
        if (videoBeanList.size() == 1) {
            MyLoadingDialog.updateText("视频加载中");
            VideoBean videoBean = videoBeanList.get(0);
            String newPath = videoBean.getMp4Path();
            videoWidth = videoBean.getVideoWidth();
            videoHeight = videoBean.getVideoHeight();
            Log.d(TAG, "视频 Select file: " + newPath);
            // init sets durationMs from the file, which the cut command below depends on.
            if (!TextUtils.isEmpty(newPath)) {
                init(newPath);
            }
            mMp4path = videoBean.getMp4Path();
            List<String[]> listCmds = new ArrayList<>();
            String videoAudio;
            // Past 60 s the silent clips from the init task are concatenated first, then cut to
            // the exact length; shorter videos are cut straight from the first clip. For example,
            // a 90000 ms video goes through the concatenation, while a 40000 ms one does not.
            if (durationMs > 60 * 1000) {
                videoAudio = Config.VIDEO_STORAGE_DIR
                        + "concatAudio"
                        + System.currentTimeMillis()
                        + ".mp3";
                listCmds.addAll(AudioUtils.concatAudio(videoDubTask.getEmptyAudioPathList(), videoAudio));
            } else {
                videoAudio = videoDubTask.getEmptyAudioPathList().get(0);
            }
            listCmds.add(AudioUtils.cutAudio(videoAudio, 0, durationMs, emptyAudioPath));
            // Set before the commands run so their completion goes to the isCreateVideo branch.
            isCreateVideo = true;
            AudioUtils.executeFFmpegCmds(ffmpegHandler, listCmds);
            // Fills the music list quietly, with no dialog and no automatic download.
            getMusic(false, false);
        } else {
            // Slideshows are always rendered to a fixed portrait frame, matching the 720/1280
            // ratio used by setWatermarkSize.
            isPictureAlbum = true;
            MyLoadingDialog.updateText("视频生成中");
            videoWidth = 720;
            videoHeight = 1280;
            // Walks the copy from the end and removes beans whose mp4 file is missing, logging
            // each one.
            CopyOnWriteArrayList<VideoBean> copyVideoBeans = new CopyOnWriteArrayList<>(videoBeanList);
            for (int i = copyVideoBeans.size() - 1; i >= 0; i--) {
                VideoBean videoBean = copyVideoBeans.get(i);
                if (!FileUtil.checkFileExist(videoBean.getMp4Path())) {
                    Log.d("handlePhoto>>>>>", "VideoBean" + videoBean.getMp4Path() + " is not exist!");
                    copyVideoBeans.remove(videoBean);
                }
            }
            // Two seconds per image: five images give 10000 ms, which is the same two-second slot
            // used by setPreviewWatermarkParams.
            durationMs = videoBeanList.size() * 2 * 1000L;
            photo = Config.EDITED_FILE_DIR + "combineVideo" + System.currentTimeMillis() + ".mp4";

            List<String[]> listCmds = new ArrayList<>();
            String audioPath = videoDubTask.getEmptyAudioPathList().get(0);
            // The silent track is cut to the slideshow length, and handlePhoto's commands build
            // the slideshow video at photo in the same batch.
            listCmds.add(AudioUtils.cutAudio(audioPath, 0, durationMs, emptyAudioPath));
            listCmds.addAll(AudioUtils.handlePhoto(photo, videoBeanList));
            isCreatePhoto = true;
            AudioUtils.executeFFmpegCmds(ffmpegHandler, listCmds);
        }
    }

    /**
     * Three separate settings for general, preview and save use, so that changing one does not
     * move the others; each one is null while bitmapList is empty.
     */
    private void initWatermarkSetting() {
        mWatermarkSetting = createWatermarkSetting();
        mPreviewWatermarkSetting = createWatermarkSetting();
        mSaveWatermarkSetting = createWatermarkSetting();
    }

    /**
     * Starts with the first image at zoom 0, fitted to the frame by setWatermarkSize.
     */
    private PLWatermarkSetting createWatermarkSetting() {
        if (ListUtils.isEmpty(bitmapList)) {
            return null;
        }

        PLWatermarkSetting watermarkSetting = new PLWatermarkSetting();
        watermarkSetting.setBitmap(bitmapList.get(0));
        float size = 0;
        setWatermarkSize(watermarkSetting, videoBeanList.get(0), size);
        return watermarkSetting;
    }

    /**
     * Fits an image of aspect d into the 720x1280 frame in units of frame width and height, then
     * grows both sides by size and keeps it centred. A 1000x1000 image gives d = 1 > 0.5625, so h
     * = 720/1/1280 = 0.5625, size 1x0.5625, y = (1-0.5625)/2 = 0.21875. A 600x1600 image gives d =
     * 0.375, so w = 0.375*1280/720 = 0.667 and x is about 0.167.
     */
    private void setWatermarkSize(PLWatermarkSetting watermarkSetting, VideoBean videoBean, float size) {
        float d = videoBean.getImageWidth() * 1f / videoBean.getImageHeight();
        Log.d("setWatermarkSize>>>>>", "width:" + videoBean.getImageWidth() + ">>>>>height:" + videoBean.getImageHeight());
        // 720 / 1280 的画面比例
        float d2 = 0.5625f;
        Log.d("setWatermarkSize>>>>>", "d:" + d + ">>>>>d2:" + d2);
        if (d < d2) {
            //竖图一边贴边
            float w = d * 1280f / 720f;
            watermarkSetting.setSize(size + w, size + 1);
            watermarkSetting.setPosition((1 - w - size) / 2, 0);
            Log.d("setWatermarkSize>>>>>", "w:" + w + ">>>>>h:" + 1);
        } else if (d > d2) {
            //横图一边贴边
            float h = 720f / d / 1280f;
            watermarkSetting.setSize(size + 1, size + h);
            watermarkSetting.setPosition(0, (1 - h - size) / 2);
            Log.d("setWatermarkSize>>>>>", "w:" + 1 + ">>>>>h:" + h);
        } else {
            //同比例贴边
            watermarkSetting.setSize(size + 1, size + 1);
            watermarkSetting.setPosition(0, 0);
        }
    }

    /**
     * Binds views and the editor. The GLSurfaceView made here is attached only later, in init,
     * once a video path is known.
     */
    private void initView() {
        mPreviewView = new GLSurfaceView(this);
        mShortVideoEditor = new PLShortVideoEditor(mPreviewView);
        previewWrapper = findViewById(R.id.preview_wrapper);
        mRecordBtn = findViewById(R.id.record);
        mRecordPb = findViewById(R.id.record_pb);
        mRecordText = findViewById(R.id.record_text);
        mDeleteBtn = findViewById(R.id.delete);
        mRecallBtn = findViewById(R.id.recall);
        // Delete and recall stay off until there is a take or an undone take.
        mDeleteBtn.setEnabled(false);
        mRecallBtn.setEnabled(false);
        mBottomTv = findViewById(R.id.video_dub_bottom_tip);
        tvTime = findViewById(R.id.tv_time);
        tvDurationMs = findViewById(R.id.tv_duration_ms);
        mFrameListView = findViewById(R.id.frame_list_view);
        mPausePlaybackButton = findViewById(R.id.video_control_iv);
        saveDubButton = findViewById(R.id.save_dub_button);
        tvDubbingReward = findViewById(R.id.tv_dubbing_reward);
        tvAddMusic = findViewById(R.id.tv_add_music);
        setDubbingReward("1");
        // Index 0 is the no-music entry; it has no mp3, which onMusicSelected reads as removing
        // the music. getMusic appends server tracks after it, so server track i ends up at index i
        // + 1.
        musicList.add(0, new MusicBean.DataBean().setName("无配乐").setChecked(true));
        tvAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ListUtils.isEmpty(musicList)) {
                    getMusic(true, false);
                } else {
                    MusicSelectedDialog.show(VideoDubActivity.this,
                            musicList,
                            VideoDubActivity.this, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    bgmAdded();
                                }
                            });
                }
            }
        });
        emptyView = findViewById(R.id.empty_view);
        // An empty click listener makes the overlay clickable, so taps on it are consumed while it
        // is shown during recording and processing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        String bottomTip = getIntent().getStringExtra("bottomTip");
        if (!TextUtils.isEmpty(bottomTip)) {
            mBottomTv.setText("*提示：" + bottomTip);
        }
        // The record button takes half the screen width and is 40 dp tall.
        int width = ScreenUtil.getScreenWidth(this)/2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ScreenUtil.dp2px(this, 40));
        mRecordBtn.setLayoutParams(layoutParams);
    }

    /**
     * Runs when the music dialog closes, or when a track is ready after it closed, and does
     * nothing if the choice equals the last applied backgroundBgmPath. Choosing no music
     * restores paths from the clean mixes. If takes exist,
     * every clean take is re-mixed with the quieter music. With no takes, the looping music set
     * earlier is left as is.
     */
    private void bgmAdded() {
        // The early return is what stops a track already applied, for example one auto-downloaded
        // as background, from being re-mixed when the dialog closes.
        Log.d("onDismiss", "bgmPath:" + bgmPath);
        Log.d("onDismiss", "backgroundAudioPath:" + backgroundAudioPath);
        if (!TextUtils.isEmpty(backgroundBgmPath) && backgroundBgmPath.equals(bgmPath)) {
            return;
        } else {
            backgroundBgmPath = bgmPath;
        }
        if (TextUtils.isEmpty(bgmPath)) {
            paths.clear();
            paths.addAll(pathsClearBgm);
            setAudioMixFile(ListUtils.getLastData(paths), true);
            mShortVideoEditor.seekTo(0);
            startPlayback();
            return;
        }
        // Each clean take is mixed from offset 0 with the quiet music looped for durationMs / 1000
        // whole seconds, so 45300 ms gives 45. The index suffix keeps names apart when several
        // files share the same millisecond.
        if (!ListUtils.isEmpty(pathsClearBgm)) {
            Log.d("onDismiss", "backgroundAudioPath:" + backgroundAudioPath);
            pausePlayback();
            // Routes the FFmpeg completion to the branch that plays the last new mix.
            setBgm = true;
            MyLoadingDialog.show(this, "配乐添加中");
            List<String[]> listCmds = new ArrayList<>();
            List<String> bgmPaths = new ArrayList<>();
            for (int i = 0; i < pathsClearBgm.size(); i++) {
                String mixAudio_bgm = Config.VIDEO_STORAGE_DIR
                        + "mixAudio_bgm"
                        + System.currentTimeMillis() + "_" + i
                        + ".mp3";
                listCmds.addAll(AudioUtils.mixAudioLoop(
                        pathsClearBgm.get(i),
                        bgmPathVol,
                        "0",
                        mixAudio_bgm,
                        (int) (durationMs / 1000)));
                bgmPaths.add(mixAudio_bgm);
            }
            AudioUtils.executeFFmpegCmds(ffmpegHandler, listCmds);


            // paths is swapped to the new files at once, before FFmpeg has written them; playback
            // switches only in onVideoEditComplete.
            paths.clear();
            paths.addAll(bgmPaths);
            Log.d("onDismiss", "paths:" + paths.size());
        }
    }

    /**
     * Puts the amount into a red span, so "1" shows as "+1元".
     */
    private void setDubbingReward(String s) {
        tvDubbingReward.setText(Html.fromHtml(String.format("详细说明情报，奖励<font color='#FE302F'>+%s元</font>", s)));
    }

    private void setAudioMixFile(String path) {
        setAudioMixFile(path, false);
    }

    /**
     * Resets the mix file to null before setting the new one, then limits the mix to the video's
     * length. Looping is used only when music plays with no takes.
     */
    private void setAudioMixFile(String path, boolean looping) {
        if (mShortVideoEditor == null) {
            return;
        }
        mShortVideoEditor.setAudioMixFile(null);
        mShortVideoEditor.setAudioMixFile(path);
        mShortVideoEditor.setAudioMixLooping(looping);
        mShortVideoEditor.setAudioMixFileRange(0, durationMs);
    }

    /**
     * Loads one video into the editor and wires up the screen for it. It checks that the file
     * exists, reads durationMs, gives the editor a timestamped output path, and attaches the
     * preview. It then starts playback and the scroll timer, and connects the frame strip and the
     * record button. On a missing file it shows a toast and finishes.
     */
    private void init(String mp4Path) {
        if (!FileUtil.checkFileExist(mp4Path)) {
            ToastUtil.show(this, "视频文件已损坏");
            finish();
            return;
        }
        mMp4path = mp4Path;
        mPLMediaFile = new PLMediaFile(mp4Path);
        durationMs = mPLMediaFile.getDurationMs();
        Log.d("SaveVideoSuccess", "selectedFilepath" + mp4Path);
        PLVideoEditSetting setting = new PLVideoEditSetting();
        setting.setSourceFilepath(mp4Path);
        setting.setDestFilepath(Config.EDITED_FILE_DIR + System.currentTimeMillis() + "edited.mp4");
        setting.setGifPreviewEnabled(false);
        if (mPreviewView == null) {
            mPreviewView = new GLSurfaceView(this);
        }
        mPreviewView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        previewWrapper.addView(mPreviewView);
        if (mShortVideoEditor == null) {
            mShortVideoEditor = new PLShortVideoEditor(mPreviewView);
        }
        mShortVideoEditor.setVideoEditSetting(setting);
        mShortVideoEditor.setVideoSaveListener(this);
        // Starts the editor with this activity as filter listener; the status stays Idle, and
        // onSurfaceCreated pauses playback.
        mShortVideoEditor.startPlayback(this);
        mShortVideoEditor.setVideoPlayerListener(this);
        mShortVideoEditor.muteOriginAudio(false);
        // Without looping, playback ends at the last frame and onCompletion closes any take in
        // progress.
        mShortVideoEditor.setPlaybackLoop(false);
        mFrameListView.setVideoPath(mp4Path);
        mFrameListView.setOnVideoFrameScrollListener(new FrameListView.OnVideoFrameScrollListener() {
            @Override
            public void onVideoFrameScrollChanged(long time) {
                // Dragging the frame strip seeks only while not playing; a scroll during playback
                // pauses instead.
                if (mShortVideoEditorStatus != PLShortVideoEditorStatus.Playing) {
                    Log.d("test", "onVideoFrameScrollChanged" + time);
                    mShortVideoEditor.seekTo((int) time);
                    tvTime.setText(TimeUtils.getTime(time));
                } else if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Playing) {
                    pausePlayback();
                }
            }
        });
        tvDurationMs.setText("/" + TimeUtils.getTime(durationMs));
        startTimerTask();
        mRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // A press starts a take: playback runs while the microphone records, and the
                // overlay plus disabled buttons block other edits until the take is processed.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (!isPermissionOK()) {
                        return false;
                    }
                    touchTime = System.currentTimeMillis();
                    // A press while a recorder is already running is ignored.
                    if (touchTime == 0 || isStart) {
                        return false;
                    }
                    // Within 100 ms of the end no take can start: in a 30000 ms video, position
                    // 29950 is refused.
                    if (mShortVideoEditor.getCurrentPosition() >= durationMs - 100) {
                        ToastUtil.show(VideoDubActivity.this, "已达到拍摄总时长");
                        return false;
                    }
                    mRecordPb.playAnimation();
                    mRecordText.setText(getResources().getString(R.string.long_touch_recording));
                    emptyView.setVisibility(View.VISIBLE);
                    // Both halves of take processing start unfinished; printResult and the setDub
                    // branch each set one.
                    isSetText = false;
                    isSetAudio = false;
                    mRecallBtn.setEnabled(false);
                    mDeleteBtn.setEnabled(false);
                    saveDubButton.setEnabled(false);
                    startPlayback();
                    sectionTimesModel = new SectionTimesModel();
                    beginMs = mShortVideoEditor.getCurrentPosition();
                    Log.d("test", "action_down" + beginMs);
                    // isStart is set only after start() succeeds, so if recording fails here, the
                    // recorder is released, the controls and the volume are restored, and the
                    // following ACTION_UP finds nothing to stop.
                    try {
                        recordPath = startRecord();
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopRecord();
                        mRecordPb.cancelAnimation();
                        mRecordText.setText(getResources().getString(R.string.long_touch_record));
                        emptyView.setVisibility(View.GONE);
                        saveDubButton.setEnabled(true);
                        updateDeleteAndRecallBtn();
                        return false;
                    }
                    sectionTimesModel.setStartTime(beginMs);
                    mFrameListView.setADD(true);
                    updateRecordingBtns(true);
                } else if (action == MotionEvent.ACTION_UP) {
                    stopDub();
                }
                return false;
            }
        });
        mRecordBtn.setEnabled(true);
        tvDubbingReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Does nothing unless a preview watermark exists.
     */
    private void updatePreviewWatermark(int time) {
        if (mPreviewWatermarkSetting == null || mShortVideoEditor == null) {
            return;
        }
        setPreviewWatermarkParams(mPreviewWatermarkSetting, time);
        mShortVideoEditor.updatePreviewWatermark(mPreviewWatermarkSetting);
    }

    // 每张图片显示 2 秒，按序号奇偶交替放大或缩小
    private void setPreviewWatermarkParams(PLWatermarkSetting watermarkSetting, int time) {
        // Within a slot, even slots grow and odd slots shrink, by at most 0.05. At time 5300 the
        // slot is 2 and the offset 1300, so size 0.0325, growing. At time 3500 the slot is 1 and
        // the offset 1500, so (2000-1500)/40000 = 0.0125, shrinking. A slot past the last image
        // leaves the setting unchanged.
        if (time < 2000) {
            watermarkSetting.setBitmap(bitmapList.get(0));
            float size = time / 40000f;
            Log.d(TAG, "updatePreviewWatermark:size:" + size + "   time:" + time);
            setWatermarkSize(watermarkSetting, videoBeanList.get(0), size);
        } else {
            int index = time / 2000;
            if (index >= bitmapList.size()) {
                return;
            }
            watermarkSetting.setBitmap(bitmapList.get(index));
            int offset = time - index * 2000;
            float size = offset / 40000f;
            Log.d(TAG, "updatePreviewWatermark:size:" + size + "   t:" + index + "   time:" + offset);
            float realSize = index % 2 > 0 ? (2000 - offset) / 40000f : size;
            setWatermarkSize(watermarkSetting, videoBeanList.get(index), realSize);
        }
    }

    /**
     * Closes the take: the length is read before saveDubbing stops the recorder, the button shows
     * a busy state until both halves finish, and the section is pushed only after processing has
     * started. Called on release and when playback completes.
     */
    private void stopDub() {
        touchTime = 0;
        if (!isStart) {
            return;
        }
        pausePlayback();
        int currentPosition = mShortVideoEditor.getCurrentPosition();
        mSectionDurationMs = currentPosition - beginMs;
        mFrameListView.setADD(false);
        mRecordPb.playAnimation();
        mRecordBtn.setEnabled(false);
        mRecordText.setText(getResources().getString(R.string.long_touch_record_loading));
        saveDubbing();
        updateRecordingBtns(false);
        Log.d("test", "action_up" + mSectionDurationMs);
        sectionTimesModel.setEndTime(currentPosition);
        Log.d("mShortVideoEditor", sectionTimesModel.getStartTime() + "/" + sectionTimesModel.getEndTime());
        mSectionTimes.add(sectionTimesModel);
    }

    /**
     * A new take empties the redo stacks, so takes deleted earlier can no longer be recalled. The
     * recorder is stopped first so that the file is complete before the mix and recognition read
     * it.
     */
    public void saveDubbing() {
        if (!ListUtils.isEmpty(deleteTextModels)) {
            deleteTextModels.clear();
            mSectionTimesDelete.clear();
            pathsDelete.clear();
            subtitleDelete.clear();
            mFrameListView.clearDeleteViews();
        }
        stopRecord();
        addAudioMix(recordPath);
        addTextView(recordPath);
    }

    /**
     * Receives the recognition JSON, a list of ApiText, or "" after any error. Gson returns null
     * for "", so that case shows the no-subtitle text. Either way one subtitle entry and one
     * text-model list are added, keeping the per-take lists in step.
     */
    private void printResult(String data) {
        isSetText = true;
        Log.d(TAG, "printResult" + isSetText + "/" + isSetAudio);
        if (isSetAudio && isSetText) {
            saveDubButton.setEnabled(true);
            mRecordPb.cancelAnimation();
            mRecordBtn.setEnabled(true);
            mRecordText.setText(getResources().getString(R.string.long_touch_record));
            updateDeleteAndRecallBtn();
            emptyView.setVisibility(View.GONE);
        }
        List<ApiText> apiTexts = new Gson().fromJson(data, new TypeToken<List<ApiText>>() {
        }.getType());
        if (ListUtils.isEmpty(apiTexts)) {
            mFrameListView.setText("未识别到字幕");
            subtitle.add("");
            addTextView(apiTexts, beginMs, mSectionDurationMs);
        } else {
            // Sentences are joined with single spaces for the frame strip and the saved subtitle.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < apiTexts.size(); i++) {
                ApiText text = apiTexts.get(i);
                if (i != 0) {
                    sb.append(" ");
                }
                sb.append(text.getOnebest());
            }
            subtitle.add(sb.toString());
            mFrameListView.setText(sb.toString());
            addTextView(apiTexts, beginMs, mSectionDurationMs);
        }
    }

    /**
     * Every 50 ms, while playing, moves the frame strip and clock to the editor position and feeds
     * the microphone level to the strip during recording. On the first tick that finds playback
     * not running, it cancels itself and the timer.
     */
    private void startTimerTask() {
        mScrollTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; the position is read there and the view updates are
                // posted to the UI thread.
                final int ms = (mShortVideoEditor == null) ? 0 : mShortVideoEditor.getCurrentPosition();
                Log.d("test", "run" + ms);
                if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Playing) {
                    runOnUiThread(() -> {
                        mFrameListView.scrollToTime(ms);
                        tvTime.setText(TimeUtils.getTime(ms));
                        if (isStart && mRecorder != null && mFrameListView != null) {
                            // getMaxAmplitude tops out at 32767, so 16384 maps to 100 and the
                            // maximum to 200.
                            int db = (int) Math.ceil(mRecorder.getMaxAmplitude() / 163.84);// 模拟音量百分比
                            Log.d(TAG, "分贝值：" + mRecorder.getMaxAmplitude() + "/" + db);
                            mFrameListView.setLine(db);
                        }
                    });
                } else {
                    pauseTimerTask();
                }
            }
        };
        if (mScrollTimer == null) {
            mScrollTimer = new Timer();
        }
        mScrollTimer.schedule(mScrollTimerTask, 50, 50);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are cleared and the next
     * startTimerTask creates a new Timer.
     */
    private void pauseTimerTask() {
        if (mScrollTimerTask != null) {
            mScrollTimerTask.cancel();
            mScrollTimerTask = null;
        }
        if (mScrollTimer != null) {
            mScrollTimer.cancel();
            mScrollTimer.purge();
            mScrollTimer = null;
        }
    }

    public void onClickTogglePlayback(View v) {
        if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Playing) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Starts the editor on the first call and resumes it after a pause. It always restarts the
     * scroll timer, which stopped itself when playback paused, and sets the music label scrolling.
     */
    private void startPlayback() {

        if (mShortVideoEditor == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Idle) {
                    mShortVideoEditor.startPlayback(VideoDubActivity.this);
                    mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing;
                } else if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Paused) {
                    mShortVideoEditor.resumePlayback();
                    mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing;
                }
                tvAddMusic.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mPausePlaybackButton.setImageResource(R.mipmap.btn_pause);
                startTimerTask();
            }
        });
    }

    private void stopPlayback() {
        if (mShortVideoEditor == null) {
            return;
        }
        // The status is set here as well as in the posted code, so a timer tick in between already
        // sees Idle.
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShortVideoEditor.stopPlayback();
                mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle;
                mPausePlaybackButton.setImageResource(R.mipmap.btn_play);
            }
        });
    }

    private void pausePlayback() {
        if (mShortVideoEditor == null) {
            return;
        }
        // Skipped when already paused, so repeated calls from scrolling or lifecycle events do not
        // queue extra pauses. The status changes at once so the timer stops on its next tick.
        if (mShortVideoEditorStatus != PLShortVideoEditorStatus.Paused) {
            mShortVideoEditorStatus = PLShortVideoEditorStatus.Paused;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShortVideoEditor.pausePlayback();
                    mPausePlaybackButton.setImageResource(R.mipmap.btn_play);
                    tvAddMusic.setEllipsize(null);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mRecordBtn!=null){
            mRecordBtn.setEnabled(true);
        }
        if (mShortVideoEditor != null) {
            pausePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mRecordBtn!=null){
            updateRecordingBtns(false);
        }
        if (mShortVideoEditor != null)
            pausePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoEditedConfig.destroy();
        FileUtil.deleteFolder(Config.TEMP_STICKER_DIR);
        FileUtil.deleteFolder(Config.IMG_STICKER_DIR);
        pauseTimerTask();
        stopRecord();
        if (mShortVideoEditor != null) {
            mShortVideoEditor = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mPLMediaFile != null) {
            mPLMediaFile.release();
            mPLMediaFile = null;
        }
    }

    private void updateRecordingBtns(boolean isRecord) {
        mRecordBtn.setActivated(isRecord);
    }

    /**
     * Delete is enabled when any take exists, and recall when any deleted take is waiting.
     */
    public void updateDeleteAndRecallBtn() {
        if (ListUtils.isEmpty(mSectionTimes)) {
            mDeleteBtn.setEnabled(false);
        } else {
            mDeleteBtn.setEnabled(true);
        }
        if (ListUtils.isEmpty(mSectionTimesDelete)) {
            mRecallBtn.setEnabled(false);
        } else {
            mRecallBtn.setEnabled(true);
        }
    }

    /**
     * Deletes the last take by moving it from each per-take list onto its *Delete stack: subtitle
     * views are taken off the editor, the editor seeks to where the take began, and playback
     * switches to the mix before it.
     */
    public void onClickDelete(View v) {
        pausePlayback();
        if (ListUtils.isEmpty(mSectionTimes)) {
            mDeleteBtn.setEnabled(false);
        } else {
            mRecallBtn.setEnabled(true);
            List<TextModel> lastInputTextModels = ListUtils.getLastData(inputTextModels);
            if (!ListUtils.isEmpty(lastInputTextModels) && mShortVideoEditor != null) {
                for (TextModel textModel : lastInputTextModels) {
                    mShortVideoEditor.removeTextView(textModel.getTextView());
                }
            }
            deleteTextModels.add(ListUtils.getLastData(inputTextModels));
            inputTextModels.remove(inputTextModels.size() - 1);
            SectionTimesModel lastData = ListUtils.getLastData(mSectionTimes);
            if (mShortVideoEditor != null && lastData != null) {
                mShortVideoEditor.seekTo(lastData.getStartTime());
                mFrameListView.scrollToTime(lastData.getStartTime());
                tvTime.setText(TimeUtils.getTime(lastData.getStartTime()));
            }
            mSectionTimesDelete.add(lastData);
            mSectionTimes.remove(lastData);
            pathsDelete.add(ListUtils.getLastData(paths));
            paths.remove(paths.size() - 1);
            // paths is popped before this line, so mixAudioPath is the mix up to the previous take.
            mixAudioPath = ListUtils.isEmpty(paths) ? backgroundAudioPath : ListUtils.getLastData(paths);
            setAudioMixFile(mixAudioPath);
            pathsDeleteClearBgm.add(ListUtils.getLastData(pathsClearBgm));
            pathsClearBgm.remove(pathsClearBgm.size() - 1);
            mFrameListView.deleteRect();
            if (ListUtils.isEmpty(mSectionTimes)) {
                mDeleteBtn.setEnabled(false);
                // With no takes left, only the music plays, looping; bgmPath may be empty here.
                setAudioMixFile(bgmPath, true);
            }
            // With no music at all, the source plays at full volume when no takes remain and at
            // half volume under the voice otherwise; with any music, the source is muted.
            if (TextUtils.isEmpty(backgroundBgmPath) && TextUtils.isEmpty(bgmPath) && TextUtils.isEmpty(bgmPathVol)) {
                mShortVideoEditor.setAudioMixVolume(paths.isEmpty() ? 1f : 0.5f, 1f);
            } else {
                mShortVideoEditor.setAudioMixVolume(0, 1f);
            }
            subtitleDelete.add(ListUtils.getLastData(subtitle));
            subtitle.remove(subtitle.size() - 1);
        }
    }

    /**
     * Recall: the reverse of onClickDelete. It moves the last deleted take back onto every
     * per-take list, re-adds its subtitle views with their saved times, and seeks to the end of
     * the restored take.
     */
    public void onClickRecoverFromDraft(View v) {
        pausePlayback();
        if (ListUtils.isEmpty(mSectionTimesDelete)) {
            ToastUtil.show(this, "回撤视频段失败");
            mRecallBtn.setEnabled(false);
        } else {
            mDeleteBtn.setEnabled(true);
            List<TextModel> lastDeleteTextModels = ListUtils.getLastData(deleteTextModels);
            if (!ListUtils.isEmpty(lastDeleteTextModels) && mShortVideoEditor != null) {
                for (TextModel textModel : lastDeleteTextModels) {
                    mShortVideoEditor.addTextView(textModel.getTextView());
                    mShortVideoEditor.setViewTimeline(textModel.getTextView(), textModel.getBeginMs(), textModel.getDurationMs());
                }
            }
            inputTextModels.add(ListUtils.getLastData(deleteTextModels));
            deleteTextModels.remove(deleteTextModels.size() - 1);
            SectionTimesModel lastData = ListUtils.getLastData(mSectionTimesDelete);
            if (mShortVideoEditor != null && lastData != null) {
                mShortVideoEditor.seekTo(lastData.getEndTime());
                mFrameListView.scrollToTime(lastData.getEndTime());
                tvTime.setText(TimeUtils.getTime(lastData.getEndTime()));
            }
            mSectionTimes.add(lastData);
            mSectionTimesDelete.remove(lastData);
            paths.add(ListUtils.getLastData(pathsDelete));
            pathsDelete.remove(pathsDelete.size() - 1);
            mixAudioPath = ListUtils.isEmpty(paths) ? backgroundAudioPath : ListUtils.getLastData(paths);
            setAudioMixFile(mixAudioPath);
            if (TextUtils.isEmpty(backgroundBgmPath) && TextUtils.isEmpty(bgmPath) && TextUtils.isEmpty(bgmPathVol)) {
                mShortVideoEditor.setAudioMixVolume(paths.isEmpty() ? 1f : 0.5f, 1f);
            } else {
                mShortVideoEditor.setAudioMixVolume(0, 1f);
            }
            pathsClearBgm.add(ListUtils.getLastData(pathsDeleteClearBgm));
            pathsDeleteClearBgm.remove(pathsDeleteClearBgm.size() - 1);
            mFrameListView.recall();
            if (ListUtils.isEmpty(mSectionTimesDelete)) {
                mRecallBtn.setEnabled(false);
            }
            subtitle.add(ListUtils.getLastData(subtitleDelete));
            subtitleDelete.remove(subtitleDelete.size() - 1);
        }
    }


    /**
     * Builds the subtitle views for one take and records them as a single list, empty when nothing
     * was recognised. Each sentence's bg and ed are offsets from the take's start, so a take at
     * 4000 with bg 500 and ed 2500 shows from 4500 for 2000 ms. Afterwards the editor seeks to the
     * end of the last sentence.
     */
    public void addTextView(List<ApiText> textTimes, long sectionBeginMs, long sectionDurationMs) {
        if (mShortVideoEditor == null) {
            return;
        }
        List<TextModel> textModels = new ArrayList<>();
        if (ListUtils.isEmpty(textTimes)) {
            inputTextModels.add(textModels);
            return;
        }

        for (ApiText textTime : textTimes) {
            textModels.addAll(addTextView(textTime, sectionBeginMs + textTime.getBg(), textTime.getEd() - textTime.getBg()));
        }
        mShortVideoEditor.seekTo((int) (sectionBeginMs + textTimes.get(textTimes.size() - 1).getEd()));
        inputTextModels.add(textModels);
    }

    /**
     * Splits a sentence at full-width comma, question mark, exclamation mark and ideographic full
     * stop. Each piece is shown for a share of the time set by its length, and the pieces play
     * back to back. "你好，世界再见" has 7 characters in 2 pieces, so 6 are counted; over 3000 ms that
     * gives 500 ms each: "你好" for 1000 ms, then "世界再见" for 2000 ms.
     */
    public List<TextModel> addTextView(ApiText apiText, long sentenceBeginMs, long sentenceDurationMs) {

        if (apiText == null) {
            return null;
        }
        List<TextModel> textModels = new ArrayList<>();
        List<String> list = new ArrayList<>();
        String onebest = apiText.getOnebest();
        StringTokenizer st = new StringTokenizer(onebest, "\uff0c\uff1f\uff01。");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        // Views need the caption width and the bottom margin, and these are measured once from the
        // preview here.
        measureTextViewSize();
        // The divisor assumes exactly one separator between each pair of pieces; leading, trailing
        // or doubled delimiters make the captions total less than sentenceDurationMs.
        long msPerChar = sentenceDurationMs / (apiText.getOnebest().length() - (list.size() - 1));
        for (int i = 0; i < list.size(); i++) {
            String piece = list.get(i);
            PLTextView plTextView = new PLTextView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = videoBottomMargin;
            plTextView.setMaxWidth(plTextViewWidth);// 根据长和宽计算大小
            plTextView.setLayoutParams(layoutParams);
            plTextView.setText(piece);
            plTextView.setTextColor(getResources().getColor(R.color.basebtn));
            plTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, videoBottomMargin == 0 ? 12 : 14);
            plTextView.setSelected(false);
            plTextView.setFocusableInTouchMode(false); // 通过使内嵌的EditText无法得到焦点，点击后，键盘无法弹出来
            plTextView.setKeyListener(null);
            plTextView.setClickable(false);
            plTextView.setFocusable(false);
            plTextView.setEnabled(false);
            // Semi-transparent black behind the text, with alpha 0x88 of 0xFF.
            plTextView.setBackgroundColor(Color.parseColor("#88000000"));
            plTextView.setPadding(ScreenUtil.dp2px(this, 4),
                    ScreenUtil.dp2px(this, 2),
                    ScreenUtil.dp2px(this, 4),
                    ScreenUtil.dp2px(this, 2));

            long durationMs = piece.length() * msPerChar;
            long beginMs;
            if (i == 0) {
                beginMs = sentenceBeginMs;
            } else {
                // Each piece starts where the previous one ended, so small remainders from integer
                // division do not open gaps.
                beginMs = textModels.get(i - 1).getBeginMs() + textModels.get(i - 1).getDurationMs();
            }
            mShortVideoEditor.addTextView(plTextView);
            mShortVideoEditor.setViewTimeline(plTextView, beginMs, durationMs);

            textModels.add(new TextModel()
                    .setTextView(plTextView)
                    .setBeginMs(beginMs)
                    .setDurationMs(durationMs)
                    .setText(piece));
        }
        return textModels;
    }

    /**
     * Runs once and caches the result, with 0 width meaning not measured yet. Sides are swapped
     * for 90° and 270° rotation, and videoWidth and videoHeight are overwritten here. A landscape
     * video fits the preview width and the margin is half the spare height: a 1920x1080 video in a
     * 1080x1920 preview gives scale 0.5625, height 607.5, margin 656. A portrait video fits the
     * height, and captions sit 80 dp from the bottom.
     */
    private void measureTextViewSize() {
        if (plTextViewWidth == 0) {
            if (mPLMediaFile == null) {
                mPLMediaFile = new PLMediaFile(mMp4path);
            }
            // 原始 Frame 的宽度
            videoWidth = mPLMediaFile.getVideoWidth();
            // 原始 Frame 的高度
            videoHeight = mPLMediaFile.getVideoHeight();
            // 原始 Frame 的旋转角度
            int rotation = mPLMediaFile.getVideoRotation();
            if (rotation == 90 || rotation == 270) {
                videoWidth = mPLMediaFile.getVideoHeight();
                videoHeight = mPLMediaFile.getVideoWidth();
            }
            int previewWidth = mPreviewView.getWidth();
            int previewHeight = mPreviewView.getHeight();
            if (videoWidth > videoHeight) {
                plTextViewWidth = previewWidth - 50;
                double scaledHeight = videoHeight * div(previewWidth, videoWidth, 4);
                videoBottomMargin = (int) ((previewHeight - scaledHeight) / 2);
            } else {
                double scale = div(previewHeight, videoHeight, 4);
                double scaledWidth = videoWidth * scale;
                plTextViewWidth = (int) scaledWidth - 50;
                videoBottomMargin = ScreenUtil.dp2px(this, 80);
            }
        }
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 rather than
        // its binary expansion; 1080/1920 gives 0.5625 exactly, and 2/3 rounds to 0.6667.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Queues one FFmpeg batch per take. It boosts the recording to 5x volume and mixes it at
     * beginMs onto the latest clean mix, or onto the silent track before any take; when music is
     * set, it also loops the quiet music over the result. Both paths are pushed at once, before
     * FFmpeg finishes, and the setDub flag routes the completion to the branch that plays
     * mixAudioPath.
     */
    public void addAudioMix(String recordPath) {
        Log.d(TAG, "backgroundAudioPath:" + backgroundAudioPath + "/" + isSetAudio);
        String vol_record=Config.VIDEO_STORAGE_DIR + "vol_" + FileUtil.getFileName(recordPath);
        String mixAudio = Config.VIDEO_STORAGE_DIR
                + "mixAudio"
                + System.currentTimeMillis()
                + ".mp3";
        String mixAudio_bgm = Config.VIDEO_STORAGE_DIR
                + "mixAudio_bgm"
                + System.currentTimeMillis()
                + ".mp3";
        List<String[]> listCmds = new ArrayList<>();
        listCmds.add(AudioUtils.setVol(recordPath,5.0f, vol_record));
        listCmds.addAll(AudioUtils.mixAudio(
                ListUtils.isEmpty(pathsClearBgm) ? backgroundAudioPath : ListUtils.getLastData(pathsClearBgm),
                vol_record,
                beginMs + "",
                mixAudio));
        if (TextUtils.isEmpty(bgmPathVol)) {
            mixAudioPath = mixAudio;
        } else {
            listCmds.addAll(AudioUtils.mixAudioLoop(
                    mixAudio,
                    bgmPathVol,
                    "0",
                    mixAudio_bgm,
                    (int) (durationMs / 1000)));
            mixAudioPath = mixAudio_bgm;
        }
        setDub = true;
        AudioUtils.executeFFmpegCmds(ffmpegHandler, listCmds);
        paths.add(mixAudioPath);
        pathsClearBgm.add(mixAudio);
    }

    /**
     * Speech recognition chain: prepare, upload, merge, then getProgress polled every second, then
     * getResult, then printResult. Every error ends in printResult(""), so each take always gets
     * exactly one subtitle entry and the record controls always unlock.
     */
    private void addTextView(String path) {
        File file = new File(path);
        // prepare sends the file's byte size and name and returns a task id in data, which the
        // rest of the chain uses.
        addSubscription(mApiWrapper.prepare(file.length() + "", file.getName()).subscribe(new Subscriber<ApiResultDto>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                printResult("");
            }

            @Override
            public void onNext(ApiResultDto apiResultDto) {
                Log.d("addAudioMix", apiResultDto.getData());
                upload(apiResultDto.getData(), path);
            }
        }));
    }

    /**
     * Uploads the recording under the task id; a successful reply moves on to merge.
     */
    private void upload(String taskId, String path) {

        addSubscription(mApiWrapper.upload(taskId, path).subscribe(new Subscriber<ApiResultDto>() {
            @Override
            public void onCompleted() {
                Log.d("addAudioMix", "uploadonCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("addAudioMix", "uploadonError" + e.getMessage());
                printResult("");
            }

            @Override
            public void onNext(ApiResultDto apiResultDto) {
                Log.d("addAudioMix", "upload" + apiResultDto.toString());
                merge(taskId);
            }
        }));
    }

    /**
     * Asks the service to merge the upload, then begins polling progress.
     */
    private void merge(String taskId) {
        addSubscription(mApiWrapper.merge(taskId).subscribe(new Subscriber<ApiResultDto>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                printResult("");
            }

            @Override
            public void onNext(ApiResultDto apiResultDto) {
                Log.d("addAudioMix", "merge" + apiResultDto.getData());
                getProgress(taskId);
            }
        }));
    }

    /**
     * An ok value of 0 means data holds an ApiResultDtoUpload. Status 9 fetches the result, and
     * any other status polls again a second later; a non-zero ok ends the take with an empty
     * result.
     */
    private void getProgress(String taskId) {
        addSubscription(mApiWrapper.getProgress(taskId).subscribe(new Subscriber<ApiResultDto>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                printResult("");
            }

            @Override
            public void onNext(ApiResultDto apiResultDto) {
                Log.d("addAudioMix", "merge" + apiResultDto.getData());
                if (apiResultDto.getOk() == 0) {
                    ApiResultDtoUpload apiResultDtoUpload = new Gson().fromJson(apiResultDto.getData(), ApiResultDtoUpload.class);
                    if (apiResultDtoUpload.getStatus() == 9) {
                        getResult(taskId);
                    } else {
                        getProgressLater(taskId);
                    }
                } else {
                    printResult("");
                }
            }
        }));
    }

    /**
     * 间隔一秒后再次查询进度
     *
     * @param taskId
     */
    private void getProgressLater(String taskId) {
        // interval(1 s).take(1) emits once and completes; the next poll starts from onCompleted on
        // the main thread.
        addSubscription(Observable.interval(1, TimeUnit.SECONDS).take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        getProgress(taskId);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                    }
                }));
    }


    /**
     * Passes the recognised JSON to printResult, which both unlocks the controls and adds the
     * subtitles.
     */
    private void getResult(String taskId) {
        addSubscription(mApiWrapper.getResult(taskId).subscribe(new Subscriber<ApiResultDto>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                printResult("");
            }

            @Override
            public void onNext(ApiResultDto apiResultDto) {
                Log.d("addAudioMix", "getRequest" + apiResultDto.getData());
                printResult(apiResultDto.getData());
            }
        }));
    }

    /**
     * Assigned in initView and used by init, the timer and the delete and recall handlers.
     */
    private FrameListView mFrameListView;

    /**
     * Goes through the overridden finish, which also tells the result listener about the cancel.
     */
    public void onClickBack(View v) {
        finish();
    }

    /**
     * Slideshows need at least one subtitle entry and MIN_WORDS_FOR_RECORD characters in total.
     * Cancelling the loading dialog calls cancelSave, which ends in onSaveVideoCanceled, and the
     * save button stays off until one of the save callbacks turns it back on.
     */
    public void onClickSaveDubbing(View v) {
        if (mShortVideoEditor == null) {
            if (mContext != null)
                Toast.makeText(mContext, "出错啦，请稍候重试~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isPictureAlbum) {
            if (subtitle.size() == 0) {
                ToastUtil.show(this, getResources().getString(R.string.toast_subtitle_check));
                return;
            }
            if (getSubtitle().length() < MIN_WORDS_FOR_RECORD) {
                ToastUtil.show(this, getResources().getString(R.string.toast_subtitle_check1));
                return;
            }
        }
        pausePlayback();
        MyLoadingDialog.show(this, "生成中", true, () -> mShortVideoEditor.cancelSave());
        saveDubButton.setEnabled(false);
        mShortVideoEditor.save(this);
    }

    /**
     * Same timing as the preview watermark, but applied to the output that is being saved.
     */
    private void savePreviewWatermark(int time) {
        if (mSaveWatermarkSetting == null || mShortVideoEditor == null) {
            return;
        }
        setPreviewWatermarkParams(mSaveWatermarkSetting, time);
        mShortVideoEditor.updateSaveWatermark(mSaveWatermarkSetting);
    }

    /**
     * Joins without separators, so the length counts characters only: "你好", "" and "今天" give 4.
     */
    private StringBuilder getSubtitle() {
        StringBuilder sb = new StringBuilder();
        for (String s : subtitle) {
            sb.append(s);
        }
        return sb;
    }

    /**
     * Builds the result VideoBean. The thumbnail is the first frame, or FileUtil.getBitmap when
     * there is no frame, and the size is corrected for rotation. Dubbing time is the sum of take
     * lengths: takes 1000–4000 and 6000–7500 give 4500 ms. The bean goes to the listener when one
     * is set; otherwise it is returned with RESULT_OK and the activity finishes.
     */
    @Override
    public void onSaveVideoSuccess(String filepath) {
        Log.d("SaveVideoSuccess", filepath);
        if (TextUtils.isEmpty(filepath)) return;
        StringBuilder subtitleSb = getSubtitle();
        int dubbingDuration = 0;

        for (SectionTimesModel sectionTimesModel : mSectionTimes) {
            dubbingDuration += sectionTimesModel.getEndTime() - sectionTimesModel.getStartTime();
        }
        PLMediaFile mediaFile = new PLMediaFile(filepath);
        PLVideoFrame videoFrame = mediaFile.getVideoFrameByIndex(0, false);
        Bitmap bitmap;
        if (videoFrame == null) {
            bitmap = FileUtil.getBitmap(filepath);
        } else {
            bitmap = videoFrame.toBitmap();
        }

        String imgPath = bitmap == null ? "" : FileUtil.writeBitmap(bitmap);
        videoWidth = mediaFile.getVideoWidth();
        videoHeight = mediaFile.getVideoHeight();
        int rotation = mediaFile.getVideoRotation();
        if (rotation == 90 || rotation == 270) {
            videoWidth = mediaFile.getVideoHeight();
            videoHeight = mediaFile.getVideoWidth();
        }
        VideoBean videoBean = new VideoBean(filepath, imgPath, subtitleSb.toString(), durationMs, videoWidth, videoHeight);

        // Album count is the number of images for a slideshow, e.g. 5, and 0 for a single video.
        videoBean.setAlbumsNums(ListUtils.isEmpty(videoBeanList) ? 0 : (videoBeanList.size() > 1 ? videoBeanList.size() : 0));
        videoBean.setDubbingDuration(dubbingDuration);
        if (VideoEditedConfig.listener != null) {
            VideoEditedConfig.listener.onResult(videoBean);
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_result", videoBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Posted to the UI thread because it touches views; the button comes back so the user can
     * retry.
     */
    @Override
    public void onSaveVideoFailed(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveDubButton.setEnabled(true);
                MyLoadingDialog.dismiss();
                ToastUtil.show(VideoDubActivity.this, "保存视频失败，请重试");
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveDubButton.setEnabled(true);
                ToastUtil.show(VideoDubActivity.this, "任务已取消");
            }
        });
    }

    /**
     * A percentage of 0.42 shows as "生成中 (42%)".
     */
    @Override
    public void onProgressUpdate(float percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyLoadingDialog.updateText(
                        String.format(
                                "生成中 (%s)",
                                (int) (percentage * 100) + "%"
                        ));
            }
        });
    }

    /**
     * Playback is paused as soon as the preview surface exists, so the video does not play until
     * asked.
     */
    @Override
    public void onSurfaceCreated() {
        pausePlayback();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    /**
     * The frame texture is passed through unchanged.
     */
    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] matrix) {
        return texId;
    }

    @Override
    public void onSurfaceDestroy() {

    }

    /**
     * When the video reaches its end, any take in progress is closed; stopDub does nothing if none
     * is running.
     */
    @Override
    public void onCompletion() {
        pausePlayback();
        stopDub();
    }

    /**
     * Silences the video's sound and the mix while the microphone records, then sets up
     * MediaRecorder in the order its state machine requires: source, format, encoder settings,
     * output file, prepare, start. It records stereo AAC at 96 kbps and 44.1 kHz.
     */
    private String startRecord() {
        mShortVideoEditor.setAudioMixVolume(0, 0);
        String recorderPath = Config.VIDEO_STORAGE_DIR
                + "recorder"
                + System.currentTimeMillis()
                + ".mp3";
        mRecorder = new MediaRecorder();
        mRecorder.reset();
        // 声音来源：麦克风
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioEncodingBitRate(96000);//比如为96000，即96kbps
        mRecorder.setAudioChannels(2);
        mRecorder.setAudioSamplingRate(44100);//每秒的样本数，一般来说，22050是FM质量，44100是CD质量
        // 录音文件保存路径
        mRecorder.setOutputFile(recorderPath);

        // 准备录制
        try {
            mRecorder.prepare();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // 开始录制
        mRecorder.start();
        // Set only after start() returns, so a failed start leaves isStart false.
        isStart = true;
        return recorderPath;
    }

    /**
     * stop() throws RuntimeException when no valid audio was captured, for example after a very
     * short press, or after a start() that failed. The exception is caught, and the recorder is
     * released and its reference cleared anyway.
     */
    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // 停止录制
        //　MediaRecorder在退出时最好重置其录音模式
        try {
            mRecorder.stop();
            mRecorder.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRecorder.release();
        }
        mRecorder = null;
        isStart = false;
        // Both volumes return to full here; the final balance for the new mix is set in the setDub
        // branch of onVideoEditComplete.
        mShortVideoEditor.setAudioMixVolume(1, 1);
    }

    /**
     * The runtime check applies from API 23 on; below that the result is true. A toast asks for
     * the permissions when they are missing.
     */
    private boolean isPermissionOK() {
        PermissionChecker checker = new PermissionChecker(this);
        boolean isPermissionOK = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checker.checkPermission()) {
            isPermissionOK = false;
        }

        if (!isPermissionOK) {
            ToastUtil.show(this, "请开启相关权限 !!!");
        }
        return isPermissionOK;
    }

    /**
     * Returning from another screen closes any stale dialog and makes saving possible again.
     */
    @Override
    protected void onRestart() {
        MyLoadingDialog.dismiss();
        saveDubButton.setEnabled(true);
        super.onRestart();
    }

    /**
     * Every exit closes the loading dialog and calls onCancel on the result listener if one is
     * set.
     */
    @Override
    public void finish() {
        MyLoadingDialog.dismiss();
        releaseResultListener();
        super.finish();
    }

    private void releaseResultListener() {
        if (VideoEditedConfig.listener != null) {
            VideoEditedConfig.listener.onCancel();
        }
    }

    /**
     * The no-music entry clears both music paths and plays the last clean mix. Any other entry
     * downloads or prepares the track. Existing takes are re-mixed with it when the dialog closes,
     * in bgmAdded.
     */
    @Override
    public void onMusicSelected(View v, int position, MusicBean.DataBean dataBean) {

        if (TextUtils.isEmpty(dataBean.getMp3())) {
            tvAddMusic.setText("添加音乐");
            bgmPath = "";
            bgmPathVol = "";
            mixAudioPath = ListUtils.getLastData(pathsClearBgm);
            setAudioMixFile(mixAudioPath);
            mShortVideoEditor.seekTo(0);
            startPlayback();
        } else {
            downloadBgm(dataBean, false);
        }


    }

    /**
     * Three cases. If the cut file is already cached, it plays at once. If the track is downloaded
     * but not cut, bgmCreate runs. Otherwise the track is downloaded first and then cut. Returns
     * true when the track was already on disk and false otherwise; the loading dialog is closed by
     * the music branch of onVideoEditComplete, by the cached case, or on download failure.
     */
    private boolean downloadBgm(MusicBean.DataBean dataBean, boolean isBackgroundBgm) {
        tvAddMusic.setText(dataBean.getName());
        if (mShortVideoEditor != null) {
            mShortVideoEditor.seekTo(0);
        }
        pausePlayback();
        MyLoadingDialog.show(this, "配乐加载中");

        if (!FileUtil.ensureDir(Config.VIDEO_BGM)) {
            return false;
        }
        String path = Config.VIDEO_BGM + getBgmName(dataBean.getName()) + ".mp3";
        String cutAudioPath = Config.VIDEO_STORAGE_DIR
                + "cutAudio_"
                + getBgmName(dataBean.getName())
                + ".mp3";
        if (isBackgroundBgm) {
            // Marks the background track as applied, so bgmAdded skips it when it equals bgmPath.
            backgroundBgmPath = cutAudioPath;
        }
        if (FileUtil.checkFileExist(path)) {
            if (FileUtil.checkFileExist(cutAudioPath)) {
                bgmPath = cutAudioPath;
                bgmPathVol = Config.VIDEO_STORAGE_DIR + "vol_" + getBgmName(dataBean.getName()) + ".mp3";
                setAudioMixFile(bgmPath, true);
                mShortVideoEditor.seekTo(0);
                startPlayback();
                MyLoadingDialog.dismiss();
            } else {
                bgmCreate(path, getBgmName(dataBean.getName()));
            }
            return true;
        }

        MyLoadingDialog.show(this, "正在下载" + dataBean.getName());
        OkHttpDownUtil okHttpDownUtil = new OkHttpDownUtil();
        okHttpDownUtil.getDownRequest(dataBean.getMp3(), new File(path), new HttpDownListener() {
            @Override
            public void onResponse(Call call, Response response, long progress, long total) {

            }

            @Override
            public void onFailure(Call call, IOException e) {
                MyLoadingDialog.dismiss();
            }

            @Override
            public void onCompleted() {
                bgmCreate(path, getBgmName(dataBean.getName()));
            }
        });
        return false;
    }

    /**
     * Cuts the track to the video's length and writes a half-volume copy. isCutAudioBgm routes the
     * completion to the branch that loops bgmPath and closes the dialog.
     */
    private void bgmCreate(String path, String bgmName) {
        isCutAudioBgm = true;
        List<String[]> listCmds = new ArrayList<>();
        bgmPath = Config.VIDEO_STORAGE_DIR
                + "cutAudio_"
                + bgmName
                + ".mp3";
        bgmPathVol = Config.VIDEO_STORAGE_DIR
                + "vol_"
                + bgmName
                + ".mp3";
        listCmds.add(AudioUtils.cutAudio(path, 0, durationMs, bgmPath));
        listCmds.add(AudioUtils.setVol(bgmPath, 0.5f, bgmPathVol));
        AudioUtils.executeFFmpegCmds(ffmpegHandler, listCmds);
    }

    /**
     * Makes the track name usable as one file name: "My Song/Live" becomes "My_Song_Live".
     */
    private String getBgmName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.replace(" ", "_")
                .replace("/", "_")
                .replace("\\", "_");
    }

    /**
     * Appends the server list after the "no music" entry. With isDownLoad it checks index 1 and
     * downloads the first server track as background, leaving the dialog for downloadBgm to
     * dismiss; with no server track, the dialog is dismissed here.
     */
    private void getMusic(boolean isShow, boolean isDownLoad) {
        if (isShow) {
            MyLoadingDialog.show(this, "配乐加载中...");
        }
        addSubscription(mApiWrapper.getMusic(VideoDubActivity.this).subscribe(new Subscriber<MusicBean>() {
            @Override
            public void onCompleted() {
                // The dialog is closed here only when it was shown and either no download follows
                // or the list holds just the no-music entry.
                if (isShow && (!isDownLoad || musicList.size() == 1)) {
                    MyLoadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("getMusic", e.getMessage());
                if (isShow) {
                    MyLoadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(MusicBean musicBean) {
                Log.d("getMusic", "getMusic:" + musicBean.toString());
                // Server tracks are appended before the empty check, so an empty reply leaves the
                // list unchanged.
                musicList.addAll(musicBean.getData());
                if (ListUtils.isEmpty(musicBean.getData())) return;
                if (isDownLoad) {
                    for (int i = 0; i < musicList.size(); i++) {
                        MusicBean.DataBean dataBeanNew = musicList.get(i);
                        // Index 1 is the first server track, which becomes the checked entry as it
                        // is downloaded.
                        if (i == 1) {
                            dataBeanNew.setChecked(true);
                        } else {
                            dataBeanNew.setChecked(false);
                        }
                    }
                    downloadBgm(musicBean.getData().get(0), true);
                }
            }
        }));
    }

}
