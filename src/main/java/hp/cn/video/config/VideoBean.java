/*
 * Parcelable data holder for one video: its path or URL, first-frame thumbnail, caption text,
 * duration and pixel sizes, plus image sizes, an album count and a dubbing duration. Setters
 * return the same object so calls can be chained. The Parcel constructor and writeToParcel move
 * every field in one fixed order, so the bean can be passed through Intents and Bundles.
 */
package hp.cn.video.config;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoBean implements Parcelable {
    private String mp4Path;/*视频文件的绝对路径或URL*/
    private String thumbPath;/*视频首帧*/
    private String message;/*视频字幕*/
    private long mp4Duration;
    private int videoWidth;/*默认值0*/
    private int videoHeight;/*默认值0*/
    private int imageWidth;/*默认值0*/
    private int imageHeight;/*默认值0*/
    private int albumsNums;
    private int dubbingDuration;

    /**
     * Leaves the strings null and every number 0, to be filled with the chained setters.
     */
    public VideoBean() {
    }

    /**
     * Image sizes, album count and dubbing duration stay 0 with this constructor.
     */
    public VideoBean(String mp4Path, String thumbPath, String message, long mp4Duration, int videoWidth, int videoHeight) {
        this.mp4Path = mp4Path;
        this.thumbPath = thumbPath;
        this.message = message;
        this.mp4Duration = mp4Duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public String getMp4Path() {
        return mp4Path;
    }

    /**
     * Returns this so calls chain, e.g. new
     * VideoBean().setMp4Path(p).setVideoWidth(720).setVideoHeight(1280).
     */
    public VideoBean setMp4Path(String mp4Path) {
        this.mp4Path = mp4Path;
        return this;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public VideoBean setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public VideoBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public long getMp4Duration() {
        return mp4Duration;
    }

    public VideoBean setMp4Duration(long mp4Duration) {
        this.mp4Duration = mp4Duration;
        return this;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public VideoBean setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
        return this;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public VideoBean setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
        return this;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public VideoBean setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        return this;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public VideoBean setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        return this;
    }

    public int getAlbumsNums() {
        return albumsNums;
    }

    public VideoBean setAlbumsNums(int albumsNums) {
        this.albumsNums = albumsNums;
        return this;
    }

    public int getDubbingDuration() {
        return dubbingDuration;
    }

    public VideoBean setDubbingDuration(int dubbingDuration) {
        this.dubbingDuration = dubbingDuration;
        return this;
    }

    /**
     * Static accessor for the same CREATOR instance the Parcelable framework looks up.
     */
    public static Creator<VideoBean> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires a public static field with exactly this name. createFromParcel rebuilds
     * a bean through the Parcel constructor, and newArray gives a typed array whose slots are all
     * null.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, one long,
     * then six ints. Reordering or adding a field on only one side shifts every later value, so a
     * width could be read as a height.
     */
    protected VideoBean(Parcel in) {
        mp4Path = in.readString();
        thumbPath = in.readString();
        message = in.readString();
        mp4Duration = in.readLong();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        albumsNums = in.readInt();
        dubbingDuration = in.readInt();
    }

    /**
     * A null string is written as null and comes back as null from readString, so unset paths
     * survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mp4Path);
        dest.writeString(thumbPath);
        dest.writeString(message);
        dest.writeLong(mp4Duration);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeInt(albumsNums);
        dest.writeInt(dubbingDuration);
    }

    @Override
    public String toString() {
        return "VideoBean{" +
                "mp4Path='" + mp4Path + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", message='" + message + '\'' +
                ", mp4Duration=" + mp4Duration +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", albumsNums=" + albumsNums +
                ", dubbingDuration=" + dubbingDuration +
                '}';
    }
}
