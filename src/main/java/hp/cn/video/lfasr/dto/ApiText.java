/*
 * Gson target for one recognized sentence, holding its best text and its start and end times.
 */
package hp.cn.video.lfasr.dto;

/**
 * 一句转写结果，bg/ed 为句子在音频中的起止毫秒
 */
public class ApiText {
    private long bg;
    private long ed;
    private String onebest;

    public long getBg() {
        return bg;
    }

    public long getEd() {
        return ed;
    }

    public String getOnebest() {
        return onebest;
    }
}
