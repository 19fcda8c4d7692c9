/*
 * Gson-mapped holder for a music list response: a numeric code, a message and a list of entries,
 * each with a class label, name, mp3 and pic string. Setters return the object so calls can be
 * chained, and toString writes the entry list out as JSON.
 */
package hp.cn.video.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicBean {
    @SerializedName("code")
    private Integer code;
    @SerializedName("codemsg")
    private String codemsg;
    @SerializedName("data")
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public MusicBean setCode(Integer code) {
        this.code = code;
        return this;
    }

    public String getCodemsg() {
        return codemsg;
    }

    public MusicBean setCodemsg(String codemsg) {
        this.codemsg = codemsg;
        return this;
    }

    public List<DataBean> getData() {
        return data;
    }

    public MusicBean setData(List<DataBean> data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "MusicBean{" +
                "code=" + code +
                ", codemsg='" + codemsg + '\'' +
                ", data=" + new Gson().toJson(data) +
                '}';
    }

    public static class DataBean {
        /**
         * The JSON key "class" is a Java keyword, so the field is named classX and bound through
         * the annotation.
         */
        @SerializedName("class")
        private String classX;
        @SerializedName("name")
        private String name;
        @SerializedName("mp3")
        private String mp3;
        @SerializedName("pic")
        private String pic;
        /**
         * Not annotated, so Gson binds it under the key "isChecked"; it stays false when that key
         * is absent.
         */
        private boolean isChecked;

        public String getClassX() {
            return classX;
        }

        public DataBean setClassX(String classX) {
            this.classX = classX;
            return this;
        }

        public String getName() {
            return name;
        }

        public DataBean setName(String name) {
            this.name = name;
            return this;
        }

        public String getMp3() {
            return mp3;
        }

        public DataBean setMp3(String mp3) {
            this.mp3 = mp3;
            return this;
        }

        public String getPic() {
            return pic;
        }

        public DataBean setPic(String pic) {
            this.pic = pic;
            return this;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public DataBean setChecked(boolean checked) {
            isChecked = checked;
            return this;
        }
    }
}
