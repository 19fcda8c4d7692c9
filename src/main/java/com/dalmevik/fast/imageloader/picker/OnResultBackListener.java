/*
 * Receives a picker's outcome: either the chosen items or a cancel with no result.
 */
package com.dalmevik.fast.imageloader.picker;

import java.util.List;

/**
 * 选择结果回调
 */
public interface OnResultBackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
