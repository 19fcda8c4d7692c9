/*
 * Carries one section category as parsed by Gson, including its name, icon, description, posting
 * limits and minimum picture count; apart from setPicMinLimit the accessors are plain getters and
 * setters.
 */
package com.almefen.base.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 获取版块类
 */
public class GetThreadClassBean implements Serializable {

    /**
     * Each SerializedName matches the field name, so renaming a field leaves its JSON key
     * unchanged.
     */
    @SerializedName("tip")
    private String tip;
    @SerializedName("descript")
    private String descript;
    @SerializedName("icon")
    private String icon;
    @SerializedName("name")
    private String name;
    @SerializedName("schemePic")
    private String schemePic;//详细规则连接地址
    @SerializedName("typeid")
    private String typeid;//版块id
    /**
     * The limit arrives as a string, so any count comparison must parse it first; upperLimitStatue
     * is the separate flag saying whether the limit applies.
     */
    @SerializedName("upperLimit")
    private String upperLimit;//发帖数量限制
    @SerializedName("upperLimitStatue")
    private boolean upperLimitStatue;//是否限制发帖
    /**
     * Stays 0 when the key is absent, like any int field Gson leaves unset.
     */
    @SerializedName("picMinLimit")
    private int picMinLimit;//图片要求
    /**
     * With no SerializedName, Gson maps this field by its own name, bonus.
     */
    private String bonus;

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public boolean isUpperLimitStatue() {
        return upperLimitStatue;
    }

    public void setUpperLimitStatue(boolean upperLimitStatue) {
        this.upperLimitStatue = upperLimitStatue;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getSchemePic() {
        return schemePic;
    }

    public void setSchemePic(String schemePic) {
        this.schemePic = schemePic;
    }

    public int getPicMinLimit() {
        return picMinLimit;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters here.
     */
    public GetThreadClassBean setPicMinLimit(int picMinLimit) {
        this.picMinLimit = picMinLimit;
        return this;
    }
}
