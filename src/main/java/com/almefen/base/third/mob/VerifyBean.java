/*
 * Plain data holder for a one-tap login check result. It carries the three strings opToken, token
 * and operator, and can be filled field by field through the no-argument constructor and setters.
 */
package com.almefen.base.third.mob;

/**
 * 一键登录校验结果
 */
public class VerifyBean {

    private String opToken;
    private String token;
    private String operator;

    public VerifyBean() {
    }

    /**
     * Fills all three fields at once; nothing here checks any of them for null.
     */
    public VerifyBean(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public void setOpToken(String opToken) {
        this.opToken = opToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
