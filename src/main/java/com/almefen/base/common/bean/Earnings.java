/*
 * Holds a count and an earnings amount. nums is an int that reads 0 when unset, while profit stays
 * a String and is null until set.
 */
package com.almefen.base.common.bean;

import java.io.Serializable;

/**
 * 今日数量及收益
 */
public class Earnings implements Serializable {

    private int nums;
    private String profit;

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
