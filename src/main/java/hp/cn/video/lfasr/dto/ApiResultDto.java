/*
 * Gson fills these fields by JSON key, so err_no must match the response key exactly. data is read
 * as a plain string, and toString prints every field.
 */
package hp.cn.video.lfasr.dto;

/**
 * 转写接口的统一返回：ok 为 0 表示成功
 */
public class ApiResultDto {
    private int ok;
    private int err_no;
    private String failed;
    private String data;

    public int getOk() {
        return ok;
    }

    public String getFailed() {
        return failed;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResultDto{ok=" + ok + ", err_no=" + err_no + ", failed='" + failed + "', data='" + data + "'}";
    }
}
