/*
 * Holds an integer start and end time as a pair; both setters return the object so they can be
 * chained.
 */
package hp.cn.video.model;

public class SectionTimesModel {
    private int startTime; // 开始时间
    private int endTime;   // 结束时间

    public int getStartTime() {
        return startTime;
    }

    public SectionTimesModel setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getEndTime() {
        return endTime;
    }

    public SectionTimesModel setEndTime(int endTime) {
        this.endTime = endTime;
        return this;
    }
}
