/*
 * Holds how many posts are left and a message to show. leftCount reads 0 and allowMsg reads null
 * when they are not set.
 */
package com.almefen.base.common.bean;

import java.io.Serializable;

/**
 * 今日发帖上限
 */
public class LimitBean implements Serializable {

    private int leftCount;
    private String allowMsg;

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public String getAllowMsg() {
        return allowMsg;
    }

    public void setAllowMsg(String allowMsg) {
        this.allowMsg = allowMsg;
    }
}
