/*
 * Callback that reports either a result of type T or a cancellation.
 */
package hp.cn.video.listener;

public interface OnResultCallbackListener<T> {
    void onCancel();
    void onResult(T data);
}
