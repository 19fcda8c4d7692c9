/*
 * Holds a single integer status, with a setter that returns the object for chaining.
 */
package hp.cn.video.model;

public class SpeechModel {
    private int status; // 状态

    public int getStatus() {
        return status;
    }

    public SpeechModel setStatus(int status) {
        this.status = status;
        return this;
    }
}
