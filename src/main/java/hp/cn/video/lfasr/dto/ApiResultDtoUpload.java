/*
 * Gson target that holds only the status field of a progress payload.
 */
package hp.cn.video.lfasr.dto;

/**
 * 转写进度，status 为 9 表示结果已可获取
 */
public class ApiResultDtoUpload {
    private int status;

    public int getStatus() {
        return status;
    }
}
