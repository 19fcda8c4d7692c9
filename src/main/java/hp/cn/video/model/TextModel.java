/*
 * Describes one timed text item: a start offset and a duration in milliseconds, its text string
 * and a PLTextView, with setters that return the object for chaining.
 */
package hp.cn.video.model;

import com.qiniu.pili.droid.shortvideo.PLTextView;

public class TextModel {
    /**
     * Fields are package-private, so other classes in hp.cn.video.model can read them without the
     * getters.
     */
    long beginMs;
    long durationMs;
    PLTextView textView;
    String text;

    public long getBeginMs() {
        return beginMs;
    }

    public TextModel setBeginMs(long beginMs) {
        this.beginMs = beginMs;
        return this;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public TextModel setDurationMs(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    public PLTextView getTextView() {
        return textView;
    }

    public TextModel setTextView(PLTextView textView) {
        this.textView = textView;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextModel setText(String text) {
        this.text = text;
        return this;
    }
}
