/*
 * Models the user both as a Room row and as a Serializable object passed around the app. Room
 * stores every field except the three marked @Ignore. The unique index on uid makes uid the real
 * identity, while id is only a row key. Besides plain accessors, the class offers a field-by-field
 * copy and small helpers that turn gender, money strings and withdrawal status into display-ready
 * values.
 */
package com.almefen.base.common.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 用户(Room 表 user)，uid 唯一，同一用户再次写入时替换旧行
 */
@Entity(tableName = "user", indices = {@Index(value = "uid", unique = true)})
public class UserBean implements Serializable {

    // With autoGenerate, an id of 0 on insert lets the database assign the next row id; a copied
    // bean keeps the source's id.
    @PrimaryKey(autoGenerate = true)
    private int id;
    // uid has a unique index in the table, so no two stored rows can share it.
    private int uid;
    private int mobileBindStatus;
    private int gender;//1男 2女 0未设置
    private String mobile;
    private String bio;
    private int wxBindStatus;//1已绑定微信
    private String userName;
    private String smallChange;//零钱余额
    private String profit;//累计收益
    private String salf;
    private String realavatar;
    private String resideDist;
    private String nickname;//微信昵称
    private String headimgurl;//微信头像
    private int withdrawalStatus;//0今日可提现
    private String age;
    private String thingsLevel;
    private String nextThingsLevelNums;
    // A Boolean rather than a boolean, so it can be null; the table column is a nullable INTEGER
    // to match.
    private Boolean profitRemindStatus;
    private int curThingsLevelMaxNums;
    private int thingsLevelProfitNums;
    private int postThingsNums;
    // The three @Ignore fields are never written to or read from the table, so they are lost after
    // a database round trip, though copy still carries them.
    @Ignore
    private String mobileBrand;
    @Ignore
    private String mobileModel;
    @Ignore
    private String mobileMarker;

    /**
     * 复制一份，修改副本不影响原用户
     */
    public static UserBean copy(UserBean src) {
        if (src == null) return null;
        UserBean bean = new UserBean();
        // Walks every declared field, skips statics, and assigns the source value into the new
        // bean. All shown fields are int, String or Boolean, which are immutable, so the shallow
        // copy shares nothing that can change.
        for (java.lang.reflect.Field f : UserBean.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            try {
                // Reflection from inside UserBean may read and write its own private fields, so
                // this access check passes; an IllegalAccessException is ignored, and that field
                // keeps its default.
                f.set(bean, f.get(src));
            } catch (IllegalAccessException ignored) {
            }
        }
        return bean;
    }

    public String getGenderText() {
        // Example: 1 gives 男, 2 gives 女, and 0 or any other value gives an empty string.
        return gender == 1 ? "男" : gender == 2 ? "女" : "";
    }

    public String[] getChangeStrArray() {
        return split(smallChange);
    }

    public String[] getProfitStrArray() {
        return split(profit);
    }

    private static String[] split(String money) {
        // The dot is escaped because split takes a regex. Example: "12.50" gives ["12", "50"],
        // "12" gives ["12"], and null or an empty string gives null, so callers must check for
        // null.
        return money == null || money.isEmpty() ? null : money.split("\\.");
    }

    public boolean isCanWithdraw() {
        // Only 0 allows withdrawal; any other status, such as 1, returns false.
        return withdrawalStatus == 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMobileBindStatus() {
        return mobileBindStatus;
    }

    public void setMobileBindStatus(int mobileBindStatus) {
        this.mobileBindStatus = mobileBindStatus;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getWxBindStatus() {
        return wxBindStatus;
    }

    public void setWxBindStatus(int wxBindStatus) {
        this.wxBindStatus = wxBindStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSmallChange() {
        return smallChange;
    }

    public void setSmallChange(String smallChange) {
        this.smallChange = smallChange;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getSalf() {
        return salf;
    }

    public void setSalf(String salf) {
        this.salf = salf;
    }

    public String getRealavatar() {
        return realavatar;
    }

    public void setRealavatar(String realavatar) {
        this.realavatar = realavatar;
    }

    public String getResideDist() {
        return resideDist;
    }

    public void setResideDist(String resideDist) {
        this.resideDist = resideDist;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getWithdrawalStatus() {
        return withdrawalStatus;
    }

    public void setWithdrawalStatus(int withdrawalStatus) {
        this.withdrawalStatus = withdrawalStatus;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getThingsLevel() {
        return thingsLevel;
    }

    public void setThingsLevel(String thingsLevel) {
        this.thingsLevel = thingsLevel;
    }

    public String getNextThingsLevelNums() {
        return nextThingsLevelNums;
    }

    public void setNextThingsLevelNums(String nextThingsLevelNums) {
        this.nextThingsLevelNums = nextThingsLevelNums;
    }

    public Boolean isProfitRemindStatus() {
        return profitRemindStatus;
    }

    public void setProfitRemindStatus(Boolean profitRemindStatus) {
        this.profitRemindStatus = profitRemindStatus;
    }

    public int getCurThingsLevelMaxNums() {
        return curThingsLevelMaxNums;
    }

    public void setCurThingsLevelMaxNums(int curThingsLevelMaxNums) {
        this.curThingsLevelMaxNums = curThingsLevelMaxNums;
    }

    public int getThingsLevelProfitNums() {
        return thingsLevelProfitNums;
    }

    public void setThingsLevelProfitNums(int thingsLevelProfitNums) {
        this.thingsLevelProfitNums = thingsLevelProfitNums;
    }

    public int getPostThingsNums() {
        return postThingsNums;
    }

    public void setPostThingsNums(int postThingsNums) {
        this.postThingsNums = postThingsNums;
    }

    public String getMobileBrand() {
        return mobileBrand;
    }

    public void setMobileBrand(String mobileBrand) {
        this.mobileBrand = mobileBrand;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public String getMobileMarker() {
        return mobileMarker;
    }

    public void setMobileMarker(String mobileMarker) {
        this.mobileMarker = mobileMarker;
    }
}
