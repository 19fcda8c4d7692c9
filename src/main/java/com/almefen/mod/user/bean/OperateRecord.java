/*
 * Serializable bean for one credit record, filled from JSON by fastjson. The JSON key "extcredits"
 * is read into the earnings field, while the other fields keep their own names.
 */
package com.almefen.mod.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 积分详情
 */
public class OperateRecord implements Serializable {
    private int cid;
    @JSONField(name = "extcredits")
    private String earnings;
    private String operationText;
    private String dateline;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getOperationText() {
        return operationText;
    }

    public void setOperationText(String operationText) {
        this.operationText = operationText;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
